/*
 * A bottom popup with two wheels for picking a year and a month that is never later than the
 * current month. The constructor records today's year and month and then builds both wheels. Each
 * wheel change copies the new index into that wheel's adapter. When the year wheel stops
 * scrolling, the month range is rebuilt for the chosen year. The select button reads both wheels,
 * reports a 1-based month to the listener and closes the popup; any other click that reaches this
 * listener only closes it.
 */
package com.obnonia.wealth.tradenew.widget;

import com.obnonia.wealth.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.widget.wheel.adapters.TextWheelAdapter;
import com.obnonia.wealth.common.widget.wheel.views.OnWheelChangedListener;
import com.obnonia.wealth.common.widget.wheel.views.OnWheelScrollListener;
import com.obnonia.wealth.common.widget.wheel.views.WheelView;

import java.util.Calendar;

public class DatePickerPopup extends PopupWindow
        implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {
    private Context context;
    private OnDateSelectedListener listener;

    /**
     * Year and month shown first; the month is 1-based, since the index arithmetic below subtracts
     * one from it.
     */
    private int initialYear;
    private int initialMonth;
    /**
     * Today's year and 1-based month, fixed at construction; they cap the year wheel and, for the
     * current year, the month wheel.
     */
    private int currentYear;
    private int currentMonth;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private DateWheelAdapter yearAdapter;
    private DateWheelAdapter monthAdapter;

    public DatePickerPopup(Context context, int initialYear, int initialMonth,
            OnDateSelectedListener listener) {
        this.context = context;
        this.initialYear = initialYear;
        this.initialMonth = initialMonth;
        this.listener = listener;
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so in March it returns 2 and currentMonth becomes 3.
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        View contentView = createContentView();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        setAnimationStyle(android.R.style.Animation_Dialog);
        // update() applies the size, focus and background settings above in case the window is
        // already showing.
        update();
    }


    // Year wheel index 0 is the year 1970, month wheel index 0 is January
    private View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ql_view_date_picker_year_month, null);

        view.findViewById(R.id.btn_select).setOnClickListener(this);
        yearWheel = view.findViewById(R.id.wh_year);
        // The year range runs from 1970 up to currentYear, so an initial year 30 years after 1970
        // starts at index 30.
        yearAdapter = new DateWheelAdapter(context, initialYear - 1970, 16, 20,
                1970, currentYear);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setVisibleItems(3);
        yearWheel.setCurrentItem(initialYear - 1970);
        yearWheel.addScrollingListener((OnWheelScrollListener) this);
        yearWheel.addChangingListener((OnWheelChangedListener) this);

        monthWheel = view.findViewById(R.id.wh_month);
        monthAdapter = new DateWheelAdapter(context, initialMonth - 1, 16, 20,
                1, getMonthLimit(initialYear, currentYear), "%02d");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setVisibleItems(3);
        monthWheel.setCurrentItem(initialMonth - 1);
        monthWheel.addChangingListener((OnWheelChangedListener) this);
        monthWheel.addScrollingListener((OnWheelScrollListener) this);


        return view;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Both wheels are read before branching; month is only used to test whether the
        // current-year cap would cut off the chosen month.
        int year = yearWheel.getCurrentItem() + 1970;
        int month = monthWheel.getCurrentItem() + 1;
        // Only a finished year scroll changes the month range; a finished month scroll does
        // nothing here.
        if (wheel == yearWheel) {
            if (year < currentYear) {
                monthAdapter.setMaxValue(12);
                monthAdapter.setMinValue(1);
                monthAdapter.notifyDataChanged();

                // Re-applies the same index after the range change so the wheel redraws against
                // the new data, and mirrors that index in the adapter.
                monthWheel.setCurrentItem(monthWheel.getCurrentItem());
                monthAdapter.setCurrentIndex(monthWheel.getCurrentItem());
            } else if (year == currentYear) {
                monthAdapter.setMaxValue(currentMonth);
                monthAdapter.setMinValue(1);
                monthAdapter.notifyDataChanged();

                // Example: with currentMonth 5 and month 8 chosen, index 4 is selected so the
                // month stays in range.
                if (month > currentMonth) {
                    monthWheel.setCurrentItem(currentMonth - 1);
                    monthAdapter.setCurrentIndex(currentMonth - 1);
                } else {
                    monthWheel.setCurrentItem(monthWheel.getCurrentItem());
                    monthAdapter.setCurrentIndex(monthWheel.getCurrentItem());
                }
            }
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Keeps each adapter's current index equal to its wheel's position while the wheel moves.
        if (wheel == yearWheel) {
            yearAdapter.setCurrentIndex(newValue);
        } else if (wheel == monthWheel) {
            monthAdapter.setCurrentIndex(newValue);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses, but only the select button with a listener set reports the date;
        // the month passed is 1-based.
        if (v.getId() == R.id.btn_select && listener != null) {
            int year = yearWheel.getCurrentItem() + 1970;
            int month = monthWheel.getCurrentItem() + 1;
            listener.onDateSelected(year, month);
        }
        dismiss();
    }

    /**
     * Returns 12 for a year before currentYear and currentMonth otherwise; it reads the field
     * currentMonth, not a parameter.
     */
    private int getMonthLimit(int year, int currentYear) {
        if (year < currentYear) {
            return 12;
        } else {
            return currentMonth;
        }
    }


    public void showAtBottom(View anchor) {
        if (!isShowing()) {
            // Only on API 21 is the popup lifted by DensityUtils.getNavigationBarHeight. A call while it
            // is showing dismisses it instead.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                showAtLocation(anchor, Gravity.BOTTOM, 0, DensityUtils.getNavigationBarHeight(context));
            } else {
                showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            }
        } else {
            dismiss();
        }
    }

    /**
     * Receives the year and the 1-based month when the select button is pressed.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month);
    }

    /**
     * Both constructors use the same item layout and text view; the six-argument form passes a
     * null placeholder.
     */
    private class DateWheelAdapter extends TextWheelAdapter {
        public DateWheelAdapter(Context context, int currentIndex,
                int textSize, int textColor, int minIndex, int maxIndex) {
            super(context, R.layout.ql_item_date_picker_textview, R.id.tvContent,
                    currentIndex, textSize, textColor, minIndex, maxIndex, null);
        }

        public DateWheelAdapter(Context context, int currentIndex,
                int textSize, int textColor, int minIndex, int maxIndex, String placeHolder) {
            super(context, R.layout.ql_item_date_picker_textview, R.id.tvContent,
                    currentIndex, textSize, textColor, minIndex, maxIndex, placeHolder);
        }
    }
}
