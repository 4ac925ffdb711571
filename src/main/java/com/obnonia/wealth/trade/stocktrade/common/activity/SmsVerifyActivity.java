/*
 * Activates a phone number by SMS code. requestSmsCode checks the number, starts a 60-second
 * countdown that locks the number field and the request button, and asks StockTradeConnector to
 * connect; onConnected then sends the request. submitSmsCode hands the typed code to the
 * presenter, and onSmsVerified stores the number under "phone" in spUtils, returns RESULT_OK and
 * finishes on success. A number named in the INI file's SmsSwitch section skips the SMS round
 * trip.
 */
package com.obnonia.wealth.trade.stocktrade.common.activity;

import com.obnonia.wealth.app.QlMobileApp;
import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.trade.stocktrade.common.callback.LoadingCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.StockTradeConnector;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Describe: 手机验证码通信获取界面
 */

public class SmsVerifyActivity extends BaseActivity implements LoadingCallback{

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_smsCode)
    EditText mEtSmsCode;
    @BindView(R.id.btn_getVerCode)
    Button mBtnVercode;
    /**
     * Created in initViews and registered and unregistered in onResume and onPause, so initViews
     * must run before the first resume.
     */
    private StockTradeConnector presenter = null;

    /**
     * Cancelled in onDestroy so that its ticks stop updating views once the activity is gone.
     */
    private CodeCountDownTimer countDownTimer ;
    private String phone;
    /**
     * Read from the intent extra "from_which_page" with a default of 20, and passed to
     * presenter.connect.
     */
    private int fromWhichPage;


    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_sms_verify;
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.unregister();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("手机号码激活");
        this.presenter = new StockTradeConnector(this);
        // 60000 ms in 1000 ms ticks; each tick shows whole seconds left, e.g. 45000 ms left gives
        // "45秒".
        countDownTimer = new CodeCountDownTimer(60000, 1000);
    }

    /**
     * The countdown starts before the fixed-number check, so it also runs when no SMS is sent. For
     * other numbers, the result of connect arrives in onConnected.
     */
    public void requestSmsCode() {
        phone = mEtPhone.getText().toString().trim();

        if (!isValidPhone(phone)) {
            Toast.makeText(SmsVerifyActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            countDownTimer.start();
        }
        // the number that the cfg's [SmsSwitch] phone names (none by default) is activated with a
        // fixed code, no SMS is requested
        if(phone.equals(fixedPhone())){
            return;
        }
        fromWhichPage = getIntent().getIntExtra("from_which_page", 20);
        presenter.connect(fromWhichPage);
    }

    @Override
    public void onConnected() {
        // Reads the field again rather than the phone field; the field is disabled during the
        // countdown, so its value matches what was checked.
        presenter.sendRequest(mEtPhone.getText().toString().trim());
    }


    @OnClick({R.id.btn_getVerCode, R.id.iv_back,R.id.btn_commit})
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.iv_back) {
            finish();
        } else if (vID == R.id.btn_getVerCode) {
            requestSmsCode();
        } else if (vID == R.id.btn_commit) {
            submitSmsCode();
        }
    }

    /**
     * An empty code only shows a toast. For the configured number, the code is checked here and
     * the success path of onSmsVerified is repeated; all other codes go to the presenter. The
     * empty check on fixedPhone stops the default "" from matching.
     */
    private void submitSmsCode() {

        String vercode = mEtSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(vercode)) {
            Toast.makeText(SmsVerifyActivity.this, "请输入收到的短信验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!TextUtils.isEmpty(fixedPhone()) && fixedPhone().equals(mEtPhone.getText().toString()) && "123456".equals(vercode)){
            QlMobileApp.getInstance().spUtils.putString("phone",mEtPhone.getText().toString());
            Toast.makeText(SmsVerifyActivity.this, "手机号码已激活", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        presenter.verifySmsCode(vercode);
    }

    /**
     * The presenter's verdict on the code sent in submitSmsCode. Only success stores the number
     * and closes the screen; a failure leaves the user free to enter a new code.
     */
    @Override
    public void onSmsVerified(boolean isSucc) {
        if (isSucc) {
            QlMobileApp.getInstance().spUtils.putString("phone",mEtPhone.getText().toString());
            Toast.makeText(SmsVerifyActivity.this, "手机号码已激活", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            finish();
        } else
            Toast.makeText(SmsVerifyActivity.this, "您输入短信验证码有误", Toast.LENGTH_SHORT).show();
    }


    /**
     * onTick locks the number field and the button so the number cannot change during the wait;
     * onFinish unlocks both and relabels the button for a retry.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            mEtPhone.setEnabled(false);
            mBtnVercode.setEnabled(false);
            mBtnVercode.setText(l / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            mEtPhone.setEnabled(true);
            mBtnVercode.setText("重新获取");
            mBtnVercode.setEnabled(true);
        }
    }


    /**
     * Reads key "phone" in section "SmsSwitch" of the app's INI file, and is "" when the key is
     * absent.
     */
    private String fixedPhone() {
        return QlMobileApp.getInstance().getMIniFile().getValue("SmsSwitch", "phone", "");
    }

    /**
     * Accepts exactly 11 digits whose first digit is 1. Spaces inside the number or a leading "+"
     * fail the match; empty or null input fails before the regex runs.
     */
    private boolean isValidPhone(String phoneNumber)
    {
        if (TextUtils.isEmpty(phoneNumber))
            return false;
        return phoneNumber.matches("^(1)\\d{10}$");
    }


    /**
     * Shows the presenter's error in an alert titled "提示".
     */
    @Override
    public void showError(String msg) {
        showAlert(context,"提示",msg);
    }
}
