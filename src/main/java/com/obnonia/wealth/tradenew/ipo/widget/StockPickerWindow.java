/*
 * Focusable drop-down PopupWindow listing IpoStockItem choices, each row showing a share amount
 * with thousands separators plus "股" (shares) and a formatted total money. It highlights the row
 * whose amount digits match the amount passed in. Callers fill it with setItems and then call
 * showAt, which opens it or, if already open, dismisses it. A row tap hands the item to
 * OnStockSelectListener and closes the window.
 */
package com.obnonia.wealth.tradenew.ipo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.ipo.entity.IpoStockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 可申购股票PopupWindow
 */

public class StockPickerWindow extends PopupWindow {
    private Context context;

    private ListView listView;
    private com.base.adapter.BaseAdapter2<IpoStockItem> adapter;

    /**
     * -1 means no highlighted row; setItems changes it only on a match.
     */
    private int selectedIndex = -1;

    private OnStockSelectListener listener;
    private List<IpoStockItem> items = new ArrayList<>();

    /**
     * The window width is taken from the anchor once, here; before layout that width is zero.
     */
    public StockPickerWindow(Context context, View anchor, OnStockSelectListener listener) {
        this.context = context;
        this.listener = listener;
        setContentView(createContentView());
        setWidth(anchor.getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent background with outside touch lets taps outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.popwin_anim_style);
        update();
    }

    private View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.ql_market_picker, null);
        // The skin active at construction picks the white or black background.
        contentView.setBackgroundResource(cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin() ? R.drawable.new_trade_dialog_bg_white : R.drawable.new_trade_dialog_bg_black);
        listView = (ListView) contentView.findViewById(R.id.lv_market_choose);
        adapter = new com.base.adapter.BaseAdapter2<IpoStockItem>(context, new int[]{R.layout.ql_new_trade_item}) {
            @Override
            protected void convert(final com.base.adapter.ViewHolder holder, IpoStockItem item) {
                TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
                // The amount gets thousands separators and the "股" suffix; the total money uses
                // the same formatter with its flag set to true.
                tvTitle.setText(NumberFormatUtils.formatThousands(item.amount, false) + "股");
                TextView tvValue = (TextView) holder.getView(R.id.tv_value);
                tvValue.setText(NumberFormatUtils.formatThousands(item.totalMoney, true));

                // Each bind sets the color either way, so recycled rows do not carry an old
                // highlight.
                if (holder.getPosition() == selectedIndex) {
                    tvTitle.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_basic_text));
                    tvValue.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_basic_text));
                } else {
                    tvTitle.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_main_text));
                    tvValue.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_main_text));
                }
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        return contentView;
    }

    /**
     * The list is copied. amount, the digits of the amount on screen, is compared with the digits
     * of each item's amount, and the last match wins. With no match, selectedIndex keeps its
     * previous value (-1 at first).
     */
    public void setItems(@NonNull List<IpoStockItem> stockItems, String amount) {
        items.clear();
        items.addAll(stockItems);
        for (int i = 0; i < stockItems.size(); i++) {
            if (TextUtils.equals(NumberFormatUtils.extractDigits(stockItems.get(i).amount), amount)) {
                selectedIndex = i;
            }
        }
        adapter.setData(items);
    }

    /**
     * Below API 24 the window drops under the anchor, shifted 5dp down. From API 24 it is placed
     * at a fixed 15dp from the window's left edge and 5dp below the anchor's bottom, using the
     * anchor's position in its window.
     */
    public void showAt(View anchor, View rootView) {
        if(!isShowing()){
            if (Build.VERSION.SDK_INT < 24) {
                showAsDropDown(anchor, 0, DensityUtils.dpToPx(context, 5));
            } else {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                showAtLocation(rootView, Gravity.NO_GRAVITY, DensityUtils.dpToPx(context, 15),
                        location[1] + anchor.getHeight() + DensityUtils.dpToPx(context, 5));
            }
        }else{
            dismiss();
        }
    }

    /**
     * Positions outside the copied list or a missing listener skip the callback, but the window
     * always closes.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0 && position < items.size() && listener != null) {
                listener.onStockSelected(items.get(position));
            }
            dismiss();
        }
    };

    public interface OnStockSelectListener {
        void onStockSelected(IpoStockItem stockItem);
    }
}
