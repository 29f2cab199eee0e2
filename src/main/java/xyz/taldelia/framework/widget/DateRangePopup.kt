/*
 * A popup for picking a date range, either from six quick-range labels in a grid or as a custom
 * start and end date. Two date pickers are embedded inline, and a radio group switches between
 * them. Their wheel and pick listeners write into the shared selectedMillis array and update the
 * radio button labels. A tap on a quick-range item reports its position to the select listener.
 * Confirm commits both pickers, rejects ranges longer than a year or with start after end, and
 * reports day-bounded millis to the range listener.
 */
package xyz.taldelia.framework.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import cn.qqtheme.framework.picker.DatePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import xyz.renranex.utils.DateUtils
import xyz.renranex.utils.ToastUtil
import xyz.renranex.widget.PopupBuilder
import xyz.renranex.widget.grid.GridSpacingDecoration
import xyz.taldelia.R
import xyz.taldelia.binding.PwSelectDateRangeFastBinding
import xyz.taldelia.framework.util.DatePickerHelper
import xyz.taldelia.framework.util.DatePickerHelper.DateRangeCallback
import xyz.taldelia.framework.util.NumberParser
import xyz.taldelia.framework.widget.adapter.RecyclerAdapter
import xyz.taldelia.framework.widget.adapter.SingleChoiceAdapter

/**
 * startDate goes to both pickers along with each picker's initial selection; selectedIndex
 * preselects a quick-range item, and -1 preselects none.
 */
