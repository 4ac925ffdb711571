/*
 * A drop-down list of FilterItem choices shown below an anchor view. setData gives the items both
 * to the adapter and to the click check. A tapped row reports its position to the listener, and
 * the popup closes. Rows marked selected are drawn red, and the others black or white according to
 * SkinManager's white-skin flag.
 */
package com.obnonia.wealth.tradenew.widget;

import com.obnonia.wealth.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.tradenew.common.bean.FilterItem;

import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

public class StatusPickerPopup extends PopupWindow {

    /**
     * The same list handed to the adapter; here it is used only to bounds-check clicked positions.
     */
    private List<FilterItem> items;

    private Context context;

    private BaseAdapter2<FilterItem> adapter;
    private ListView listView;

    private OnStatusPickedListener listener;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the list, or any tap before setData, report nothing but still
            // close the popup.
            if (items != null && position >= 0 && position < items.size()) {
                if (listener != null) {
                    listener.onStatusPicked(position);
                }
            }
            dismiss();
        }
    };

    public StatusPickerPopup(Context context, OnStatusPickedListener listener, int width) {
        this.context = context;
        this.listener = listener;
        View contentView = createContentView();
        setContentView(contentView);
        // The width comes from the caller, and the height wraps the list.
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent drawable lets the skin-dependent background set in createContentView show
        // through.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(android.R.style.Animation_Dialog);
        update();
    }

    private View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ql_market_picker, null);
        view.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.new_trade_dialog_bg_white : R.drawable.new_trade_dialog_bg_black);

        listView = view.findViewById(R.id.lv_market_choose);

        adapter = new BaseAdapter2<FilterItem>(context, new int[]{R.layout.ql_trade_status_picker_item}) {
            @Override
            protected void convert(ViewHolder holder, FilterItem item) {
                TextView textView = (TextView) holder.getView(R.id.market_name);
                textView.setText(item.getName());
                // The selected flag takes priority over the skin; the colour is set on every bind
                // because rows may be reused.
                if (item.isSelected()) {
                    textView.setTextColor(Color.RED);
                } else {
                    if (SkinManager.getInstance().isWhiteSkin()) {
                        textView.setTextColor(Color.BLACK);
                    } else {
                        textView.setTextColor(Color.WHITE);
                    }
                }
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

        return view;
    }

    /**
     * Call this before showing; the list reference is kept, not copied, so later changes to the
     * list affect the click bounds check.
     */
    public void setData(List<FilterItem> items) {
        this.items = items;
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles: on every API level it shows the list 2 dp to the right and 5 dp up from just below
     * the anchor, or dismisses it if it is already showing.
     */
    public void showBelow(View anchor) {
        if (!isShowing()) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                showAsDropDown(anchor, DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, -5));
            } else {
                showAsDropDown(anchor, DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, -5));
            }
        } else {
            dismiss();
        }
    }

    /**
     * Receives the index of the tapped row within the list passed to setData.
     */
    public interface OnStatusPickedListener {
        void onStatusPicked(int position);
    }
}
