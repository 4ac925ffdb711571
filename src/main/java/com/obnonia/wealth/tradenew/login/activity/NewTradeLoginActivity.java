/*
 * Drives a trade-account login screen. initViews registers with EventBus, reads the intent extras
 * and asks StockJobberInfoLoader to parse the trade file. The parsed result arrives in
 * onQsInfoLoaded, which sets up the broker icon, the site picker, the agreement checkbox and the
 * trade-password row. Four flags (userFilled, pwdFilled, tradePwdFilled, agreeChecked), kept by
 * the text watchers and the checkbox listener, decide when the login button turns on, and
 * loginEnabled mirrors that state to gate clicks. A login click reads the inputs, checks the
 * network, requests the phone-state permission and hands LoginParams to the shared
 * TradeLoginController. Success arrives through the controller's step callback or an IndexEvent,
 * and onLoginResult then saves the account, posts follow-up events and finishes.
 */
package com.obnonia.wealth.tradenew.login.activity;

import android.Manifest;
import android.content.Intent;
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

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.tradenew.common.bean.FragmentBackEvent;
import com.obnonia.wealth.tradenew.common.bean.QsInfo;
import com.obnonia.wealth.tradenew.common.bean.SiteInfo;
import com.obnonia.wealth.tradenew.common.event.ClearEvent;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.event.IndexEvent;
import com.obnonia.wealth.tradenew.common.handler.StockJobberInfoLoader;
import com.obnonia.wealth.tradenew.common.helper.ForgetPasswordRouter;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.common.helper.SiteListBuilder;
import com.obnonia.wealth.tradenew.common.helper.TradeClearHelper;
import com.obnonia.wealth.tradenew.common.listener.QsInfoCallback;
import com.obnonia.wealth.tradenew.login.TradeLoginController;
import com.obnonia.wealth.tradenew.login.TradeReconnectManager;
import com.obnonia.wealth.tradenew.widget.RiskInfoDialog;
import com.obnonia.wealth.tradenew.widget.SitePickerPopup;
import com.obnonia.wealth.trade.login.LoginParams;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class NewTradeLoginActivity extends BaseActivity implements QsInfoCallback, TradeLoginController.LoginStepListener {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.iv_setting)
    ImageView mIvSearch;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.et_user)
    EditText mEtUser;
    @BindView(R.id.et_pwd)
    EditText mEtPwd;
    @BindView(R.id.et_trade_pwd)
    EditText mEtTradePwd;
    @BindView(R.id.btn_login_trade)
    Button btnLogin;
    @BindView(R.id.rl_site_select)
    RelativeLayout rlSiteSelect;
    @BindView(R.id.tv_site)
    TextView tvSite;
    @BindView(R.id.iv_qsicon)
    ImageView qsIcon;
    @BindView(R.id.tv_qs)
    TextView tvQs;
    @BindView(R.id.ll_check)
    LinearLayout llCheck;
    @BindView(R.id.checkbox)
    CheckBox mCheckBox;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.rl_tradepwd)
    RelativeLayout rlTradePwd;
    @BindView(R.id.rl_check)
    RelativeLayout rlCheck;

    /**
     * Assigned only when a login starts, so onDestroy and the disconnect handler must null-check
     * it before closing its dialogs.
     */
    private TradeLoginController loginManager;
    private StockJobberInfoLoader presenter;
    private String cfgFile, tradeFile;
    /**
     * user, password and tradePassword are read from the inputs only when login is clicked; user
     * is later saved with the account by onLoginResult.
     */
    private String user, password, tradePassword, phone, deviceInfo, agreement;
    private QsInfo qsInfo;
    /**
     * qsId is filled from the QsInfo icon value in onQsInfoLoaded and is saved with the account
     * after login.
     */
    private String qsId, qsName;
    private List<SiteInfo> siteInfos;
    /**
     * The first four flags are the inputs to the login-button rule, and loginEnabled records
     * whether enableLoginButton or disableLoginButton ran last.
     */
    private boolean userFilled, pwdFilled, tradePwdFilled, loginEnabled, agreeChecked;
    private int titleType; //1:新增账户，2：切换账户，3：交易
    /**
     * Read from the intent, then used twice: it goes into LoginParams and is passed to
     * TradeClearHelper.postTradeEvent after a successful login.
     */
    private int needSend;
    /**
     * qsChooseFirstShow and fragmentCanBack only matter in onLoginResult, and only when app.qsdm
     * is 0.
     */
    private boolean qsChooseFirstShow;
    private boolean fragmentCanBack;
    private RiskInfoDialog agreementDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Both the agreement dialog and the controller's tip dialogs are closed here so that no
        // window outlives the activity.
        dismissAgreementDialog();
        if (loginManager != null) {
            loginManager.dismissTipDialogs();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The agreement dialog is dropped whenever the screen leaves the foreground; the next tap
        // on the agreement text creates a new one.
        dismissAgreementDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_login;
    }

    @Override
    protected void initViews() {

        // The guard is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TradeReconnectManager.getInstance().register();
        TradeReconnectManager.getInstance().setContext(context);
        // parseIntent must run before the tradeFile check below, because it is what fills
        // tradeFile.
        parseIntent();

        presenter = new StockJobberInfoLoader(this);

        // The button starts disabled because all the input flags start false.
        disableLoginButton();
        // Without a trade file, qsInfo stays null, so buildLoginParams leaves the broker code and
        // version unset and onLoginResult falls back to app.qsdm.
        if (!TextUtils.isEmpty(tradeFile)) {
            presenter.parseStockJobberInfo(NewTradeLoginActivity.this, tradeFile);
        } else {
            showToast(getString(R.string.parse_error));
        }

        if (app.qsdm == 10024) { //加银
            llCheck.setVisibility(View.VISIBLE);
            tvForgetPwd.setVisibility(View.VISIBLE);
        }

        // Checking the box enables login only if the other required fields are filled. The trade
        // password is required only while its row is visible. Unchecking the box always disables
        // login.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreeChecked = true;
                    if (rlTradePwd.getVisibility() == View.VISIBLE) {
                        if (userFilled && pwdFilled && tradePwdFilled) {
                            enableLoginButton();
                        }
                    } else {
                        if (userFilled && pwdFilled) {
                            enableLoginButton();
                        }
                    }
                } else {
                    agreeChecked = false;
                    if (loginEnabled) {
                        disableLoginButton();
                    }
                }
            }
        });
    }

    @Override
    public void onQsInfoLoaded(QsInfo kBean) {
        // A null bean means parsing failed; every field set below then keeps its previous value.
        if (kBean != null) {
            this.qsInfo = kBean;
            qsIcon.setImageResource(MipmapResolver.getMipmapId(this, kBean.icon));
            qsId = kBean.icon;
            qsName = kBean.name;
            tvQs.setText(qsName);
            // The site row appears only when siteSelectSupport is set. Otherwise siteInfos keeps
            // its previous value, and that is what showSitePicker passes to the popup.
            rlSiteSelect.setVisibility(kBean.siteSelectSupport ? View.VISIBLE : View.GONE);
            if (kBean.siteSelectSupport) {
                siteInfos = SiteListBuilder.bindSiteList(tvSite, kBean);
            }
            agreement = kBean.riskText;
            phone = kBean.serviceTel;
            // deviceInfo holds showServiceTel and is passed unchanged to the controller's init.
            deviceInfo = kBean.showServiceTel;
            //处理协议
            if (kBean.riskGrade.equals("强")) {
                rlCheck.setVisibility(View.VISIBLE);
                mCheckBox.setChecked(true);
                agreeChecked = true;
            } else if (kBean.riskGrade.equals("无")) {
                rlCheck.setVisibility(View.GONE);
                agreeChecked = true;
            } else {
                rlCheck.setVisibility(View.VISIBLE);
                mCheckBox.setChecked(false);
                agreeChecked = false;
            }
            //证券公司信息初始化完成的时候 修改交易密码标志是否显示
            String clear = app.spUtils.getString("setting_clear");
            // This only ever makes the row visible and never hides it. Once the row is shown, all
            // the enable checks also require tradePwdFilled.
            if (TextUtils.equals(clear, "C") && kBean.tradePasswordEnable) {
                rlTradePwd.setVisibility(View.VISIBLE);
            }
        } else {
            showToast(getString(R.string.parse_error));
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.iv_back, R.id.btn_login_trade, R.id.iv_site, R.id.tv_agree_click, R.id.tv_forget_pwd})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            hideKeyboard(context);
            finish();
        } else if (id == R.id.btn_login_trade) {
            // The flag check backs up setClickable(false): a click that still reaches this point
            // does nothing while login is disabled.
            if (!loginEnabled) {
                return;
            } else {
                doLogin();
            }
        } else if (id == R.id.iv_site) {
            showSitePicker();
        } else if (id == R.id.tv_agree_click) {
            // Any previous dialog is closed and dropped, so each tap shows a fresh dialog with the
            // current agreement text.
            if (agreementDialog != null) {
                if (agreementDialog.isShowing()) {
                    agreementDialog.dismiss();
                }
                agreementDialog = null;
            }
            agreementDialog = new RiskInfoDialog(NewTradeLoginActivity.this);
            agreementDialog.setText(agreement);
            agreementDialog.show();
        } else if (id == R.id.tv_forget_pwd) {//忘记密码
            ForgetPasswordRouter.sendForgetHkPwdRequest();
        }

    }

    /**
     * 显示站点选择弹窗
     */
    private void showSitePicker() {
        // The popup is built at the width of tvSite, and choosing a site only changes that text
        // view's label.
        SitePickerPopup sitePickerPopup = new SitePickerPopup(context, tvSite.getWidth(), new SitePickerPopup.SiteSelectListener() {
            @Override
            public void onSiteSelected(String name) {
                tvSite.setText(name);
            }
        });
        sitePickerPopup.setSites(siteInfos);
        sitePickerPopup.toggle(tvSite);
    }

    /**
     * 读取输入，检查网络并申请权限后登录
     */
    private void doLogin() {
        // The inputs are copied into fields here so that buildLoginParams and onLoginResult use
        // the values as they were at click time.
        user = mEtUser.getText().toString();
        password = mEtPwd.getText().toString();
        tradePassword = mEtTradePwd.getText().toString();
        //判断网络是否可用
        if (!DeviceUtils.isNetworkAvailable(context)) {
            showToast("请检查网络状态");
            return;
        }
        // Both outcomes start the login. When the permission is denied, a fixed placeholder string
        // is stored in app.IMEI instead of the real IMEI.
        new RxPermissions(this).request(new String[]{Manifest.permission.READ_PHONE_STATE})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            app.IMEI = DeviceUtils.getImei(NewTradeLoginActivity.this);
                            startLogin();
                        } else {
                            showToast("无法获取手机中IMEI值");
                            app.IMEI = "NoPermissionGetIMEI";
                            startLogin();
                        }
                    }
                });
    }

    private void startLogin() {
        // The controller is a singleton that is re-initialised with the current params on every
        // attempt. The value 33 is the same index that the IndexEvent handler compares against.
        loginManager = TradeLoginController.getInstance();
        loginManager.init(context, buildLoginParams(), cfgFile, qsName, deviceInfo, 33, "登录中，请稍侯...", this);
        loginManager.startLogin();
    }

    private LoginParams buildLoginParams() {
        LoginParams info = new LoginParams();
        info.account = user;
        info.password = password;
        info.tradePassword = tradePassword;
        if (qsInfo != null) {
            // The broker code is sent as the decimal string of qsInfo.tradeCode; when qsInfo is
            // null, brokerCode and protocolVersion are left unset.
            info.brokerCode = String.valueOf(qsInfo.tradeCode);
            info.protocolVersion = qsInfo.ver;
        }
        info.needSend = needSend;
        return info;
    }

    @Override
    public void onLoginStep(int step) {
        // Every step value is forwarded as a result: any value marks the session connected, saves
        // the account and closes the screen, and only 1 also shows the success toast.
        onLoginResult(step);
    }

    /**
     * 解析传过来的数据
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // When the extra is missing, the default 0 matches no branch, so the title is left
        // unchanged.
        titleType = intent.getIntExtra("title_type", 0);
        if (titleType == 1) { //添加账户
            mTvTitle.setText(R.string.add_new_account);
        } else if (titleType == 2) {  //切换账户
            mTvTitle.setText(R.string.shift_account);
            String str = intent.getStringExtra("user_account");
            mEtUser.setText(str);
            mEtUser.setSelection(mEtUser.getText().length());
            // In account switching, the account is prefilled with the cursor at its end and made
            // non-focusable, so only the password can be edited.
            mEtUser.setFocusable(false);
            mEtPwd.setFocusable(true);
        } else if (titleType == 3) { //交易
            mTvTitle.setText(R.string.trade);
        }
        mIvBack.setVisibility(View.VISIBLE);
        mIvSearch.setVisibility(View.INVISIBLE);
        ivUser.setVisibility(View.INVISIBLE);
        qsChooseFirstShow = intent.getBooleanExtra("qschoose_first_show", false);
        fragmentCanBack = intent.getBooleanExtra("fragment_can_back", false);
        needSend = intent.getIntExtra("needsend", 0);
        cfgFile = intent.getStringExtra("cfgfile");
        tradeFile = intent.getStringExtra("tradefile");
    }

    @OnTextChanged(value = R.id.et_login_user_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtUserChanged(Editable editable) {
        // The flag is set after the check, so the check uses only the other flags. For example,
        // with agreeChecked and pwdFilled already true and the trade row hidden, typing the first
        // account character enables login, while clearing the field disables it at once.
        if (!TextUtils.isEmpty(editable.toString())) {

            if (rlTradePwd.getVisibility() == View.VISIBLE) {
                if (agreeChecked && pwdFilled && tradePwdFilled) {
                    enableLoginButton();
                }
            } else {
                if (agreeChecked && pwdFilled) {
                    enableLoginButton();
                }
            }
            userFilled = true;
        } else {
            userFilled = false;
            disableLoginButton();
        }
    }

    @OnTextChanged(value = R.id.et_login_pwd_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtLoginPwdChanged(Editable editable) {
        // The same pattern as the account watcher applies here, with the roles of userFilled and
        // pwdFilled swapped.
        if (!TextUtils.isEmpty(editable.toString())) {
            if (rlTradePwd.getVisibility() == View.VISIBLE) {
                if (agreeChecked && userFilled && tradePwdFilled) {
                    enableLoginButton();
                }
            } else {
                if (agreeChecked && userFilled) {
                    enableLoginButton();
                }
            }
            pwdFilled = true;
        } else {
            pwdFilled = false;
            disableLoginButton();
        }
    }

    @OnTextChanged(value = R.id.et_trade_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtTradePwdChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            // The trade-password row's visibility is not checked here, because this field only
            // matters once that row is shown.
            if (agreeChecked && userFilled && pwdFilled) {
                enableLoginButton();
            }
            tradePwdFilled = true;
        } else {
            tradePwdFilled = false;
            disableLoginButton();
        }
    }

    private void enableLoginButton() {
        // loginEnabled, clickability and styling change together; the broker with code 10024 gets
        // its own drawable.
        loginEnabled = true;
        btnLogin.setClickable(true);
        if (app.qsdm == 10024) {
            btnLogin.setBackgroundResource(R.drawable.bg_jiayin_can_click);
        } else {
            btnLogin.setBackgroundResource(R.drawable.btn_trade_red_full);
        }
        btnLogin.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
    }

    private void disableLoginButton() {
        loginEnabled = false;
        btnLogin.setClickable(false);
        if (app.qsdm == 10024) {
            btnLogin.setBackgroundResource(R.drawable.bg_jiayin_nouse_click);
        } else {
            // When SkinManager.getInstance().isWhiteSkin() is true the gray drawable is used, otherwise the night one.
            btnLogin.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.btn_nouse_gray_full : R.drawable.btn_nouse_night);
        }
        btnLogin.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
    }

    /**
     * 登录成功与否
     */
    private void onLoginResult(int loginResults) {
        switch (loginResults) {
            case 1:
                showToast("登录成功");
                break;
            default:
                break;
        }
        // This runs for every result value, not only for 1.
        TradeReconnectManager.getInstance().setConnected(true);
        if (app.qsdm == 0 && qsChooseFirstShow) {//没有选择证券
            if (fragmentCanBack) {//fragment是否可返回
                EventBus.getDefault().post(new FragmentBackEvent());
            } else {
                EventBus.getDefault().post(new ClearEvent());
            }
        }

        // When qsInfo is null the broker code falls back to app.qsdm.
        LoginStore.saveLoginAccount(app, tradeFile, qsId, user, cfgFile, qsName, qsInfo == null ? app.qsdm : qsInfo.tradeCode);
        TradeClearHelper.postTradeEvent(needSend);
        finish();
    }

    /**
     * Because the subscription is sticky, a CodeEvent posted before registration is still
     * delivered on register and closes the screen straight away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent codeEvent) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        int type = event.getType();
        int subType = event.getCode();

        switch (type) {
            // For type 4, the controller's dialogs are closed first. Codes 207, 208 and 210 then
            // either finish the screen when app.isNewTradeLogin is set, or mark the quick-trade
            // dialog as shown and display the disconnect alert.
            case 4:
                if (loginManager != null) {
                    loginManager.dismissTipDialogs();
                    loginManager.dismissProgressDialog();
                }
                switch (subType) {
                    case 207:
                    case 208:
                    case 210:
                        if (app.isNewTradeLogin) {
                            finish();
                        } else {
                            app.isQuickTradeDialogShowed = true;
                            showAlert(context, "提示", context.getString(R.string.trade_disconnect_msg));

                        }

                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by onPause and onDestroy; setting the field to null lets the next tap build a new
     * dialog.
     */
    private void dismissAgreementDialog() {
        if (agreementDialog != null) {
            if (agreementDialog.isShowing()) {
                agreementDialog.dismiss();
            }
            agreementDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEvent event) {
        // Index 33 is the value passed to the controller's init in startLogin, so this event ends
        // the login the same way as a step value of 1.
        if (event.index == 33) {
            onLoginResult(1);
        }
    }
}
