/*
 * Shows a trade login dialog that loads broker settings, collects an account and passwords, and
 * starts a login through the shared login controller. onCreate reads the account list and server
 * choice given to setAccounts, picks a server file and has the loader parse it; onQsInfoLoaded
 * then fills the broker header, the site row, the agreement box and the optional trade password
 * row. Text watchers and the agreement checkbox share four flags that decide when the login button
 * is active. The account picker callbacks reorder or remove saved accounts, store the list back in
 * preferences and reload broker settings. A login ends through onLoginStep or an EventBus event,
 * which both save the account, post a trade event and close the dialog.
 */
package com.obnonia.wealth.tradenew.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.bean.QsInfo;
import com.obnonia.wealth.tradenew.common.bean.SiteInfo;
import com.obnonia.wealth.tradenew.common.event.IndexEvent;
import com.obnonia.wealth.tradenew.common.handler.StockJobberInfoLoader;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.common.helper.SiteListBuilder;
import com.obnonia.wealth.tradenew.common.helper.TradeClearHelper;
import com.obnonia.wealth.tradenew.common.listener.QsInfoCallback;
import com.obnonia.wealth.tradenew.login.TradeLoginController;
import com.obnonia.wealth.tradenew.login.TradeReconnectManager;
import com.obnonia.wealth.tradenew.common.helper.ForgetPasswordRouter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeLoginDialog extends Dialog implements View.OnClickListener, QsInfoCallback,
        TradeLoginController.LoginStepListener {
    /**
     * Kept apart from the dialog's own context so that toasts, the loader and the sub-dialogs all
     * use the context passed in, while the permission request needs the Activity.
     */
    private Context context;
    private Activity activity;

    private ImageView closeButton;
    private ImageView qsIcon;
    private TextView qsNameText;
    private String qsName;
    /**
     * Name of the server settings file handed to the loader; it is later stored with the account
     * after a successful login, so it must follow whichever account is current.
     */
    private String serverFileName;
    private String qsIconName;
    private ImageView siteIcon;
    private TextView siteNameText;
    private ImageView accountArrow;
    private EditText accountInput;
    private String userName;
    private EditText passwordInput;
    private String password;
    private EditText tradePwdInput;
    private String tradePassword;
    private Button loginButton;
    private CheckBox agreeCheckBox;
    private TextView agreeText, forgetPwdText;
    private RelativeLayout siteSelectLayout, tradePwdLayout, checkLayout;
    private List<SiteInfo> siteList;
    private QlMobileApp app;
    private Gson gson;
    /**
     * Saved accounts, most recently chosen first. The account arrow click replaces this list with
     * a fresh copy parsed from preferences.
     */
    private List<OrderInfo> accounts = new ArrayList<>();
    private String accountJson;
    private StockJobberInfoLoader configLoader;
    /**
     * Each filled flag tracks whether its input is non-empty; loginEnabled mirrors the button
     * state and gates the click handler.
     */
    private boolean loginEnabled, userNameFilled,
            pwdFilled, tradePwdFilled;
    /**
     * agreeChecked is also forced true when the broker needs no agreement, so the enable checks
     * pass without the checkbox.
     */
    private boolean agreeChecked, dayMode;
    /**
     * Stays null until the loader reports settings; buildLoginRequest and handleLoginResult fall
     * back when it is null.
     */
    private QsInfo qsConfig;
    private String accountId;
    private AccountManageDialog accountDropdown;
    private RiskInfoDialog agreementDialog;
    private String quoteUrl, tradeUrl, agreementText;
    private TradeLoginController tradeLoginController;
    /**
     * Chooses in restoreAccount between the broker's default server file and the first saved
     * account.
     */
    private boolean useDefaultServer;

    /**
     * requestWindowFeature is called here because it only takes effect before the content view is
     * set in onCreate.
     */
    public TradeLoginDialog(Context context, Activity activity) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound before anything touches them, applyTheme sets dayMode
        // before disableLogin picks a background from it, and the loader is created before
        // restoreAccount uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_trade_dialog_login);
        setCanceledOnTouchOutside(false);
        // Registers the shared reconnect manager each time the dialog is created, and hands it the
        // caller's context.
        TradeReconnectManager.getInstance().register();
        TradeReconnectManager.getInstance().setContext(context);
        app = QlMobileApp.getInstance();
        gson = new Gson();
        bindViews();
        applyTheme();
        disableLogin();
        bindListeners();
        configLoader = new StockJobberInfoLoader(this);
        restoreAccount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only while the dialog is started; the isRegistered guard avoids
        // EventBus's error on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 绑定界面控件
     */
    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        qsIcon = (ImageView) findViewById(R.id.iv_qsicon);
        qsNameText = (TextView) findViewById(R.id.tv_qs);
        siteIcon = (ImageView) findViewById(R.id.iv_site);
        siteNameText = (TextView) findViewById(R.id.tv_site);
        accountArrow = (ImageView) findViewById(R.id.iv_user);
        accountInput = (EditText) findViewById(R.id.et_user);
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        tradePwdInput = (EditText) findViewById(R.id.et_trade_pwd);
        loginButton = (Button) findViewById(R.id.btn_login_trade);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        agreeText = (TextView) findViewById(R.id.tv_agree_click);
        siteSelectLayout = (RelativeLayout) findViewById(R.id.rl_site_select);
        tradePwdLayout = (RelativeLayout) findViewById(R.id.rl_tradepwd);
        checkLayout = (RelativeLayout) findViewById(R.id.rl_check);
        forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
    }

    /**
     * Picks the close icon for the day or night skin and shows the forgot password link only for
     * one broker code.
     */
    private void applyTheme() {
        dayMode = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin();
        closeButton.setImageResource(dayMode ? R.mipmap.x : R.mipmap.x_night);

        if (app.qsdm == 10024) {
            forgetPwdText.setVisibility(View.VISIBLE);
        }

    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        siteIcon.setOnClickListener(this);
        accountArrow.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(checkChangeListener);
        accountInput.addTextChangedListener(userWatcher);
        passwordInput.addTextChangedListener(pwdWatcher);
        tradePwdInput.addTextChangedListener(tradePwdWatcher);
    }

    /**
     * Must be called before the dialog is first shown, because onCreate reads the list and flag in
     * restoreAccount. A null list leaves the current accounts untouched, while the flag is always
     * replaced.
     */
    public void setAccounts(List<OrderInfo> accots, boolean isDefaultServer) {
        if (accots != null) {
            accounts.clear();
            accounts.addAll(accots);
        }
        useDefaultServer = isDefaultServer;
    }

    /**
     * With the default server, the account arrow is hidden and the file name is built from the
     * broker code, e.g. code 10024 gives "trade_server10024.json". Otherwise the first saved
     * account supplies the file, id and name, and the account field is locked against editing.
     */
    private void restoreAccount() {
        if (useDefaultServer) {
            accountArrow.setVisibility(View.INVISIBLE);
            serverFileName = "trade_server" + app.qsdm + ".json";
        } else {
            OrderInfo orderInfo = accounts.get(0);
            accountId = orderInfo.subname;
            serverFileName = orderInfo.unit;
            accountInput.setText(orderInfo.name);
            accountInput.setFocusable(false);
            accountInput.setFocusableInTouchMode(false);
        }
        configLoader.parseStockJobberInfo(context, serverFileName);
    }

    @Override
    public void onQsInfoLoaded(QsInfo qsInfo) {
        if (qsInfo != null) {
            qsConfig = qsInfo;
            qsIcon.setImageResource(MipmapResolver.getMipmapId(getContext(), qsInfo.icon));
            qsIconName = qsInfo.icon;
            qsName = qsInfo.name;
            qsNameText.setText(qsName);
            // The site row is shown only when the broker supports site choice, and the site list
            // is built only then, so siteList stays null otherwise.
            siteSelectLayout.setVisibility(qsInfo.siteSelectSupport ? View.VISIBLE : View.GONE);
            if (qsInfo.siteSelectSupport) {
                siteList = SiteListBuilder.bindSiteList(siteNameText, qsInfo);
            }
            agreementText = qsInfo.riskText;
            tradeUrl = qsInfo.serviceTel;
            quoteUrl = qsInfo.showServiceTel;
            // Risk grade "强" shows the box already ticked, "无" hides it and treats the agreement
            // as given, and any other grade shows it unticked so the user must tick it before
            // login.
            if (qsInfo.riskGrade.equals("强")) {
                checkLayout.setVisibility(View.VISIBLE);
                agreeCheckBox.setChecked(true);
                agreeChecked = true;
            } else if (qsInfo.riskGrade.equals("无")) {
                checkLayout.setVisibility(View.GONE);
                agreeChecked = true;
            } else {
                checkLayout.setVisibility(View.VISIBLE);
                agreeCheckBox.setChecked(false);
                agreeChecked = false;
            }
            // The trade password row is only ever made visible here, and only when the stored
            // "setting_clear" value is "C" and the broker enables trade passwords; its visibility
            // then decides whether the watchers require a trade password.
            if (TextUtils.equals(app.spUtils.getString("setting_clear"), "C") && qsInfo.tradePasswordEnable)
                tradePwdLayout.setVisibility(View.VISIBLE);
        } else {
            showToast(context, context.getString(R.string.parse_error));
        }
    }

    private CheckBox.OnCheckedChangeListener checkChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checkBoxState) {
            // Ticking enables login only if every required field is already filled; unticking
            // always disables it.
            if (checkBoxState) {
                agreeChecked = true;
                if (tradePwdLayout.getVisibility() == View.VISIBLE) {
                    if (userNameFilled && pwdFilled && tradePwdFilled) {
                        enableLogin();
                    }
                } else {
                    if (userNameFilled && pwdFilled) {
                        enableLogin();
                    }
                }
            } else {
                agreeChecked = false;
                if (loginEnabled) {
                    disableLogin();
                }
            }

        }
    };
    private TextWatcher userWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // The same rule runs in all three watchers: an empty field disables login at once, and a
        // filled field enables it only when the other fields and the agreement are ready. For
        // example, with the agreement ticked and the trade password row hidden, typing a password
        // after the account enables the button.
        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())) {

                if (tradePwdLayout.getVisibility() == View.VISIBLE) {
                    if (agreeChecked && pwdFilled && tradePwdFilled) {
                        enableLogin();
                    }
                } else {
                    if (agreeChecked && pwdFilled) {
                        enableLogin();
                    }
                }
                // The flag is set after the check because the check only reads the other fields'
                // flags.
                userNameFilled = true;
            } else {
                userNameFilled = false;
                disableLogin();
            }
        }
    };
    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())) {
                if (tradePwdLayout.getVisibility() == View.VISIBLE) {
                    if (agreeChecked && userNameFilled && tradePwdFilled) {
                        enableLogin();
                    }
                } else {
                    if (agreeChecked && userNameFilled) {
                        enableLogin();
                    }
                }
                pwdFilled = true;

            } else {
                pwdFilled = false;
                disableLogin();
            }
        }
    };
    private TextWatcher tradePwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())) {
                // Does not look at the row's visibility, since it only requires the other two
                // fields and the agreement.
                if (agreeChecked && userNameFilled && pwdFilled) {
                    enableLogin();
                }
                tradePwdFilled = true;

            } else {
                tradePwdFilled = false;
                disableLogin();
            }
        }
    };


    private AccountManageDialog.AccountManageListener accountListener = new AccountManageDialog.AccountManageListener() {

        @Override
        public void onAccountSelected(int position) {
            if (position >= 0 && position < accounts.size()) {
                OrderInfo selectedAccount = accounts.get(position);
                accountId = selectedAccount.subname;
                serverFileName = selectedAccount.unit;
                configLoader.parseStockJobberInfo(context, selectedAccount.unit);
                accountInput.setText(selectedAccount.name);
                passwordInput.setText("");
                tradePwdInput.setText("");
                accounts.remove(position);
                accounts.add(0, selectedAccount);
                //记录已登录账号
                app.spUtils.putString("logined_account_info", new Gson().toJson(accounts));

            }
        }

        @Override
        public void onLastAccountRemoved(boolean isRemoveAll) {
            app.spUtils.putString("logined_account_info", new Gson().toJson(accounts));
            if (!isRemoveAll) {
                accountArrow.setVisibility(View.INVISIBLE);
                accountInput.setText("");
                accountInput.setFocusable(true);
                accountInput.setFocusableInTouchMode(true);
                accountInput.requestFocus();
                passwordInput.setText("");
                tradePwdInput.setText("");
                serverFileName = "trade_server" + app.qsdm + ".json";
                configLoader.parseStockJobberInfo(context, serverFileName);
            }
        }

        @Override
        public void onAccountRemoved(int index) {
            if (index >= 0 && index < accounts.size()) {
                accounts.remove(index);
                OrderInfo firstAccount = accounts.get(0);
                accountId = firstAccount.subname;
                serverFileName = firstAccount.unit;
                configLoader.parseStockJobberInfo(context, firstAccount.unit);
                accountInput.setText(firstAccount.name);
                passwordInput.setText("");
                tradePwdInput.setText("");
                app.spUtils.putString("logined_account_info", new Gson().toJson(accounts));
            }
        }

        @Override
        public void onAddAccount() {
            dismiss();
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.iv_site) {//弹出站点列表
            showSiteSelector();
        } else if (id == R.id.iv_user) {//弹出账号管理界面
            // Reloads the saved accounts each time the picker opens. Gson gives null for an empty
            // or missing string, which is replaced by an empty list; on a parse error the previous
            // list is kept.
            accountJson = app.spUtils.getString("logined_account_info");
            try {
                accounts = gson.fromJson(accountJson, new TypeToken<List<OrderInfo>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (accounts == null)
                accounts = new ArrayList<>();
            String usrInput = accountInput.getText().toString().trim();
            // Any picker still showing is closed first so that only one is open at a time.
            if (accountDropdown != null && accountDropdown.isShowing()) {
                accountDropdown.dismiss();
                accountDropdown.cancel();
                accountDropdown = null;
            }

            accountDropdown = new AccountManageDialog(context, accounts, usrInput, 2);
            accountDropdown.setListener(accountListener);
            accountDropdown.show();
        } else if (id == R.id.btn_login_trade) {//判断登录
            // Button clicks are ignored unless the fields and agreement have enabled login.
            if (loginEnabled) {
                checkAndLogin();
            }
        } else if (id == R.id.tv_agree_click) {//风险提示
            if (agreementDialog != null) {
                if (agreementDialog.isShowing())
                    agreementDialog.dismiss();
                agreementDialog = null;
            }
            agreementDialog = new RiskInfoDialog(context);
            agreementDialog.setText(agreementText);
            agreementDialog.show();
        } else if (id == R.id.tv_forget_pwd) {
            ForgetPasswordRouter.sendForgetHkPwdRequest();
        }
    }

    /**
     * 显示站点列表
     */
    private void showSiteSelector() {
        // The popup is sized to the site label's width and writes the chosen site back into that
        // label.
        SitePickerPopup sitePicker = new SitePickerPopup(context, siteNameText.getWidth(),
                new SitePickerPopup.SiteSelectListener() {
            @Override
            public void onSiteSelected(String site) {
                siteNameText.setText(site);
            }
        });
        sitePicker.setSites(siteList);
        sitePicker.toggle(siteNameText);
    }

    /**
     * Sets the flag, clickability and look together so that the onClick check and the button's
     * appearance never disagree.
     */
    private void enableLogin() {
        loginEnabled = true;
        loginButton.setClickable(true);
        if (app.qsdm == 10024)
            loginButton.setBackgroundResource(R.drawable.bg_jiayin_can_click);
        else loginButton.setBackgroundResource(R.drawable.btn_trade_red_full);
        loginButton.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance()
                .getColor(R.color.color_main_text_btn_enable));
    }

    private void disableLogin() {
        loginEnabled = false;
        loginButton.setClickable(false);
        if (app.qsdm == 10024)
            loginButton.setBackgroundResource(R.drawable.bg_jiayin_nouse_click);
        else
            loginButton.setBackgroundResource(dayMode ? R.drawable.btn_nouse_gray_full
                    : R.drawable.btn_nouse_night);
        loginButton.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance()
                .getColor(R.color.color_main_text_btn_disable));
    }

    protected void showToast(Context context, String toastMessage) {
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();

    }

    /**
     * Reads all three fields first, then stops with a toast when there is no network.
     */
    private void checkAndLogin() {
        userName = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        tradePassword = tradePwdInput.getText().toString();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            showToast(context, "请检查网络状态");
            return;
        }

        // Login goes ahead whether or not the phone state permission is granted; without it a
        // fixed placeholder is stored as the app's IMEI value instead of the device one.
        new RxPermissions(activity)
                .request(new String[]{"android.permission.READ_PHONE_STATE"})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) {
                        if (value) {
                            app.IMEI = DeviceUtils.getImei(context);
                            doLogin();
                        } else {
                            showToast(context, "无法获取手机中IMEI值");
                            app.IMEI = "NoPermissionGetIMEI";
                            doLogin();
                        }
                    }
                });


    }

    private void doLogin() {
        // Passes 88 to the controller; the IndexEvent handler below reacts to the same value.
        tradeLoginController = TradeLoginController.getInstance();
        tradeLoginController.init(context, buildLoginRequest(), accountId, qsName, quoteUrl, 88, "登录中，请稍侯...", this);
        tradeLoginController.startLogin();
    }

    /**
     * Login type is always 2; the protocol version and broker code come from the loaded broker
     * settings.
     */
    private LoginParams buildLoginRequest() {
        LoginParams loginRequest = new LoginParams();
        loginRequest.account = userName;
        loginRequest.password = password;
        loginRequest.tradePassword = tradePassword;
        // If broker settings never loaded, protocolVersion and brokerCode keep the LoginParams defaults.
        if (null != qsConfig) {
            loginRequest.protocolVersion = qsConfig.ver;
            loginRequest.brokerCode = String.valueOf(qsConfig.tradeCode);
        }
        loginRequest.loginType = 2;
        return loginRequest;
    }

    /**
     * 登录操作执行结果
     */
    @Override
    public void onLoginStep(int state) {
        // Every state reported by the controller is handled as a finished login.
        handleLoginResult(state);
    }

    /**
     * 登录结果处理：保存账号并关闭对话框
     */
    private void handleLoginResult(int state) {
        // Only state 1 shows the success toast; every state still marks the connection, saves the
        // account and closes the dialog.
        if (state == 1) {
            showToast(context, "登录成功");
        }
        TradeReconnectManager.getInstance().setConnected(true);
        // Uses the broker's trade code, or the app's broker code when settings never loaded.
        LoginStore.saveLoginAccount(app, serverFileName, qsIconName, userName, accountId, qsName, null == qsConfig ? app.qsdm : qsConfig.tradeCode);
        TradeClearHelper.postTradeEvent(2);
        dismiss();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int tradeStep = message.getType();
        int result = message.getCode();
        if (tradeStep == 4) {

            switch (result) {
                case 207:
                case 208:
                case 209:
                case 210:
                    if (tradeLoginController != null) {
                        //关闭提示框
                        tradeLoginController.dismissTipDialogs();
                        //关闭进度框
                        tradeLoginController.dismissProgressDialog();
                    }
                    if (app.isNewTradeLogin)
                        dismiss();
                    break;
                default:
                    break;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEvent indexEvent) {
        if (indexEvent.index == 88) {
            handleLoginResult(1);
        }
    }

}
