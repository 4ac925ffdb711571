/*
 * Shows a bottom popup with three wheels for picking a date from year 1970 up to today, and hands
 * the picked year, month and day to a listener when the select button is pressed. The constructor
 * first stores today's date in currentYear, currentMonth and currentDay. createView then builds
 * the wheels with ranges derived from it, so no later date can be chosen. When the year or month
 * wheel stops scrolling, onScrollingFinished narrows the month and day ranges and clamps the
 * selection, while onChanged copies each wheel's index into its adapter. Each wheel index maps to
 * a value by a fixed offset: year = index + 1970, month and day = index + 1.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.widget.wheel.adapters.TextWheelAdapter;
import com.obnonia.wealth.common.widget.wheel.views.OnWheelChangedListener;
import com.obnonia.wealth.common.widget.wheel.views.OnWheelScrollListener;
import com.obnonia.wealth.common.widget.wheel.views.WheelView;

import java.util.Calendar;

public class DatePickerPopup extends PopupWindow implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;

    /**
     * Requested starting date with a 1-based month; it decides the initial wheel indices and the
     * first month and day ranges built in createView.
     */
    private int initYear;
    private int initMonth;
    private int initDay;

    /**
     * Today's date, used as the upper bound of every range so nothing after today can be selected.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    private Context context;

    private OnDateSelectedListener listener;


    public DatePickerPopup(Context context, int year, int month, int day, OnDateSelectedListener listener) {
        this.context = context;
        this.initYear = year;
        this.initMonth = month;
        this.initDay = day;
        this.listener = listener;

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-12 month that the wheels and
        // listener use.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // createView reads initYear, initMonth, initDay and the current* fields, so they must all
        // be assigned before this call.
        setContentView(createView());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        setAnimationStyle(android.R.style.Animation_Dialog);
        update();
    }

    private View createView() {
        final View root = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ql_view_date_picker, null);
        root.findViewById(R.id.btn_select).setOnClickListener(this);

        yearWheel = (WheelView) root.findViewById(R.id.wh_year);
        // Index 0 is 1970 and the last item is currentYear, so initYear - 1970 is the starting
        // index; for example, initYear 1975 starts at index 5.
        yearAdapter = new NumericWheelAdapter(context,initYear - 1970,16,20,1970,currentYear);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setVisibleItems(3);
        yearWheel.setCurrentItem(initYear - 1970);
        yearWheel.addScrollingListener(this);
        yearWheel.addChangingListener(this);


        monthWheel = (WheelView) root.findViewById(R.id.wh_month);
        // For a past initYear the months run 1-12, and for the current year they stop at
        // currentMonth; "%02d" pads the shown text to two digits.
        monthAdapter = new NumericWheelAdapter(context,initMonth - 1,16, 20,1,getMaxMonth(initYear,currentYear),"%02d");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setVisibleItems(3);
        monthWheel.setCurrentItem(initMonth - 1);
        monthWheel.addChangingListener(this);
        monthWheel.addScrollingListener(this);

        dayWheel = (WheelView) root.findViewById(R.id.wh_day);
        // Days run from 1 to getMaxDay, which is today's day for the current month and the month's
        // full length for earlier months.
        dayAdapter = new NumericWheelAdapter(context, initDay -1, 16, 20, 1, getMaxDay(initYear, initMonth, currentYear, currentMonth), "%02d");
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setVisibleItems(3);
        dayWheel.setCurrentItem(initDay - 1);
        // The day wheel gets no scrolling listener, so onScrollingFinished is never entered for
        // it.
        dayWheel.addChangingListener(this);

        return root;
    }

    /**
     * 当滚轮停止滚动的时候，动态调整月份和天数
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Values are rebuilt from the indices with the same offsets createView used, before any
        // range below is changed.
        int year = yearWheel.getCurrentItem() + 1970;
        int month = monthWheel.getCurrentItem() + 1;
        int day = dayWheel.getCurrentItem() + 1;

        if (wheel == yearWheel) {
            // A past year opens all twelve months, and the wheel keeps its current index, so the
            // chosen month is preserved.
            if (year < currentYear) {
                monthAdapter.setMaxValue(12);
                monthAdapter.setMinValue(1);
                monthAdapter.notifyDataChanged();
                // After notifyDataChanged, the wheel is set to its own index again and that index
                // is copied into the adapter, keeping both in step with the new range.
                monthWheel.setCurrentItem(monthWheel.getCurrentItem());
                monthAdapter.setCurrentIndex(monthWheel.getCurrentItem());
            } else if (year == currentYear) {
                monthAdapter.setMaxValue(currentMonth);
                monthAdapter.setMinValue(1);
                monthAdapter.notifyDataChanged();

                // This clamps the month. If today is in month 3 and month 7 was chosen in a past
                // year, switching to the current year moves the wheel to index 2, which is month
                // 3.
                if (month > currentMonth) {
                    monthWheel.setCurrentItem(currentMonth - 1);
                    monthAdapter.setCurrentIndex(currentMonth - 1);
                } else {
                    monthWheel.setCurrentItem(monthWheel.getCurrentItem());
                    monthAdapter.setCurrentIndex(monthWheel.getCurrentItem());
                }
            }
            // getMaxDay decides the last selectable day; a selected day past it is moved to the
            // last item, so day 31 in a 30-day month lands on index 29.
            dayAdapter.setMaxValue(getMaxDay(year, month, currentYear, currentMonth));
            dayAdapter.setMinValue(1);
            dayAdapter.notifyDataChanged();

            if (day > getMaxDay(year, month, currentYear, currentMonth)) {
                dayWheel.setCurrentItem(getMaxDay(year, month, currentYear, currentMonth) - 1);
                dayAdapter.setCurrentIndex(getMaxDay(year, month, currentYear, currentMonth) - 1);
            } else {
                dayWheel.setCurrentItem(dayWheel.getCurrentItem());
                dayAdapter.setCurrentIndex(dayWheel.getCurrentItem());
            }

        } else if (wheel == monthWheel) {
            // A past year, or an earlier month of this year, shows the whole month; getDaysInMonth
            // gives 29, for example, for February of a leap year.
            if (year < currentYear || month < currentMonth) {
                dayAdapter.setMaxValue(getDaysInMonth(year, month));
                dayAdapter.setMinValue(1);
                dayAdapter.notifyDataChanged();

                if (day > getMaxDay(year, month, currentYear, currentMonth)) {
                    dayWheel.setCurrentItem(getMaxDay(year, month, currentYear, currentMonth) - 1);
                    dayAdapter.setCurrentIndex(getMaxDay(year, month, currentYear, currentMonth) - 1);
                } else {
                    dayWheel.setCurrentItem(dayWheel.getCurrentItem());
                    dayAdapter.setCurrentIndex(dayWheel.getCurrentItem());
                }

            } else if (month == currentMonth) {

                // For the current month of the current year the days stop at today, and a later
                // selected day is pulled back to today.
                dayAdapter.setMaxValue(getMaxDay(year, month, currentYear, currentMonth));
                dayAdapter.setMinValue(1);
                dayAdapter.notifyDataChanged();

                if (day > getMaxDay(year, month, currentYear, currentMonth)) {
                    dayWheel.setCurrentItem(getMaxDay(year, month, currentYear, currentMonth) - 1);
                    dayAdapter.setCurrentIndex(getMaxDay(year, month, currentYear, currentMonth) - 1);
                } else {
                    dayWheel.setCurrentItem(dayWheel.getCurrentItem());
                    dayAdapter.setCurrentIndex(dayWheel.getCurrentItem());
                }
            }
        }
    }


    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    /**
     * 滚轮切换监听，更新对应适配器的选中项
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Copies the wheel's new position into the adapter of whichever of the three wheels moved.
        if (wheel == yearWheel) {
            yearAdapter.setCurrentIndex(newValue);
        } else if (wheel == monthWheel) {
            monthAdapter.setCurrentIndex(newValue);
        }

        if (wheel == dayWheel) {
            dayAdapter.setCurrentIndex(newValue);
        }
    }

    /**
     * 切换弹框的显示或隐藏
     */
    public void toggle(View view) {
        if (!this.isShowing()) {
            // On API level 21 the popup is lifted by the navigation bar height; on other levels it
            // is anchored flush at the bottom.
            if (Build.VERSION.SDK_INT == 21) {
                showAtLocation(view, Gravity.BOTTOM, 0, DensityUtils.getNavigationBarHeight(context));
            } else {
                showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View view) {

        // Values are read from the wheel indices at click time; with a null listener the callback
        // is skipped.
        if (view.getId() == R.id.btn_select) {
            if (listener != null) {
                int year = yearWheel.getCurrentItem() + 1970;
                int month = monthWheel.getCurrentItem() + 1;
                int day = dayWheel.getCurrentItem() + 1;

                listener.onDateSelected(year,month,day);
            }
        }
        // Any click routed here closes the popup, whether or not a callback was made.
        dismiss();
    }


    /**
     * 获取指定月份的最大天数
     *
     * @param year  年
     * @param month 月
     * @return		最大天数
     */
    private int getDaysInMonth(int year,int month){
        // Starting from day 1, rolling DAY_OF_MONTH back by one wraps within the same month to its
        // last day, because roll never changes the month; month 4 yields 30.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);


        int maxDays = calendar.get(Calendar.DAY_OF_MONTH);

        return maxDays;
    }

    /**
     * 获取新的日期的天数：所选年月不早于当前年月时返回今天的日期，否则返回该月最大天数
     */
    private int getMaxDay(int year, int month, int currentYear, int currentMonth) {
        // Both calendars keep today's day and time, and only the year and month are set. So the
        // difference is 0 for the current month, negative for later months and about a month or
        // more for earlier ones.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);

        long newTime = calendar.getTimeInMillis();

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.YEAR, currentYear);
        currentCalendar.set(Calendar.MONTH, currentMonth - 1);

        long currentTime = currentCalendar.getTimeInMillis();

        long differMil = currentTime - newTime;

        // Any difference under one day counts as the current month or later. If today is the 15th,
        // the current month returns 15 and the previous month returns its full length.
        if (differMil < 1000L * 60 * 60 * 24) {
            return currentDay;
        } else {
            return getDaysInMonth(year, month);
        }
    }

    /**
     * 获取最大月份
     */
    private int getMaxMonth(int year, int currentYear) {
        // Past years allow all 12 months; any other year, the current one included, stops at
        // currentMonth.
        if (year < currentYear) {
            return 12;
        } else {
            return currentMonth;
        }
    }

    /**
     * Receives the year, a 1-based month and the day of the month as plain numbers.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year,int month,int day);
    }


    /**
     * Supplies only the item layout and text view to TextWheelAdapter; both constructors pass the
     * value range through, and the shorter one passes a null format.
     */
    private class NumericWheelAdapter extends TextWheelAdapter {

        /**
         * Constructor
         */
        public NumericWheelAdapter(Context context, int currentItem, int minItemSize, int maxItemSize, int minValue, int maxValue) {
            super(context, R.layout.ql_item_date_picker_textview, R.id.tvContent, currentItem, minItemSize, maxItemSize, minValue, maxValue, null);
        }

        /**
         * Constructor
         */
        public NumericWheelAdapter(Context context, int currentItem, int minItemSize, int maxItemSize, int minValue, int maxValue, String format) {
            super(context, R.layout.ql_item_date_picker_textview, R.id.tvContent, currentItem, minItemSize, maxItemSize, minValue, maxValue, format);
        }
    }

}
