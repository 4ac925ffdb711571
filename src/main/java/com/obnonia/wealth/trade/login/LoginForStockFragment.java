/*
 * Drives the stock-trading login screen. It gathers an account, a password and a verification
 * value, checks them on the device, and then passes the login to AccountPresenter. SmsPresenter,
 * KoulingPresenter and LoginActionPresenter handle SMS one-time codes and dynamic-token sync. The
 * text on mBtCheck holds the chosen verification mode: authTypeWatcher reshapes the code row when
 * that text changes, and doLogin maps it to a numeric authenticator type. initViews must run
 * first, because it creates the presenters and lists that the lifecycle methods, callbacks and
 * click handlers use. Results come back through showItems, onConfigsLoaded, showCachedAccount,
 * showAccounts and onLoginDone, which fill the fields and set selectedAccountType.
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
import android.widget.Toast;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DebugLog;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股票登录界面 Fragment
 */
public class LoginForStockFragment extends LoginBaseFragment implements View.OnClickListener, LoginCallback,
        CredentialCallback, AccountSelectView, StockListWithTitleCallback {

    /**
     * Used only as the log tag in onHiddenChanged.
     */
    private final String TAG = LoginForStockFragment.class.getSimpleName();

    @BindView(R.id.et_user)
    EditText                  mEtUser;
    @BindView(R.id.et_pwd)
    EditText                  mEtPwd;
    @BindView(R.id.et_authCode)
    EditText                  mEtAuthcode;
    @BindView(R.id.iv_authCode)
    ImageView                 mIvAuthcode;
    @BindView(R.id.iv_user)
    ImageView                 mIvUser;
    @BindView(R.id.iv_accType)
    ImageView                 mIvAccType;
    @BindView(R.id.bt_check)
    Button                    mBtCheck;
    @BindView(R.id.bt_koul)
    Button                    mBtKoul;
    @BindView(R.id.btn_login_trade)
    Button                    mBtnLogin;
    @BindView(R.id.tv_type)
    TextView                  mTvAccountType;


    private CaptchaGenerator captchaGenerator = new CaptchaGenerator();
    /**
     * Holds the code drawn in the current captcha image. verifyAuthCode compares the typed code
     * against it, and refreshAuthCode replaces it.
     */
    private String           captchaCode;

    /**
     * All five start as null and are created in initViews. onResume, onPause and onHiddenChanged
     * call them without null checks, so they depend on initViews having run.
     */
    private AccountPresenter accountPresenter = null;
    private SmsPresenter smsPresenter         = null;
    private KoulingPresenter koulingPresenter = null;
    private LoginActionPresenter loginPresenter         = null;
    /**
     * Its config results arrive in onConfigsLoaded, which adds labels to authTypes.
     */
    private ConfigListLoader titleReporter    = null;

    /**
     * doLogin copies these from the input fields, and getLoginParams reads them back later. A
     * login therefore uses the text as it stood at the last doLogin, not the current field text.
     */
    private String           account;
    private String           password;
    /**
     * Attached to the mBtCheck button rather than to an input field. It fires whenever
     * showAuthTypePicker changes the button's label.
     */
    TextWatcher authTypeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // There are three layouts. "图片验证" shows the captcha image and hides mBtKoul. "动态口令"
            // shows mBtKoul as "口令同步". Any other label, including "一次性口令" or a config label, shows
            // mBtKoul as "短信验证". Each branch clears the code field, so a value typed for one mode
            // is never sent under another.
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

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, so repeated onResume calls must be
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Runs on every resume, not just the first, so the focus setup is applied again each time
        // the screen returns.
        setupEditTexts();

        // Each register here is undone by the unregister calls in onPause.
        accountPresenter.register();
        smsPresenter.register();
        koulingPresenter.register();
        loginPresenter.register();

        // Reloads the saved account on each show. showCachedAccount then fills the user field and
        // picks the account type.
        refreshAccounts();
    }

    /**
     * Passes the user, password and code fields to FocusHelper, in that order.
     */
    private void setupEditTexts() {
        FocusHelper.requestEditFocus(mEtUser);
        FocusHelper.requestEditFocus(mEtPwd);
        FocusHelper.requestEditFocus(mEtAuthcode);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Uses the same isRegistered check as onResume, so pause and resume stay paired even if
        // one of them runs without the other.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        accountPresenter.unregister();
        smsPresenter.unregister();
        koulingPresenter.unregister();
        loginPresenter.unregister();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Keeps the presenters in step with fragment visibility, apart from onResume and onPause.
        if (!hidden) {
            accountPresenter.register();
            smsPresenter.register();
            koulingPresenter.register();
            loginPresenter.register();
        } else {
            accountPresenter.unregister();
            smsPresenter.unregister();
            koulingPresenter.unregister();
            loginPresenter.unregister();
        }

        DebugLog.logDebugWithTag(TAG, "hidden==" + hidden);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_login_gp;
    }

    @Override
    protected void initViews() {
        // The presenters and lists must exist before any callback or click can reach them.
        // loadAccountTitles below can call showItems, which reads accountTypes.
        accountPresenter = new AccountPresenter(this);
        // "0207" and "0205" are passed on as given. The same two codes go to
        // loginPresenter.startStockLogin in requestSmsCode and submitKouling, so each pair must
        // stay matched.
        smsPresenter = new SmsPresenter(this, "0207");
        koulingPresenter = new KoulingPresenter(this, "0205");
        loginPresenter = new LoginActionPresenter(this);
        titleReporter = new ConfigListLoader(this);
        accountTypes = new ArrayList<>();
        selectedAccountType = new ItemSummary();
        authTypes = new ArrayList<>();

        // The captcha setup runs before the watcher is attached, so captchaCode is set before any
        // login attempt can reach verifyAuthCode.
        setClickListeners();
        initAuthCodeView();
        refreshAuthCode();

        accountPresenter.loadAccountTitles();

        // Attaches the watcher last, after the captcha setup above.
        addTextWatchers();

        // Its results are passed to onConfigsLoaded, which fills authTypes for showAuthTypePicker.
        titleReporter.loadConfigs("titles_登录验证方式");
    }

    private void addTextWatchers() {
        mBtCheck.addTextChangedListener(authTypeWatcher);
    }

    private void refreshAccounts() {
        // The presenter reports back through showCachedAccount.
        accountPresenter.loadSavedGpAccount();
    }

    private void initAuthCodeView() {
        mIvAuthcode.setVisibility(View.VISIBLE);
        mEtAuthcode.setHint("请输入验证码");
    }

    /**
     * 设置相应控件监听器
     */
    private void setClickListeners() {
        mIvAuthcode.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mIvUser.setOnClickListener(this);
        mIvAccType.setOnClickListener(this);
        mBtCheck.setOnClickListener(this);
        mBtKoul.setOnClickListener(this);
    }

    /**
     * Checks run in this order: account not empty, password not empty, captcha match in image
     * mode, then code field not empty. The first failure shows a toast and stops. After that it
     * asks for READ_PHONE_STATE, and the login goes ahead whether or not the permission is
     * granted.
     */
    private void doLogin() {

        account = mEtUser.getText().toString();
        password = mEtPwd.getText().toString();

        if (TextUtils.isEmpty(account)) {
            showToast(getContext(), "输入账户不能为空！");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showToast(getContext(), "输入密码不能为空！");
            return;
        }

        // In image mode, verifyAuthCode already rejects an empty code. The empty-field check below
        // therefore matters only for the token and one-time modes.
        if (mBtCheck.getText().toString().equals("图片验证")) {
            if (!verifyAuthCode())
                return;
        }

        if (TextUtils.isEmpty(mEtAuthcode.getText().toString())) {
            showToast(getContext(), "验证码不能为空！");
            return;
        }

        // The callback reads mBtCheck and mEtAuthcode again when the permission result arrives. It
        // uses whatever they hold at that moment.
        RxPermissions rxPermission = new RxPermissions(getActivity());
        rxPermission.request(new String[]{Manifest.permission.READ_PHONE_STATE})
                .subscribe(new Consumer<Boolean>() {
                       @Override
                       public void accept(Boolean aBoolean) throws Exception {
                           if (aBoolean) {
                               // 得到IMEI
                               QlMobileApp.getInstance().IMEI = DeviceUtils.getImei(getActivity());
                               // Maps the label to a type: "图片验证" becomes 1 and "动态口令" becomes 4.
                               // Any other label, such as "一次性口令", keeps the default of 5.
                               int authenticatorType = 5;
                               if (mBtCheck.getText().toString().equals("图片验证")) {
                                   authenticatorType = 1;
                               } else if (mBtCheck.getText().toString().equals("动态口令")) {
                                   authenticatorType = 4;
                               }
                               accountPresenter.loginGp(selectedAccountType, mEtAuthcode.getText().toString(), authenticatorType);
                           } else {
                               // A denied permission does not block the login. The IMEI is set to
                               // a fixed marker, and the same label-to-type mapping runs.
                               showToast(context, "无法获取手机中IMEI值");
                               QlMobileApp.getInstance().IMEI = "NoPermissionGetIMEI";
                               int authenticatorType = 5;
                               if (mBtCheck.getText().toString().equals("图片验证")) {
                                   authenticatorType = 1;
                               } else if (mBtCheck.getText().toString().equals("动态口令")) {
                                   authenticatorType = 4;
                               }
                               accountPresenter.loginGp(selectedAccountType, mEtAuthcode.getText().toString(), authenticatorType);
                           }
                       }
                   }
                );
    }

    /**
     * Trims the typed code and compares it to captchaCode with equals, so the match is exact and
     * case-sensitive. With "12ab" shown, " 12ab " passes after trimming, but "12AB" fails. A
     * failure draws a new captcha, so the same image can't be tried again.
     */
    private boolean verifyAuthCode() {
        String authcode = mEtAuthcode.getText().toString().trim();

        if (authcode.length() < 1) {
            showToast(getContext(), "请输入验证码!");
            return false;
        } else if (!captchaCode.equals(authcode)) {
            showToast(getContext(), "验证码不正确!");
            refreshAuthCode();
            return false;
        }

        return true;
    }

    /**
     * 刷新验证码
     */
    private void refreshAuthCode() {
        // Creates a four-character code and sets its image as the background of the captcha view.
        captchaCode = captchaGenerator.generateCode(4);
        mIvAuthcode.setBackgroundDrawable(captchaGenerator.createImage(captchaCode));
        captchaGenerator.createImage(captchaCode).getBitmap().recycle();
        // In non-debug builds the code field is cleared with each new captcha. In debug builds the
        // typed text is kept.
        if (!QlMobileApp.getInstance().getIsDebug()) {
            mEtAuthcode.setText("");
        }
    }

    //------------- LoginCallback ---------------
    @Override
    public LoginParams getLoginParams() {
        // Builds the params from the copies taken in doLogin, not from the live fields.
        LoginParams loginParams = new LoginParams();
        loginParams.account = account;
        loginParams.password = password;
        return loginParams;
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, so every getContext call in this class gives the activity.
        // That is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void showLoading() {
        showLoading(getActivity(), "登录中，请稍侯...");
    }

    /**
     * Any message from the presenters ends the loading indicator and draws a new captcha. The next
     * attempt in image mode then needs the new code.
     */
    @Override
    public void showMessage(String msg) {
        dismissLoading();
        showToast(getContext(), msg);
        refreshAuthCode();
    }

    /**
     * Left empty. The loading indicator is dismissed instead by showMessage, onLoginDone and
     * onEvent.
     */
    @Override
    public void hideLoading() {

    }

    /**
     * Shared by onLoginDone and showLoginInfo: app supplies the account details, and prefs stores
     * the opt-out flag.
     */
    QlMobileApp app = QlMobileApp.getInstance();
    boolean notAgain = false;
    PrefsHelper prefs = PrefsHelper.getInstance(getContext());

    @Override
    public void onLoginDone() {
        dismissLoading();
        showToast(getContext(), "登录成功");
        // "isNotAgain" is set to true only by the dialog's cancel button in showLoginInfo. After
        // that, the info dialog is skipped on every later successful login.
        if (!prefs.getBoolean("isNotAgain")) {
            showLoginInfo();
        }
    }

    /**
     * Reads app.stockAccountInfo.info, which has to be filled by the login before onLoginDone
     * calls this method. The empty last line matches the layout of the other ToastDialog lists.
     */
    private void showLoginInfo() {
        List<String> dataList = new ArrayList<>();
        dataList.add("资金账号：" + app.stockAccountInfo.info.account);
        dataList.add("客户姓名：" + app.stockAccountInfo.info.customerName);
        dataList.add("上次登录日期：" + app.stockAccountInfo.info.lastLoginDate);
        dataList.add("上次登录时间：" + app.stockAccountInfo.info.lastLoginTime);
        dataList.add("上次登录IP：" + app.stockAccountInfo.info.lastLoginIp);
        dataList.add("上次登录MAC：" + app.stockAccountInfo.info.lastLoginMac);
        dataList.add("");
        final ToastDialog dialog = new ToastDialog(getContext(), "登录信息回显", "", dataList, false);
        dialog.show();
        dialog.setCancelText("下次登录不再弹出");
        dialog.setOkText("关闭");
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                // The cancel button is labelled "下次登录不再弹出". Pressing it saves the opt-out before
                // closing, so the choice lasts beyond this session.
                notAgain = true;
                prefs.putBoolean("isNotAgain", notAgain);
                dialog.dismiss();
            }
        });
    }

    //----------- CredentialCallback ----------
    @Override
    public void onCredentialsInput(String account, String password) {

    }

    /**
     * Left empty, like onCredentialsInput. The captcha here comes from refreshAuthCode instead.
     */
    @Override
    public void onAuthCodeLoaded(String code) {

    }

    //------------ AccountSelectView ----------
    @Override
    public void showCachedAccount(String account, int accountType) {
        // An empty cached account leaves the user field and account type unchanged.
        if (!TextUtils.isEmpty(account)) {
            mEtUser.setText(account);
            // Puts the caret at the trimmed length. For "123 ", it lands after "3", before the
            // trailing space.
            mEtUser.setSelection(mEtUser.getText().toString().trim().length());
            selectAccountTypeById(accountType);
        }
    }

    @Override
    public void showError(String msg) {
        // Unlike showMessage, this shows a long toast without dismissing loading or changing the
        // captcha.
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    //------------ OnClickListener ------------
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.btn_login_trade) {
            QlMobileApp app = QlMobileApp.getInstance();
            // When the ini value "SmsSwitch"/"switch" is 1 (0 if missing) and no phone is saved,
            // the login waits for SmsVerifyActivity. onActivityResult then calls doLogin.
            if (app.getMIniFile().getInt("SmsSwitch", "switch", 0) == 1 &&
                    TextUtils.isEmpty(app.spUtils.getString("phone"))) {
                Intent intent = new Intent(getActivity(), SmsVerifyActivity.class);
                intent.putExtra("from_which_page", 20);
                startActivityForResult(intent, 1);
            } else {
                doLogin();
            }
        } else if (viewId == R.id.iv_authCode) {
            refreshAuthCode();
        } else if (viewId == R.id.iv_user) {
            // The account list comes back through showAccounts.
            accountPresenter.loadAccounts(1);
        } else if (viewId == R.id.iv_accType) {
            showAccountTypePicker();
        } else if (viewId == R.id.bt_check) {
            showAuthTypePicker();
        } else if (viewId == R.id.bt_koul) {
            // mBtKoul's label, set by authTypeWatcher, chooses between the SMS dialog and the
            // token-sync guide.
            if (mBtKoul.getText().toString().equals("短信验证")) {
                showSmsVerifyDialog();
            } else {
                //动态口令

                showKoulingGuide();
            }

        }
    }

    /**
     * Confirm needs a non-empty password, because requestSmsCode sends it. Confirm leaves this
     * dialog open; only cancel dismisses it.
     */
    private void showSmsVerifyDialog() {
        List<String> info = new ArrayList<>();
        info.add("\n令牌设备忘带的情况下可以通过本功能获取一次性临时口令登录，口令信息将发送到你申请令牌时预留的手机上");
        info.add("");
        ToastDialog dialog = new ToastDialog(getContext(), "短信验证", "", info, false);
        dialog.show();

        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (TextUtils.isEmpty(mEtPwd.getText().toString())) {
                    showPromptDialog("请输入交易密码");
                } else {
                    requestSmsCode();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void requestSmsCode() {
        String account = mEtUser.getText().toString();
        String pwd = mEtPwd.getText().toString();
        // Sends the typed account and password with empty strings in the two token slots.
        // submitKouling fills those slots and leaves the password empty.
        loginPresenter.startStockLogin("0207", account, pwd, "", "");
    }

    /**
     * The visible items and the values written back come from different lists. With exactly 3
     * config labels, the fixed names are shown, but tapping position 1 writes authTypes.get(1) to
     * mBtCheck. With no labels, names become ["图片验证"] and one item is shown. With 1, 2 or more
     * than 3 labels, one item is shown, and picking it writes the first config label.
     */
    private void showAuthTypePicker() {
        final SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        final List<String> authTypeNames = new ArrayList<>();

        for (int i = 0; i < authTypes.size(); i++) {
            authTypeNames.add(authTypes.get(i));
        }
        if (authTypes.size() == 0) {
            authTypeNames.add("图片验证");
        }
        if (authTypes.size() == 3) {
            items.add(new TextItem("图片验证"));
            items.add(new TextItem("动态口令"));
            items.add(new TextItem("一次性口令"));
        } else {
            items.add(new TextItem("图片验证"));
        }

        dialog.initViews()
                .setTitle("选择安全方式类型")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        // This setText triggers authTypeWatcher, which compares the written label
                        // with the three fixed strings.
                        mBtCheck.setText(authTypeNames.get(position));
                    }
                });
        dialog.show();
    }

    /**
     * Lists each account type's title. The chosen entry becomes selectedAccountType, which doLogin
     * passes to loginGp.
     */
    private void showAccountTypePicker() {
        final SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();

        for (int i = 0; i < accountTypes.size(); i++) {
            items.add(new TextItem(accountTypes.get(i).title));
        }

        dialog.initViews()
                .setTitle("选择登录账户类型")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        mTvAccountType.setText(accountTypes.get(position).title);
                        selectedAccountType = accountTypes.get(position);
                    }
                });
        dialog.show();
    }

    //-------------- AccountSelectView ---------
    @Override
    public void showAccounts(final List<QueryCategory> categories) {
        // Shows each category's id. Picking one puts that id in the user field and selects the
        // account type whose end equals the category's level.
        final SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {
            items.add(new TextItem(categories.get(i).id));
        }

        dialog.initViews()
                .setTitle("选择账户")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        mEtUser.setText(item.text);
                        mEtUser.setSelection(mEtUser.getText().length());
                        selectAccountTypeById(categories.get(position).level);
                    }
                });
        dialog.show();
    }

    /**
     * Searches in order for the first type whose end equals the id. With types whose end values
     * are 0 and 1, id 1 selects the second. If nothing matches, the label and selectedAccountType
     * stay as they were.
     */
    private void selectAccountTypeById(int accountTypeId) {
        if (accountTypes.size() > 0) {
            for (int i = 0; i < accountTypes.size(); i++) {
                if (accountTypes.get(i).end == accountTypeId) {
                    mTvAccountType.setText(accountTypes.get(i).title);
                    selectedAccountType = accountTypes.get(i);
                    break;
                }
            }
        }
    }

    @Override
    public void showItems(List<ItemSummary> accountTypes) {
        // 读取账户类型结果回调
        this.accountTypes = accountTypes;

        // Replaces the list and selects the first type by default. An empty list replaces the
        // stored list but keeps the previous selection and label.
        if (accountTypes.size() > 0) {
            mTvAccountType.setText(this.accountTypes.get(0).title);
            selectedAccountType = this.accountTypes.get(0);
        }
    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> items, String type) {
        // 读取登录方式结果回调
        for (int i = 0; i < items.size(); i++) {
            authTypes.add(items.get(i).label);
        }
    }

    //---------- ActivityResult -----------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context ctx = getActivity();
        // Any RESULT_OK, whatever the request code, runs doLogin again, which repeats all of its
        // checks.
        if (resultCode == Activity.RESULT_OK) {
            doLogin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Events that arrive while the fragment is hidden are ignored. Otherwise any EventMessage
        // closes the loading indicator, and its content is not read.
        if (isHidden()) return;
        dismissLoading();
    }

    @Override
    public void showPrompt(String msg) {
        showPromptDialog(msg);
    }

    private void showPromptDialog(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    /**
     * Confirm opens step two without dismissing this dialog. Only cancel closes it.
     */
    private void showKoulingGuide() {
        List<String> info = new ArrayList<>();
        info.add("\n动态口令操作步骤：");
        info.add("    A.阅读步骤指导说明:");
        info.add("    A.进行口令同步:");
        info.add("");
        info.add("【令牌时间同步说明】");
        info.add("1.动态令牌内有一个时钟，如果该钟与令牌系统的时间误差太大，超出动态令牌系统验证的误差范围，导致系统无法正确验证动态令牌密码，这时需要进行令牌时间同步操作。");
        info.add("令牌时间同步操作需要验证动态令牌连续时间段内产生的两个密码令牌时间同步。");
        info.add("");
        info.add("【操作方法】");
        info.add("先输入当前密码为第一个密码，待密码改变后（约一分钟），立即输入第二个令牌密码，然后点击同步按钮进行同步。");
        info.add("");
        info.add("");

        final ToastDialog dialog = new ToastDialog(getContext(), "操作向导（共2步 第一步）", "", info, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                showKoulingStep2();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Point to the inputs of the latest step-two dialog. Each call to showKoulingStep2 replaces
     * them, and submitKouling reads them.
     */
    EditText accountInput, tokenInput1, tokenInput2;

    private void showKoulingStep2() {
        final ToastDialog dialog = new ToastDialog(getContext(), "操作向导（共2步 第二步）", "", null, false);
        dialog.show();
        dialog.showInputs();
        dialog.setOkText("口令同步");

        // The views are looked up in the dialog after show and showInputs.
        accountInput = (EditText) dialog.findViewById(R.id.et_input);
        tokenInput1 = (EditText) dialog.findViewById(R.id.et_koulin1);
        tokenInput2 = (EditText) dialog.findViewById(R.id.et_koulin2);

        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // All three inputs must be non-empty. submitKouling sends the dialog's account.
                if (TextUtils.isEmpty(accountInput.getText().toString())) {
                    showPromptDialog("请输入账号");
                } else if (TextUtils.isEmpty(tokenInput1.getText().toString())) {
                    showPromptDialog("请输入口令1");
                } else if (TextUtils.isEmpty(tokenInput2.getText().toString())) {
                    showPromptDialog("请输入口令2");
                } else {
                    submitKouling();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void submitKouling() {
        String account = accountInput.getText().toString();
        String token1 = tokenInput1.getText().toString();
        String token2 = tokenInput2.getText().toString();
        // Sends the dialog's account, an empty password, and both token values under "0205".
        loginPresenter.startStockLogin("0205", account, "", token1, token2);
    }

    //---------- StockListWithTitleCallback ---------
    List<String> authTypes;
}
