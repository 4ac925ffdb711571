/*
 * A dialog that lets the user choose a verification type, showing the broker name and the account.
 * The phone and e-mail buttons report a type code to the listener and leave the dialog open, so
 * the caller decides when to dismiss it. The close area instead calls
 * TradeLogoutHelper.clearTradeLogin and then dismisses the dialog.
 */
package com.obnonia.wealth.tradenew.widget;

import com.obnonia.wealth.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeLogoutHelper;

import cn.feng.skin.manager.loader.SkinManager;

public class VerifyTypeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String qsName;
    private String accountName;
    private OnVerifyTypeListener listener;

    private QlMobileApp app;
    private boolean lightTheme;

    private RelativeLayout closeLayout;
    private ImageView closeIcon;
    private ImageView typeIcon;
    private TextView qsText;
    private TextView accountText;
    private Button phoneButton;
    private Button emailButton;


    public VerifyTypeDialog(Context context, String qsName, String accountName,
            OnVerifyTypeListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key does not close it; together with the outside-touch
        // setting, this leaves the close area as the dialog's own way out.
        setCancelable(false);

        this.context = context;
        this.qsName = qsName;
        this.accountName = accountName;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_verificaiton_choose_type);
        setCanceledOnTouchOutside(false);
        app = QlMobileApp.getInstance();

        // bindViews must run before fillData and bindListeners, because both use the views it
        // finds.
        bindViews();
        fillData();
        bindListeners();
    }

    private void bindViews() {
        LinearLayout fatherLayout = findViewById(R.id.ll_father);
        ViewGroup.LayoutParams layoutParams = fatherLayout.getLayoutParams();
        // Three quarters of the screen width, rounded down by integer division.
        layoutParams.width = ScreenUtils.getScreenWidth(context) * 3 / 4;

        closeLayout = findViewById(R.id.rl_close);
        closeIcon = findViewById(R.id.iv_close);
        typeIcon = findViewById(R.id.iv_type);
        qsText = findViewById(R.id.tv_qs);
        accountText = findViewById(R.id.tv_account);
        phoneButton = findViewById(R.id.btn_phone);
        emailButton = findViewById(R.id.btn_email);

    }

    private void fillData() {
        qsText.setText(qsName);
        // The account name follows a fixed label prefix.
        accountText.setText("账号：" + accountName);

        // The skin is read once at creation, so a later skin change does not redraw these icons.
        lightTheme = SkinManager.getInstance().isWhiteSkin();
        closeIcon.setImageResource(lightTheme ? R.mipmap.x : R.mipmap.x_night);
        typeIcon.setImageResource(lightTheme ? R.mipmap.verify_type : R.mipmap.verity_type_night);
    }

    private void bindListeners() {
        closeLayout.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
    }

    // Type 1 is verification by phone, type 3 by e-mail
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_close) {
            TradeLogoutHelper.clearTradeLogin();
            dismiss();

        } else if (id == R.id.btn_phone) {
            // Without a listener, a type button does nothing.
            if (listener != null) {
                listener.onTypeSelected(1);
            }
        } else if (id == R.id.btn_email) {
            if (listener != null) {
                listener.onTypeSelected(3);
            }
        }

    }

    /**
     * Receives the chosen type code; the dialog is still showing when this is called.
     */
    public interface OnVerifyTypeListener {
        void onTypeSelected(int type);
    }
}
