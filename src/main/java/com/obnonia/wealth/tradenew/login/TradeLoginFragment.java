/*
 * Drives the trading-account login screen: it chooses a broker server configuration, reflects it
 * in the form, gates the login button and starts the login. initViews either parses a config file
 * named from app.qsdm or calls loadSavedAccounts, which reads the saved-account JSON from
 * preferences and parses the first account's file; StockJobberInfoLoader hands the result back
 * through onQsInfoLoaded. The text watchers and the checkbox listener keep the userFilled,
 * passwordFilled and tradePasswordFilled flags and switch the button through enableLogin and
 * disableLogin. doLogin asks for READ_PHONE_STATE, sets app.IMEI and calls startLogin, which runs
 * the singleton TradeLoginController with this fragment as step listener. A login step or a
 * CodeEvent with index 22 leads to onLoginResult, which saves the account and posts a trade event.
 */
package com.obnonia.wealth.tradenew.login;

import android.Manifest;
import android.os.Bundle;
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
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.trade.login.AuthStatus;
import com.obnonia.wealth.trade.login.LoginBaseFragment;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.bean.QsInfo;
import com.obnonia.wealth.tradenew.common.bean.SiteInfo;
import com.obnonia.wealth.tradenew.common.event.AccountListEvent;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.handler.StockJobberInfoLoader;
import com.obnonia.wealth.tradenew.common.helper.ForgetPasswordRouter;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.common.helper.SiteListBuilder;
import com.obnonia.wealth.tradenew.common.helper.TradeClearHelper;
import com.obnonia.wealth.tradenew.common.listener.QsInfoCallback;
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

public class TradeLoginFragment extends LoginBaseFragment implements QsInfoCallback, TradeLoginController.LoginStepListener{

    private static final String TAG = "TradeLoginFragment";

