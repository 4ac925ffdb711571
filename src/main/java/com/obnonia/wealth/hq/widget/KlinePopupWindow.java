/*
 * Shows a popup row of period labels, one for each string passed in, with equal widths and thin
 * dividers between them. TabSelector handles tapping on the labels, and the index of the chosen
 * label goes to the PeriodSelectListener. The dividers next to the selected label are hidden, both
 * when the user taps a label and when selectPeriod sets the selection from code. showAtView
 * toggles the popup and places it directly above a given view.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.TabSelector;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class KlinePopupWindow extends PopupWindow {

    private static final String TAG = "c";

    private TabSelector tabGroup;

    private View contentView;

    private LinearLayout periodContainer;

    /**
     * Holds one divider per period, and divider i follows label i in the container.
     */
    private List<View> dividers = new ArrayList<>();

    private List<String> periods = new ArrayList<>();

    private int popupHeight;

    private PeriodSelectListener listener = null;

    private Context context;

    /**
     * Receives the index of the tapped label, updates the dividers and passes the index on.
     */
    private TabSelector.OnTabSelectedListener tabListener = new TabSelector.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int index) {
            DebugLog.logInfoWithTag(TAG, "curIndex--->" + index);
            updateDividers(index);
            if (listener != null) {
                listener.onPeriodSelected(index);
            }
        }
    };

    public KlinePopupWindow(Context context, List<String> periods) {
        super();
        this.context = context;
        this.periods.clear();
        // The strings are copied into this window's own list, so later changes to the caller's
        // list do not alter the labels.
        this.periods.addAll(periods);
        initView();
        populatePeriods();
    }

    private void initView() {
        popupHeight = (int) context.getResources().getDimension(R.dimen.kline_popup_height);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ql_view_kline_poupwindow, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(popupHeight);

        setFocusable(true);
        setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        setBackgroundDrawable(dw);

        setAnimationStyle(android.R.style.Animation_Dialog);
        update();
    }

    /**
     * periods must not be empty, because the last divider is looked up by position after the loop.
     */
    public void populatePeriods() {
        int space = (int) context.getResources().getDimension(R.dimen.SPACE_2);
        List<TextView> periodViews = new ArrayList<>();
        dividers.clear();
        periodContainer = (LinearLayout) contentView.findViewById(R.id.ll_group);
        for (String period : periods) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(period);
            textView.setTextColor(SkinManager.getInstance().getColorStateList(R.color.text_kline_popwindow_selector));
            textView.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.shape_kline_control_white_selector :
                    R.drawable.shape_kline_control_black_selector);
            // A width of 0 with weight 1 gives every label an equal share of the row.
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            periodContainer.addView(textView);
            periodViews.add(textView);

            View v = new View(context);
            v.setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorDivider));
            // Each divider is 1px wide and full height, less SPACE_2 at the top and bottom.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, space, 0, space);
            v.setLayoutParams(params);
            periodContainer.addView(v);
            dividers.add(v);
        }
        // The divider after the last label has nothing to separate, so it starts hidden.
        dividers.get(dividers.size() - 1).setVisibility(View.GONE);
        tabGroup = new TabSelector(periodViews);
        tabGroup.setOnTabSelectedListener(tabListener);
    }

    public void selectPeriod(int position) {
        DebugLog.logInfoWithTag(TAG, "curIndex:" + position);
        updateDividers(position);
        tabGroup.setSelectedIndex(position);
    }

    /**
     * Hides the divider before the selected label (curIndex - 1) and the one after it (curIndex),
     * so no line touches the selection. For curIndex 2, dividers 1 and 2 are hidden; for curIndex
     * 0 only divider 0 is, since no label comes before it.
     */
    private void updateDividers(int curIndex) {
        if (curIndex == dividers.size() - 1) {
            int index = 0;
            for (View v : dividers) {
                if (index == curIndex || index == curIndex - 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
                index++;
            }
        } else if (curIndex == 0) {
            int index = 0;
            for (View v : dividers) {
                if (index == curIndex) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
                index++;
            }
        } else {
            int index = 0;
            for (View v : dividers) {
                if (index == curIndex - 1 || index == curIndex) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
                index++;
            }
        }
    }

    /**
     * Opens the popup if it is closed and closes it if it is open; an open popup sits with its
     * bottom edge on the top of the anchor view.
     */
    public void showAtView(View view) {
        if (isShowing()) {
            dismiss();
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            showAtLocation(view, Gravity.TOP, 0, location[1] - popupHeight);
        }
    }

    public interface PeriodSelectListener {
        void onPeriodSelected(int period);
    }

    public void setOnPeriodSelectedListener(PeriodSelectListener listener) {
        this.listener = listener;
    }
}
