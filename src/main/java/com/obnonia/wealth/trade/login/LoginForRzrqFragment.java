/*
 * Runs a login screen that collects an account, trading password and a verification code, checks
 * them locally, then asks AccountPresenter.loginRzrq to sign in. The label on mBtCheck selects one
 * of three verification modes; a TextWatcher on that label reconfigures the code inputs, and
 * doLogin maps the label to a numeric type. Both presenters are registered in onResume or when
 * shown and unregistered in onPause or when hidden. Account types, saved accounts, account lists
 * and mode labels arrive asynchronously through the view callbacks. Token-sync and SMS
 * one-time-password flows go through LoginActionPresenter.startRzrqLogin from dialogs.
 */
package com.obnonia.wealth.trade.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.FocusHelper;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.ItemSummary;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.QueryCategory;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.CaptchaGenerator;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.common.activity.SmsVerifyActivity;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 融资融券账户登录组件
 */

public class LoginForRzrqFragment extends LoginBaseFragment implements CredentialCallback, AccountSelectView,
        StockListWithTitleCallback {
    @BindView(R.id.iv_user)
    ImageView mIvUser;
    @BindView(R.id.et_pwd)
    EditText mEtPwd;
    @BindView(R.id.et_authCode)
    EditText mEtAuthcode;
    @BindView(R.id.iv_authCode)
    ImageView mIvAuthcode;
    @BindView(R.id.tv_account_type)
    TextView mTvAccountType;
    @BindView(R.id.btn_login_trade)
    Button mBtnLogin;
    @BindView(R.id.et_user)
    EditText mEtUser;
    @BindView(R.id.bt_check)
    Button mBtCheck;
    @BindView(R.id.bt_koul)
    Button mBtKoul;
    /**
     * Set by showKoulStepTwo from the dialog's own layout and read by requestKoulLogin; they stay
     * null until that dialog has been shown once.
     */
    EditText koulinEdit1;
    EditText koulinEdit2;
    EditText dialogInputEdit;

    private final String TAG = LoginForRzrqFragment.class.getSimpleName();
    /**
     * Last code produced by refreshAuthCode; checkAuthCode compares the typed code against it with
     * a case-sensitive equals.
     */
    private String captchaCode;
    private CaptchaGenerator captchaGenerator = new CaptchaGenerator();
    private AccountPresenter loginPresenter = null;
    private LoginActionPresenter tradePresenter = null;
    private ConfigListLoader titlePresenter = null;
    /**
     * Together with userPassword, a snapshot of the input fields taken by doLogin and handed out
     * by getLoginParams, so it holds what was typed at the last login attempt, not the current
     * field text.
     */
    private String userAccount;
    private String userPassword;
    QlMobileApp app = QlMobileApp.getInstance();
    boolean isRememberMe = false;
    /**
     * Filled only by onConfigsLoaded, which appends; showCheckTypeDialog decides which modes to
     * offer from its size.
     */
    List<String> checkTypes;
    PrefsHelper prefs = PrefsHelper.getInstance(getContext());

    /**
     * register() runs before loadData, so the saved-account request is made while loginPresenter
     * is registered; its answer comes back through showCachedAccount.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupInputs();
        loginPresenter.register();
        loadData();
        tradePresenter.register();
    }

    private void setupInputs() {
        FocusHelper.requestEditFocus(mEtUser);
        FocusHelper.requestEditFocus(mEtPwd);
        FocusHelper.requestEditFocus(mEtAuthcode);
    }

    /**
     * Undoes the two register() calls made in onResume, keeping registration paired across the
     * lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        loginPresenter.unregister();
        tradePresenter.unregister();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_login_rzrq;
    }

    @Override
    protected void initViews() {
        // refreshAuthCode runs here so captchaCode is never null when doLogin validates. The
        // presenters are also built here because onResume() calls start() on them.
        initAuthCodeView();
        refreshAuthCode();
        titlePresenter = new ConfigListLoader(this);
        loginPresenter = new AccountPresenter(this);
        tradePresenter = new LoginActionPresenter(this);
        checkTypes = new ArrayList<>();
        loginPresenter.register();
        loginPresenter.loadAccountTitles();
        bindCheckWatcher();
        titlePresenter.loadConfigs("titles_登录验证方式");
    }

    /**
     * The saved account and its type are delivered later to showCachedAccount.
     */
    private void loadData() {
        loginPresenter.loadSavedRzrqAccount();
    }

    private void initAuthCodeView() {
        mIvAuthcode.setVisibility(View.VISIBLE);
        mEtAuthcode.setHint("请输入验证码");
    }

    /**
     * Checks run in order: account, password, then the captcha only in 图片验证 mode, then a non-empty
     * code for every mode. Each failure shows a toast and stops. Example: in 动态口令 mode with an
     * empty code field, the captcha check is skipped and the toast is 验证码不能为空！. Only when every
     * check passes is the phone-state permission requested.
     */
    private void doLogin() {
        userAccount = mEtUser.getText().toString();
        userPassword = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(userAccount))
            showToast(getContext(), "输入账户不能为空！");
        else if (TextUtils.isEmpty(userPassword))
            showToast(getContext(), "输入密码不能为空！");
        else if (mBtCheck.getText().toString().equals("图片验证") && !checkAuthCode())
            return;
        else if (TextUtils.isEmpty(mEtAuthcode.getText().toString()))
            showToast(getContext(), "验证码不能为空！");
        else {
            // Login goes ahead whether the permission is granted or denied; only the IMEI value
            // stored on QlMobileApp differs between the two branches.
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {

                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    onPermissionResult(aBoolean);
                }

                public void onPermissionResult(Boolean permission) {
                    if (permission){
                        QlMobileApp.getInstance().IMEI = DeviceUtils.getImei(getActivity());
                        // The type comes from mBtCheck's label: 图片验证 gives 1, 动态口令 gives 4, and
                        // any other label, such as 一次性口令, keeps the default 5.
                        int type = 5;
                        if (mBtCheck.getText().toString().equals("图片验证")) {
                            type = 1;
                        } else if (mBtCheck.getText().toString().equals("动态口令")) {
                            type = 4;
                        }
                        loginPresenter.loginRzrq(selectedAccountType, mEtAuthcode.getText().toString(), type);
                    } else {
                        showToast(context,"无法获取手机中IMEI值");
                        // Without the permission the app's IMEI field gets a fixed string, a toast
                        // is shown, and the same type mapping and loginRzrq call follow.
                        QlMobileApp.getInstance().IMEI = "NoPermissionGetIMEI";
                        int type = 5;
                        if (mBtCheck.getText().toString().equals("图片验证")) {
                            type = 1;
                        } else if (mBtCheck.getText().toString().equals("动态口令")) {
                            type = 4;
                        }
                        loginPresenter.loginRzrq(selectedAccountType, mEtAuthcode.getText().toString(), type);
                    }
                }
            });

        }
    }

    /**
     * The input is trimmed before comparing. An empty code shows a toast and returns false. A
     * mismatch shows a toast, draws a new captcha and returns false. Example: with captcha AB12,
     * the input " AB12 " passes, while "ab12" fails because equals is case-sensitive.
     */
    private boolean checkAuthCode() {
        String code = mEtAuthcode.getText().toString().trim();

        if (code.length() < 1) {
            showToast(getContext(), "请输入验证码!");
            return false;
        } else if (!captchaCode.equals(code)) {
            showToast(getContext(), "验证码不正确!");
            refreshAuthCode();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Generates a 4-character code and sets its rendered image as the background of the captcha
     * view, replacing the previous code.
     */
    private void refreshAuthCode() {
        captchaCode = captchaGenerator.generateCode(4);
        mIvAuthcode.setBackgroundDrawable(captchaGenerator.createImage(captchaCode));
        captchaGenerator.createImage(captchaCode).getBitmap().recycle();

        // In debug builds the typed code is kept. Otherwise the field is cleared so an entry for
        // the old image does not carry over.
        if(!QlMobileApp.getInstance().getIsDebug()) {
            mEtAuthcode.setText("");
        }
    }

    @Override
    public void onCredentialsInput(String account, String pass) {

    }

    /**
     * Both values are null until doLogin has run at least once.
     */
    @Override
    public LoginParams getLoginParams() {
        LoginParams params = new LoginParams();
        params.account = userAccount;
        params.password = userPassword;
        return params;
    }


    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        showLoading(getActivity(), "登录中，请稍侯...");
    }

    /**
     * The failure path closes the loading dialog, shows the error and always draws a new captcha,
     * so a retry in 图片验证 mode needs the new code.
     */
    @Override
    public void showMessage(String error) {
        dismissLoading();
        showToast(getContext(), error);
        refreshAuthCode();
    }

    /**
     * On success the isNotAgain2 preference key is removed after the toast.
     */
    @Override
    public void onLoginDone() {
        dismissLoading();
        showToast(getContext(), "登录成功");
        prefs.remove("isNotAgain2");
    }

    /**
     * An empty account leaves the fields and the selected type untouched. Otherwise the account is
     * filled in, the cursor goes to the end of the trimmed text, and the type whose end equals
     * accType is selected.
     */
    @Override
    public void showCachedAccount(String account, int accType) {
        if (!TextUtils.isEmpty(account)) {
            mEtUser.setText(account);
            mEtUser.setSelection(mEtUser.getText().toString().trim().length());//使光标位于输入的末尾
            selectAccountType(accType);
        }
    }

    /**
     * The dialog lists each category's id. Picking entry which puts that id into the account field
     * and passes the same category's level to selectAccountType.
     */
    @Override
    public void showAccounts(final List<QueryCategory> categories) {
        final SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            items.add(new TextItem(categories.get(i).id));
        }
        dialog.initViews().setTitle("选择账户").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int which, TextItem item) {
                mEtUser.setText(item.text);
                mEtUser.setSelection(mEtUser.getText().length());
                selectAccountType(categories.get(which).level);
            }
        });
        dialog.show();
    }

    /**
     * Stores the list in the inherited accountTypes and preselects its first entry. An empty list
     * leaves the previous label and selection as they were.
     */
    @Override
    public void showItems(List<ItemSummary> list) {
        accountTypes = list;
        if (accountTypes.size() > 0) {
            mTvAccountType.setText(accountTypes.get(0).title);
            selectedAccountType = accountTypes.get(0);
        }
    }

    /**
     * The mode argument is not used; every label is appended, so each callback adds to checkTypes.
     */
    @Override
    public void onConfigsLoaded(List<PriceInfo> list, String mode) {
        for (int i = 0; i < list.size(); ++i) {
            checkTypes.add(list.get(i).label);
        }

    }

    /**
     * Dispatches on the clicked view's id; views whose id matches no branch do nothing.
     */
    @OnClick({2131492974, 2131493210, 2131493291, 2131493199, 2131492922, 2131492923})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login_trade) {
            QlMobileApp instance = QlMobileApp.getInstance();
            // If the ini entry SmsSwitch/switch is 1 and no phone number is saved, login first
            // opens SmsVerifyActivity with request code 1, and onActivityResult continues with
            // doLogin. A missing entry reads as 0, which goes straight to doLogin.
            if (instance.getMIniFile().getInt("SmsSwitch", "switch", 0) == 1
                    && TextUtils.isEmpty(instance.spUtils.getString("phone"))) {
                Intent intent = new Intent(getActivity(), SmsVerifyActivity.class);
                intent.putExtra("from_which_page", 21);
                startActivityForResult(intent, 1);
            } else {
                doLogin();
            }
        } else if (id == R.id.iv_authCode) {
            refreshAuthCode();
        } else if (id == R.id.iv_user) {
            loginPresenter.loadAccounts(3);
        } else if (id == R.id.iv_accType) {
            showAccountTypeDialog();
        } else if (id == R.id.bt_check) {
            showCheckTypeDialog();
        } else if (id == R.id.bt_koul) {
            // authCodeWatcher sets this label: 短信验证 in one-time-password mode opens the SMS
            // dialog, and 口令同步 in 动态口令 mode opens the token-sync guide.
            if (mBtKoul.getText().toString().equals("短信验证")) {
                showSmsDialog();
            } else {
                showKoulDialog();
            }
        }
    }

    /**
     * The shown items and the label written back come from different lists matched by index. With
     * three config labels, three fixed items are shown and a pick writes the config label at that
     * index. Otherwise only 图片验证 is shown, and index 0 writes options[0], which is the first
     * config label, or 图片验证 when none were loaded. Writing mBtCheck's text fires authCodeWatcher.
     */
    private void showCheckTypeDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        List<String> options = new ArrayList<>();
        for (int i = 0; i < checkTypes.size(); ++i) {
            options.add(checkTypes.get(i));
        }
        if (checkTypes.size() == 0) {
            options.add("图片验证");
        }
        if (checkTypes.size() == 3) {
            items.add(new TextItem("图片验证"));
            items.add(new TextItem("动态口令"));
            items.add(new TextItem("一次性口令"));
        } else {
            items.add(new TextItem("图片验证"));
        }
        dialog.initViews().setTitle("选择安全方式类型").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int which, TextItem item) {
                mBtCheck.setText(options.get(which));
            }
        });
        dialog.show();
    }

    /**
     * Each row is an entry of the inherited accountTypes, and the picked index selects both the
     * label and selectedAccountType.
     */
    private void showAccountTypeDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        for (int i = 0; i < accountTypes.size(); i++) {
            items.add(new TextItem(accountTypes.get(i).title));
        }
        dialog.initViews().setTitle("选择登录账户类型").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int which, TextItem item) {
                mTvAccountType.setText(accountTypes.get(which).title);
                selectedAccountType = accountTypes.get(which);
            }
        });
        dialog.show();
    }

    /**
     * Any RESULT_OK, whatever the request code, goes on to doLogin; this is how the SMS
     * verification started in onClick returns into the login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK)
            doLogin();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenters follow visibility. They start when the fragment is shown and stop when it
        // is hidden, matching onResume() and onPause().
        if (!hidden) {
            loginPresenter.register();
            tradePresenter.register();
        } else {
            loginPresenter.unregister();
            tradePresenter.unregister();
        }
    }

    /**
     * Takes the first ItemSummary whose end equals accType. Example: accType 2 selects the first
     * item with end 2. If nothing matches or the list is empty, the current selection stays.
     */
    private void selectAccountType(final int accType) {
        if (accountTypes.size() > 0) {
            for (int i = 0; i < accountTypes.size(); i++) {
                if (accountTypes.get(i).end == accType) {
                    mTvAccountType.setText(accountTypes.get(i).title);
                    selectedAccountType = accountTypes.get(i);
                    break;
                }
            }
        }
    }

    /**
     * The watcher listens to the mode button's own text, so every setText on mBtCheck reconfigures
     * the code inputs.
     */
    private void bindCheckWatcher() {
        mBtCheck.addTextChangedListener(authCodeWatcher);
    }

    /**
     * Confirm requires a non-empty trading password before requestSmsLogin. Only cancel dismisses
     * the dialog; confirm leaves it open.
     */
    private void showSmsDialog() {
        List<String> list = new ArrayList<>();
        list.add("\n令牌设备忘带的情况下可以通过本功能获取一次性临时口令登录，口令信息将发送到你申请令牌时预留的手机上");
        list.add("");
        final ToastDialog dialog = new ToastDialog(getContext(), "短信验证", "", list, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (TextUtils.isEmpty(mEtPwd.getText().toString())) {
                    showAlert("请输入交易密码");
                } else {
                    requestSmsLogin();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    TextWatcher authCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Each mode clears the code field and sets its hint. 图片验证 shows the captcha image and
        // hides bt_koul. The other two modes hide the image and show bt_koul, whose label then
        // decides what onClick opens.
        @Override
        public void afterTextChanged(Editable s) {
            if (mBtCheck.getText().toString().equals("图片验证")) {
                mIvAuthcode.setVisibility(View.VISIBLE);
                mBtKoul.setVisibility(View.GONE);
                mEtAuthcode.setHint("请输入验证码");
                mEtAuthcode.setText("");
            } else if (mBtCheck.getText().toString().equals("动态口令")) {
                mIvAuthcode.setVisibility(View.GONE);
                mBtKoul.setVisibility(View.VISIBLE);
                mBtKoul.setText("口令同步");
                mEtAuthcode.setHint("请输入动态口令");
                mEtAuthcode.setText("");
            } else {
                mIvAuthcode.setVisibility(View.GONE);
                mBtKoul.setVisibility(View.VISIBLE);
                mBtKoul.setText("短信验证");
                mEtAuthcode.setHint("请输入一次性口令");
                mEtAuthcode.setText("");
            }
        }
    };

    /**
     * Reads the current field contents rather than the doLogin snapshot. It passes an empty string
     * for both token values.
     */
    private void requestSmsLogin() {
        String account = mEtUser.getText().toString();
        String password = mEtPwd.getText().toString();
        tradePresenter.startRzrqLogin("0207", account, password, 2, "", "");
    }

    /**
     * This is the first guide step. Confirm opens the second step without dismissing this dialog;
     * cancel dismisses it.
     */
    private void showKoulDialog() {
        List<String> list = new ArrayList<>();
        list.add("\n动态口令操作步骤：");
        list.add("    A.阅读步骤指导说明:");
        list.add("    A.进行口令同步:");
        list.add("");
        list.add("【令牌时间同步说明】");
        list.add("1.动态令牌内有一个时钟，如果该钟与令牌系统的时间误差太大，超出动态令牌系统验证的误差范围，导致系统无法正确验证动态令牌密码，这时需要进行令牌时间同步操作。");
        list.add("令牌时间同步操作需要验证动态令牌连续时间段内产生的两个密码令牌时间同步。");
        list.add("");
        list.add("【操作方法】");
        list.add("先输入当前密码为第一个密码，待密码改变后（约一分钟），立即输入第二个令牌密码，然后点击同步按钮进行同步。");
        list.add("");
        list.add("");
        final ToastDialog dialog = new ToastDialog(getContext(), "操作向导（共2步 第一步）", "", list, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                showKoulStepTwo();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * The inputs are looked up after show() and showInputs() and kept in fields so
     * requestKoulLogin can read them later.
     */
    private void showKoulStepTwo() {
        final ToastDialog dialog = new ToastDialog(getContext(), "操作向导（共2步 第二步）", "", null, false);
        dialog.show();
        dialog.showInputs();
        dialog.setOkText("口令同步");
        dialogInputEdit = (EditText) dialog.findViewById(R.id.et_input);
        koulinEdit1 = (EditText) dialog.findViewById(R.id.et_koulin1);
        koulinEdit2 = (EditText) dialog.findViewById(R.id.et_koulin2);
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // All three inputs must be non-empty. requestKoulLogin then takes the account
                // from dialogInputEdit.
                if (TextUtils.isEmpty(dialogInputEdit.getText().toString())) {
                    showAlert("请输入账号");
                } else if (TextUtils.isEmpty(koulinEdit1.getText().toString())) {
                    showAlert("请输入口令1");
                } else if (TextUtils.isEmpty(koulinEdit2.getText().toString())) {
                    showAlert("请输入口令2");
                } else {
                    requestKoulLogin();
                }

            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }


    private void requestKoulLogin() {
        String account = dialogInputEdit.getText().toString();
        String koulin1 = koulinEdit1.getText().toString();
        String koulin2 = koulinEdit2.getText().toString();
        // The account comes from the dialog's own input rather than the login form. The password
        // is empty and both token codes are passed.
        tradePresenter.startRzrqLogin("0205", account, "", 2, koulin1, koulin2);
    }

    /**
     * The received string is shown as an alert titled 提示.
     */
    @Override
    public void onAuthCodeLoaded(String error) {
        showAlert(error);
    }


    private void showAlert(String message) {
        showAlert(getContext(), "提示", message);
    }

    @Override
    public void hideLoading() {
    }
}
