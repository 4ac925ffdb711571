/*
 * Drives a trading login screen. It restores previously used accounts from the
 * "logined_account_info" preference and loads a broker configuration file through
 * StockJobberInfoLoader, whose result arrives in onQsInfoLoaded to fill in the broker name, icon,
 * site picker, risk checkbox and trade-password row. Text watchers on the three input fields and
 * the checkbox listener share the filled flags and canLogin, keeping the login button's state and
 * look in step. A login click checks the network, requests the phone-state permission, builds
 * LoginParams and hands them to the TradeLoginController singleton. Success, reported through
 * onLoginStep or an IndexEvent with index 44, saves the account, posts a trade event and closes
 * the screen.
 */
package com.obnonia.wealth.tradenew.login.activity;

import android.Manifest;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.bean.QsInfo;
import com.obnonia.wealth.tradenew.common.bean.SiteInfo;
import com.obnonia.wealth.tradenew.common.handler.StockJobberInfoLoader;
import com.obnonia.wealth.tradenew.common.helper.ForgetPasswordRouter;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.common.helper.SiteListBuilder;
import com.obnonia.wealth.tradenew.common.helper.TradeClearHelper;
import com.obnonia.wealth.tradenew.common.listener.QsInfoCallback;
import com.obnonia.wealth.tradenew.common.event.IndexEvent;
import com.obnonia.wealth.tradenew.common.event.RefreshEvent;
import com.obnonia.wealth.tradenew.login.TradeLoginController;
import com.obnonia.wealth.tradenew.login.TradeReconnectManager;
import com.obnonia.wealth.tradenew.widget.AccountManageDialog;
import com.obnonia.wealth.tradenew.widget.RiskInfoDialog;
import com.obnonia.wealth.tradenew.widget.SitePickerPopup;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the parsed broker config as a QsInfoCallback and login progress as a LoginStepListener,
 * and also subscribes to EventBus events between initViews and onDestroy.
 */
