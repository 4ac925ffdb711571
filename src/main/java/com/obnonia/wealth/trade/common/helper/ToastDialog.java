/*
 * A title-less dialog with a transparent background that shows a title, an optional scrolling
 * message and optional lines of text. It has an OK button and an optional cancel button, plus
 * input fields that showInputs makes visible. The constructor only stores values and configures
 * the window. Views are looked up and filled in onCreate, which Dialog runs when the dialog is
 * first created. Both buttons dismiss the dialog and then call the listener. The listener is read
 * at click time, so setListener can be called at any point before a click.
 */
package com.obnonia.wealth.trade.common.helper;

import com.obnonia.wealth.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.trade.common.callback.ConfirmListener;

import java.util.List;

public class ToastDialog extends Dialog {


    private ConfirmListener listener=null;
    //标题与内容
    private String title, message;
    private TextView titleView, messageView;
    private TextView okButton, cancelButton;
    /**
     * The constructor always overwrites this default with its isHidden argument.
     */
    private boolean cancelHidden = true;
    private EditText accountInput;
    private EditText tokenInput1;
    private EditText tokenInput2;
    private LinearLayout groupLayout;
    private Context mContext;
    private List<String> items;

    /**
     * @param context  上下文
     * @param title    标题
     * @param message  消息内容
     * @param items    逐行显示的文字列表
     * @param isHidden 是否隐藏取消键
     */
    public ToastDialog(Context context, String title, String message, List<String> items, boolean isHidden) {
        super(context);
        //去除dialog标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //将dialog背景设置为透明
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.message = message;
        this.title = title;
        this.cancelHidden = isHidden;
        this.items = items;
        this.mContext = context;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //载入xml布局
        setContentView(R.layout.ql_toast_main);

        //找到对应控件
        titleView = (TextView) this.findViewById(R.id.tv_toast_title);
        messageView = (TextView) this.findViewById(R.id.tv_toast_message);
        accountInput = (EditText) this.findViewById(R.id.et_input);
        tokenInput1 = (EditText) this.findViewById(R.id.et_koulin1);
        tokenInput2 = (EditText) this.findViewById(R.id.et_koulin2);
        // Lets a long message scroll inside its own TextView.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        View dividerLine = this.findViewById(R.id.divider_line);

        //初始化控件
        titleView.setText(title);
        //若message为空，则隐藏message
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        // The text is set even when the view is hidden, so making it visible later shows the
        // message.
        messageView.setText(message);


        groupLayout = (LinearLayout) this.findViewById(R.id.ll_group);
        // A null list adds nothing. Each item becomes its own full-width row. getDimension returns
        // pixels, which is why the size is applied as COMPLEX_UNIT_PX.
        if (this.items != null) {
            for (String item : items) {
                TextView yaomoGroup = new TextView(mContext);
                yaomoGroup.setText(item);
                yaomoGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.S_Font));
                yaomoGroup.setTextColor(mContext.getResources().getColor(R.color.qlColorTextmain));
                yaomoGroup.setGravity(Gravity.CENTER_VERTICAL);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                groupLayout.addView(yaomoGroup, layoutParams);
            }
        }

        okButton = (TextView) this.findViewById(R.id.btn_toast_ok);
        cancelButton = (TextView) this.findViewById(R.id.btn_toast_no);

        //判断是否隐藏取消键
        if (cancelHidden) {
            cancelButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, and it still closes when
                    // no listener is set.
                    dismiss();
                    if (listener != null)
                        listener.onCancel();
                }
            });
        }

        okButton.setHeight(5);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onConfirm();
            }
        });

    }

    /**
     * 设置确定键文字
     */
    public void setOkText(String val) {
        // If onCreate has not yet assigned the button, this method looks it up itself.
        if (okButton == null) {
            okButton = (Button) findViewById(R.id.btn_toast_ok);
        }
        okButton.setText(val);
    }

    /**
     * 设置取消键文字
     */
    public void setCancelText(String val) {
        if (cancelButton == null) {
            cancelButton = (Button) findViewById(R.id.btn_toast_no);
        }
        cancelButton.setText(val);
    }


    /**
     * 设置输入框显示
     */
    public void showInputs() {
        // These fields are assigned only in onCreate, so this must be called after the dialog has
        // been created, or it throws a NullPointerException.
        accountInput.setVisibility(View.VISIBLE);
        tokenInput1.setVisibility(View.VISIBLE);
        tokenInput2.setVisibility(View.VISIBLE);
    }

}
