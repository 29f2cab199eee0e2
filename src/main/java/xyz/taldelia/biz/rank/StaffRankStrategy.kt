/*
 * Ranks staff by a per-staff statistic for the selected tab and feeds the result to a
 * StaffStatAdapter. switchType chooses the statistic with a different selectType code for each tab
 * and signals that progress has started. When a load succeeds, the completion callback gives the
 * request to the adapter and calls refreshList. refreshList gathers every staff on an io thread,
 * sorts them with comparator, then on the main thread ends progress and shows the list with a
 * summed title. refreshUi only sorts the current list again and does not reload it.
 */
package xyz.taldelia.biz.rank

import android.content.Context
import android.support.v7.widget.RecyclerView
import kp.corporation.Staff
import xyz.renranex.manager.DataManager
import xyz.renranex.utils.MoneyFormatter
import xyz.taldelia.biz.staff.ranking.StaffStatAdapter
import xyz.taldelia.common.DateCode
import xyz.taldelia.common.StatisticManager

class StaffRankStrategy(context: Context?, amountDigits: Int, countDigits: Int)
    : RankInitStrategy<Staff>(context, amountDigits, countDigits) {

    override var request: DateCode
    override var sortType = 100000017
    private var staffAdapter: StaffStatAdapter

    init {
        // sortType and the first selectType share one value, which matches tab 0 in switchType.
        request = DateCode.fromDaysAhead(-1).setCount(sortType)
        selectType(100000017)
        staffAdapter = StaffStatAdapter(request, amountDigits, countDigits)
        // Only a true result updates the adapter's request and reloads. false leaves the shown
        // list as it is.
        completionCallback = {
            if (it) {
                staffAdapter.statRequest = request
                refreshList()
            }
        }
    }

    override fun Staff.toValue(): Long {
        return staffId
    }

    override val adapter: RecyclerView.Adapter<*>
        get() = staffAdapter

    override fun refreshUi() {
        // Re-sorts because the statistic values may have changed.
        staffAdapter.staffList = staffAdapter.staffList.sortedWith(comparator)
        staffAdapter.notifyDataSetChanged()
    }

    fun showStaffs(dataList: List<Staff>) {
        staffAdapter.staffList = dataList
        // If totalLabel is null, the title is set to null. Otherwise it formats the list's summed
        // value with currentDigits.
        titleData.setValue(totalLabel?.format(MoneyFormatter.format(sumValues(dataList).toDouble(), currentDigits, true)))
        // An empty list turns on the empty state with a blank message.
        mState.showEmpty(dataList.isEmpty(), "")
    }

    override fun switchType(type: Int) {
        super.switchType(type)
        // each rank tab reads a different statistic
        when (type) {
            0 -> selectType(100000017)
            1 -> selectType(100000002)
            2 -> selectType(100000007)
            3 -> selectType(100000010)
        }
        // A type outside 0..3 keeps the current statistic but still signals that progress has
        // started.
        progressCallback?.invoke(true, "")
    }

    override fun refreshList() {
        // just() reads staffCount on the calling thread. Only the per-index lookups and the sort
        // run on the io scheduler.
        rx.Observable.just(DataManager.getInstance().corporationManager.staffCount)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map {
                    val staffList = mutableListOf<Staff>()
                    // Fetches staff at indexes 0 to count-1, so a count of 0 gives an empty list.
                    for (i in 0 until it) {
                        val staff = DataManager.getInstance().corporationManager.getStaffAt(i)
                        staffList.add(staff)
                    }
                    staffList.sortWith(comparator)
                    staffList
                }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { staffList: List<Staff> ->
                    progressCallback?.invoke(false, "")
                    showStaffs(staffList)
                }
    }

    // highest statistic value first
    val comparator = Comparator<Staff> { o1, o2 ->
        val value1 = StatisticManager.getInstance().getValue(request.setStamp(o1.staffId))
        // The comparison is reversed so larger values come first. For values 5 for o1 and 9 for
        // o2, 9.compareTo(5) is positive, so o2 is placed before o1.
        StatisticManager.getInstance().getValue(request.setStamp(o2.staffId)).compareTo(value1)
    }

}
