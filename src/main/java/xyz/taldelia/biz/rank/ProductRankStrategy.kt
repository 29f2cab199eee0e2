/*
 * Builds a product ranking for one statistic and shows it in a RecyclerView. refreshList loads
 * products on an IO thread: a keyword search in the search state, narrowed to tagId when it is
 * nonzero. It sorts them with comparator and hands them on the main thread to showProducts, which
 * fills ProductStatAdapter and the total in the title. The comparator and each row both read a
 * product's value from StatisticManager through request, whose count picks the statistic. A true
 * completion from the base class reloads the list through completionCallback.
 */
package xyz.taldelia.biz.rank

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kp.filestorage.FileType
import kp.product.Product
import kp.product.Tag
import xyz.renranex.glide.ImageLoader
import xyz.renranex.manager.DataManager
import xyz.renranex.utils.MoneyFormatter
import xyz.renranex.utils.ProductFormatter
import xyz.taldelia.R
import xyz.taldelia.binding.AdapterCustomerAnalysisBinding
import xyz.taldelia.common.DateCode
import xyz.taldelia.common.StatisticManager

/**
 * Ranks the products by sales count, sales money or gross profit, optionally only those filed
 * under a tag (0: all); in the search state only the products matching the keyword.
 */
class ProductRankStrategy(context: Context?, private val amountDigits: Int, private val countDigits: Int)
    : RankInitStrategy<Product>(context, amountDigits, countDigits) {

    /**
     * Every statistic lookup passes request.setStamp with a product id, and the adapter reads
     * request.count to choose between amount and count formatting.
     */
    override var request: DateCode
    /**
     * Starts at the same value that switchType selects for tab 0.
     */
    override var sortType = 100000003
    private val productAdapter = ProductStatAdapter()

    /**
     * The tag the list is filtered by; 0 lists every product, -1/-2 those in/out of stock, -100
     * those without a tag.
     */
    private var tagId: Long = 0

    init {
        // The count is taken from sortType, so the first load ranks by the tab 0 statistic.
        request = DateCode.fromDaysAhead(-1).setCount(sortType)
        selectType(100000003)
        // Only a true result reloads; a false one keeps the current list.
        completionCallback = {
            if (it) {
                refreshList()
            }
        }
    }

    /**
     * Only stores the id; the list is filtered by it from the next refreshList on.
     */
    fun setTagId3(tagId: Long) {
        this.tagId = tagId
    }

    /**
     * The tag of the id, the built-in filters included; null for 0 and unknown ids.
     */
    fun getTag(tagId: Long): Tag? {
        // The negative ids are built here from string resources, with empty names when there is no
        // context, so they never reach the product manager; 0 means no filter and gives null.
        return when (tagId) {
            -1L -> Tag.newBuilder().setTagId(-1).setName(context?.getString(R.string.filter_stock) ?: "").setType(Tag.TagType.NULL).build()
            -2L -> Tag.newBuilder().setTagId(-2).setName(context?.getString(R.string.filter_stock1) ?: "").setType(Tag.TagType.NULL).build()
            -100L -> Tag.newBuilder().setTagId(-100).setName(context?.getString(R.string.filter_not_tag) ?: "").setType(Tag.TagType.NULL).build()
            0L -> null
            else -> DataManager.getInstance().productManager.getTag(tagId)
        }
    }

    /**
     * The names from the top-level tag down to this one, joined by "/".
     */
    fun getTagPath(tag: Tag): String {
        val names = mutableListOf(tag.name)
        var parentId = tag.parentId
        // Walks up through the parents, putting each name in front, until a parent id of 0 or one
        // the manager does not know; e.g. tag B under A, where A's parentId is 0, gives [A, B] and
        // "A/B".
        while (parentId != 0L) {
            val parent = DataManager.getInstance().productManager.getTag(parentId) ?: break
            names.add(0, parent.name)
            parentId = parent.parentId
        }
        return names.joinToString("/")
    }

    /**
     * The base class identifies each ranked item by its product id.
     */
    override fun Product.toValue(): Long {
        return productId
    }

    override val adapter: RecyclerView.Adapter<*>
        get() = productAdapter

    override fun refreshUi() {
        // Re-sorts the shown products without reloading; assigning through the setter notifies the
        // adapter.
        productAdapter.products = productAdapter.products.sortedWith(comparator)
    }

    fun showProducts(dataList: List<Product>) {
        productAdapter.products = dataList
        // The total is summed over the list just shown; when totalLabel is null the title is set
        // to null.
        titleData.setValue(totalLabel?.format(MoneyFormatter.format(sumValues(dataList).toDouble(), currentDigits, true)))
        mState.showEmpty(dataList.isEmpty(), "")
    }

    override fun switchType(statType: Int) {
        super.switchType(statType)
        // Tabs 0, 1 and 2 map to the three statistic ids; any other index selects nothing new
        // after the base call.
        when (statType) {
            0 -> selectType(100000003)
            1 -> selectType(100000004)
            2 -> selectType(100000005)
        }
        // The progress shown here is hidden again when refreshList delivers its result.
        progressCallback?.invoke(true, "")
    }

    override fun refreshList() {
        // Outside the search state the keyword is empty.
        val keyword = (mState as? SearchRankState)?.keyword ?: ""
        rx.Observable.just(keyword)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map {
                    val manager = DataManager.getInstance().productManager
                    val products = mutableListOf<Product>()
                    // 0 searches all products; any other id, the built-in negative filters
                    // included, goes to searchByTag with the third argument true.
                    if (tagId == 0L) {
                        products.addAll(manager.search(it))
                    } else {
                        products.addAll(manager.searchByTag(it, tagId, true))
                    }
                    // The sort runs on the IO thread, so every StatisticManager lookup it makes
                    // stays off the main thread.
                    products.sortWith(comparator)
                    products
                }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { products: List<Product> ->
                    progressCallback?.invoke(false, "")
                    showProducts(products)
                }
    }

    // highest statistic value first
    val comparator = Comparator<Product> { o1, o2 ->
        val value1 = StatisticManager.getInstance().getValue(request.setStamp(o1.productId))
        // Comparing o2's value with o1's gives descending order; e.g. values 5 and 9 put 9 first.
        // sortWith and sortedWith are stable, so equal values keep their incoming order.
        StatisticManager.getInstance().getValue(request.setStamp(o2.productId)).compareTo(value1)
    }

    /**
     * One row per product: rank badge for the first three, picture, name and the ranked value.
     */
    inner class ProductStatAdapter : RecyclerView.Adapter<ProductStatAdapter.ProductViewHolder>() {

        var products: List<Product> = ArrayList()
            set(value) {
                // Each assignment copies the list and redraws every row, even when the same list
                // is assigned again.
                field = value.toMutableList()
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder =
                ProductViewHolder(AdapterCustomerAnalysisBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = products.size

        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            val product = products[position]
            holder.binding.name = ProductFormatter.getName(product)
            val digits: Int
            val format: String
            // 100000004 and 100000005 are formatted with amountDigits and a ¥ prefix; any other
            // count, the default included, uses countDigits with no prefix.
            when (request.count) {
                100000004, 100000005 -> {
                    digits = amountDigits
                    format = "¥%s"
                }
                else -> {
                    digits = countDigits
                    format = "%s"
                }
            }
            holder.binding.statistic = String.format(format, MoneyFormatter.format(
                    StatisticManager.getInstance().getValue(request.setStamp(product.productId)), digits, true))
            // Positions 0 to 2 show badges "1" to "3"; from the fourth row on the badge is hidden,
            // though its text is still set.
            holder.binding.tvTop.visibility = if (position > 2) View.GONE else View.VISIBLE
            holder.binding.tvTop.text = (position + 1).toString()
            ImageLoader.getInstance().showImage(FileType.PRODUCT, ProductFormatter.getImageKey(product), holder.binding.ivAvatar)
        }

        inner class ProductViewHolder(val binding: AdapterCustomerAnalysisBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
