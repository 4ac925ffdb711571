/*
 * A dialog that collects up to two text entries, shows only the fields that were given a hint,
 * checks them when the confirm button is pressed, and passes both trimmed values to a callback.
 * setHintsAndCallback and setTitle must be called before the dialog is first shown, because
 * onCreate reads those fields once while it builds the views. On confirm, a visible field left
 * empty shows its hint as a toast and keeps the dialog open. Otherwise the callback gets both
 * values and the dialog closes.
 */
package com.obnonia.wealth.trade.optiontrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonia.wealth.R;

public class BankInputDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnConfirmListener confirmCallback;
    private EditText bankInput, qsInput;
    private Button cancelButton, confirmButton;
    private TextView titleView;
    private View bankDivider, qsDivider;
    /**
     * bankValue and qsValue hold the trimmed text read at the last confirm press. The hints and
     * title are set by the public setters before onCreate runs.
     */
    private String bankValue, qsValue, titleText, bankHint, qsHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_dialog_bankinput);
        bindViews();
        titleView.setText(titleText);
        // A null or empty title removes the title row completely, so no blank header space is
        // left.
        if(TextUtils.isEmpty(titleText)){
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        // An empty hint means the field is not wanted, so the field and its divider are hidden.
        // onClick reads this hidden state to decide whether to check the field.
        if(!TextUtils.isEmpty(bankHint)){
            bankInput.setHint(bankHint);
        } else {
            bankInput.setVisibility(View.GONE);
            bankDivider.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(qsHint)){
            qsInput.setHint(qsHint);
        } else {
            qsInput.setVisibility(View.GONE);
            qsDivider.setVisibility(View.GONE);
        }
    }

    public BankInputDialog(Context context) {
        super(context);
        // requestWindowFeature must run before the content view is set, so it is called here in
        // the constructor, ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        bankInput = (EditText) findViewById(R.id.et_yh);
        qsInput = (EditText) findViewById(R.id.et_qs);
        bankDivider = findViewById(R.id.divider_yh);
        qsDivider = findViewById(R.id.divider_qs);

        //确定
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        //取消
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            bankValue = bankInput.getText().toString().trim();
            qsValue = qsInput.getText().toString().trim();

            // Only visible fields are checked, so a hidden field passes through with its empty
            // text and never blocks confirm.
            if(bankInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(bankValue)){
                // The hint text also serves as the error message. For example, an empty bank field
                // shows the bank hint.
                Toast.makeText(context, bankHint, Toast.LENGTH_SHORT).show();
                return;
            }

            if(qsInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(qsValue)){
                Toast.makeText(context, qsHint, Toast.LENGTH_SHORT).show();
                return;
            }

            // The callback is called here without a null check, so setHintsAndCallback must have
            // given one before the user can press confirm.
            confirmCallback.onConfirm(bankValue, qsValue);
            dismiss();
        }
    }

    public void setHintsAndCallback(String bankHint, String qsHint, OnConfirmListener confirmCallback) {
        this.bankHint = bankHint;
        this.qsHint = qsHint;
        this.confirmCallback = confirmCallback;
    }

    public void setTitle(String title){
        this.titleText = title;
    }

    public interface OnConfirmListener {
        /**
         * 提交事件
         */
        void onConfirm(String bankPwd, String qsPwd);
    }
}
