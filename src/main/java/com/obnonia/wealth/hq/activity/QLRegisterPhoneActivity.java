/*
 * Shows the phone-number registration screen and hands the work to a MobileCertPresenter. The
 * presenter is built with this activity as its InputStateListener, so it reads the number through
 * getPhone and reports back through setText, showProgress and hideProgress. The presenter is
 * created and registered in initViews, driven by the register button, and unregistered in
 * onDestroy.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.hq.callback.InputStateListener;
import com.obnonia.wealth.hq.chart.MobileCertPresenter;

import obnonia.qlmobile.newdongfang.hk.R;

/*
手机注册界面
 */
public class QLRegisterPhoneActivity extends BaseActivity implements InputStateListener {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Stays null until initViews runs, which is why onDestroy checks it before unregistering.
     */
    private MobileCertPresenter registerPresenter;


    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_register_phone;
    }

    @Override
    protected void initViews() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("用户注册");
        registerPresenter = new MobileCertPresenter(this, context);
        // Registration happens right after construction, so the presenter is ready before the user
        // can press the register button.
        registerPresenter.register();
    }

    @OnClick(R.id.btn_register)
    public void PhoneRegister(){
        // Relies on initViews having created the presenter. The presenter pulls the number itself
        // through getPhone.
        registerPresenter.sendVerifyCode();
    }

    @OnClick(R.id.iv_back)
    public void ClickBack(){
        finish();
    }


    @Override
    public String getPhone() {
        // Surrounding spaces are trimmed, so "  138 " is returned as "138", and a blank field
        // gives an empty string.
        return etPhone.getText().toString().trim();
    }

    @Override
    public void setText(String s) {
        // Messages from the presenter appear as a toast. No view's text is changed.
        showToast(s);
    }

    @Override
    public void showProgress() {
        showLoading(context,"正在注册中...");
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (registerPresenter != null)
        {
            registerPresenter.unregister();
        }
    }
}
