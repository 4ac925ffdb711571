/*
 * Runs a login screen with username, password and a locally drawn picture code, on top of
 * AccountPresenter. initViews hides the check button, draws a first code and creates the
 * presenter, which onResume, onPause and onHiddenChanged then register and unregister. A login tap
 * may first detour through SMS verification. Otherwise attemptLogin checks for empty fields,
 * matches the typed code, checks the phone-state permission and calls presenter.loginQq. The
 * presenter is given this fragment as its AccountSelectView, whose methods here return the
 * captured credentials, show loading and messages, and offer a saved-account picker.
 */
package com.obnonia.wealth.trade.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.FocusHelper;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.ItemSummary;
import com.obnonia.wealth.trade.common.bean.QueryCategory;
import com.obnonia.wealth.trade.common.helper.CaptchaGenerator;
import com.obnonia.wealth.trade.stocktrade.common.activity.SmsVerifyActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginForOptionFragment extends LoginBaseFragment implements AccountSelectView {
    private final String TAG = LoginForOptionFragment.class.getSimpleName();
    /**
     * Set only in attemptLogin, together with password; getLoginParams returns these captured
     * values, so both are null until the first attempt.
     */
    private String userName; // 用户名
    private String password; // 登录的密码
    /**
     * Holds the expected code; refreshAuthCode replaces it at start, when the image is tapped and
     * after each wrong entry.
     */
    private String authCode; // 校验码
    private CaptchaGenerator authCodeGenerator = new CaptchaGenerator(); // 校验码的生成器
    /**
     * Null until initViews runs, so every lifecycle method that uses it relies on initViews having
     * been called first.
     */
    private AccountPresenter presenter = null;

    @BindView(R.id.et_user) EditText mEtUser; // 输入用户名
    @BindView(R.id.et_pwd) EditText mEtPwd; // 输入密码
    @BindView(R.id.et_authCode) EditText mEtAuthcode; // 输入验证码
    @BindView(R.id.iv_authCode) ImageView mIvAuthcode; // 验证码的图片
    @BindView(R.id.bt_check) Button mBtCheck;
    @BindView(R.id.btn_login_trade) Button mBtnLogin; // 登录按钮
    @BindView(R.id.iv_user) ImageView mIvUser; // 用户列表icon

    @Override
    public void onResume() {
        super.onResume();
        initEditTexts();
        // Paired with unregister in onPause and mirrored in onHiddenChanged.
        presenter.register(); // 注册事件
        loadPresenterData();
    }

    private void initEditTexts() {
        FocusHelper.requestEditFocus(mEtUser);
        FocusHelper.requestEditFocus(mEtPwd);
        FocusHelper.requestEditFocus(mEtAuthcode);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unregister();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_login_qq;
    }

    @Override protected void initViews() {
        setupAuthCodeView();
        //生成验证码
        refreshAuthCode();
        presenter = new AccountPresenter(this);
    }

    private void loadPresenterData() {
        presenter.loadAccountTitles();
    }

    // 设置验证码相关控件的初始项
    private void setupAuthCodeView() {
        mBtCheck.setVisibility(View.GONE);
        //验证码
        mIvAuthcode.setVisibility(View.VISIBLE);
        mEtAuthcode.setHint("");
    }

    // 执行登录
    private void attemptLogin() {
        // 这里判断用户名和密码的非空
        userName = mEtUser.getText().toString();
        password = mEtPwd.getText().toString();
        // The checks run in order and stop at the first failure, so an empty account hides any
        // password or code problem.
        if (TextUtils.isEmpty(userName)) {
            showToast(getContext(), "输入账户不能为空！");
            return;
        } else if (TextUtils.isEmpty(password)) {
            showToast(getContext(), "输入密码不能为空！");
            return;
        }
        // 校验验证码，成功后执行登录
        if (validateInput()) {
            // 这里验证下权限
            int hasPhoneStatePermission = ContextCompat.checkSelfPermission(getActivity(),  Manifest.permission.READ_PHONE_STATE);
            if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                DebugLog.logInfoWithTag(TAG,"READ_PHONE_STATE Permission Denied");
                // The answer arrives in onRequestPermissionsResult under the same request code
                // 122, and the login continues there.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 122);
            } else {
                DebugLog.logInfoWithTag(TAG,"READ_PHONE_STATE Permission 已授权");
                presenter.loginQq();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any request code other than 122 falls through the switch with no action.
        switch (requestCode) {
            case 122:
                // 无论是否授权都继续登录
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.loginQq();
                } else {
                    presenter.loginQq();
                }
                break;
        }
    }

    // 校验验证码是否匹配
    private boolean validateInput() {
        // The typed code is trimmed and then compared exactly: with authCode "1234", the input "
        // 1234 " passes.
        String userName = this.mEtAuthcode.getText().toString().trim();
        // 判断验证码
        if (userName.length() < 1) {
            showToast(getContext(), "");
            return false;
        } else if (!authCode.equals(userName)) {
            showToast(getContext(), "验证码不正确!");
            // A wrong entry draws a new code, so the old one cannot be retried.
            refreshAuthCode();
            return false;
        }
        return true;
    }

    // 刷新验证码
    private void refreshAuthCode() {
        // The new code is stored in the field first, since validateInput compares against it.
        authCode = this.authCodeGenerator.generateCode(4);
        // 获取验证码图片
        this.mIvAuthcode.setBackgroundDrawable(authCodeGenerator.createImage(authCode));
        authCodeGenerator.createImage(authCode).getBitmap().recycle();
        // 如果是测试版则填入验证码
        if (QlMobileApp.getInstance().getIsDebug()) {
            mEtAuthcode.setText(authCode);
        } else {
            mEtAuthcode.setText("");
        }
    }

    /**
     * 输入显示账户列表
     * @param accountList
     */
    @Override
    public void showItems(List<ItemSummary> accountList) {
    }

    @Override
    public LoginParams getLoginParams() {
        LoginParams params = new LoginParams();
        // Copies the values captured by the last attemptLogin, not the current text of the fields.
        params.account = userName;
        params.password = password;
        return params;
    }

    @Override
    public Context getContext() {
        // Returns the hosting Activity, which the toasts and the dialog use; it is null while the
        // fragment is detached.
        return getActivity();
    }

    /**
     * 显示加载窗口
     */
    @Override
    public void showLoading() {
        showLoading(getActivity(), "登录中，请稍侯...");
    }

    /**
     * 错误提示
     * @param msg
     */
    @Override
    public void showMessage(final String msg) {
        //取消加载窗口
        dismissLoading();
        showToast(getContext(), msg);
    }

    /**
     * 登录完成回调
     */
    @Override
    public void hideLoading() {
        //取消加载窗口
        dismissLoading();
        showToast(getContext(), "");
    }

    /**
     * 显示账户列表
     * 这里选择完后设置到用户名
     * @param branches
     */
    @Override
    public void showAccounts(List<QueryCategory> branches) {

        SingleChoiceDialog optionsDialog = new SingleChoiceDialog(getContext());
        List<TextItem> data = new ArrayList<>();
        // Only each branch's id becomes a list entry; choosing one writes that text into the user
        // field and moves the cursor to its end.
        for (int i = 0; i < branches.size(); i++) {
            data.add(new TextItem(branches.get(i).id));
        }
        optionsDialog.initViews().setTitle("").setItems(data, new SingleChoiceDialog.OnItemSelectListener() {
            @Override public void onItemSelected(int position, TextItem data) {
                mEtUser.setText(data.text);
                mEtUser.setSelection(mEtUser.getText().length());
            }
        });
        optionsDialog.show();
    }

    /**
     * 显示验证信息
     * @param message
     * @param status
     */
    @Override public void showCachedAccount(String message, int status) {

    }

    @Override
    public void onLoginDone() {
    }

    @OnClick({2131492974, 2131493210, 2131493291}) public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login_trade) {
            // 开启短信验证且未绑定手机号时先进行短信验证
            if (QlMobileApp.getInstance().getMIniFile().getInt("SmsSwitch", "switch", 0) == 1
                && TextUtils.isEmpty(QlMobileApp.getInstance().spUtils.getString("phone"))) {
                Intent intent = new Intent(getActivity(), SmsVerifyActivity.class);
                intent.putExtra("from_which_page", 22);
                // Request code 1; onActivityResult resumes the login when the result is RESULT_OK.
                startActivityForResult(intent, 1);
            } else {
                attemptLogin();
            }
        } else if (id == R.id.iv_authCode) {
            refreshAuthCode();
        } else if (id == R.id.iv_user) {// 显示保存的登录账户
            this.presenter.loadAccounts(2);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // The request code is not checked, so any child activity returning RESULT_OK starts
        // attemptLogin; other results leave the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            attemptLogin();
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unregisters while hidden and registers again when shown, mirroring onPause and onResume.
        if (!hidden)
            presenter.register();
        else
            presenter.unregister();
    }
}
