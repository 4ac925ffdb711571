/*
 * Shows an order confirmation dialog built from its argument Bundle: a title, then one text row
 * per string in the content list, with Cancel and Confirm buttons. Callers create it through
 * newInstance, attach an OnConfirmListener with setConfirmListener, and then show it. onCreateView
 * inflates the layout and bindViews fills it from the arguments. onClick dismisses on either
 * button and runs the listener only for Confirm.
 */
package com.obnonia.wealth.trade.common.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;

import java.util.ArrayList;

/**
 * 二次确认Dialog
 */

public class OrderConfirmDialog extends DialogFragment implements View.OnClickListener {

    private TextView titleView;

    private LinearLayout contentGroup;

    private View rootView;

    private OrderConfirmDialog.OnConfirmListener confirmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * bindViews reads the Bundle under the keys order_name (title), order_content (string list of
     * rows) and order_color (int color). Keeping it as fragment arguments means the views are
     * rebuilt from the same data.
     */
    public static OrderConfirmDialog newInstance(Bundle bundle) {

        OrderConfirmDialog dialog = new OrderConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window gets no title bar and a transparent background, so only the inflated layout's
        // own shape and background show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rootView = inflater.inflate(R.layout.ql_dialog_order_confirm, container, false);

        bindViews();

        return rootView;
    }

    private void bindViews() {

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentGroup = (LinearLayout) rootView.findViewById(R.id.ll_group);

        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);

        // A missing order_name gives an empty title rather than null.
        titleView.setText(getArguments().getString("order_name", ""));

        // item content
        ArrayList<String> orderContent =
            getArguments().getStringArrayList("order_content");
        // Without a content list no rows are added. This return also skips the order_color step
        // below, so the title keeps its layout color.
        if (orderContent == null) {
            return;
        }

        // -1 marks "no color". Since -1 is also opaque white as an ARGB int, white cannot be
        // requested through this key.
        int confirmTitleColor = getArguments().getInt("order_color", -1);
        if (confirmTitleColor != -1) {
            titleView.setTextColor(confirmTitleColor);
        }

        // 从包含委托价格的行起，内容使用指定颜色
        Boolean firstContent = false;
        // With a color, rows are left-aligned with 60 px left padding, and every row from the
        // first one containing 委托价格 onward takes that color, because the flag is never reset. For
        // rows [A, 委托价格 x, B], only A keeps the main text color. Without a color, all rows are
        // centered in the main text color.
        for (String content : orderContent) {

            TextView view = new TextView(getActivity());
            view.setText(content);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.S_Font));
            view.setTextColor(getResources().getColor(R.color.qlColorTextmain));
            if (confirmTitleColor != -1) {
                view.setGravity(Gravity.LEFT);
                if (content.contains("委托价格")) {
                    firstContent = true;
                }
                if (firstContent) {
                    view.setTextColor(confirmTitleColor);
                }
                view.setPadding(60, 0, 0, 0);
            } else {
                view.setGravity(Gravity.CENTER);
            }
            contentGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_cancel) {
            // 取消
            dismiss();
        } else if (id == R.id.btn_confirm) {
            // 确认
            dismiss();
            // The dialog is dismissed first, then the listener runs. Without a listener, confirm
            // only dismisses; it is a plain field, so it is not kept if the fragment is
            // recreated.
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }

    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setConfirmListener(OrderConfirmDialog.OnConfirmListener listener) {

        confirmListener = listener;
    }

}
