/*
 * Shows a bottom wheel picker over a list of StockListQuery entries and reports the chosen one to
 * an OnPickListener. Labels are copied from each query's name into a list that the inner wheel
 * adapter reads, so wheel position i maps to items.get(i). onChanged tracks the wheel position in
 * selectedIndex, and the select button passes items.get(selectedIndex) to the listener. Any click
 * handled by onClick dismisses the popup.
 */
package com.obnonia.wealth.hq.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.widget.wheel.adapters.AbstractWheelAdapter;
import com.obnonia.wealth.common.widget.wheel.views.OnWheelChangedListener;
import com.obnonia.wealth.common.widget.wheel.views.WheelView;
import com.obnonia.wealth.hq.bean.StockListQuery;

import java.util.ArrayList;
import java.util.List;

public class MarketPickerPopup extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
    private Context context;
    private View rootView;
    private WheelView wheelView;
    private List<StockListQuery> items = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    private WheelTextAdapter adapter;
    private OnPickListener listener;
    /**
     * The wheel position last reported by onChanged, used as the index into items when the select
     * button is pressed; it starts at 0, matching the wheel's initial item.
     */
    private int selectedIndex = 0;

    public MarketPickerPopup(Context context, List<StockListQuery> stocks) {
        this.context = context;
        this.items = stocks;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.ql_view_market_picker, null);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.update();

        rootView.findViewById(R.id.btn_select).setOnClickListener(this);
        wheelView = (WheelView) rootView.findViewById(R.id.wheel);
        setupWheel();

        wheelView.setVisibleItems(3);
        wheelView.setCurrentItem(0);
        wheelView.addChangingListener(this);

    }

    /**
     * Moves the wheel to the first label equal to name; when no label matches, the wheel is left
     * where it was.
     */
    public void selectItem(String name) {
        int selected = 0;
        for (String s : labels) {
            if (TextUtils.equals(s, name)) {
                wheelView.setCurrentItem(selected);
                break;
            }
            selected++;
        }
    }

    private void setupWheel() {
        this.labels.clear();
        for (StockListQuery query : items) {
            this.labels.add(query.name);
        }
        // The arguments are the initial index (0) and the maximum (20) and minimum (16) sizes,
        // passed through in that order to AbstractWheelAdapter.
        adapter = new WheelTextAdapter(context, labels, 0, 20, 16);
        wheelView.setViewAdapter(adapter);
    }


    public void toggle(View parent) {
        if (!isShowing()) {
            // On API level 21 only, the popup is raised by the navigation bar height so that it
            // sits above the bar instead of under it.
            if (Build.VERSION.SDK_INT == 21) {
                showAtLocation(parent, Gravity.BOTTOM, 0, DensityUtils.getNavigationBarHeight(context));
            } else {
                showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_select) {
            if (listener != null) {
                listener.onPicked(items.get(selectedIndex));
            }
        }
        dismiss();
    }

    public void setListener(OnPickListener listener) {
        this.listener = listener;
    }

    public interface OnPickListener {
        void onPicked(StockListQuery item);
    }

    @Override
    public void onChanged(com.obnonia.wealth.common.widget.wheel.views.WheelView wheel, int oldValue, int newValue) {
        // The wheel is read directly rather than using newValue, and the adapter is told the new
        // index so it can mark the current row.
        selectedIndex = wheel.getCurrentItem();
        adapter.setCurrentIndex(selectedIndex);
    }

    private class WheelTextAdapter extends AbstractWheelAdapter {
        private ArrayList<String> labels;


        protected WheelTextAdapter(Context context, ArrayList<String> items, int current, int maxsize, int minsize) {
            super(context, R.layout.ql_item_textview, 0, current, maxsize, minsize);
            this.labels = items;

            setItemTextResource(R.id.tv_label);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return labels == null ? 0 : labels.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with "" turns a null label into the text "null" instead of passing
            // null to the wheel.
            return "" + labels.get(index) ;
        }
    }
}
