/*
 * Shows a bottom popup with a wheel of three market names and a select button. Turning the wheel
 * updates selectedMarket through onChanged, and the select button passes that name to the
 * MarketSelectListener. Every click handled here closes the popup. selectMarket moves the wheel to
 * a given name, and toggle opens or closes the popup at the bottom of the screen.
 */
package com.obnonia.wealth.hq.widget;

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

import java.util.ArrayList;

public class MarketPickerPopupWindow extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {

    private View contentView;

    private Context context;

    private WheelView wheelView;

    private MarketWheelAdapter adapter;

    private ArrayList<String> markets = new ArrayList<>();

    private MarketSelectListener listener;

    /**
     * Starts as the first entry and changes only through onChanged.
     */
    private String selectedMarket;

    public MarketPickerPopupWindow(Context context) {
        super();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ql_view_market_picker, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.GRAY);
        setBackgroundDrawable(dw);
        setAnimationStyle(android.R.style.Animation_Dialog);
        update();

        contentView.findViewById(R.id.btn_select).setOnClickListener(this);
        wheelView = (WheelView) contentView.findViewById(R.id.wheel);

        // The adapter has to be set on the wheel before it is configured and positioned below.
        loadMarkets();

        wheelView.setVisibleItems(3);
        wheelView.setCurrentItem(0);
        wheelView.addChangingListener(this);
    }

    /**
     * Searches for the name by text; if nothing matches, the wheel stays where it is.
     */
    public void selectMarket(String market) {
        int cur = 0;
        for (String marketStr : markets) {
            if (TextUtils.equals(marketStr, market)) {
                wheelView.setCurrentItem(cur);
                break;
            }
            cur++;
        }
    }

    private void loadMarkets() {
        markets.clear();
        markets.add("全部");
        markets.add("上海");
        markets.add("深圳");

        // Passes 0 as the starting highlight count, 20 as the item height and 16 as the text size
        // to AbstractWheelAdapter.
        adapter = new MarketWheelAdapter(context, markets, 0, 20, 16);
        wheelView.setViewAdapter(adapter);
        selectedMarket = markets.get(0);
    }

    public void toggle(View view) {
        if (!isShowing()) {
            // Only on API level 21 is the popup lifted by the navigation bar height; on every
            // other level it sits at the very bottom.
            if (Build.VERSION.SDK_INT == 21) {
                showAtLocation(view, Gravity.BOTTOM, 0, DensityUtils.getNavigationBarHeight(context));
            } else {
                showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        } else {
            dismiss();
        }
    }

    /**
     * The listener is called only for the select button, but the popup closes after any click that
     * reaches this method.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select) {
            if (listener != null) {
                listener.onMarketSelected(selectedMarket);
            }
        }
        dismiss();
    }

    /**
     * Holds the same list object as the window, so names added to markets later show up in the
     * wheel.
     */
    private class MarketWheelAdapter extends AbstractWheelAdapter {
        private ArrayList<String> markets;

        protected MarketWheelAdapter(Context context, ArrayList<String> items,
                                           int initHeighLightItemCount, int itemHeight, int textSize) {
            super(context, R.layout.ql_item_textview, 0,
                    initHeighLightItemCount, itemHeight, textSize);
            markets = items;
            setItemTextResource(R.id.tv_label);
        }

        @Override
        public int getItemsCount() {
            return markets.size();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with an empty string turns the entry into a CharSequence and makes a
            // null entry read "null".
            return markets.get(index) + "";
        }
    }

    /**
     * The name is read at the wheel's current item, and newValue is passed to the adapter as its
     * current index.
     */
    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {
        selectedMarket = adapter.getItemText(wheelView.getCurrentItem())
                .toString();
        adapter.setCurrentIndex(newValue);
    }

    public interface MarketSelectListener {
        void onMarketSelected(String market);
    }

    public void setOnMarketSelectedListener(MarketSelectListener listener) {
        this.listener = listener;
    }
}
