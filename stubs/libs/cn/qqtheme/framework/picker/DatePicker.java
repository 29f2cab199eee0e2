/* Stand-in for the AndroidPicker WheelPicker DatePicker (cn.qqtheme.framework, gzu-liyujiang), not served by any
   registry: only the members this app calls. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A year-month-day (or year-month) picker: NumberPicker wheels in a dialog with a top bar (cancel,
 * title, submit). The submit button closes the dialog and reports the selection to the
 * OnDatePickListener; the wheels report each turn to the OnWheelListener. getContentView gives a
 * second set of wheels, without parent, to embed elsewhere; both sets share the selection.
 */
public class DatePicker {
    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;

    /** Marker of the two date listeners below. */
    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final Activity activity;
    private final int mode;
    private int gravity = Gravity.BOTTOM;
    private int textSize = 16;
    private int topHeight = 40;
    private float dividerRatio = 0.1f;
    private boolean useWeight;
    private boolean topLineVisible = true;
    private boolean cycleDisable;
    private int textColor = 0xFF0288CE;
    private int topLineColor = 0xFFDDDDDD;
    private int dividerColor = 0xFF83CDE6;
    private int topBackgroundColor = Color.WHITE;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int titleTextColor = Color.BLACK;
    private String yearLabel = "年";
    private String monthLabel = "月";
    private String dayLabel = "日";
    private int startYear = 2010;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2020;
    private int endMonth = 12;
    private int endDay = 31;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnDatePickListener onDatePickListener;
    private OnWheelListener onWheelListener;
    private Dialog dialog;
    private LinearLayout rootLayout;
    private TextView cancelButton;
    private TextView submitButton;
    private View contentView;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** Wheel text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Height of the top bar in dp. */
    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    /** Part of each wheel's width left out of the divider lines, 0 (full width) to 1. */
    public void setDividerRatio(float ratio) {
        this.dividerRatio = ratio;
    }

