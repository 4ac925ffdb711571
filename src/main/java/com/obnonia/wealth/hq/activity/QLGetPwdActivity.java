/*
 * Screen where the user enters a phone number to retrieve a password. Tapping next hands off to
 * PhoneVerifyHandler, which reads the number through getPhone and reports back through setText,
 * showProgress and hideProgress. The handler is registered when the views are set up and
 * unregistered when the activity is destroyed.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.hq.callback.InputStateCallback;
import com.obnonia.wealth.hq.chart.PhoneVerifyHandler;

import obnonia.qlmobile.newdongfang.hk.R;

public class QLGetPwdActivity extends BaseActivity implements InputStateCallback {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    private PhoneVerifyHandler presenter;
    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_get_pwd;
    }

    @Override
    protected void initViews() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("密码获取");
        presenter = new PhoneVerifyHandler(this,context);
        presenter.register();
    }

    @OnClick({R.id.btn_next})
    public void ClickNext(){
        presenter.submitPhoneNumber();
    }
    @OnClick({R.id.iv_back})
    public void ClickBack(){
        finish();
    }

    @Override
    public String getPhone() {
        // Surrounding spaces are trimmed, so a field holding only spaces gives an empty string.
        return etPhone.getText().toString().trim();
    }

    @Override
    public void setText(String msg) {
        showToast(msg);
    }

    @Override
    public void showProgress() {
        showLoading(context, "密码获取中...");
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter stays null if initViews never ran.
        if(presenter != null) {
            presenter.unregister();
        }
    }
}
