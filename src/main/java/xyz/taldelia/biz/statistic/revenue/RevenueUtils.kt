@file:JvmName("RevenueUtils")

package xyz.taldelia.biz.statistic.revenue

/**
 * [groupByDate]
 * 将营收列表按照日期分组，返回一个以 cTime / 10000 为key，对应的营收列表为value的Map
 * @param revenueList 营收列表
 * @return A Map<cTime / 10000, 对应的营收列表>
 */
fun groupByDate(revenueList: List<Revenue>): Map<Int, MutableList<Revenue>> =
    mutableMapOf<Int, MutableList<Revenue>>().apply {
        // mutableMapOf keeps insertion order, so groups follow the first appearance of each key;
        // the section functions below rely on that same order.
        revenueList.forEach {
            // Integer division drops the last four digits: 1234567 and 1239999 both give key 123.
            val key = it.cTime / 10000
            getOrPut(key) { mutableListOf() }
                .add(it)
        }
    }

/**
 * [sectionStarts]
 * 计算营收列表分组后的章节头在结果集中的位置
 * 该计算方法是在原有分组后的结果集中加插一个头部，如果原是有两组，每组两个子元素，结果是
 *        +-------------+-------+------+
 *        |  Raw Data   |    Processed |
 *        +-------------------+--------+
 *        |  raw index  |       index  |
 *        +-------------+-------+------+
 *        |      0      |  空头部        |
 *        +-------------+-------+------+
 *        |      1      |  0    | Sec1 |
 *        +-------------+-------+------+
 *        |      2      |  1    |      |
 *        +-------------+-------+------+
 *        |      3      |  空头部        |
 *        +-------------+-------+------+
 *        |      4      |  2    | Sec2 |
 *        +-------------+-------+------+
 *        |      5      |  3    |      |
 *        +-------------+-------+------+
 *
 * 所以最后的结果是 [0,3]
 * @param  map  分组后的数据集
 * @return 返回一个数组，数组的元素是章节头部对应的索引值
 */
fun sectionStarts(map: Map<Int, MutableList<Revenue>>): MutableList<Int> {
    // Group sizes 2 and 3 give header positions 0 and 3; an empty map gives an empty list.
    var i = 0
    val list = mutableListOf<Int>()
    map.entries.forEach { entry ->
        list.add(i)
        //下一个章节头的所以值 == 本章节头索引值 + 本章节里条目数量 + 下一章节头自身占用的 1 个索引
        i += entry.value.size + 1

    }
    return list
}

/**
 * [mapPositionToKey]
 * 构建一个章节头位置和Key值的对应关系
 * @param map 分组后的数据集
 * @return 返回一个Map的集合，章节头索引 -> 分组id
 */
fun mapPositionToKey(map: Map<Int, MutableList<Revenue>>): Map<Int, Int> {
    // Walks the entries exactly like sectionStarts, so each key lands on the same header position.
    var i = 0
    val m = mutableMapOf<Int, Int>()
    map.entries.forEach { entry ->
        m[i] = entry.key
        //下一个章节头的所以值 == 本章节头索引值 + 本章节里条目数量 + 下一章节头自身占用的 1 个索引
        i += entry.value.size + 1

    }
    return m
}

/**
 * [sumRevenues]
 * 累加一个营收列表
 * @param revenueList 要累计的营收列表
 * @return 一个累加结果的营收对象。当给定的营收列表为空时返回一个空的营收对象
 */
fun sumRevenues(revenueList: List<Revenue>): Revenue = when {
    // reduce throws on an empty list, hence the check; cTime is taken from the first element only.
    revenueList.isNotEmpty() -> revenueList.reduce { acc, revenue ->
        Revenue(
            cTime = acc.cTime,
            sales = acc.sales + revenue.sales,
            profit = acc.profit + revenue.profit,
            salesVolume = acc.salesVolume + revenue.salesVolume,
            count = acc.count + revenue.count
        )
    }
    else -> Revenue()
}
