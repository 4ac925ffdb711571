/*
 * Shows a bottom popup with year, month and day wheels whose values start at a given day and run
 * forward, and reports the chosen date as three strings when the select button is pressed. Years
 * run from the current year to initYear. In the current year, months start at initMonth + 1, and
 * in that first month days start at initDay. When the year or month wheel stops,
 * onScrollingFinished resets the month and day ranges and restores the earlier picks by matching
 * their item text with indexOfMonth and indexOfDay, falling back to the first item. Month and day
 * values are parsed back from item text rather than from wheel indices, because their ranges do
 * not always start at 1.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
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

/**
 * 显示日期选择字符串类型的日期控件弹窗。
 * 例：2019 01 31
 * 用法参照 {@link DatePickerPopup}
 *
 */
public class DateStringPickerPopup extends PopupWindow implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private StringWheelAdapter yearAdapter;
    private StringWheelAdapter monthAdapter;
    private StringWheelAdapter dayAdapter;

    /**
     * initMonth is one less than the first month shown, since the wheels use initMonth + 1.
     * initDay is used as-is, and initYear is the last item of the year wheel.
     */
    private int initYear;
    private int initMonth;
    private int initDay;

    /**
     * currentYear is the first year item and the base for turning a year index back into a year.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    private Context context;

    private OnDateStringSelectedListener listener;


    public DateStringPickerPopup(Context context, int year, int month, int day, OnDateStringSelectedListener listener) {
        this.context = context;
        this.initYear = year;
        this.initMonth = month;
        this.initDay = day;
        this.listener = listener;

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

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
        // Index 0 is currentYear, so year = currentYear + index; every wheel here is built with
        // currentItem 0 and no setCurrentItem call.
        yearAdapter = new StringWheelAdapter(context, 0, 16, 20, currentYear, initYear);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setVisibleItems(3);
        yearWheel.addScrollingListener(this);
        yearWheel.addChangingListener(this);


        monthWheel = (WheelView) root.findViewById(R.id.wh_month);
        // Months start at initMonth + 1, so initMonth 4 shows 05 to 12.
        monthAdapter = new StringWheelAdapter(context,0,16, 20, initMonth + 1, 12, "%02d");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setVisibleItems(3);
        monthWheel.addChangingListener(this);
        monthWheel.addScrollingListener(this);

        dayWheel = (WheelView) root.findViewById(R.id.wh_day);
        // Days run from initDay to the length of month initMonth + 1 in the current year, matching
        // the first month shown.
        dayAdapter = new StringWheelAdapter(context, 0, 16, 20, initDay, getDaysInMonth(currentYear, initMonth + 1), "%02d");
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setVisibleItems(3);
        // Only the year and month wheels trigger onScrollingFinished; the day wheel just updates
        // its adapter index through onChanged.
        dayWheel.addChangingListener(this);

        return root;
    }

    /**
     * 当滚轮停止滚动的时候，动态调整月份和天数
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Month and day are captured as text before any range changes, because the same indices
        // may point at different values afterwards.
        int year = currentYear + yearWheel.getCurrentItem();
        int month = monthWheel.getCurrentItem();
        String monStr = monthAdapter.getItemText(month).toString();
        int day = dayWheel.getCurrentItem();
        String dayStr = dayAdapter.getItemText(day).toString();

        /** 切换年份，修改月份和日默认滚动值 **/
        if (wheel == yearWheel) {
            /** 非当前年份选择日期 **/
            if (year < currentYear || year > currentYear) {
                monthAdapter.setMaxValue(12);
                monthAdapter.setMinValue(1);
                dayAdapter.setMaxValue(getDaysInMonth(year, Integer.parseInt(monStr)));
                dayAdapter.setMinValue(1);
            } else if (year == currentYear) { //当前年份选择
                // The current year starts months at initMonth + 1, and that first month starts days at initDay.
                monthAdapter.setMaxValue(12);
                monthAdapter.setMinValue(initMonth + 1);
                // Example: with initMonth 4 and initDay 20, a saved month "03" from another year
                // gives selMonth 5, so the days run from 20 to 31.
                int selMonth = Math.max(Integer.parseInt(monStr), initMonth + 1);
                dayAdapter.setMaxValue(getDaysInMonth(currentYear, selMonth));
                dayAdapter.setMinValue(selMonth == initMonth + 1 ? initDay : 1);
            }
            // Both adapters are refreshed once, after both ranges are set and before indices are
            // looked up in the new item lists.
            monthAdapter.notifyDataChanged();
            dayAdapter.notifyDataChanged();

            //恢复之前选中的月份
            int index = indexOfMonth(monStr);
            // A month no longer in range, such as "03" when months start at 05, falls back to the
            // first item.
            if (index != -1) {
                monthWheel.setCurrentItem(index);
                monthAdapter.setCurrentIndex(index);
            } else {
                monthWheel.setCurrentItem(0);
                monthAdapter.setCurrentIndex(0);
            }

            //恢复之前选中的天
            index = indexOfDay(dayStr);
            // The day uses the same fallback: a saved "31" missing from a 30-day month selects
            // index 0, which is initDay or 1 depending on the range.
            if (index != -1) {
                dayWheel.setCurrentItem(index);
                dayAdapter.setCurrentIndex(index);
            } else {
                dayWheel.setCurrentItem(0);
                dayAdapter.setCurrentIndex(0);
            }

        } else if (wheel == monthWheel) {
            // month switches here from a wheel index to the parsed month value.
            month = Integer.parseInt(monStr);
            if (year == currentYear) {
                // In the current year only the first month keeps days from initDay; every other
                // month, in any year, shows day 1 to its end.
                if (month < initMonth + 1 || month > initMonth + 1) {
                    dayAdapter.setMaxValue(getDaysInMonth(year, month));
                    dayAdapter.setMinValue(1);
                } else if (month == initMonth + 1) {
                    dayAdapter.setMaxValue(getDaysInMonth(year, month));
                    // The month equal to initMonth + 1 starts days at initDay; other months start at
                    // 1.
                    dayAdapter.setMinValue(initDay);
                }
            } else {
                dayAdapter.setMaxValue(getDaysInMonth(year, month));
                dayAdapter.setMinValue(1);
            }
            dayAdapter.notifyDataChanged();

            // The old day is restored by its text; if it is no longer shown, the first item is
            // selected.
            int index = indexOfDay(dayStr);
            if (index != -1) {
                dayWheel.setCurrentItem(index);
                dayAdapter.setCurrentIndex(index);
            } else {
                dayWheel.setCurrentItem(0);
                dayAdapter.setCurrentIndex(0);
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
        // Copies the wheel's new position into the adapter of whichever wheel moved.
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
            // sits flush at the bottom.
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

        if (view.getId() == R.id.btn_select) {
            if (listener != null) {
                // Month and day are sent as their displayed text, such as "05" and "20"; the year
                // is rebuilt as currentYear + index.
                String month = monthAdapter.getItemText(monthWheel.getCurrentItem()).toString();
                String day = dayAdapter.getItemText(dayWheel.getCurrentItem()).toString();

                listener.onDateSelected(String.valueOf(yearWheel.getCurrentItem()+currentYear), month, day);
            }
        }
        // Every click routed here closes the popup, with or without a callback.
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
        // Rolling day 1 back by one wraps within the month to its last day, because roll leaves
        // the month unchanged; month 2 of a leap year yields 29.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);


        int maxDays = calendar.get(Calendar.DAY_OF_MONTH);

        return maxDays;
    }

    /**
     * 返回item值在Month中的位置，找不到返回 -1
     */
    private int indexOfMonth(String itemText) {
        // Empty or null text returns -1 without scanning. Otherwise a linear scan logs each item
        // and returns the first index whose text equals itemText.
        if(!TextUtils.isEmpty(itemText)) {
            for (int index = 0; index < monthAdapter.getItemsCount(); index++) {
				Log.i("itemText",monthAdapter.getItemText(index)+":"+index);
                if (TextUtils.equals(monthAdapter.getItemText(index), itemText)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * 返回item值在day中的位置，找不到返回 -1
     */
    private int indexOfDay(String itemText) {
        // The scan compares against dayAdapter's current items, so it has to follow
        // notifyDataChanged to see the new range.
        if(!TextUtils.isEmpty(itemText)) {
            for(int index = 0;index < dayAdapter.getItemsCount(); index++) {
				Log.i("itemText",dayAdapter.getItemText(index)+":"+index);
                if(TextUtils.equals(dayAdapter.getItemText(index),itemText)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Receives the displayed texts rather than numbers, so the month and day keep their two-digit
     * padding.
     */
    public interface OnDateStringSelectedListener {
        /**
         * date扩展日期选择监听
         * 选中时调用
         * @param year 年
         * @param month 月
         * @param day 日
         */
        void onDateSelected(String year,String month,String day);
    }

    /**
     * Supplies only the item layout ids to TextWheelAdapter; the shorter constructor passes a null
     * format.
     */
    private class StringWheelAdapter extends TextWheelAdapter {

        /**
         * Constructor
         */
        public StringWheelAdapter(Context context, int currentItem, int minItemSize, int maxItemSize, int minValue, int maxValue) {
            super(context, R.layout.ql_item_date_picker_textview, R.id.tvContent, currentItem, minItemSize, maxItemSize, minValue, maxValue, null);
        }

        /**
         * Constructor
         */
        public StringWheelAdapter(Context context, int currentItem, int minItemSize, int maxItemSize, int minValue, int maxValue, String format) {
            super(context, R.layout.ql_item_date_picker_textview, R.id.tvContent, currentItem, minItemSize, maxItemSize, minValue, maxValue, format);
        }
    }

}
