package xyz.taldelia.framework.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import cn.qqtheme.framework.picker.a_2;
import cn.qqtheme.framework.picker.a_2.c;
import cn.qqtheme.framework.picker.a_2.d;
import cn.qqtheme.framework.picker.a_2.e;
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
            e datepickerInterface) {
        showDatePickerWithMode(activity, from, default_date, datepickerInterface, 32);
    }

    @SuppressLint("WrongConstant")
    public static void showDatePickerWithMode(Activity activity,
                                              Date from,
                                              Date default_date,
                                              e datepickerInterface,
                                              int mode) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(from);
        Calendar from_cal = startDate;
        Calendar to_cal = Calendar.getInstance();
        // A start date in the future falls back to today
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

        boolean needMonthLimit = AppUtil.a((Context) activity);
        if (needMonthLimit) {
            if (from_cal.get(Calendar.YEAR) == 2017) {
                from_cal.set(Calendar.MONTH, Calendar.JANUARY);
            }
            to_cal.set(Calendar.MONTH, Calendar.DECEMBER);
        }

        a_2 picker = new a_2(activity, 1);

        picker.f(Gravity.CENTER);
        picker.b(16);
        picker.c(from_cal.get(Calendar.YEAR), from_cal.get(Calendar.MONTH) + 1, from_cal.get(Calendar.DAY_OF_MONTH));
        picker.d(to_cal.get(Calendar.YEAR), to_cal.get(Calendar.MONTH) + 1, to_cal.get(Calendar.DAY_OF_MONTH));
        picker.a(init_cal.get(Calendar.YEAR), init_cal.get(Calendar.MONTH) + 1);
        picker.a(mode);
        picker.a("", "", "");
        picker.e(activity.getResources().getColor(R.color.main_color));
        picker.i(activity.getResources().getColor(R.color.text_gray));
        picker.k(activity.getResources().getColor(R.color.text_gray));
        picker.j(activity.getResources().getColor(R.color.main_color));
        picker.h(activity.getResources().getColor(R.color.line3));
        picker.c(activity.getResources().getColor(R.color.main_color));
        picker.c(true);
        picker.a(datepickerInterface);
        picker.m();
    }




    public static PopupWindow showSingleDatePopup(Activity activity,
                                                  Date from,
                                                  Date default_date,
                                                  e datepickerInterface) {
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

        a_2 picker = new a_2(activity, 1);

        picker.c(from_cal.get(Calendar.YEAR), from_cal.get(Calendar.MONTH) + 1, from_cal.get(Calendar.DAY_OF_MONTH));
        picker.d(to_cal.get(Calendar.YEAR), to_cal.get(Calendar.MONTH) + 1, to_cal.get(Calendar.DAY_OF_MONTH));
        picker.a(init_cal.get(Calendar.YEAR), init_cal.get(Calendar.MONTH) + 1);
        picker.a("", "", "");
        picker.a(true);
        picker.b(false);
        picker.d(activity.getResources().getColor(R.color.ash_gray));
        picker.i(activity.getResources().getColor(R.color.text_gray));
        picker.j(activity.getResources().getColor(R.color.main_color));
        picker.k(activity.getResources().getColor(R.color.text_gray));
        picker.h(activity.getResources().getColor(R.color.white));
        picker.c(activity.getResources().getColor(R.color.main_color));
        picker.c(true);
        picker.a(datepickerInterface);
        picker.f(Gravity.TOP);
        picker.b(32);
        picker.m();

        View view = picker.r();
        ((ViewGroup) view.getParent()).removeView(view);

        TextView complete = picker.s();
        picker.o();

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(view);

        PopupWindow popup = new PopupBuilder(activity, layout, true)
                .a();
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        return popup;
    }


    public static PopupWindow createDatePopup(Activity activity,
                                              Date from,
                                              Date default_date,
                                              d datepickerInterface) {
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
        init_cal.setTime(default_time.getTime() < from_cal.getTime().getTime() ? from_cal.getTime() : default_time);
        a_2 picker = new a_2(activity, 0);
        picker.b(16);
        picker.c(from_cal.get(Calendar.YEAR), from_cal.get(Calendar.MONTH) + 1, from_cal.get(Calendar.DAY_OF_MONTH));
        picker.d(to_cal.get(Calendar.YEAR), to_cal.get(Calendar.MONTH) + 1, to_cal.get(Calendar.DAY_OF_MONTH));
        picker.e(init_cal.get(Calendar.YEAR), init_cal.get(Calendar.MONTH) + 1, init_cal.get(Calendar.DAY_OF_MONTH));
        picker.a("", "", "");
        picker.a(true);
        picker.d(activity.getResources().getColor(R.color.ash_gray));
        picker.e(activity.getResources().getColor(R.color.white));
        picker.i(activity.getResources().getColor(R.color.main_color));
        picker.j(activity.getResources().getColor(R.color.main_color));
        picker.k(activity.getResources().getColor(R.color.text_gray));
        picker.h(activity.getResources().getColor(R.color.white));
        picker.c(activity.getResources().getColor(R.color.black));
        picker.c(true);
        picker.a(datepickerInterface);
        picker.f(Gravity.TOP);
        picker.m();



        View view = picker.r();
        ((ViewGroup) view.getParent()).removeView(view);

        TextView complete = picker.s();
        picker.o();

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(view);

        PopupWindow popup = new PopupBuilder(activity, layout, true)
                .a();
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        return popup;
    }

    public static PopupWindow createDateRangePopup(Activity activity,
                                                   Date from,
                                                   Date startDate,
                                                   Date endDate,
                                                   final DateRangeCallback callback) {

        final long[] range = {startDate.getTime(), endDate.getTime()};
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

        final a_2 pickerStart = createDatePicker(activity, from, startDate);
        pickerStart.m();
        final View startPickerView = pickerStart.h();
        pickerStart.o();
        final TextView pickerTitleStart = pickerStart.t();

        final a_2 pickerEnd = createDatePicker(activity, from, endDate);
        pickerEnd.m();
        final View endPickerView = pickerEnd.h();
        pickerEnd.o();
        TextView pickerTitleEnd = pickerEnd.t();

        d startPickerInterface = new d() {
            @Override
            public void a(String year, String month, String day) {
                Calendar cal = Calendar.getInstance();
                cal.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
                range[0] = cal.getTime().getTime();
                startDateRB.setText(format.format(range[0]));
            }
        };

        d endPickerInterface = new d() {
            @Override
            public void a(String year, String month, String day) {
                Calendar cal = Calendar.getInstance();
                cal.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
                range[1] = cal.getTime().getTime();
                endDateRB.setText(format.format(range[1]));
            }
        };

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

        pickerStart.a(startPickerInterface);
        pickerStart.a(new c() {
            @Override
            public void a(int index, String item) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(range[0]);
                cal.set(Integer.parseInt(item), Integer.parseInt(pickerStart.b()) - 1, Integer.parseInt(pickerStart.c()));
                range[0] = cal.getTime().getTime();
                startDateRB.setText(format.format(range[0]));
            }

            @Override
            public void b(int index, String item) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(range[0]);
                cal.set(Integer.parseInt(pickerStart.a()), Integer.parseInt(item) - 1, Integer.parseInt(pickerStart.c()));
                range[0] = cal.getTime().getTime();
                startDateRB.setText(format.format(range[0]));
            }

            @Override
            public void c(int index, String item) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(range[0]);
                cal.set(Integer.parseInt(pickerStart.a()), Integer.parseInt(pickerStart.b()) - 1, Integer.parseInt(item));
                range[0] = cal.getTime().getTime();
                startDateRB.setText(format.format(range[0]));
            }
        });
        pickerEnd.a(new c() {
            @Override
            public void a(int index, String item) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(range[1]);
                cal.set(Integer.parseInt(item), Integer.parseInt(pickerEnd.b()) - 1, Integer.parseInt(pickerEnd.c()));
                range[1] = cal.getTime().getTime();
                endDateRB.setText(format.format(range[1]));
            }

            @Override
            public void b(int index, String item) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(range[1]);
                cal.set(Integer.parseInt(pickerEnd.a()), Integer.parseInt(item) - 1, Integer.parseInt(pickerEnd.c()));
                range[1] = cal.getTime().getTime();
                endDateRB.setText(format.format(range[1]));
            }

            @Override
            public void c(int index, String item) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(range[1]);
                cal.set(Integer.parseInt(pickerEnd.a()), Integer.parseInt(pickerEnd.b()) - 1, Integer.parseInt(item));
                range[1] = cal.getTime().getTime();
                endDateRB.setText(format.format(range[1]));
            }
        });
        pickerEnd.a(endPickerInterface);

        datepicker.addView(startPickerView);
        datepicker.addView(endPickerView);

        endPickerView.setVisibility(View.GONE);
        startDateRB.setText(format.format(range[0]));
        endDateRB.setText(format.format(range[1]));
        startDateRB.setChecked(true);
        PopupWindow popup = new PopupBuilder(activity, bottomLayout, true)
                .a();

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
                if (callback != null) {
                    long[] lastRange = DateUtils.b();
                    callback.onRangeSelected(lastRange[0],lastRange[1]);
                }
            }
        });
        thisMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (callback != null) {
                    long[] thisRange = DateUtils.c(ConfigManager.a().g().getTime());
                    callback.onRangeSelected(thisRange[0],thisRange[1]);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerTitleStart.performClick();
                pickerTitleEnd.performClick();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(range[1]);
                calendar.set(Calendar.YEAR,calendar.get(Calendar.YEAR)-1);
                if (calendar.getTimeInMillis()>range[0]){

                    ToastUtil.a(activity, activity.getString(R.string.mord_than_1_years));
                } else {
                    if (range[0] > range[1]) {
                        ToastUtil.a(activity, activity.getString(R.string.picker_date_error));
                    } else {
                        if (callback != null) {
                            callback.onRangeSelected(DateUtils.a(range[0]).getTime(),DateUtils.b(range[1]).getTime());
                        }
                        popup.dismiss();
                    }
                }
            }
        });
        return popup;
    }


    public static a_2 createDatePicker(Activity activity,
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
        Date init_date = default_date;
        if (init_date == null)
            init_date = new Date();

        from_cal.setTimeInMillis(DateUtils.c(from_cal.getTime())[0]);
        to_cal.setTimeInMillis(DateUtils.c(to_cal.getTime())[1]);

        if (init_date.before(from_cal.getTime()))
            init_date = from_cal.getTime();
        else {
            if (init_date.after(to_cal.getTime())) {
                to_cal.setTime(init_date);
            }
        }

        Calendar init_cal = Calendar.getInstance();
        a_2 picker = new a_2(activity, 0);
        picker.b(16);
        init_cal.setTime(init_date);

        picker.c(from_cal.get(Calendar.YEAR), from_cal.get(Calendar.MONTH) + 1, from_cal.get(Calendar.DAY_OF_MONTH));
        picker.d(to_cal.get(Calendar.YEAR), to_cal.get(Calendar.MONTH) + 1, to_cal.get(Calendar.DAY_OF_MONTH));
        if (init_cal.getTime().getTime() >= from_cal.getTime().getTime() &&
                init_cal.getTime().getTime() <= to_cal.getTime().getTime())
            picker.e(init_cal.get(Calendar.YEAR), init_cal.get(Calendar.MONTH) + 1, init_cal.get(Calendar.DAY_OF_MONTH));
        picker.a("", "", "");

        picker.a(true);
        picker.a(0f);
        picker.e(activity.getResources().getColor(R.color.light_gray));
        picker.i(activity.getResources().getColor(R.color.main_color));
        picker.j(activity.getResources().getColor(R.color.main_color));
        picker.k(activity.getResources().getColor(R.color.text_gray));
        picker.h(activity.getResources().getColor(R.color.white));
        picker.c(activity.getResources().getColor(R.color.black));
        picker.c(true);
        picker.f(Gravity.TOP);
        return picker;
    }

    public interface DateRangeCallback {
        void onRangeSelected(long startDate, long endDate);
    }

}
