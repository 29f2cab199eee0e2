/*
 * Builds date pickers on the picker library's DatePicker and hosts them as dialogs or
 * PopupWindows. Each builder bounds the range from a given start date to today, collapses it to
 * today when the start lies in the future, and pulls a null or too-early default into range. The
 * popup variants show a picker once only to get its view, then detach that view and host it in a
 * PopupWindow from PopupBuilder. createDateRangePopup puts two pickers from createDatePicker
 * behind start and end tabs, keeps the chosen millis in a shared two-slot array, and checks the
 * span before reporting it through DateRangeCallback.
 */
package xyz.taldelia.framework.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.DatePicker.OnWheelListener;
import cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener;
import cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener;
import xyz.renranex.manager.ConfigManager;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.ToastUtil;
import xyz.renranex.widget.PopupBuilder;
import xyz.taldelia.R;

public class DatePickerHelper {

    @SuppressLint("WrongConstant")
    public static void showDatePicker(
            Activity activity,
            Date from,
            Date default_date,
            OnYearMonthPickListener datepickerInterface) {
        // Year-month picker with a top height of 32.
        showDatePickerWithMode(activity, from, default_date, datepickerInterface, 32);
    }

    /**
     * Year-month picker shown as a dialog, using the caller's top bar height.
     */
    @SuppressLint("WrongConstant")
    public static void showDatePickerWithMode(Activity activity,
                                              Date from,
                                              Date default_date,
                                              OnYearMonthPickListener datepickerInterface,
                                              int topHeight) {
        // from must be non-null, since Calendar.setTime dereferences it.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(from);
        Calendar from_cal = startDate;
        Calendar to_cal = Calendar.getInstance();
        // A start date in the future falls back to today
        if (from_cal.getTime().getTime() > to_cal.getTime().getTime()) {
            // Both ends then sit at the current moment, so only today can be chosen.
            from_cal = to_cal;
            to_cal = Calendar.getInstance();
            to_cal.setTime(to_cal.getTime());
        }
        Date default_time;
        Calendar init_cal = Calendar.getInstance();
        // A null default means now. A default before the range start is raised to it, so a start
        // of 2020-03-10 with a default of 2019-12-01 selects March 2020. A default later than
        // today is left as it is.
        if (default_date == null) default_date = new Date();
        default_time = default_date.getTime() < from_cal.getTime().getTime() ?
                from_cal.getTime() :
                default_date;
        init_cal.setTime(default_time);

        // In debuggable builds the range is widened: a start in 2017 moves back to January of that
        // year, and the end moves to December of the current year.
        boolean needMonthLimit = AppUtil.isDebuggable(activity);
        if (needMonthLimit) {
            if (from_cal.get(Calendar.YEAR) == 2017) {
                from_cal.set(Calendar.MONTH, Calendar.JANUARY);
            }
            to_cal.set(Calendar.MONTH, Calendar.DECEMBER);
        }

        // YEAR_MONTH mode shows no day wheel, though the range ends still pass their day of month.
        DatePicker picker = new DatePicker(activity, DatePicker.YEAR_MONTH);

        picker.setGravity(Gravity.CENTER);
        picker.setTextSize(16);
        // Calendar months run from 0 to 11 while the picker takes 1 to 12, hence the +1; March is
        // MONTH 2 and goes in as 3.
        picker.setRangeStart(from_cal.get(Calendar.YEAR), from_cal.get(Calendar.MONTH) + 1, from_cal.get(Calendar.DAY_OF_MONTH));
        picker.setRangeEnd(to_cal.get(Calendar.YEAR), to_cal.get(Calendar.MONTH) + 1, to_cal.get(Calendar.DAY_OF_MONTH));
        // Only year and month are preselected in this mode.
        picker.setSelectedItem(init_cal.get(Calendar.YEAR), init_cal.get(Calendar.MONTH) + 1);
        picker.setTopHeight(topHeight);
        picker.setLabel("", "", "");
        picker.setDividerColor(activity.getResources().getColor(R.color.main_color));
        picker.setCancelTextColor(activity.getResources().getColor(R.color.text_gray));
        picker.setTitleTextColor(activity.getResources().getColor(R.color.text_gray));
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.main_color));
        picker.setTopBackgroundColor(activity.getResources().getColor(R.color.line3));
        picker.setTextColor(activity.getResources().getColor(R.color.main_color));
        picker.setCycleDisable(true);
        // The listener receives the chosen year and month as strings.
        picker.setOnDatePickListener(datepickerInterface);
        picker.show();
    }




    /**
     * Year-month picker hosted in a PopupWindow instead of a dialog; the caller gets the popup
     * back.
     */
    public static PopupWindow showSingleDatePopup(Activity activity,
                                                  Date from,
                                                  Date default_date,
                                                  OnYearMonthPickListener datepickerInterface) {
        // Range and default follow the same rules as showDatePickerWithMode, without the
        // debuggable widening.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(from);
        Calendar from_cal = startDate;
        Calendar to_cal = Calendar.getInstance();
        if (from_cal.getTime().getTime() > to_cal.getTime().getTime()) {
            from_cal = to_cal;
            to_cal = Calendar.getInstance();
            to_cal.setTime(to_cal.getTime());
        }
        Date default_time;
        Calendar init_cal = Calendar.getInstance();
        if (default_date == null) default_date = new Date();
        default_time = default_date.getTime() < from_cal.getTime().getTime() ?
                from_cal.getTime() :
                default_date;
        init_cal.setTime(default_time);

        DatePicker picker = new DatePicker(activity, DatePicker.YEAR_MONTH);

        picker.setRangeStart(from_cal.get(Calendar.YEAR), from_cal.get(Calendar.MONTH) + 1, from_cal.get(Calendar.DAY_OF_MONTH));
        picker.setRangeEnd(to_cal.get(Calendar.YEAR), to_cal.get(Calendar.MONTH) + 1, to_cal.get(Calendar.DAY_OF_MONTH));
        picker.setSelectedItem(init_cal.get(Calendar.YEAR), init_cal.get(Calendar.MONTH) + 1);
        picker.setLabel("", "", "");
        picker.setUseWeight(true);
        picker.setTopLineVisible(false);
        picker.setTopLineColor(activity.getResources().getColor(R.color.ash_gray));
        picker.setCancelTextColor(activity.getResources().getColor(R.color.text_gray));
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.main_color));
        picker.setTitleTextColor(activity.getResources().getColor(R.color.text_gray));
        picker.setTopBackgroundColor(activity.getResources().getColor(R.color.white));
        picker.setTextColor(activity.getResources().getColor(R.color.main_color));
        picker.setCycleDisable(true);
        picker.setOnDatePickListener(datepickerInterface);
        picker.setGravity(Gravity.TOP);
        // This popup variant uses larger wheel text, 32 against 16 elsewhere.
        picker.setTextSize(32);
        picker.show();

        // The picker is shown first so that its root view exists inside the dialog. The view must
        // be removed from that parent before the new layout can add it, since a view can have only
        // one parent.
        View view = picker.getRootView();
        ((ViewGroup) view.getParent()).removeView(view);

        // The picker's cancel button is kept and repurposed to close the popup.
        TextView complete = picker.getCancelButton();
        // Closing the dialog leaves the detached view alive for the popup.
        picker.dismiss();

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(view);

        PopupWindow popup = new PopupBuilder(activity, layout, true)
                .getPopupWindow();
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the popup; no date is reported from here.
                popup.dismiss();
            }
        });
        return popup;
    }


    /**
     * Year-month-day variant of showSingleDatePopup.
     */
    public static PopupWindow createDatePopup(Activity activity,
                                              Date from,
                                              Date default_date,
                                              OnYearMonthDayPickListener datepickerInterface) {
        // Unlike the other builders, this one pulls a default later than now back to now, so a
        // default of tomorrow becomes today.
        Date default_time = default_date;
        if (default_time == null)
            default_time = new Date();
        if(default_time.after(new Date()))
            default_time = new Date();

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(from);
        Calendar from_cal = startDate;
        Calendar to_cal = Calendar.getInstance();
        if (from_cal.getTime().getTime() > to_cal.getTime().getTime()) {
            from_cal = to_cal;
            to_cal = Calendar.getInstance();
            to_cal.setTime(to_cal.getTime());
        }

        Calendar init_cal = Calendar.getInstance();
        // A default earlier than the range start is raised to the start.
        init_cal.setTime(default_time.getTime() < from_cal.getTime().getTime() ? from_cal.getTime() : default_time);
        // Full year-month-day picker; all three parts are preselected below.
        DatePicker picker = new DatePicker(activity, DatePicker.YEAR_MONTH_DAY);
        picker.setTextSize(16);
        picker.setRangeStart(from_cal.get(Calendar.YEAR), from_cal.get(Calendar.MONTH) + 1, from_cal.get(Calendar.DAY_OF_MONTH));
        picker.setRangeEnd(to_cal.get(Calendar.YEAR), to_cal.get(Calendar.MONTH) + 1, to_cal.get(Calendar.DAY_OF_MONTH));
        picker.setSelectedItem(init_cal.get(Calendar.YEAR), init_cal.get(Calendar.MONTH) + 1, init_cal.get(Calendar.DAY_OF_MONTH));
        picker.setLabel("", "", "");
        picker.setUseWeight(true);
        picker.setTopLineColor(activity.getResources().getColor(R.color.ash_gray));
        picker.setDividerColor(activity.getResources().getColor(R.color.white));
        picker.setCancelTextColor(activity.getResources().getColor(R.color.main_color));
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.main_color));
        picker.setTitleTextColor(activity.getResources().getColor(R.color.text_gray));
        picker.setTopBackgroundColor(activity.getResources().getColor(R.color.white));
        picker.setTextColor(activity.getResources().getColor(R.color.black));
        picker.setCycleDisable(true);
        picker.setOnDatePickListener(datepickerInterface);
        picker.setGravity(Gravity.TOP);
        picker.show();



        // Same detach-and-rehost steps as showSingleDatePopup, with the cancel button again
        // closing the popup.
        View view = picker.getRootView();
        ((ViewGroup) view.getParent()).removeView(view);

        TextView complete = picker.getCancelButton();
        picker.dismiss();

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(view);

        PopupWindow popup = new PopupBuilder(activity, layout, true)
                .getPopupWindow();
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        return popup;
    }

    /**
     * Start and end tabs over two day pickers, plus last-month and this-month shortcuts. Results
     * go to callback, which may be null.
     */
    public static PopupWindow createDateRangePopup(Activity activity,
                                                   Date from,
                                                   Date startDate,
                                                   Date endDate,
                                                   final DateRangeCallback callback) {

        // One array is shared by all the listeners below: slot 0 holds the start and slot 1 the
        // end, in millis. startDate and endDate must be non-null.
        final long[] range = {startDate.getTime(), endDate.getTime()};
        // Formats the tab labels, for example 2021-03-05.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        View bottomLayout = LayoutInflater.from(activity).inflate(R.layout.pw_select_date_range, null);


        final TextView lastMonth = (TextView) bottomLayout.findViewById(R.id.tv_last_month);
        final TextView thisMonth = (TextView) bottomLayout.findViewById(R.id.tv_this_month);

        TextView cancel = (TextView) bottomLayout.findViewById(R.id.tv_cancel);
        TextView complete = (TextView) bottomLayout.findViewById(R.id.tv_confirm);
        FrameLayout datepicker = (FrameLayout) bottomLayout.findViewById(R.id.fl_date_picker);

        final RadioButton startDateRB = (RadioButton) bottomLayout.findViewById(R.id.rb_start_date);
        final RadioButton endDateRB = (RadioButton) bottomLayout.findViewById(R.id.rb_end_date);
        RadioGroup radioGroup = (RadioGroup) bottomLayout.findViewById(R.id.radioGroup);

        // Each picker is shown once only to build its content view; the view is taken and the
        // dialog dismissed. The submit button is kept so that a later click on it can commit the
        // wheels through the pick listener.
        final DatePicker pickerStart = createDatePicker(activity, from, startDate);
        pickerStart.show();
        final View startPickerView = pickerStart.getContentView();
        pickerStart.dismiss();
        final TextView pickerTitleStart = pickerStart.getSubmitButton();

        final DatePicker pickerEnd = createDatePicker(activity, from, endDate);
        pickerEnd.show();
        final View endPickerView = pickerEnd.getContentView();
        pickerEnd.dismiss();
        TextView pickerTitleEnd = pickerEnd.getSubmitButton();

        OnYearMonthDayPickListener startPickerInterface = new OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                Calendar cal = Calendar.getInstance();
                // Month strings are 1-based, so 3 becomes Calendar month 2 (March). The time of
                // day stays that of Calendar.getInstance().
                cal.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
                range[0] = cal.getTime().getTime();
                startDateRB.setText(format.format(range[0]));
            }
        };

        OnYearMonthDayPickListener endPickerInterface = new OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                Calendar cal = Calendar.getInstance();
                // Same conversion for the end date, into slot 1.
                cal.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
                range[1] = cal.getTime().getTime();
                endDateRB.setText(format.format(range[1]));
            }
        };

        // Switching tabs shows one picker, hides the other and clicks the hidden picker's submit
        // button, so its current wheels are committed to range before it goes out of view.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_start_date:
                        startPickerView.setVisibility(View.VISIBLE);
                        endPickerView.setVisibility(View.GONE);
                        pickerTitleEnd.performClick();
                        break;
                    case R.id.rb_end_date:
                        startPickerView.setVisibility(View.GONE);
                        endPickerView.setVisibility(View.VISIBLE);
                        pickerTitleStart.performClick();
                        break;
                    default:
                        break;
                }
            }
        });

        pickerStart.setOnDatePickListener(startPickerInterface);
        pickerStart.setOnWheelListener(new OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String item) {
                Calendar cal = Calendar.getInstance();
                // Starting from the stored millis keeps its time of day. Only year, month and day
                // are replaced, and the two parts not being wheeled are read from the picker's
                // current selection, so the label follows the wheels live.
                cal.setTimeInMillis(range[0]);
                cal.set(Integer.parseInt(item), Integer.parseInt(pickerStart.getSelectedMonth()) - 1, Integer.parseInt(pickerStart.getSelectedDay()));
                range[0] = cal.getTime().getTime();
                startDateRB.setText(format.format(range[0]));
            }

            @Override
            public void onMonthWheeled(int index, String item) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(range[0]);
                // A day that does not exist in the new month rolls over because Calendar is
                // lenient by default; for example, February 31 in a non-leap year becomes March 3.
                cal.set(Integer.parseInt(pickerStart.getSelectedYear()), Integer.parseInt(item) - 1, Integer.parseInt(pickerStart.getSelectedDay()));
                range[0] = cal.getTime().getTime();
                startDateRB.setText(format.format(range[0]));
            }

            @Override
            public void onDayWheeled(int index, String item) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(range[0]);
                cal.set(Integer.parseInt(pickerStart.getSelectedYear()), Integer.parseInt(pickerStart.getSelectedMonth()) - 1, Integer.parseInt(item));
                range[0] = cal.getTime().getTime();
                startDateRB.setText(format.format(range[0]));
            }
        });
        pickerEnd.setOnWheelListener(new OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String item) {
                Calendar cal = Calendar.getInstance();
                // Mirror of the start listener, writing slot 1 and the end label.
                cal.setTimeInMillis(range[1]);
                cal.set(Integer.parseInt(item), Integer.parseInt(pickerEnd.getSelectedMonth()) - 1, Integer.parseInt(pickerEnd.getSelectedDay()));
                range[1] = cal.getTime().getTime();
                endDateRB.setText(format.format(range[1]));
            }

            @Override
            public void onMonthWheeled(int index, String item) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(range[1]);
                cal.set(Integer.parseInt(pickerEnd.getSelectedYear()), Integer.parseInt(item) - 1, Integer.parseInt(pickerEnd.getSelectedDay()));
                range[1] = cal.getTime().getTime();
                endDateRB.setText(format.format(range[1]));
            }

            @Override
            public void onDayWheeled(int index, String item) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(range[1]);
                cal.set(Integer.parseInt(pickerEnd.getSelectedYear()), Integer.parseInt(pickerEnd.getSelectedMonth()) - 1, Integer.parseInt(item));
                range[1] = cal.getTime().getTime();
                endDateRB.setText(format.format(range[1]));
            }
        });
        pickerEnd.setOnDatePickListener(endPickerInterface);

        // Both views stack in one FrameLayout; only the checked tab's view is visible.
        datepicker.addView(startPickerView);
        datepicker.addView(endPickerView);

        endPickerView.setVisibility(View.GONE);
        startDateRB.setText(format.format(range[0]));
        // The labels start from the passed dates, before any wheel moves.
        endDateRB.setText(format.format(range[1]));
        // Checking the start tab fires the group listener, so the start picker is shown and the
        // end picker's submit button is clicked once at startup.
        startDateRB.setChecked(true);
        PopupWindow popup = new PopupBuilder(activity, bottomLayout, true)
                .getPopupWindow();

        popup.getContentView().findViewById(R.id.cl_date_picker_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume clicks inside the picker
            }
        });
        lastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // The shortcuts report DateUtils' range directly, without the span checks that the
                // confirm button applies.
                if (callback != null) {
                    long[] lastRange = DateUtils.getLastMonthRange();
                    callback.onRangeSelected(lastRange[0],lastRange[1]);
                }
            }
        });
        thisMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (callback != null) {
                    // This month is taken from ConfigManager's calendar, not from the device
                    // clock.
                    long[] thisRange = DateUtils.getMonthRange(ConfigManager.getInstance().getCalendar().getTime());
                    callback.onRangeSelected(thisRange[0],thisRange[1]);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup without calling back.
                popup.dismiss();
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both submit clicks first commit whatever the wheels show, so range is current
                // even for the tab not visited since scrolling.
                pickerTitleStart.performClick();
                pickerTitleEnd.performClick();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(range[1]);
                // Span check: the end moved back one year must not be after the start. A start of
                // 2020-01-01 and an end of 2021-03-01 give 2020-03-01, which is later, so the
                // toast shows and the popup stays open.
                calendar.set(Calendar.YEAR,calendar.get(Calendar.YEAR)-1);
                if (calendar.getTimeInMillis()>range[0]){

                    ToastUtil.show(activity, activity.getString(R.string.mord_than_1_years));
                } else {
                    // A start after the end is rejected the same way.
                    if (range[0] > range[1]) {
                        ToastUtil.show(activity, activity.getString(R.string.picker_date_error));
                    } else {
                        if (callback != null) {
                            // The callback gets the start of the first day and the end of the last
                            // day, as DateUtils computes them, and the popup closes only on this
                            // path.
                            callback.onRangeSelected(DateUtils.getDayStartTime(range[0]).getTime(),DateUtils.getDayEndTime(range[1]).getTime());
                        }
                        popup.dismiss();
                    }
                }
            }
        });
        return popup;
    }


    /**
     * Builds a year-month-day picker whose ends are widened by DateUtils.getMonthRange and returns
     * it without showing it; createDateRangePopup shows and dismisses it to take its view.
     */
    public static DatePicker createDatePicker(Activity activity,
                                       Date from,
                                       Date default_date) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(from);
        Calendar from_cal = startDate;
        Calendar to_cal = Calendar.getInstance();
        if (from_cal.getTime().getTime() > to_cal.getTime().getTime()) {
            from_cal = to_cal;
            to_cal = Calendar.getInstance();
            to_cal.setTime(to_cal.getTime());
        }
        // A null default means now.
        Date init_date = default_date;
        if (init_date == null)
            init_date = new Date();

        // After the usual range rules, both ends are widened to the bounds that
        // DateUtils.getMonthRange reports for their months.
        from_cal.setTimeInMillis(DateUtils.getMonthRange(from_cal.getTime())[0]);
        to_cal.setTimeInMillis(DateUtils.getMonthRange(to_cal.getTime())[1]);

        // A default before the start is raised to it. A default after the end pushes the end out
        // to the default instead, so a future default, such as one a month ahead, stays
        // selectable.
        if (init_date.before(from_cal.getTime()))
            init_date = from_cal.getTime();
        else {
            if (init_date.after(to_cal.getTime())) {
                to_cal.setTime(init_date);
            }
        }

        Calendar init_cal = Calendar.getInstance();
        DatePicker picker = new DatePicker(activity, DatePicker.YEAR_MONTH_DAY);
        picker.setTextSize(16);
        init_cal.setTime(init_date);

        picker.setRangeStart(from_cal.get(Calendar.YEAR), from_cal.get(Calendar.MONTH) + 1, from_cal.get(Calendar.DAY_OF_MONTH));
        picker.setRangeEnd(to_cal.get(Calendar.YEAR), to_cal.get(Calendar.MONTH) + 1, to_cal.get(Calendar.DAY_OF_MONTH));
        if (init_cal.getTime().getTime() >= from_cal.getTime().getTime() &&
                init_cal.getTime().getTime() <= to_cal.getTime().getTime())
            picker.setSelectedItem(init_cal.get(Calendar.YEAR), init_cal.get(Calendar.MONTH) + 1, init_cal.get(Calendar.DAY_OF_MONTH));
        picker.setLabel("", "", "");

        picker.setUseWeight(true);
        picker.setDividerRatio(0f);
        picker.setDividerColor(activity.getResources().getColor(R.color.light_gray));
        picker.setCancelTextColor(activity.getResources().getColor(R.color.main_color));
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.main_color));
        picker.setTitleTextColor(activity.getResources().getColor(R.color.text_gray));
        picker.setTopBackgroundColor(activity.getResources().getColor(R.color.white));
        picker.setTextColor(activity.getResources().getColor(R.color.black));
        picker.setCycleDisable(true);
        picker.setGravity(Gravity.TOP);
        return picker;
    }

    public interface DateRangeCallback {
        /**
         * Both values are epoch millis; from the confirm button they are the start of the first
         * day and the end of the last day.
         */
        void onRangeSelected(long startDate, long endDate);
    }

}
