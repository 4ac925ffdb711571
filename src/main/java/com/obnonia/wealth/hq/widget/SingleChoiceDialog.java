/*
 * Shows a bottom-anchored dialog with a list of coloured text choices and a cancel button. The
 * constructor stores the default display and inflates the layout with the title and divider
 * hidden; setTitle shows them only for a non-empty title. setItems binds the list and a click
 * handler that reports the position and item and then closes the dialog. show builds the Dialog
 * window on first use, placing it 20dp above the bottom and 20dp in from each side, and reuses it
 * on later calls.
 */
package com.obnonia.wealth.hq.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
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
import com.obnonia.wealth.hq.bean.TextItem;

import java.util.List;

/**
 * ListView选择框
 */
public class SingleChoiceDialog {
    private Context context;
    private Display display;
    private Dialog dialog;
    private View rootView;
    private TextView cancelView, titleView;
    private ListView listView;
    private List<TextItem> items;
    private BaseAdapter2<TextItem> itemAdapter;
    private View dividerView;

    public SingleChoiceDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        initViews();
    }


    public SingleChoiceDialog initViews() {
        // 获取Dialog布局
        rootView = LayoutInflater.from(context).inflate(R.layout.ql_dialog_single_choice, null);

        // 调整dialog背景大小
        rootView.setMinimumWidth(display.getWidth() );

        // 获取自定义Dialog布局中的控件
        listView = (ListView) rootView.findViewById(R.id.lv_chose);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setVisibility(View.GONE);
        dividerView = rootView.findViewById(R.id.divider_line);
        dividerView.setVisibility(View.GONE);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        return this;
    }

    public SingleChoiceDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    public void setItems(List<TextItem> it, final OnItemSelectListener listener) {
        this.items = it;
        // A null or empty list returns before any adapter is set, so the list stays empty and
        // click handling is not installed.
        if (items == null || items.size() <= 0) {
            return;
        }
        // With five or more items the list height is fixed at five 40dp rows and the rest scroll;
        // for example, at density 3 the height is 120 × 5 = 600 px. Shorter lists keep the
        // layout's own height.
        if (items.size() >= 5) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = DensityUtils.dpToPx(context, 40.0F) * 5;
            listView.setLayoutParams(params);
        }

        itemAdapter = new BaseAdapter2<TextItem>(context, new int[]{R.layout.ql_item_simple_textview}) {
            @Override
            protected void convert(ViewHolder holder, TextItem item) {
                // item.color is a colour resource id, resolved to a colour value through
                // ContextCompat.
                holder.setTextColor(R.id.tv_label, ContextCompat.getColor(context, item.color));
                holder.setText(R.id.tv_label, item.text);
            }
        };
        listView.setAdapter(itemAdapter);
        itemAdapter.setData(items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called before the dialog closes, with the list position and the
                // item at that position.
                if (listener != null)
                    listener.onItemSelected(position, items.get(position));

                if (dialog != null)
                    dialog.dismiss();

            }
        });

    }

    private void hideTitleDivider() {
        try {
            // 查找系统标题下方的分割线
            int dividerID = context.getResources().getIdentifier("titleDivider", "id", "android");
            // Uses the Dialog created in show, so this must run after that assignment; any
            // exception is caught and printed.
            View divider = dialog.findViewById(dividerID);

            // 隐藏顶部横线控件
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setContentView(rootView);

            hideTitleDivider();

            Window window = dialog.getWindow();

            // 底部居中显示
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 距底部留出间距，宽度两侧各留边距
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = DensityUtils.dpToPx(context, 20.0F);
            // The width leaves 20dp on each side: a 1080 px display at density 3 gives 1080 − 120
            // = 960 px.
            lp.width = display.getWidth() - DensityUtils.dpToPx(context, 40.0F);

            window.setAttributes(lp);
        }
        dialog.show();
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position, TextItem item);
    }
}