public class QuickFullLoginActivity extends BaseActivity implements QsInfoCallback, TradeLoginController.LoginStepListener {
    @BindView(R.id.iv_back) ImageView mIvBack;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.iv_search) ImageView mIvSearch;
    @BindView(R.id.cb_remember) CheckBox mCheckBox;

    @BindView(R.id.iv_user) ImageView ivUser;
    @BindView(R.id.btn_login_trade) Button btnLogin;
    @BindView(R.id.et_user) EditText mEtUser;
    @BindView(R.id.et_login_pwd) EditText mEtPwd;
    @BindView(R.id.et_trade_pwd) EditText mEtTradePwd;
    @BindView(R.id.iv_qs) ImageView qsIcon;
    @BindView(R.id.rl_site_select) RelativeLayout rlSiteSelect;
    @BindView(R.id.tv_qs) TextView tvQs;
    @BindView(R.id.tv_site) TextView tvSite;

    @BindView(R.id.tv_forget_pwd) TextView tvForgetPwd;
    @BindView(R.id.rl_trade_pwd) RelativeLayout rlTradePwd;

    @BindView(R.id.rl_check) RelativeLayout rlCheck;
    @BindView(R.id.ll_check) LinearLayout llCheck;


    private Gson gson;
    /**
     * Read from the "needsend" intent extra, defaulting to 0, and passed unchanged to the account
     * dialog, LoginParams and TradeClearHelper.
     */
    private int needSend;
    /**
     * Name of the broker config to parse. It comes from a saved account's unit or from
     * "trade_server" plus app.qsdm plus ".json", and is stored again with the account after login.
     */
    private String configFile;
    private StockJobberInfoLoader presenter;

    private QsInfo qsInfo;//开户机构
    private List<SiteInfo> siteList;
    private String agreementUrl;//风险提示协议地址
    //
    private RiskInfoDialog agreementDialog;//风险提示
    private AccountManageDialog accountPopup;//账户管理


    private String accountsJson;
    /**
     * Saved accounts deserialized from the "logined_account_info" preference. Index 0 is the
     * account shown in the user field, so reordering this list changes which account appears first
     * next time.
     */
    private List<OrderInfo> accountList;

    private String userName;//用户名
    private String password;//普通密码
    private String tradePwd;//交易密码
    private String accountId;//交易账户

    private String qsCode;
    private String qsName;//券商名称
    private String qsIconName;//图标名称
    private String tradeServerParam;

    /**
     * Each filled flag records whether its field is non-empty. A watcher updates its own flag only
     * after its enable check, so that check looks only at the other flags.
     */
    private boolean pwdFilled;
    private boolean userFilled;
    private boolean tradePwdFilled;

    /**
     * Checked in onClick before doLogin runs, so the login is gated by this flag as well as by the
     * button's clickable state.
     */
    private boolean canLogin;//按钮可点击状态
    /**
     * Mirrors the checkbox, except when the broker's riskGrade is "无". In that case the checkbox
     * is hidden and this is set to true. Login can only be enabled while it is true.
     */
    private boolean rememberPwdChecked;

    private TradeLoginController loginController;

    /**
     * 选择账户时的回调
     */
    private AccountManageDialog.AccountManageListener accountListener = new AccountManageDialog.AccountManageListener() {
        @Override
        public void onAddAccount() {
        }

        @Override
        public void onAccountRemoved(int selectedPosition) {
            // The bounds check ignores positions that no longer fit the current list.
            if (selectedPosition >= 0 && selectedPosition < accountList.size()) {
                accountList.remove(selectedPosition);
                // After removal the new first entry is shown. Both password fields are cleared
                // because any typed passwords belonged to the previously shown account.
                OrderInfo orderInfo = accountList.get(0);//删除单条记录时,全显示第一条的账号及信息
                accountId = orderInfo.subname;
                configFile = orderInfo.unit;
                // Re-parsing the account's unit config leads to onQsInfoLoaded, which refreshes
                // the broker views for that account.
                presenter.parseStockJobberInfo(context, orderInfo.unit);
                mEtUser.setText(orderInfo.name);
                mEtPwd.setText("");
                mEtTradePwd.setText("");
                app.spUtils.putString("logined_account_info", new Gson().toJson(accountList));
            }
        }

        @Override
        public void onLastAccountRemoved(boolean accountEmpty) {
            app.spUtils.putString("logined_account_info", new Gson().toJson(accountList));
            // When the flag is false, the form is reset to the same empty, editable state that
            // setupLoginViews uses for a first login, and the default config for app.qsdm is
            // loaded.
            if (!accountEmpty) {
                ivUser.setVisibility(View.INVISIBLE);
                mEtUser.setText("");
                mEtUser.setFocusable(true);
                mEtUser.setFocusableInTouchMode(true);
                mEtUser.requestFocus();
                mEtPwd.setText("");
                mEtTradePwd.setText("");
                configFile = "trade_server" + app.qsdm + ".json";
                presenter.parseStockJobberInfo(context, configFile);
            }
        }

        @Override
        public void onAccountSelected(int selectedPosition) {
            if (selectedPosition >= 0 && selectedPosition < accountList.size()) {
                OrderInfo orderInfo = accountList.get(selectedPosition);
                accountId = orderInfo.subname;//设置选择账户Id
                configFile = orderInfo.unit;
                presenter.parseStockJobberInfo(context, orderInfo.unit);

                mEtUser.setText(orderInfo.name);
                mEtPwd.setText("");
                mEtTradePwd.setText("");

                //把选中的账号信息放在首位
                accountList.remove(selectedPosition);
                accountList.add(0, orderInfo);
                app.spUtils.putString("logined_account_info", new Gson().toJson(accountList));
            }
        }
    };

    @Override
    protected void onResume() {
        // Reloads accountList from preferences on every resume so the dialog and callbacks work on
        // current data. The visible fields are not changed here.
        super.onResume();
        loadSavedAccounts();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_login;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the risk and account dialogs so none stay attached while the activity is in the
        // background.
        dismissPopups();
    }

    @Override
    protected void initViews() {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Gson must exist before setupLoginViews, because that method calls loadSavedAccounts,
        // which uses it.
        gson = new Gson();
        // Runs before the config parse below because it is what sets configFile.
        setupLoginViews();

        TradeReconnectManager.getInstance().register();
        TradeReconnectManager.getInstance().setContext(context);

        presenter = new StockJobberInfoLoader(this);
        // The button starts disabled, and the text watchers enable it once the required fields are
        // filled.
        disableLogin();

        // configFile stays empty only when there are no saved accounts and app.qsdm is 0, so the
        // user just sees a parse-error toast.
        if (!TextUtils.isEmpty(configFile)) {
            presenter.parseStockJobberInfo(this, configFile);
        } else {
            showToast(getString(R.string.parse_error));
        }

        // For app.qsdm 10024, the checkbox container and the forgot-password link are shown.
        if (app.qsdm == 10024) {
            llCheck.setVisibility(View.VISIBLE);
            tvForgetPwd.setVisibility(View.VISIBLE);
        }
        // Checking the box re-applies the same rule as the watchers: user and password must be
        // filled, plus the trade password when its row is visible. Unchecking always disables the
        // button.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rememberPwdChecked = true;
                    if (rlTradePwd.getVisibility() == View.VISIBLE) {
                        if (userFilled && pwdFilled && tradePwdFilled) {
                            enableLogin();
                        }
                    } else {
                        if (userFilled && pwdFilled) {
                            enableLogin();
                        }
                    }
                } else {
                    rememberPwdChecked = false;
                    if (canLogin) {
                        disableLogin();
                    }
                }
            }
        });
    }


    /**
     * 券商配置解析完成后的回调
     */
    @Override
    public void onQsInfoLoaded(QsInfo qsInfo) {
        // A null result only shows a parse-error toast, and all broker fields keep their earlier
        // values.
        if (qsInfo != null) {
            this.qsInfo = qsInfo;
            qsIcon.setImageResource(MipmapResolver.getMipmapId(this, qsInfo.icon));
            qsIconName = qsInfo.icon;

            qsName = qsInfo.name;
            tvQs.setText(qsName);
            //单券商的时候隐藏地址选择
            rlSiteSelect.setVisibility(qsInfo.siteSelectSupport ? View.VISIBLE : View.GONE);
            if (qsInfo.siteSelectSupport) {
                // SiteListBuilder fills tvSite and returns the list later used by showSitePicker.
                // When site selection is off, siteList keeps any earlier value.
                siteList = SiteListBuilder.bindSiteList(tvSite, qsInfo);
            }
            agreementUrl = qsInfo.riskText;
            qsCode = qsInfo.serviceTel;
            // tradeServerParam is later passed to TradeLoginController.init.
            tradeServerParam = qsInfo.showServiceTel;
            //风险提示
            if (qsInfo.riskGrade.equals("强")) {
                rlCheck.setVisibility(View.VISIBLE);
                // The flag is also set directly because setChecked fires the listener only when
                // the state actually changes.
                mCheckBox.setChecked(true);
                rememberPwdChecked = true;
            } else if (qsInfo.riskGrade.equals("无")) {
                rlCheck.setVisibility(View.GONE);
                rememberPwdChecked = true;
            } else {
                rlCheck.setVisibility(View.VISIBLE);
                mCheckBox.setChecked(false);
                rememberPwdChecked = false;
            }
            //setting_clear 参数是用来控制交易密码是否显示的
            String value = app.spUtils.getString("setting_clear");

            // The trade-password row is only ever made visible here, when the preference equals
            // "C" and the broker enables trade passwords. Otherwise it keeps its layout
            // visibility.
            if (TextUtils.equals(value, "C") && qsInfo.tradePasswordEnable) {
                rlTradePwd.setVisibility(View.VISIBLE);
            }
        } else {
            showToast(getString(R.string.parse_error));
        }
    }

    @OnClick(value = {
            R.id.iv_back, R.id.btn_login_trade, R.id.iv_site, R.id.tv_agree_click, R.id.iv_user,
            R.id.tv_forget_pwd,

    })
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            //返回
            hideKeyboard(context);
            finish();
        } else if (id == R.id.btn_login_trade) {
            // The canLogin check blocks a login attempt even if the click reaches this handler
            // while the button is styled as disabled.
            if (canLogin) {//是否可点击
                doLogin();
            }
        } else if (id == R.id.iv_site) {
            showSitePicker();
        } else if (id == R.id.tv_agree_click) {
            // Any earlier risk dialog is dismissed and dropped first, so at most one is on screen.
            if (agreementDialog != null) {
                if (agreementDialog.isShowing()) {
                    agreementDialog.dismiss();
                }
                agreementDialog = null;
            }
            agreementDialog = new RiskInfoDialog(this);
            agreementDialog.setText(agreementUrl);
            agreementDialog.show();
        } else if (id == R.id.iv_user) {
            //账户选择
            accountsJson = app.spUtils.getString("logined_account_info");
            try {
                accountList = gson.fromJson(accountsJson, new TypeToken<List<OrderInfo>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (accountList == null) {
                accountList = new ArrayList<OrderInfo>();
            }

            // This local variable holds the trimmed text of the user field and is passed to the
            // dialog as it stands.
            String qsdm = mEtUser.getText().toString().trim();
            if (accountPopup != null && accountPopup.isShowing()) {
                accountPopup.dismiss();
                accountPopup.cancel();
                accountPopup = null;
            }
            accountPopup = new AccountManageDialog(context, accountList, qsdm, needSend);
            accountPopup.setListener(accountListener);
            accountPopup.show();
        } else if (id == R.id.tv_forget_pwd) {
            ForgetPasswordRouter.sendForgetHkPwdRequest();
        }
    }

    /**
     * 展示地址或选择对话框
     */
    private void showSitePicker() {
        // The popup is sized to tvSite's width, and choosing a site only updates the text shown in
        // tvSite.
        SitePickerPopup sitePicker = new SitePickerPopup(context, tvSite.getWidth(), new SitePickerPopup.SiteSelectListener() {
            @Override
            public void onSiteSelected(String siteName) {
                tvSite.setText(siteName);
            }
        });
        sitePicker.setSites(siteList);
        // toggle anchors the popup to tvSite, showing it or hiding it depending on its current
        // state.
        sitePicker.toggle(tvSite);
    }

    private void setupLoginViews() {
        mIvBack.setVisibility(View.VISIBLE);
        mIvSearch.setVisibility(View.INVISIBLE);

        needSend = getIntent().getIntExtra("needsend", 0);
        mTvTitle.setText(R.string.trade);

        loadSavedAccounts();
        // With no saved accounts and a non-zero app.qsdm, an empty editable form is shown. With a
        // qsdm of 0, configFile stays null.
        if (accountList == null || accountList.size() == 0) {
            if (app.qsdm != 0) {
                //第一次登录的用户
                ivUser.setVisibility(View.INVISIBLE);
                mEtUser.setText("");
                mEtUser.setFocusable(true);
                mEtUser.setFocusableInTouchMode(true);
                mEtUser.requestFocus();
                mEtPwd.setText("");
                mEtTradePwd.setText("");
                configFile = "trade_server" + app.qsdm + ".json";
            }
        } else {
            //显示登录过的用户
            accountId = accountList.get(0).subname;
            configFile = accountList.get(0).unit;
            mEtUser.setText(accountList.get(0).name);
            mEtUser.setFocusable(false);
            mEtUser.setFocusableInTouchMode(false);
        }
    }

    @OnTextChanged(value = R.id.et_user, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtUserChanged(Editable s) {
        // Example: with the trade row hidden, the checkbox on and pwdFilled true, typing a first
        // character here calls enableLogin and then sets userFilled.
        if (!TextUtils.isEmpty(s.toString())) {
            if (rlTradePwd.getVisibility() == View.VISIBLE) {
                if (rememberPwdChecked && pwdFilled && tradePwdFilled) {
                    enableLogin();
                }
            } else {
                if (rememberPwdChecked && pwdFilled) {
                    enableLogin();
                }
            }
            userFilled = true;
        } else {
            // Emptying any of the fields disables login, whatever the other flags say.
            userFilled = false;
            disableLogin();
        }
    }

    @OnTextChanged(value = R.id.et_login_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtLoginPwdChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            if (rlTradePwd.getVisibility() == View.VISIBLE) {
                if (rememberPwdChecked && userFilled && tradePwdFilled) {
                    enableLogin();
                }
            } else {
                if (rememberPwdChecked && userFilled) {
                    enableLogin();
                }
            }
            pwdFilled = true;
        } else {
            pwdFilled = false;
            disableLogin();
        }
    }

    @OnTextChanged(value = R.id.et_trade_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtTradePwdChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            // This watcher does not check the row's visibility, since its field can only be typed
            // into when the row is shown.
            if (rememberPwdChecked && userFilled && pwdFilled) {
                enableLogin();
            }
            tradePwdFilled = true;
        } else {
            tradePwdFilled = false;
            disableLogin();
        }
    }

    private void enableLogin() {
        canLogin = true;
        btnLogin.setClickable(true);
        // Broker 10024 uses its own pair of enabled and disabled drawables. Other brokers use the
        // skin-aware ones below.
        if (app.qsdm == 10024) {
            btnLogin.setBackgroundResource(R.drawable.bg_jiayin_can_click);
        } else {
            btnLogin.setBackgroundResource(R.drawable.btn_trade_red_full);
        }
        btnLogin.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
    }

    private void disableLogin() {
        canLogin = false;
        btnLogin.setClickable(false);
        if (app.qsdm == 10024) {
            btnLogin.setBackgroundResource(R.drawable.bg_jiayin_nouse_click);
        } else {
            // When disabled, the background follows the active skin, using the gray drawable for
            // the white skin and the night drawable otherwise.
            btnLogin.setBackgroundResource(cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin() ? R.drawable.btn_nouse_gray_full : R.drawable.btn_nouse_night);
        }
        btnLogin.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
    }

    private void loadSavedAccounts() {
        // 初始化本地登录账号
        accountsJson = app.spUtils.getString("logined_account_info");
        try {
            // Gson returns null for a missing (null) preference string, leaving accountList null.
            // Callers handle that case, and a syntax error keeps the previous list.
            accountList = gson.fromJson(accountsJson, new TypeToken<List<OrderInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击登录时调用
     */
    private void doLogin() {
        userName = mEtUser.getText().toString();
        password = mEtPwd.getText().toString();
        tradePwd = mEtTradePwd.getText().toString();
        // The network is checked before any permission prompt, and the typed values are already
        // captured at this point.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            showToast("请检查网络状态");
            return;
        }


        new RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) {
                        // A denied permission does not block login. A fixed placeholder IMEI is
                        // stored instead and the login still starts.
                        if (value) {
                            app.IMEI = DeviceUtils.getImei(context);
                            startLogin();
                        } else {
                            showToast("无法获取手机中IMEI值");
                            app.IMEI = "NoPermissionGetIMEI";
                            startLogin();
                        }
                    }
                });
    }

    /**
     * 启动登录
     */
    private void startLogin() {
        loginController = TradeLoginController.getInstance();
        // The 44 passed here is the same index that onEvent(IndexEvent) treats as a finished
        // login, and this activity is registered as the step listener.
        loginController.init(context, buildLoginParams(), accountId, qsName, tradeServerParam, 44, "登录中，请稍侯...", this);

        loginController.startLogin();
    }

    private LoginParams buildLoginParams() {
        LoginParams loginParams = new LoginParams();
        loginParams.account = userName;
        loginParams.password = password;
        loginParams.tradePassword = tradePwd;
        // Without a loaded broker config, brokerCode and protocolVersion keep their defaults.
        if (qsInfo != null) {
            loginParams.brokerCode = String.valueOf(qsInfo.tradeCode);
            loginParams.protocolVersion = qsInfo.ver;
        }
        // needSend is copied into the params whether or not a broker config was loaded.
        loginParams.needSend = needSend;
        return loginParams;
    }

    @Override
    public void onLoginStep(int step) {
        handleLoginResult(step);
    }

    private void handleLoginResult(int step) {
        // Only step 1 shows the toast. Every step reported to onLoginStep then marks the
        // connection live, saves the account, posts the trade event and closes the screen.
        if (step == 1) {
            showToast("登录成功");
        }
        TradeReconnectManager.getInstance().setConnected(true);
        // When no config was loaded, app.qsdm is used in place of the broker's tradeCode.
        LoginStore.saveLoginAccount(app, configFile, qsIconName, userName, accountId, qsName,
                qsInfo == null ? app.qsdm : qsInfo.tradeCode);
        TradeClearHelper.postTradeEvent(needSend);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        finish();
    }

    /**
     * 订阅(登录时)处理事件消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int index = message.getType();
        int code = message.getCode();
        // Type-4 messages first close the controller's dialogs. Codes 207, 208 and 210 then either
        // finish the screen or show a disconnect alert, depending on app.isNewTradeLogin.
        if (index == 4) {
            if (loginController != null) {
                loginController.dismissTipDialogs();
                loginController.dismissProgressDialog();
            }
            switch (code) {
                case 207:
                case 208:
                case 210:
                    if (app.isNewTradeLogin) {
                        finish();
                    } else {
                        showAlert(context, "提示", context.getString(R.string.trade_disconnect_msg));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEvent event) {
        // Index 44 matches the value given to loginController.init and runs the same success path
        // as step 1.
        if (event.index == 44) {
            handleLoginResult(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The controller is a shared singleton, so its dialogs are closed explicitly because they
        // would otherwise stay tied to this finished activity.
        if (loginController != null) {
            loginController.dismissTipDialogs();
            loginController.dismissProgressDialog();
        }
    }

    private void dismissPopups() {
        if (agreementDialog != null) {
            if (agreementDialog.isShowing()) {
                agreementDialog.dismiss();
            }
            agreementDialog = null;
        }

        // The account dialog is dropped only if it is showing. A hidden instance stays referenced
        // until onClick replaces it.
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
            accountPopup.cancel();
            accountPopup = null;
        }
    }
}
