/*
 * Shows a drop-down picker of text items in a Dialog placed at an anchor view, with the current
 * choice drawn in a different colour. build must be called first, because it inflates the content
 * view and creates the adapter that setItems and show use. show creates the Dialog lazily and
 * reuses it until dismiss clears it. A row tap reports the item's text to the listener and closes
 * the window.
 */
package com.obnonia.wealth.tradenew.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketPickerDialog {

    private Context context;
    private View contentView;
    private OnItemSelectedListener listener;
    private ListView listView;
    private BaseAdapter2<String> adapter;
    private List<String> items = new ArrayList<>();
    private Dialog dialog;
    /**
     * Starts at 0, so the first row is highlighted until setItems finds a match.
     */
    private int selectedIndex;

    public MarketPickerDialog(Context context, OnItemSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public MarketPickerDialog build() {
        contentView = LayoutInflater.from(context).inflate(R.layout.ql_market_picker, null);
        contentView.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.new_trade_dialog_bg_white : R.drawable.new_trade_dialog_bg_black);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        listView = (ListView) contentView.findViewById(R.id.lv_market_choose);

        adapter = new BaseAdapter2<String>(context, new int[]{R.layout.ql_large_textview}) {
            @Override
            protected void convert(ViewHolder holder, String item) {
                TextView tv = (TextView) holder.getView(R.id.tv_value);
                tv.setText(item);
                if (holder.getPosition() == selectedIndex) {
                    tv.setTextColor(SkinManager.getInstance().getColor(R.color.color_basic_text));
                } else {
                    tv.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
                }
            }

        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        return this;
    }

    public void setItems(List<String> newItems, String selectedItem) {
        items.clear();
        items.addAll(newItems);
        // The last item equal to selectedItem wins. If none matches, selectedIndex keeps its
        // previous value.
        for (int i = 0; i < newItems.size(); i++)
            if (TextUtils.equals(newItems.get(i), selectedItem))
                selectedIndex = i;
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Cancels and dismisses a visible dialog, then drops it, so the next show builds a new window
     * at the anchor's current position.
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void show(View anchor) {
        // The placement is computed only when the dialog is built, so a show that follows an item
        // tap reuses the old position and width.
        if (dialog == null) {
            int[] position = new int[2];
            anchor.getLocationOnScreen(position);
            dialog = new Dialog(context, R.style.popDialogStyle);
            // contentView is reused across Dialog instances, and an Android view can have only one
            // parent, so it is detached from its old one first.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = position[0];
            // The window's top-left corner is the anchor's on-screen top-left moved 10dp down, and
            // its width is the anchor's width; e.g. an anchor at y=200 px gives y=230 px at 3x
            // density.
            lp.y = position[1] + DensityUtils.dpToPx(context, 10f);
            lp.width = anchor.getWidth();
            dialogWindow.setAttributes(lp);
        }
        dialog.show();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0 && position < items.size() && listener != null) {
                listener.onItemSelected(items.get(position));
            }
            // Closing here does not null dialog, so the window is kept for the next show. A tap
            // also leaves selectedIndex unchanged.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    public interface OnItemSelectedListener {
        void onItemSelected(String item);
    }
}
