/*
 * Wraps a Dialog that shows a permission prompt with a title, a content text, a confirm link and a
 * cancel button. The constructor inflates the layout and wires both buttons, and the setters
 * return this so calls can be chained before show. The Dialog is created on the first show and
 * reused afterwards. Both buttons call the ClickListener and then dismiss; when no listener is
 * set, a click does nothing.
 */
package com.obnonia.wealth.hq.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;

/**
 * 权限提示弹框
 */
public class PermissionDialog {
    private Context context;
    private Dialog dialog;
    private View rootView;
    private TextView confirmView, cancelView, titleView;
    private TextView contentView;
    private ClickListener clickListener;
    private View dividerView;
    private LinearLayout contentLayout;

    public PermissionDialog(Context context) {
        this.context = context;
        initViews();
    }


    public PermissionDialog initViews() {
        // 获取Dialog布局
        rootView = LayoutInflater.from(context).inflate(R.layout.ql_dialog_permission, null);

        // 获取自定义Dialog布局中的控件
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        dividerView = rootView.findViewById(R.id.divider_line);
        // The title is drawn bold by the paint instead of with a bold typeface.
        titleView.getPaint().setFakeBoldText(true);
        confirmView = (TextView) rootView.findViewById(R.id.tv_click_text);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens only inside the listener check, so without a listener the
                // dialog stays open after a confirm click.
                if (clickListener != null) {
                    clickListener.onConfirm();
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });
        cancelView = (TextView) rootView.findViewById(R.id.tv_negative);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancel();
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });

        return this;
    }

    public PermissionDialog setContent(String content) {
        contentView.setText(content);
        return this;
    }

    public PermissionDialog setConfirmText(String text) {
        // An empty or null text hides the confirm link entirely; otherwise the link is shown
        // underlined.
        confirmView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            confirmView.setText(text);
            // setFlags replaces every paint flag with the underline flag alone, which clears
            // anti-aliasing, so the next line turns it back on.
            confirmView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            confirmView.getPaint().setAntiAlias(true);//抗锯齿
        }
        return this;
    }

    /**
     * The Dialog is built only when first needed, so later calls to show reuse the same window and
     * its settings.
     */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setContentView(rootView);

            hideTitleDivider();

            Window window = dialog.getWindow();

            // 居中显示
            window.setGravity(Gravity.CENTER);

            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }

    private void hideTitleDivider() {
        try {
            // 查找系统标题下方的分割线
            int dividerID = context.getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dialog.findViewById(dividerID);

            // 隐藏顶部横线控件
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onConfirm();

        void onCancel();
    }
}