    /** True: the wheels share the width equally; false: each is as wide as its text. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    /** True: a wheel stops at its first and last item instead of wrapping around. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setTopBackgroundColor(int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        this.yearLabel = yearLabel;
        this.monthLabel = monthLabel;
        this.dayLabel = dayLabel;
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
    }

    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public String getSelectedYear() {
        clampSelection();
        return String.valueOf(selectedYear);
    }

    public String getSelectedMonth() {
        return twoDigits(selectedMonth);
    }

    public String getSelectedDay() {
        return twoDigits(selectedDay);
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(getRootView());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(gravity);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /** The whole picker as the dialog shows it: top bar, top line and wheels. */
    public View getRootView() {
        if (rootLayout == null) {
            rootLayout = new LinearLayout(activity);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setBackgroundColor(Color.WHITE);
            LinearLayout top = new LinearLayout(activity);
            top.setBackgroundColor(topBackgroundColor);
            top.setGravity(Gravity.CENTER_VERTICAL);
            cancelButton = barButton(activity.getString(android.R.string.cancel), cancelTextColor);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            TextView title = barButton("", titleTextColor);
            submitButton = barButton(activity.getString(android.R.string.ok), submitTextColor);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onSubmit();
                }
            });
            top.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            top.addView(submitButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight)));
            View line = new View(activity);
            line.setBackgroundColor(topLineColor);
            line.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
            rootLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            rootLayout.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return rootLayout;
    }

    /** The wheels alone, made once and not attached to anything, to embed in another view. */
    public View getContentView() {
        if (contentView == null) contentView = makeCenterView();
        return contentView;
    }

    public TextView getCancelButton() {
        getRootView();
        return cancelButton;
    }

    public TextView getSubmitButton() {
        getRootView();
        return submitButton;
    }

    private void onSubmit() {
        if (onDatePickListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(getSelectedYear(), getSelectedMonth(),
                    getSelectedDay());
        } else if (onDatePickListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) onDatePickListener).onDatePicked(getSelectedYear(), getSelectedMonth());
        }
    }

    private TextView barButton(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(15), 0, dp(15), 0);
        return view;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }

    private View makeCenterView() {
        final Paint dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        final LinearLayout wheels = new LinearLayout(activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                // A NumberPicker shows three rows; the lines frame the middle one.
                for (int i = 0; i < getChildCount(); i++) {
                    View wheel = getChildAt(i);
                    float inset = wheel.getWidth() * dividerRatio / 2;
                    float rowTop = wheel.getTop() + wheel.getHeight() / 3f;
                    float rowBottom = wheel.getTop() + wheel.getHeight() * 2 / 3f;
                    canvas.drawRect(wheel.getLeft() + inset, rowTop, wheel.getRight() - inset, rowTop + 1, dividerPaint);
                    canvas.drawRect(wheel.getLeft() + inset, rowBottom - 1, wheel.getRight() - inset, rowBottom,
                            dividerPaint);
                }
            }
        };
        wheels.setGravity(Gravity.CENTER);
        wheels.setWillNotDraw(false);
        clampSelection();
        final NumberPicker yearWheel = newWheel(wheels);
        final NumberPicker monthWheel = newWheel(wheels);
        final NumberPicker dayWheel = mode == YEAR_MONTH ? null : newWheel(wheels);
        final Runnable refill = new Runnable() {
            @Override
            public void run() {
                fill(yearWheel, startYear, endYear, selectedYear, yearLabel, false);
                fill(monthWheel, firstMonth(), lastMonth(), selectedMonth, monthLabel, true);
                if (dayWheel != null) fill(dayWheel, firstDay(), lastDay(), selectedDay, dayLabel, true);
            }
        };
        refill.run();
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedYear = startYear + newVal;
                clampSelection();
                refill.run();
                if (onWheelListener != null) onWheelListener.onYearWheeled(newVal, getSelectedYear());
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedMonth = firstMonth() + newVal;
                clampSelection();
                refill.run();
                if (onWheelListener != null) onWheelListener.onMonthWheeled(newVal, getSelectedMonth());
            }
        });
        if (dayWheel != null) {
            dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selectedDay = firstDay() + newVal;
                    if (onWheelListener != null) onWheelListener.onDayWheeled(newVal, getSelectedDay());
                }
            });
        }
        return wheels;
    }

    private NumberPicker newWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker's setTextColor, setTextSize and setSelectionDividerHeight exist only from
        // Android 10 (API 29). Below that, the wheels keep the platform's own text colour, text
        // size and divider, and that divider shows alongside the lines drawn in makeCenterView.
        // AndroidPicker draws its own wheels with these settings at any Android version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(textColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    activity.getResources().getDisplayMetrics()));
            wheel.setSelectionDividerHeight(0);
        }
        LinearLayout.LayoutParams params = useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(8), 0, dp(8), 0);
        parent.addView(wheel, params);
        return wheel;
    }

    private void fill(NumberPicker wheel, int from, int to, int selected, String label, boolean pad) {
        String[] values = new String[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = (pad ? twoDigits(from + i) : String.valueOf(from + i)) + (label == null ? "" : label);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(selected - from);
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    private int firstMonth() {
        return selectedYear == startYear ? startMonth : 1;
    }

    private int lastMonth() {
        return selectedYear == endYear ? endMonth : 12;
    }

    private int firstDay() {
        return selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
    }

    private int lastDay() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(selectedYear, selectedMonth - 1, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        return selectedYear == endYear && selectedMonth == endMonth ? Math.min(endDay, days) : days;
    }

    /** Keeps the selection inside the range and its month. */
    private void clampSelection() {
        selectedYear = Math.max(startYear, Math.min(endYear, selectedYear));
        selectedMonth = Math.max(firstMonth(), Math.min(lastMonth(), selectedMonth));
        if (mode == YEAR_MONTH) {
            selectedDay = 1;
        } else {
            selectedDay = Math.max(firstDay(), Math.min(lastDay(), selectedDay));
        }
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
