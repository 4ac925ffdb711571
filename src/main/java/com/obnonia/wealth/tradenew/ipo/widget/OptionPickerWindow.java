/*
 * Focusable drop-down PopupWindow that lists IPOOrder entries, showing a stock code and stock name
 * per row, and highlights the one matching a given code and market type. The window width comes
 * from the anchor at construction. Callers fill it with setItems and then call showAt, which opens
 * it or, if already open, dismisses it. A row tap hands the IPOOrder to OnOptionSelectListener and
 * closes the window.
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
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 带选中样式的选择PopupWindow
 */

public class OptionPickerWindow extends PopupWindow {
    private Context context;
    private ListView listView;
    private com.base.adapter.BaseAdapter2<IPOOrder> adapter;
    private OnOptionSelectListener listener;

    /**
     * -1 means no highlighted row. setItems only overwrites it on a match and never resets it.
     */
    private int selectedIndex = -1;
    private List<IPOOrder> items = new ArrayList<>();

    /**
     * The anchor's width is read once here, so an anchor that has not been laid out yet gives a
     * zero-width window.
     */
    public OptionPickerWindow(Context context, View anchor, OnOptionSelectListener listener) {
        this.context = context;
        this.listener = listener;
        setContentView(createContentView());
        setWidth(anchor.getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background, even a transparent one, together with outside touch lets taps outside
        // dismiss the window.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.popwin_anim_style);
        update();
    }

    private View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.ql_market_picker, null);
        // The background follows the skin active when the window is built.
        contentView.setBackgroundResource(cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin() ? R.drawable.new_trade_dialog_bg_white : R.drawable.new_trade_dialog_bg_black);
        listView = (ListView) contentView.findViewById(R.id.lv_market_choose);
        adapter = new com.base.adapter.BaseAdapter2<IPOOrder>(context, new int[]{R.layout.ql_new_trade_item}) {
            @Override
            protected void convert(final com.base.adapter.ViewHolder holder, IPOOrder item) {
                TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
                tvTitle.setText(item.stockCode);
                TextView tvValue = (TextView) holder.getView(R.id.tv_value);
                tvValue.setText(item.stockName);

                // Both branches set a color, so a recycled row never keeps the highlight of the
                // row it showed before.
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
     * The list is copied. account is compared null-safely with each stockCode, and type with
     * marketType; the last match wins.
     */
    public void setItems(@NonNull List<IPOOrder> stockItems, String account, int type) {
        items.clear();
        items.addAll(stockItems);
        for (int i = 0; i < stockItems.size(); i++) {
            if (TextUtils.equals(stockItems.get(i).stockCode, account) && stockItems.get(i).marketType == type) {
                selectedIndex = i;
            }
        }
        adapter.setData(items);
    }

    /**
     * Below API 24 the window drops under the anchor, raised 5dp. From API 24 it is placed
     * absolutely so that its right edge sits 15dp from the screen's right edge, its left edge at
     * screen width minus 15dp minus anchor width, and its top 5dp above the anchor's bottom.
     */
    public void showAt(View anchor, View rootView) {
        if (!isShowing()) {
            if (Build.VERSION.SDK_INT < 24) {
                showAsDropDown(anchor, 0, -DensityUtils.dpToPx(context, 5));
            } else {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                showAtLocation(rootView, Gravity.NO_GRAVITY, ScreenUtils.getScreenWidth(context)
                                - DensityUtils.dpToPx(context, 15) - anchor.getWidth(),
                        location[1] + anchor.getHeight() - DensityUtils.dpToPx(context, 5));
            }
        } else {
            dismiss();
        }
    }

    /**
     * Out-of-range positions and a missing listener are skipped, but the window closes on any tap.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0 && position < items.size() && listener != null) {
                listener.onOptionSelected(items.get(position));
            }
            dismiss();
        }
    };

    public interface OnOptionSelectListener {
        void onOptionSelected(IPOOrder entity);
    }
}
