/*
 * Shows an IPO subscription summary for the user to confirm or cancel before it is sent. The
 * constructor drops the title bar. onCreate inflates the layout, finds every view and wires the
 * two buttons, so the setters work only after onCreate has run: Dialog runs it on the first show()
 * or create(), and before that the view fields are null. setDetails adds one IPOConfirmView row
 * per bean to a container. Each button dismisses the dialog and then reports the choice to the
 * ConfirmListener, if one is set.
 */
package com.obnonia.wealth.tradenew.ipo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.ipo.entity.IpoConfirmBean;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;

import java.util.List;

public class IpoConfirmDialog extends Dialog {

    private Button okButton;
    private Button cancelButton;

    private TextView toastTitleView;
    private TextView qsView;
    private TextView accountView;
    private TextView typeView;
    private TextView stockCodeView;
    private TextView stockNameView;
    private TextView amountView;
    private LinearLayout moreLayout;

    private TextView serviceFeeView;
    private TextView moneyTypeView;

    /**
     * May stay null; the buttons then only dismiss the dialog.
     */
    private ConfirmListener confirmListener = null;
    /**
     * Kept so setDetails can construct its row views.
     */
    private Context context;

    public IpoConfirmDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, and doing it here comes before
        // setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_ipo_confirm_dialog);

        // A touch outside does not close the dialog. The back key can still cancel it, and that
        // path calls neither listener method.
        setCanceledOnTouchOutside(false);
        toastTitleView = (TextView) findViewById(R.id.tv_toast_title);
        qsView = (TextView) findViewById(R.id.tv_qs);
        accountView = (TextView) findViewById(R.id.tv_account);
        typeView = (TextView) findViewById(R.id.tv_type);
        stockCodeView = (TextView) findViewById(R.id.tv_stockcode);
        stockNameView = (TextView) findViewById(R.id.tv_stockname);
        amountView = (TextView) findViewById(R.id.tv_amount);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        serviceFeeView = (TextView) findViewById(R.id.tv_servece_fee);
        moneyTypeView = (TextView) findViewById(R.id.tv_money_type);
        okButton = (Button) findViewById(R.id.btn_toast_ok);
        cancelButton = (Button) findViewById(R.id.btn_toast_no);


        okButton.setHeight(5);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closing when onConfirm runs, so the
                // listener can open another screen or dialog.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
            }
        });
    }

    public void setDetails(List<IpoConfirmBean> list) {
        // Clearing first means each call replaces the rows rather than adding to them; a null or
        // empty list leaves the section empty.
        moreLayout.removeAllViews();
        if (list != null) {
            for (IpoConfirmBean item : list) {
                IPOConfirmView view = new IPOConfirmView(context);
                view.setValue(item);
                moreLayout.addView(view);
            }
        }
    }

    public void setQsAndAccount(String qs, String account) {
        qsView.setText(qs);
        accountView.setText(account);
    }

    public void setType(String type) {
        typeView.setText(type);
    }

    public void setStock(String stockCode, String stockName, String amount) {
        stockCodeView.setText(stockCode);
        stockNameView.setText(stockName);
        // The amount is passed through formatThousands before display, so a raw numeric string
        // appears with thousands grouping.
        amountView.setText(NumberFormatUtils.formatThousands(amount, false));
    }

    public void setServiceFee(String serviceFee, String moneyType) {
        // A null or empty fee shows "--" instead of a blank field.
        serviceFeeView.setText(TextUtils.isEmpty(serviceFee) ? "--" : serviceFee);
        moneyTypeView.setText(moneyType);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

}
