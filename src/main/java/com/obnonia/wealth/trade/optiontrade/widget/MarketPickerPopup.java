/*
 * A popup window docked at the bottom of the screen that shows a scrolling wheel of strings and
 * reports the chosen index. The constructor inflates the layout, copies the given list into its
 * own list, attaches an adapter and starts the wheel at item 0. Turning the wheel updates
 * selectedIndex through onChanged. The select button passes that index to the listener and then
 * closes the popup. show works as a toggle: calling it while the popup is open closes it.
 */
package com.obnonia.wealth.trade.optiontrade.widget;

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
import java.util.List;

public class MarketPickerPopup extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
    private List<String> items = new ArrayList<>();
    private WheelTextAdapter adapter;
    private Context context;
    private View contentView;
    private WheelView wheelView;
    private OnMarketSelectListener listener;
    /**
     * This stays 0 until onChanged fires, so if the wheel is never turned, a press on select
     * reports index 0.
     */
    private int selectedIndex = 0;

    public MarketPickerPopup(Context context, List<String> items) {
        super();
        this.context = context;

        // init view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ql_view_market_picker, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup that accepts outside touches closes when the user taps outside it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        setAnimationStyle(android.R.style.Animation_Dialog);
        update();

        contentView.findViewById(R.id.btn_select).setOnClickListener(this);
        wheelView = (WheelView) contentView.findViewById(R.id.wheel);

        // init adapter
        setItems(items);

        // Three rows of the wheel are visible at once.
        wheelView.setVisibleItems(3);
        wheelView.setCurrentItem(0);
        wheelView.addChangingListener(this);
    }

    /**
     * Does a linear search with the null-safe TextUtils.equals, and the first matching entry wins.
     * If nothing matches, the wheel stays where it is.
     */
    public void selectItem(String item) {
        int index = 0;
        for (String i : items){
            if(TextUtils.equals(i,item)){
                wheelView.setCurrentItem(index);
                return;
            }
            index++;
        }
    }

    /**
     * Copies the entries into this popup's own list, so later changes to the caller's list have no
     * effect. A new adapter is built over the copy each time, with currentItem 0, maxsize 20 and
     * minsize 16.
     */
    private void setItems(List<String> items) {
        this.items.clear();

        for (String i : items){
            this.items.add(i);
        }

        adapter = new WheelTextAdapter(context, this.items, 0, 20, 16);
        wheelView.setViewAdapter(adapter);
    }

    public void show(View anchor) {
        if (!isShowing()) {
            // Only on exactly API 21 is the bottom offset raised by the navigation bar height.
            // Every other version uses an offset of 0.
            if(Build.VERSION.SDK_INT== Build.VERSION_CODES.LOLLIPOP) {
                this.showAtLocation(anchor, Gravity.BOTTOM, 0, DensityUtils.getNavigationBarHeight(context));
            }else {
                this.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            }
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is called only for the select button and only if one is set. The popup
        // closes on every click either way.
        if(v.getId() == R.id.btn_select && listener != null){
            listener.onMarketSelected(selectedIndex);
        }
        dismiss();
    }

    public void setSelectListener(OnMarketSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reads the wheel's current item instead of newValue and passes that same index to the
        // adapter.
        selectedIndex = wheel.getCurrentItem();
        adapter.setCurrentIndex(selectedIndex);
    }


    /**
     * Adapter that shows each string of the popup's list in the tv_label text view of
     * ql_item_textview.
     */
    private class WheelTextAdapter extends AbstractWheelAdapter {

        private List<String> items;

        /**
         * Constructor
         *
         * @param context
         */
        protected WheelTextAdapter(Context context, List<String> items, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.ql_item_textview, 0, currentItem, maxsize, minsize);
            this.items = items;
            setItemTextResource(R.id.tv_label);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            // A null list counts as zero items.
            return items == null ? 0 : items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The empty-string concatenation turns a null entry into the text "null" instead of
            // throwing.
            return "" + items.get(index);
        }


    }

    public interface OnMarketSelectListener {
        void onMarketSelected(int index);
    }
}
