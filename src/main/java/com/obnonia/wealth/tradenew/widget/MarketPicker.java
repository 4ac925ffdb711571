/*
 * Shows a list of Option labels in a dialog pinned under a reference view and reports the tapped
 * option to a listener. Calls must go build(), then setItems() and show(), because build() creates
 * the content view and adapter that the other two use. The item at selectedPosition is drawn in a
 * different text color. A tap calls the listener and hides the dialog but keeps it, so the next
 * show() reuses its first position; only dismiss() drops the dialog, so the next show() reads the
 * reference view's location again.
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

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.tradenew.common.bean.Option;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

public class MarketPicker{
    private Context context;
    private Dialog dialog;
    private View contentView;
    private ListView listView;
    private BaseAdapter2<Option> pickerAdapter;
    private List<Option> items = new ArrayList<Option>();
    /**
     * Index into items of the option to highlight; it keeps its last value (0 at first) when
     * setItems finds no label match.
     */
    private int selectedPosition;
    private OnPickerSelectListener selectListener;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The position is checked against items, so a click outside the list range only closes
            // the dialog.
            if (position >= 0 && position < items.size()) {
                if (selectListener != null) {
                    selectListener.onPicked(items.get(position));
                }
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    public MarketPicker(Context context) {
        this.context = context;
    }

    public MarketPicker build() {
        contentView = LayoutInflater.from(context).inflate(R.layout.ql_market_picker, null);
        contentView.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ?
                R.drawable.new_trade_dialog_bg_white : R.drawable.new_trade_dialog_bg_black);
        // A measure spec of 0 is UNSPECIFIED mode, so the view is measured at its wanted size with
        // no limits.
        contentView.measure(0, 0);
        this.listView = (ListView) contentView.findViewById(R.id.lv_market_choose);
        pickerAdapter = new BaseAdapter2<Option>(context, new int[]{R.layout.ql_large_textview}) {
            @Override
            protected void convert(ViewHolder holder, Option item) {
                TextView valueTxt = (TextView) holder.getView(R.id.tv_value);
                valueTxt.setText(item.label);
                // Compares the row's adapter position with selectedPosition; the matching row gets
                // color_basic_text and every other row gets color_main_text.
                if (holder.getPosition() == selectedPosition) {
                    valueTxt.setTextColor(SkinManager.getInstance().getColor(R.color.color_basic_text));
                } else {
                    valueTxt.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
                }
            }
        };
        listView.setAdapter(pickerAdapter);
        listView.setOnItemClickListener(itemClickListener);
        return this;
    }

    /**
     * Copies into items rather than keeping the caller's list. selectedItem must not be null,
     * since its label is read. Matching is by label, and with duplicate labels the last match
     * wins: labels [A, B, A] with A selected gives position 2.
     */
    public void setItems(List<Option> items, Option selectedItem) {
        this.items.clear();
        this.items.addAll(items);
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).label, selectedItem.label)) {
                selectedPosition = i;
            }
        }
        pickerAdapter.setData(this.items);
        pickerAdapter.notifyDataSetChanged();
    }

    public void show(View refView) {
        // Position and size are set only when a new dialog is made; a reused dialog opens where it
        // was first placed.
        if (dialog == null) {
            int location[] = new int[2];
            refView.getLocationOnScreen(location);
            dialog = new Dialog(context, R.style.popDialogStyle);
            // contentView is kept across dialogs, so after dismiss() it may still be attached to
            // the old dialog's window, and a view that has a parent cannot be added again.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            dialog.setContentView(contentView);
            Window win = dialog.getWindow();
            // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner.
            // Example: a reference view at (40, 300) on a density-2 screen gives x 40, y 310 and a
            // width of 200px.
            win.setGravity(Gravity.TOP | Gravity.LEFT);
            win.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = win.getAttributes();
            params.x = location[0];
            params.y = location[1] + DensityUtils.dpToPx(context, 5);
            params.width = DensityUtils.dpToPx(context, 100);
            win.setAttributes(params);

        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // cancel() also fires any cancel listener before the dialog is closed.
                dialog.cancel();
                dialog.dismiss();
            }
            // Dropping the dialog makes the next show() build a new one at the reference view's
            // current position.
            dialog = null;
        }
    }

    public void setListener(OnPickerSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnPickerSelectListener {
        void onPicked(Option selectedItem);
    }

}