    /**
     * Mirrors the button state. onClick checks it before logging in, and onHiddenChanged uses it
     * to reapply the disabled look.
     */
    private boolean loginEnabled;

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.btn_login_trade)
    Button btnLogin;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.et_trade_pwd)
    EditText mEtTradePwd;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.et_user)
    EditText mEtUser;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.et_pwd)
    EditText mEtPwd;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.checkbox)
    CheckBox mCheckBox;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.ll_check)
    LinearLayout llCheck;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_user)
    ImageView ivUser;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.rl_check)
    RelativeLayout rlCheck;
    @BindView(R.id.rl_sel_site)
    RelativeLayout rlSiteSelect;
    @BindView(R.id.rl_trade_pwd)
    RelativeLayout rlTradePwd;
    @BindView(R.id.tv_qs)
    TextView tvQs;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_site)
    TextView tvSite;

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_setting)
    ImageView mIvSearch;

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_qsicon)
    ImageView qsIcon;

    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;

    /**
     * Each watcher sets its own flag and checks the others, so the button turns on only when the
     * last required field is filled.
     */
    private boolean userFilled, passwordFilled, tradePasswordFilled;

    /**
     * Read from the "qshavelogined" argument; the value 1 skips the saved accounts and loads the
     * file named from app.qsdm.
     */
    private int loginState;

    private StockJobberInfoLoader serverConfigLoader;

    private String userName;
    private String password;
    private String tradePassword;

    private String qsLogoKey;
    private String qsName;
    private String siteCode;
    private String siteName;
    /**
     * The config file given to the loader. onLoginResult also stores it with the account so the
     * next loadSavedAccounts can reload it.
     */
    private String serverConfigFile;
    /**
     * Taken from a saved account's subname. It is passed to the controller and stored again on
     * login.
     */
    private String accountCode;
    private String agreementUrl;

    private boolean checkboxChecked;

    private QlMobileApp app;

    /**
     * Stays null until the loader calls back; buildLoginParams and onLoginResult both fall back
     * when it is null.
     */
    private QsInfo siteInfo;

    private List<SiteInfo> siteList;

    /**
     * Index 0 is the active account. loadSavedAccounts reads entry 0, and selecting an account
     * moves it to the front.
     */
    private List<OrderInfo> savedAccounts;
    private String savedAccountsJson;

    private AccountManageDialog accountPopup;
    private RiskInfoDialog agreementPopup;

    private Gson gson;

    private TradeLoginController loginRequest;

    public static TradeLoginFragment newInstance(int qshavelogined) {
        TradeLoginFragment tradeLoginFragment = new TradeLoginFragment();
        Bundle args = new Bundle();
        args.putInt("qshavelogined", qshavelogined);
        tradeLoginFragment.setArguments(args);
        return tradeLoginFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading indicator, keyboard and dialogs so none of them stays over another
        // screen while this one is paused.
        dismissLoading();
        hideKeyboard();
        dismissPopups();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews; the isRegistered guard lets this run even if
        // initViews never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loginRequest != null) {
            // loginRequest is set only in startLogin, so there is nothing to release when no login
            // was attempted.
            loginRequest.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown again the disabled look is reapplied and the accounts are
            // reloaded, since the saved list may have changed while it was hidden.
            if (!loginEnabled) {
                disableLogin();
            }
            loadSavedAccounts();
        } else {
            hideKeyboard();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_login;
    }

    @Override
    protected void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTvTitle.setText(R.string.trade);
        mIvSearch.setVisibility(View.INVISIBLE);
        // The reconnect manager is registered and given this context before any login starts.
        TradeReconnectManager.getInstance().register();
        TradeReconnectManager.getInstance().setContext(context);
        app = QlMobileApp.getInstance();
        gson = new Gson();
        serverConfigLoader = new StockJobberInfoLoader(this);
        // The button starts disabled; only the watchers and the checkbox listener can enable it.
        disableLogin();
        loginState = getArguments().getInt("qshavelogined", 0);
        // For example, with qsdm 10024 the file parsed is "trade_server10024.json". The
        // saved-account icon is hidden in this mode.
        if(loginState == 1){
            ivUser.setVisibility(View.INVISIBLE);
            serverConfigFile = "trade_server" + app.qsdm + ".json";
            serverConfigLoader.parseStockJobberInfo(getActivity(), serverConfigFile);

        }else{
            loadSavedAccounts();
        }
        // For qsdm 10024 only, the llCheck row and the forget-password link are shown. enableLogin
        // and disableLogin also use their own drawables for this value.
        if (app.qsdm == 10024){
            llCheck.setVisibility(View.VISIBLE);
            tvForgetPwd.setVisibility(View.VISIBLE);
        }
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the box enables login only if the username and login password are
                // filled, and the trade password too when its row is visible. Unchecking disables
                // it at once.
                if(b){
                    checkboxChecked = true;
                    if (rlTradePwd.getVisibility() == View.VISIBLE) {
                        if(userFilled && passwordFilled && tradePasswordFilled){
                            enableLogin();
                        }
                    } else {
                        if(userFilled && passwordFilled){
                            enableLogin();
                        }
                    }
                }else{
                    checkboxChecked = false;
                    if(loginEnabled){
                        disableLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onQsInfoLoaded(QsInfo qsInfo) {
        if (qsInfo != null) {
            siteInfo = qsInfo;
            // The icon key from the config is resolved to a mipmap resource id, and the key is
            // kept for saving with the account.
            qsIcon.setImageResource(MipmapResolver.getMipmapId(getContext(),siteInfo.icon));
            qsLogoKey = siteInfo.icon;
            qsName = siteInfo.name;
            tvQs.setText(qsName);

            // siteList is built only when site selection is supported; otherwise it keeps its
            // earlier value and the site row is hidden.
            rlSiteSelect.setVisibility(siteInfo.siteSelectSupport ? View.VISIBLE : View.GONE);
            if (siteInfo.siteSelectSupport) {
                siteList = SiteListBuilder.bindSiteList(tvSite, siteInfo);
            }

            agreementUrl = siteInfo.riskText;
            // siteCode and siteName come from the service telephone fields. siteName is what
            // startLogin passes to the controller.
            siteCode = siteInfo.serviceTel;
            siteName = siteInfo.showServiceTel;
            // Three cases. "强" shows the agreement row already checked. "无" hides the row but sets
            // checkboxChecked true, so the fields alone gate login. Any other value shows the row
            // unchecked. setChecked also fires the checkbox listener, which may enable or disable
            // the button.
            if (siteInfo.riskGrade.equals("强")) {// 免责协议判断
                rlCheck.setVisibility(View.VISIBLE);
                mCheckBox.setChecked(true);
                checkboxChecked = true;
            } else if (siteInfo.riskGrade.equals("无")) {
                rlCheck.setVisibility(View.GONE); // 无，则不处理,让免责可以直接操作
                checkboxChecked = true;
            } else {
                rlCheck.setVisibility(View.VISIBLE);
                mCheckBox.setChecked(false);// 弱，显示，但不选中
                checkboxChecked = false;
            }

            // The trade-password row is shown only when the "setting_clear" preference is "C" and
            // the config enables trade passwords.
            if (TextUtils.equals(app.spUtils.getString("setting_clear"), "C") && siteInfo.tradePasswordEnable) {
                rlTradePwd.setVisibility(View.VISIBLE);
            }

        } else {
            // On a null result the earlier broker values are kept and only a parse-error toast is
            // shown.
            showToast(getContext(), getString(R.string.parse_error));
        }
    }


    private void loadSavedAccounts() {

        // This can be reached from onHiddenChanged before the views are bound or before app is set.
        if (mEtUser == null || app == null) {
            return;
        }

        savedAccountsJson = app.spUtils.getString("logined_account_info");
        try {
            // A malformed string is caught and savedAccounts keeps its previous value. Gson
            // returns null for a null string, which sends the code into the no-accounts branch.
            savedAccounts = gson.fromJson(savedAccountsJson, new TypeToken<List<OrderInfo>>() {}.getType());
        } catch (JsonSyntaxException exception) {
            exception.printStackTrace();
        }
        // With saved accounts, the first entry fills the username, the field is locked against
        // editing, and that account's own config file is parsed.
        if (savedAccounts != null && savedAccounts.size() > 0) {
            accountCode = savedAccounts.get(0).subname;
            serverConfigFile = savedAccounts.get(0).unit;
            mEtUser.setText(savedAccounts.get(0).name);
            mEtUser.setFocusable(false);
            mEtUser.setFocusableInTouchMode(false);
            serverConfigLoader.parseStockJobberInfo(getActivity(), serverConfigFile);
        } else {
            // With no saved accounts the form is reset for manual entry and the default file is
            // loaded. When qsdm is 0 nothing is changed.
            if (app.qsdm != 0) {
                ivUser.setVisibility(View.INVISIBLE);
                mEtUser.setText("");
                mEtUser.setFocusable(true);
                mEtUser.setFocusableInTouchMode(true);
                mEtUser.requestFocus();
                mEtPwd.setText("");
                mEtTradePwd.setText("");
                serverConfigFile = "trade_server" + app.qsdm + ".json";
                serverConfigLoader.parseStockJobberInfo(getActivity(), serverConfigFile);
            }
        }
    }


    @OnClick({R.id.btn_login_trade, R.id.iv_user, R.id.iv_site, R.id.tv_agree_click, R.id.tv_forget_pwd})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login_trade) {
            if (loginEnabled) {
                doLogin();
            }
        } else if (id == R.id.iv_user) {
            // The sticky AccountListEvent is removed before the account dialog opens.
            EventBus.getDefault().removeStickyEvent(AccountListEvent.class);
            // The list is read from preferences again so the dialog shows the current accounts. A
            // null result becomes an empty list so the listener's bounds checks work on it.
            savedAccountsJson = app.spUtils.getString("logined_account_info");
            try {
                savedAccounts = gson.fromJson(savedAccountsJson, new TypeToken<List<OrderInfo>>() {}.getType());
            } catch (JsonSyntaxException exception) {
                exception.printStackTrace();
            }
            if (savedAccounts == null) {
                savedAccounts = new ArrayList<>();
            }
            String etUserName = mEtUser.getText().toString().trim();
            // Any open account dialog is closed before a new one is built, so only one is shown.
            if(accountPopup != null && accountPopup.isShowing()){
                accountPopup.dismiss();
                accountPopup.cancel();
                accountPopup = null;
            }
            accountPopup = new AccountManageDialog(context, savedAccounts, etUserName, 0);
            accountPopup.setListener(accountPopupListener);
            accountPopup.show();
        } else if (id == R.id.iv_site) { 
            showSitePicker();
        } else if(id == R.id.tv_agree_click){
            // The agreement dialog is rebuilt on every click with the agreementUrl taken from the
            // config.
            if (agreementPopup != null) {
                if (agreementPopup.isShowing()){
                    agreementPopup.dismiss();
                }
                agreementPopup = null;
            }
            agreementPopup = new RiskInfoDialog(getActivity());
            agreementPopup.setText(agreementUrl);
            agreementPopup.show();
        } else if (id == R.id.tv_forget_pwd){
            ForgetPasswordRouter.sendForgetHkPwdRequest();
        }
    }

    private void showSitePicker() {
        // The popup takes the width of tvSite, and toggle opens or closes it anchored there.
        SitePickerPopup sitePopup = new SitePickerPopup(context, tvSite.getWidth(), new SitePickerPopup.SiteSelectListener() {
            @Override
            public void onSiteSelected(String site) {
                // Picking a site changes only the label. siteCode and siteName keep the values
                // from onQsInfoLoaded.
                tvSite.setText(site);
            }
        });
        // siteList is only assigned in onQsInfoLoaded when the config supports site selection.
        sitePopup.setSites(siteList);
        sitePopup.toggle(tvSite);
    }

    @OnTextChanged(value = R.id.et_user, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtUserChanged(Editable s) {
        // Clearing the username disables login at once. Filling it enables login only if the other
        // required fields and the checkbox are already set.
        if(!TextUtils.isEmpty(s.toString())){
            if (rlTradePwd.getVisibility() == View.VISIBLE) {
                if (checkboxChecked && passwordFilled && tradePasswordFilled) {
                    enableLogin();
                }
            } else {
                if(checkboxChecked && passwordFilled){
                    enableLogin();
                }
            }
            userFilled = true;
        }else{
            userFilled = false;
            disableLogin();
        }
    }

    @OnTextChanged(value = R.id.et_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtLoginPwdChanged(Editable s) {
        // Same rule as the username watcher, applied to the login password.
        if(!TextUtils.isEmpty(s.toString())){
            if (rlTradePwd.getVisibility() == View.VISIBLE) {
                if (checkboxChecked && userFilled && tradePasswordFilled) {
                    enableLogin();
                }
            } else {
                if(checkboxChecked && userFilled){
                    enableLogin();
                }
            }
            passwordFilled = true;
        }else{
            passwordFilled = false;
            disableLogin();
        }

    }

    @OnTextChanged(value = R.id.et_trade_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtTradePwdChanged(Editable s) {
        if(!TextUtils.isEmpty(s.toString())){
            // Unlike the other watchers, this one does not check whether the trade-password row is
            // visible before enabling.
            if (checkboxChecked && userFilled && passwordFilled) {
                enableLogin();
            }
            tradePasswordFilled = true;
        }else{
            tradePasswordFilled = false;
            disableLogin();
        }
    }

    private void enableLogin(){
        loginEnabled = true;
        btnLogin.setClickable(true);
        // Both the background and the text color depend on app.qsdm and on the current skin.
        if(app.qsdm == 10024){
            btnLogin.setBackgroundResource(R.drawable.bg_jiayin_can_click);
        }else{
            btnLogin.setBackgroundResource(R.drawable.btn_trade_red_full);
        }
        btnLogin.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
    }

    /**
     * Turns login off. loginEnabled is cleared before the null check, so
     * the flag stays correct even when the button is not bound.
     */
    private void disableLogin() {
        loginEnabled = false;
        if (btnLogin == null) return;
        btnLogin.setClickable(false);
        if(app.qsdm == 10024){
            btnLogin.setBackgroundResource(R.drawable.bg_jiayin_nouse_click);
        }else {
            // Outside qsdm 10024, the disabled drawable depends on whether the white skin is
            // active.
            btnLogin.setBackgroundResource(cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin() ? R.drawable.btn_nouse_gray_full
                    : R.drawable.btn_nouse_night);
        }
        btnLogin.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
    }

    private void doLogin() {
        // The field values are copied at click time, and buildLoginParams and onLoginResult read
        // these copies.
        userName = mEtUser.getText().toString();
        password = mEtPwd.getText().toString();
        tradePassword = mEtTradePwd.getText().toString();
        // Without a network connection only a toast is shown and no login starts.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            showToast(getContext(), "请检查网络状态");
        } else {
            (new RxPermissions(getActivity())).request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean is_all_granted) {
                            // The login starts whether or not the permission is granted. When it
                            // is denied, a fixed placeholder is stored as app.IMEI instead of the
                            // device value.
                            if (is_all_granted) {
                                app.IMEI = DeviceUtils.getImei(TradeLoginFragment.this.getActivity());
                                startLogin();
                            } else {
                                showToast(context, "无法获取手机中IMEI值");
                                app.IMEI = "NoPermissionGetIMEI";
                                startLogin();
                            }
                        }
                    });
        }
    }

    private void startLogin(){
        // The controller is a shared singleton, re-initialised on every attempt. The 22 passed
        // here is the same index that onEvent(CodeEvent) treats as success.
        loginRequest = TradeLoginController.getInstance();
        loginRequest.init(context, buildLoginParams(), accountCode,
                qsName, siteName,  22, "登录中，请稍侯...", this);
        loginRequest.startLogin();
    }

    private LoginParams buildLoginParams() {
        LoginParams params = new LoginParams();
        params.account = userName;
        params.password = password;
        params.tradePassword = tradePassword;
        // Before the server file has been parsed, siteInfo is null and brokerCode and protocolVersion keep their
        // defaults.
        if (siteInfo != null) {
            // Without parsed config, brokerCode and protocolVersion keep their LoginParams
            // defaults.
            params.brokerCode = String.valueOf(siteInfo.tradeCode);
            params.protocolVersion = siteInfo.ver;
        }
        return params;
    }

    @Override
    public void onLoginStep(int step) {
        // Every step value is forwarded. onLoginResult shows the success toast only for 1, but it
        // marks the session connected and saves the account for any value.
        onLoginResult(step);
    }

    private void onLoginResult(int loginResult) {
        if (loginResult == 1) {
            showToast(getContext(), "登录成功");
        }
        TradeReconnectManager.getInstance().setConnected(true);
        // The broker code saved is the config's tradeCode, or app.qsdm when no config has been
        // parsed.
        LoginStore.saveLoginAccount(app, serverConfigFile,
                qsLogoKey, userName, accountCode, qsName,
                siteInfo == null ? app.qsdm : siteInfo.tradeCode);
        // After saving, the 0 trade event is posted to the rest of the app.
        TradeClearHelper.postTradeEvent(0);
    }

    private void dismissPopups() {
        if (agreementPopup != null) {
            if (agreementPopup.isShowing()) {
                agreementPopup.dismiss();
            }
            agreementPopup = null;
        }
        // The account dialog is cleared only when it is showing; a hidden instance stays
        // referenced until the next click replaces it.
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
            accountPopup.cancel();
            accountPopup = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
        // A CodeEvent with index 22 is handled as a successful login, the same as step 1.
        if (event.index == 22) {
            onLoginResult(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AuthStatus status) {
        // For AuthStatus type 4, the progress dialog is dismissed only when this is not a
        // new-trade login and the reconnect manager is not connected.
        if (status.getType() == 4) {
            if (!app.isNewTradeLogin && !TradeReconnectManager.getInstance().isConnected()) {
                loginRequest.dismissProgressDialog();
            }
        }
    }


    /**
     * Each callback edits savedAccounts and writes the whole list back to "logined_account_info",
     * so the preferences always match the list in memory.
     */
    private AccountManageDialog.AccountManageListener accountPopupListener = new AccountManageDialog.AccountManageListener() {

        @Override
        public void onAccountSelected(int position) {
            // The chosen account loads its own config, fills the username and clears both
            // passwords. It then moves to the front: with [A, B, C], selecting 2 gives [C, A, B].
            if (position >= 0 && position < savedAccounts.size()) {
                OrderInfo orderInfo = savedAccounts.get(position);
                accountCode = orderInfo.subname;
                serverConfigFile = orderInfo.unit;
                serverConfigLoader.parseStockJobberInfo(context, orderInfo.unit);
                mEtUser.setText(orderInfo.name);
                mEtPwd.setText("");
                mEtTradePwd.setText("");

                savedAccounts.remove(position);
                savedAccounts.add(0, orderInfo);
                app.spUtils.putString("logined_account_info", new Gson().toJson(savedAccounts));
            }
        }

        @Override
        public void onLastAccountRemoved(boolean canSavedInput) {
            // The list is cleared and saved empty. The form is reset for manual entry with the
            // default file only when canSavedInput is false.
            savedAccounts.clear();
            app.spUtils.putString("logined_account_info", new Gson().toJson(savedAccounts));
            if (!canSavedInput) {
                ivUser.setVisibility(View.INVISIBLE);
                mEtUser.setText("");
                mEtUser.setFocusable(true);
                mEtUser.setFocusableInTouchMode(true);
                mEtUser.requestFocus();

                mEtPwd.setText("");
                mEtTradePwd.setText("");
                serverConfigFile = "trade_server" + app.qsdm + ".json";
                serverConfigLoader.parseStockJobberInfo(context, serverConfigFile);
            }
        }

        @Override
        public void onAddAccount() {

        }

        @Override
        public void onAccountRemoved(int position) {
            // After removal, whichever account is now first becomes active: with [A, B], removing
            // 0 loads B and clears both passwords.
            if (position >= 0 && position < savedAccounts.size()) {
                savedAccounts.remove(position);
                OrderInfo orderInfo = savedAccounts.get(0);
                accountCode = orderInfo.subname;
                serverConfigFile = orderInfo.unit;
                serverConfigLoader.parseStockJobberInfo(context, orderInfo.unit);
                mEtUser.setText(orderInfo.name);
                mEtPwd.setText("");
                mEtTradePwd.setText("");
                app.spUtils.putString("logined_account_info", new Gson().toJson(savedAccounts));
            }
        }
    };
}