class DateRangePopup @JvmOverloads constructor(
        val activity: Activity,
        private val startDate: Date,
        private var selectStartDate: Date,
        private var selectEndDate: Date,
        spanCount: Int = 3,
        private val selectedIndex: Int = -1) {

    private var popupWindow: PopupWindow
    private var itemDecoration: GridSpacingDecoration
    private var binding: PwSelectDateRangeFastBinding = PwSelectDateRangeFastBinding.inflate(LayoutInflater.from(activity), null)

    val popup: PopupWindow
        get() = popupWindow

    /**
     * Returns the chosen quick-range label, or the custom range as "yyyy/MM/dd-yyyy/MM/dd" when no
     * item is selected (position below 0).
     */
    val selectedText: String
        get() = if (adapter.selectedPosition >= 0) adapter.selectedText else formatRange(selectStartDate, selectEndDate)

    val adapter = SingleChoiceAdapter<String>(R.layout.item_order_status, R.id.text1)

    private var selectListener: ((position: Int) -> Unit)? = null

    private var rangeListener: DateRangeCallback? = null

    // [0] = start of the custom range, [1] = end of the custom range
    val selectedMillis = longArrayOf(selectStartDate.time, selectEndDate.time)

    /**
     * Used for the radio button labels, while displayFormat is used for selectedText.
     */
    @SuppressLint("SimpleDateFormat")
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    init {
        // The same spanCount is passed to the spacing decoration below, so the spacing lines up
        // with the grid columns.
        binding.list.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        // Label order fixes the positions 0 to 5 that are reported to the select listener, for
        // example 2 for the third label.
        adapter.setItemsAt(listOf(
                activity.getString(R.string.today),
                activity.getString(R.string.yesterday),
                activity.getString(R.string.this_month),
                activity.getString(R.string.last_month),
                activity.getString(R.string.within_3_month),
                activity.getString(R.string.this_year)
        ), selectedIndex)
        binding.list.adapter = adapter

        itemDecoration = GridSpacingDecoration(
                activity.resources.getDimensionPixelSize(R.dimen.p15),
                activity.resources.getDimensionPixelSize(R.dimen.p25),
                spanCount)

        binding.list.addItemDecoration(itemDecoration)

        // Full width and wrap-content height, with a translucent background.
        popupWindow = PopupWindow(binding.root,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val drawable = ColorDrawable(ContextCompat.getColor(
                activity, R.color.translucence_black_color))
        popupWindow.setBackgroundDrawable(drawable)
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setOutsideTouchable(true)
        // Tapping the root area dismisses the popup.
        binding.root.setOnClickListener { popupWindow.dismiss() }

        // The position is forwarded before dismissing; nothing is forwarded if no select listener
        // was set.
        adapter.setClickListener(object : RecyclerAdapter.ItemClickListener<String> {
            override fun onItemClick(v: View, position: Int, item: String) {
                selectListener?.invoke(position)
                popupWindow.dismiss()
            }
        })
        setupPickers()
    }

    /**
     * Replaces the quick-range labels and redraws the whole list.
     */
    fun setItems(list: List<String>) {
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
    }

    fun setOnSelectListener(listener: (Int) -> Unit) {
        selectListener = listener
    }

    fun setOnRangeSelectListener(listener: DateRangeCallback) {
        rangeListener = listener
    }

    /**
     * Each picker is shown and dismissed before its content view and submit button are read, and
     * both content views are then added inline to binding.datePicker.
     */
    private fun setupPickers() {
        val datePicker = DatePickerHelper.createDatePicker(activity, startDate, selectStartDate)
        datePicker.show()
        val startView = datePicker.getContentView()
        datePicker.dismiss()
        val startTitle = datePicker.getSubmitButton()
        val endPicker = DatePickerHelper.createDatePicker(activity, startDate, selectEndDate)
        endPicker.show()
        val endView = endPicker.getContentView()
        endPicker.dismiss()
        val endTitle = endPicker.getSubmitButton()


        // Picker months are 1-based and Calendar months are 0-based, so month "3" becomes 2. Time
        // of day comes from the current clock, because Calendar.getInstance is used.
        val selectStartDateListener = DatePicker.OnYearMonthDayPickListener { year, month, day ->
            val calendar = Calendar.getInstance()
            calendar.set(year.toInt(), month.toInt() - 1, day.toInt())
            selectedMillis[0] = calendar.time.time
            binding.rbStartDate.text = dateFormat.format(selectedMillis[0])
        }

        val selectEndDateListener = DatePicker.OnYearMonthDayPickListener { year, month, day ->
            val calendar = Calendar.getInstance()
            calendar.set(year.toInt(), month.toInt() - 1, day.toInt())
            selectedMillis[1] = calendar.time.time
            binding.rbEndDate.text = dateFormat.format(selectedMillis[1])
        }

        // Checking the start button clicks the end picker's submit button, which fires
        // selectEndDateListener and commits the end date; checking the end button does the
        // reverse.
        binding.radioGroup.setOnCheckedChangeListener(DateRangeCheckListener(startView, endView, endTitle, startTitle))
        datePicker.setOnDatePickListener(selectStartDateListener)
        // Each wheel move rebuilds selectedMillis[0] from the wheeled field plus the picker's
        // other selected fields, so the label follows scrolling without a submit. Starting from
        // the stored millis keeps its time of day.
        datePicker.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = selectedMillis[0]
                calendar.set(NumberParser.parseIntSafe(year),
                        NumberParser.parseIntSafe(datePicker.getSelectedMonth()) - 1,
                        NumberParser.parseIntSafe(datePicker.getSelectedDay()))
                selectedMillis[0] = calendar.time.time
                binding.rbStartDate.text = dateFormat.format(selectedMillis[0])
            }

            override fun onMonthWheeled(index: Int, month: String) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = selectedMillis[0]
                calendar.set(NumberParser.parseIntSafe(datePicker.getSelectedYear()),
                        NumberParser.parseIntSafe(month) - 1,
                        NumberParser.parseIntSafe(datePicker.getSelectedDay()))
                selectedMillis[0] = calendar.time.time
                binding.rbStartDate.text = dateFormat.format(selectedMillis[0])
            }

            override fun onDayWheeled(index: Int, day: String) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = selectedMillis[0]
                calendar.set(NumberParser.parseIntSafe(datePicker.getSelectedYear()),
                        NumberParser.parseIntSafe(datePicker.getSelectedMonth()) - 1,
                        NumberParser.parseIntSafe(day))

                selectedMillis[0] = calendar.time.time
                binding.rbStartDate.text = dateFormat.format(selectedMillis[0])
            }
        })
        // Mirrors the start wheel listener, writing selectedMillis[1] and the end label instead.
        endPicker.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = selectedMillis[1]
                calendar.set(NumberParser.parseIntSafe(year),
                        NumberParser.parseIntSafe(endPicker.getSelectedMonth()) - 1,
                        NumberParser.parseIntSafe(endPicker.getSelectedDay()))
                selectedMillis[1] = calendar.time.time
                binding.rbEndDate.text = dateFormat.format(selectedMillis[1])
            }

            override fun onMonthWheeled(index: Int, month: String) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = selectedMillis[1]
                calendar.set(NumberParser.parseIntSafe(endPicker.getSelectedYear()),
                        NumberParser.parseIntSafe(month) - 1,
                        NumberParser.parseIntSafe(endPicker.getSelectedDay()))
                selectedMillis[1] = calendar.time.time
                binding.rbEndDate.text = dateFormat.format(selectedMillis[1])
            }

            override fun onDayWheeled(index: Int, day: String) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = selectedMillis[1]
                calendar.set(NumberParser.parseIntSafe(endPicker.getSelectedYear()),
                        NumberParser.parseIntSafe(endPicker.getSelectedMonth()) - 1,
                        NumberParser.parseIntSafe(day))

                selectedMillis[1] = calendar.time.time
                binding.rbEndDate.text = dateFormat.format(selectedMillis[1])
            }
        })
        endPicker.setOnDatePickListener(selectEndDateListener)
        // Both pickers share one container, and visibility decides which one shows.
        binding.datePicker.addView(startView)
        binding.datePicker.addView(endView)
        // Only the start picker is visible at first, which matches the start button being checked
        // below.
        endView.visibility = View.GONE

        binding.rbStartDate.text = dateFormat.format(selectedMillis[0])
        binding.rbEndDate.text = dateFormat.format(selectedMillis[1])
        // Checking start fires the group listener, which keeps the start view visible and clicks
        // the end submit button.
        binding.rbStartDate.isChecked = true

        // popupWindow is reassigned to a window that PopupBuilder builds around the same root.
        // popup and every dismiss call read the property, so they use this window.
        popupWindow = PopupBuilder(activity, binding.root, true).popupWindow
        // Clicks on the picker area are consumed without any action.
        binding.datePickerRoot.setOnClickListener(NoOpClickListener)
        binding.tvCancel.setOnClickListener { popupWindow.dismiss() }
        binding.tvConfirm.setOnClickListener {
            // Clicking both submit buttons fires their pick listeners, so selectedMillis holds
            // both pickers' current values before validation.
            startTitle.performClick()
            endTitle.performClick()

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = selectedMillis[1]
            // Moves the end back one year. If that is still later than the start, the range spans
            // more than a year and is rejected; a start exactly one year before the end passes.
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1)
            if (calendar.timeInMillis > selectedMillis[0]) {
                ToastUtil.show(activity, activity.getString(R.string.mord_than_1_years))
            } else if (selectedMillis[0] > selectedMillis[1]) {
                // 选择时间交叉了
                ToastUtil.show(activity, activity.getString(R.string.picker_date_error))
            } else {
                selectStartDate = Date(selectedMillis[0])
                selectEndDate = Date(selectedMillis[1])
                // Clearing the quick-range selection makes selectedText return the custom range.
                adapter.selectedPosition = -1
                adapter.notifyDataSetChanged()
                // Sends the start of the first day and the end of the last day, so both chosen
                // days are fully included.
                rangeListener?.onRangeSelected(DateUtils.getDayStartTime(selectedMillis[0]).time,
                        DateUtils.getDayEndTime(selectedMillis[1]).time)
                popupWindow.dismiss()
            }
        }
    }

    @SuppressLint("")
    private fun formatRange(start: Date, end: Date): String {
        // Joins the two dates with "-", giving "yyyy/MM/dd-yyyy/MM/dd".
        return displayFormat.format(start) + "-" + displayFormat.format(end)
    }

    @SuppressLint("SimpleDateFormat")
    private val displayFormat = SimpleDateFormat("yyyy/MM/dd")
}
