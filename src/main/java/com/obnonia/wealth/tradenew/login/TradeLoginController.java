/*
 * Runs one trade login from start to the step after it, through a single shared instance. init
 * stores the calling screen's context, the login parameters, the broker config file, the service
 * phone and the loading text, and builds a fresh AccountPresenter. startLogin then either loads
 * the broker config first and logs in from the loader's onCancel callback, or logs in at once.
 * When the presenter reports onLoginDone, the account's risk level or verifyType picks a verify
 * dialog, a contact lookup for a second check, or goNextStep. goNextStep checks for a trade
 * account and the password status and reports the next step to LoginStepListener. Progress, verify
 * and chooser dialogs are kept in fields, and any showing one of a kind is closed before a new one
 * opens.
 */
package com.obnonia.wealth.tradenew.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.bean.ItemSummary;
import com.obnonia.wealth.trade.common.bean.QueryCategory;
import com.obnonia.wealth.trade.common.helper.LoadingDialog;
import com.obnonia.wealth.trade.login.AccountPresenter;
import com.obnonia.wealth.trade.login.AccountSelectView;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.tradenew.common.bean.VerifyContactInfo;
import com.obnonia.wealth.tradenew.common.handler.VerifyContactLoader;
import com.obnonia.wealth.tradenew.common.helper.ConfirmDialogManager;
import com.obnonia.wealth.tradenew.common.helper.ToastUtil;
import com.obnonia.wealth.tradenew.common.helper.TradeLogoutHelper;
import com.obnonia.wealth.tradenew.common.helper.TradePasswordHelper;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.listener.ActionCallback;
import com.obnonia.wealth.tradenew.common.listener.VerifyContactCallback;
import com.obnonia.wealth.tradenew.login.callback.LoginCallback;
import com.obnonia.wealth.tradenew.login.callback.TradeCallback;
import com.obnonia.wealth.tradenew.login.handler.LoginConfigHandler;
import com.obnonia.wealth.tradenew.login.handler.AccountInfoHandler;
import com.obnonia.wealth.tradenew.widget.VerifyDialog;
import com.obnonia.wealth.tradenew.widget.VerifyTypeDialog;

import java.util.List;

/**
 * 交易
 *
 */

public class TradeLoginController implements AccountSelectView, VerifyContactCallback, LoginCallback, TradeCallback {
    private Context context;
    //登录参数
    private LoginParams loginParams;
    //登录步骤监听
    private LoginStepListener stepListener;

    //交易查询条件
    private ItemSummary requestConfig = new ItemSummary();
    //交易配置
    private String configFile;
    //服务电话前缀
    private String servicePrefix;
    //服务电话
    private String servicePhone;

    /**
     * Built only in startLogin when the broker code is 0 and configFile is non-empty, so it can be
     * null; onCancel, onError and release check for that.
     */
    private LoginConfigHandler configLoader;

    /**
     * Passed to the forced password-change page in checkPasswordChange; the optional change page
     * is opened with 0 instead.
     */
    private int loginType;

    private QlMobileApp app;
    private String loadingText;

    //登录任务
    private AccountPresenter loginTask;
    //验证框
    private VerifyDialog riskDialog;
    //验证方式选择框
    private VerifyTypeDialog selectDialog;


    /**
     * Created only in goNextStep for broker 106; its callbacks onSuccess and onFailure use it
     * without a null check.
     */
    private AccountInfoHandler passwordTask;

    //进行中提示框
    public LoadingDialog progressDialog;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile TradeLoginController instance = null;

    /**
     * There is one shared controller. Whatever init stores, including the context, is kept
     * between logins until the next init call.
     */
    public static TradeLoginController getInstance() {
        if (instance == null) {
            synchronized (TradeLoginController.class) {
                if (instance == null)
                    instance = new TradeLoginController();
            }
        }
        return instance;
    }

    private TradeLoginController() {
        // requestConfig is built once here and passed unchanged to every loginHk call, with start
        // 1 and end 9.
        requestConfig.start = 1;
        requestConfig.end = 9;
        app = QlMobileApp.getInstance();
    }

    /**
     * Must run before startLogin, because loginTask, which startLogin and onCancel use, is created
     * only here. A presenter from an earlier init is released before it is replaced. Each call
     * overwrites all eight settings it takes, but configLoader, passwordTask, authTask and the
     * dialogs are left as they are.
     */
    public void init(Context context, LoginParams loginParams,
                          String configFile, String servicePrefix,
                          String servicePhone, int loginType, String loadingText,
                          LoginStepListener loginStepListener) {
        this.context = context;
        this.loginParams = loginParams;
        this.stepListener = loginStepListener;
        this.configFile = configFile;
        this.servicePrefix = servicePrefix;
        this.servicePhone = servicePhone;
        this.loginType = loginType;
        this.loadingText = loadingText;
        if (null != loginTask) {
            loginTask.release();
            loginTask = null;
        }
        loginTask = new AccountPresenter(this);
    }

    public void startLogin() {
        JsonConfig.resetInstance();
        //经纪商代码
        if (0 == app.qsdm) {
            // With broker code 0 the broker config is fetched first, and the login request itself
            // is sent later from onCancel once the config loader calls back; the loading dialog
            // stays up until then. An empty configFile stops here with a toast and nothing is
            // sent.
            if (!TextUtils.isEmpty(configFile)) {
                configLoader = new LoginConfigHandler(context, configFile, this);
                configLoader.register();
                configLoader.sendVersionInfo();
                showLoading();
            } else {
                showToast(context, "券商配置文件不能为空！");
            }
        } else {
            // A non-zero broker code skips the config step and logs in with an empty config
            // argument; no loading dialog is opened on this path.
            loginTask.register();
            loginTask.loginHk(requestConfig, "");
        }
    }

    @Override
    public void onCancel() {
        if (null != configLoader) {
            configLoader.unregister();
        }
        loginTask.register();
        loginTask.loginHk(requestConfig, configFile);
    }

    @Override
    public void onError(String errorMsg) {
        if (null != configLoader) {
            configLoader.unregister();
        }
        hideLoading();
        showToast(context, errorMsg);
    }

    //获取登录参数
    @Override
    public LoginParams getLoginParams() {
        return loginParams;
    }

    @Override
    public Context getContext() {
        return context;
    }

    //显示加载框
    @Override
    public void showLoading() {
        // Uses the loadingText given to init; a progress dialog already showing is replaced.
        showProgressDialog(context, loadingText);
    }

    //隐藏加载框
    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    //交易错误
    @Override
    public void showMessage(String errorMsg) {

        // Login failure: the presenter is released and a confirm dialog shows the message.
        // errorMsg must be non-null, since contains is called on it.
        dismissProgressDialog();
        if (null != loginTask) {
            loginTask.release();
        }
        //根据字符串判断是否显示服务电话
        if (!(errorMsg.contains("交易连接地址")) && !TextUtils.isEmpty(servicePhone) && app.qsdm != 101) {
            // The service line is added only when the message lacks the connection-address text, a
            // service phone was given and the broker is not 101. For example, message X, prefix P
            // and phone 123 give "X 请致电P 123".
            errorMsg += " " + "请致电" + servicePrefix + " " + servicePhone;
        }
        ConfirmDialogManager.getInstance().showConfirm(context, "确定", "拨号", errorMsg, true);
    }

    /**
     * Broker 108 follows the risk-level path and ends in goNextStep, at once or, when the risk
     * is to be verified, once the verify dialog is passed. Other brokers branch on verifyType.
     */
    @Override
    public void onLoginDone() {
        // The presenter is released once login succeeds, but the field still holds it; the next
        // init releases it again and builds a new one.
        if (null != loginTask) {
            loginTask.release();
        }
        int accountType;
        final String accountFlag;
        // 新版风险评测
        if (108 == QlMobileApp.getInstance().qsdm) {
            // Only an S or E level not yet confirmed, or a T level, stops here to show a verify
            // dialog. Every other case, including -1, N with any riskConfirmed value, and unknown
            // levels, falls through to goNextStep. For example, riskLevel E with riskConfirmed N
            // shows dialog type 3, while riskConfirmed Y goes straight on.
            if (TextUtils.equals(app.newsAccountInfo.info.riskLevel, "-1")) {
                // 不做操作
            } else if ((TextUtils.equals(app.newsAccountInfo.info.riskLevel, "N") && TextUtils.equals(app.newsAccountInfo.info.riskConfirmed, "N")) || (TextUtils.equals(app.newsAccountInfo.info.riskLevel, "N") && TextUtils.equals(app.newsAccountInfo.info.riskConfirmed, "Y"))) {
                // 不做操作
            } else if (TextUtils.equals(app.newsAccountInfo.info.riskLevel, "S") || TextUtils.equals(app.newsAccountInfo.info.riskLevel, "E")) {
                if (!TextUtils.equals(app.newsAccountInfo.info.riskConfirmed, "Y")) {//未确认风险
                    accountType = mapAccountStatus(app.newsAccountInfo.info.riskLevel);
                    dismissProgressDialog();
                    showVerifyDialog(accountType, null);
                    return;
                }
            } else if (TextUtils.equals(app.newsAccountInfo.info.riskLevel, "T")) {
                // T opens the dialog whatever riskConfirmed holds; mapAccountStatus gives it type
                // 2.
                accountType = mapAccountStatus(app.newsAccountInfo.info.riskLevel);
                dismissProgressDialog();
                showVerifyDialog(accountType, null);
                return;
            }

            dismissProgressDialog();
            goNextStep();
            return;
        }

        // Other brokers need a second check only for verifyType 1, 2 or 3. For the brokers in
        // isSpecialCode, an empty or "0" verifyFlag opens the dialog at once with verifyType and
        // no contact info, and any other flag loads the contact list. All remaining brokers load
        // the list. While the list loads, the progress dialog stays up; onVerifyContactLoaded or
        // onVerifyContactError closes it.
        if (3 == app.newsAccountInfo.info.verifyType || 2 == app.newsAccountInfo.info.verifyType || 1 == app.newsAccountInfo.info.verifyType) {
            boolean isSpecialCode = isSpecialCode(app.qsdm);
            if (isSpecialCode) {
                dismissProgressDialog();
                accountFlag = app.newsAccountInfo.info.verifyFlag;
                if (TextUtils.isEmpty(accountFlag) || TextUtils.equals(accountFlag, "0")) {
                    showVerifyDialog(app.newsAccountInfo.info.verifyType, null);//不需要二次验证
                } else {
                    startPhoneVerify();//二次手机验证
                }
            } else {
                startPhoneVerify();//二次手机验证
            }
        } else {
            // 进行下一步
            dismissProgressDialog();
            goNextStep();
        }
    }

    //这些券商根据标志决定是否走二次验证
    private boolean isSpecialCode(int qsdm) {
        return (qsdm == 101 || qsdm == 103 || qsdm == 209 || qsdm == 10024);
    }

    /**
     * The results match the types onVerifyContactLoaded passes to showVerifyDialog: 1 for S, 3 for E.
     */
    private int mapAccountStatus(String riskLevel) {
        // Only S, E and T reach this from onLoginDone, so -1 is not produced there.
        int accountType = -1;
        // 映射: E为3；S为1；T为2；其他为-1
        switch (riskLevel) {
            case "T":
                accountType = 2;
                break;
            case "S":
                accountType = 1;
                break;
            case "E":
                accountType = 3;
                break;
        }
        return accountType;
    }

    //以下部分为手机验证部分
    private VerifyContactLoader authTask;

    @Override
    public void onVerifyContactLoaded(final VerifyContactInfo accountInfo) {
        if (null != authTask) {
            authTask.unregister();
        }
        dismissProgressDialog();
        //校验手机号，邮箱
        if (TextUtils.isEmpty(accountInfo.verifyChannels)) {
            ToastUtil.showToast(context, "未绑定电话号码/邮箱");
            return;
        }
        if (accountInfo.verifyChannels.equals("S")) {
            //显示手机验证
            showVerifyDialog(1, accountInfo);
        } else if (accountInfo.verifyChannels.equals("E")) {
            showVerifyDialog(3, accountInfo);
        } else if (accountInfo.verifyChannels.equals("S,E") || accountInfo.verifyChannels.equals("E,S")) {
            dismissTipDialogs();
            // Open verify and chooser dialogs are closed first; the chooser passes the picked type
            // to showVerifyDialog with the same contact info.
            selectDialog = new VerifyTypeDialog(context, servicePrefix, loginParams.account, new VerifyTypeDialog.OnVerifyTypeListener() {
                @Override
                public void onTypeSelected(int type) {
                    // In the chooser, type 1 needs a bound phone and type 3 a bound e-mail;
                    // otherwise only a toast appears.
                    if (type == 1) {
                        // phones and emails must be non-null, since isEmpty is called on them; a
                        // type other than 1 or 3 is passed on without a check.
                        if (accountInfo.phones.isEmpty()) {
                            ToastUtil.showToast(context, "未绑定电话号码");
                            return;
                        }
                    } else if (type == 3) {
                        if (accountInfo.emails.isEmpty()) {
                            ToastUtil.showToast(context, "未绑定邮箱");
                            return;
                        }
                    }

                    showVerifyDialog(type, accountInfo);
                }
            });
            selectDialog.show();
        }
    }

    @Override
    public void onVerifyContactError(String errorMsg) {
        if (null != authTask) {
            authTask.unregister();
        }
        dismissProgressDialog();
        TradeLogoutHelper.clearTradeLogin();
        String content = errorMsg + "\n" + "请致电" + servicePrefix + " " + servicePhone;
        ConfirmDialogManager.getInstance().showConfirm(context, "确定", "", content, true);
    }

    /**
     * These AccountSelectView callbacks are left empty; this controller shows no account or item
     * lists.
     */
    @Override
    public void showCachedAccount(String errorMsg, int mId) {

    }

    @Override
    public void showAccounts(List<QueryCategory> result) {

    }

    @Override
    public void showItems(List<ItemSummary> result) {

    }

    /**
     * accountType comes from mapAccountStatus, verifyType or the chooser, and accountInfo is null
     * when no contact list was loaded. Passing the dialog runs goNextStep and then closes the
     * progress dialog.
     */
    private void showVerifyDialog(int accountType, VerifyContactInfo accountInfo) {
        dismissTipDialogs();
        riskDialog = new VerifyDialog(context, servicePrefix, loginParams.account, servicePhone, accountType, accountInfo, new VerifyDialog.VerifyDialogCallback() {
            @Override
            public void onVerified() {
                goNextStep();
                dismissProgressDialog();
            }
        });
        riskDialog.show();
    }

    //进入交易页面，然后引导用户修改密码
    private void goNextStep() {
        //已经有交易账号
        if (TradePasswordHelper.hasTradeAccount()) {
            if (null != stepListener) {
                stepListener.onLoginStep(1);
            }
        } else {
            if (106 == app.qsdm) {
                passwordTask = new AccountInfoHandler(this);
                passwordTask.register();
                passwordTask.requestAccountInfo();
            } else {
                checkPasswordChange();
            }
        }
    }


    @Override
    public void onSuccess() {
        // Reached only through the broker-106 branch of goNextStep, the one place passwordTask is
        // created.
        passwordTask.unregister();
        checkPasswordChange();
    }

    @Override
    public void onFailure(String msg) {
        passwordTask.unregister();
        // On failure the flow stops at this dialog, and stepListener is not called.
        ConfirmDialogManager.getInstance().showConfirm(context, "确定", "", msg, true);
    }

    private void checkPasswordChange() {
        // pwdStatus 0 reports step 1. pwdStatus 1 offers a change, reporting 0 before opening the
        // page or 1 when the change is put off. pwdStatus 2 forces a change with a single button
        // and reports no step. Any other value shows nothing and reports nothing, and pwdTip is
        // the dialog text.
        int code = app.newsAccountInfo.info.pwdStatus;
        String msg = app.newsAccountInfo.info.pwdTip;
        //不需要修改密码
        if (0 == code) {
            if (null != stepListener) {
                stepListener.onLoginStep(1);
            }
            //可以修改密码
        } else if (1 == code) {
            ConfirmDialogManager.getInstance().showConfirmWithCallback(context, "修改密码", "以后再说", msg, false, new ActionCallback() {
                @Override
                public void onConfirm() {
                    if (null != stepListener) {
                        stepListener.onLoginStep(0);
                    }
                    // 调用修改密码接口
                    TradePasswordHelper.showChangePasswordPage(context, app.qsdm, 0);
                }

                @Override
                public void onCancel() {
                    if (null != stepListener) {
                        stepListener.onLoginStep(1);
                    }
                }
            });
            // 强制改密码
        } else if (2 == code) {
            ConfirmDialogManager.getInstance().showConfirmWithCallback(context, "修改密码", "", msg, true, new ActionCallback() {
                @Override
                public void onConfirm() {
                    // The forced page gets the loginType stored by init.
                    TradePasswordHelper.showChangePasswordPage(context, app.qsdm, loginType);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    //开始手机验证
    private void startPhoneVerify() {
        // A new loader is made on each call. Its reply comes to onVerifyContactLoaded or
        // onVerifyContactError, and both unregister it.
        authTask = new VerifyContactLoader(this);
        authTask.register();
        authTask.requestList();
    }

    /** Stops a login under way: closes its dialogs; a reply that still arrives finds nothing open. */
    public void cancelLogin() {
        // Request handlers stay registered; release unregisters them.
        dismissTipDialogs();
        dismissProgressDialog();
    }

    /** Lets go of the request handlers and the screen that started the login. */
    public void release() {
        // stepListener is nulled, so callbacks that still arrive skip onLoginStep through their
        // null checks. The context, the loginTask reference and the dialogs are kept until the
        // next init.
        if (null != loginTask) {
            loginTask.release();
        }
        if (null != configLoader) {
            configLoader.unregister();
        }
        if (null != passwordTask) {
            passwordTask.unregister();
        }
        if (null != authTask) {
            authTask.unregister();
        }
        stepListener = null;
    }

    //关闭验证提示框
    public void dismissTipDialogs() {
        if (null != riskDialog) {
            // hideLoading runs even on a hidden riskDialog. Only dialogs still showing have their
            // references cleared; a hidden one is simply replaced by the next showVerifyDialog or
            // chooser.
            riskDialog.hideLoading();
            if (riskDialog.isShowing()) {
                riskDialog.cancel();
                riskDialog.dismiss();
                riskDialog = null;

            }
        }
        if (null != selectDialog && selectDialog.isShowing()) {
            selectDialog.cancel();
            selectDialog.dismiss();
            selectDialog = null;
        }
    }

    private void showToast(Context context, String msg) {
        // Uses the context argument, not the field; every caller here passes the field.
        final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showProgressDialog(Context context, String message) {
        // A showing dialog is closed first, so repeated showLoading calls leave a single visible
        // progress dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new LoadingDialog(context, message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog is showing, so callers need not check first.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * This class passes 1 when login needs no password change or the change is put off, and 0 just
     * before opening the optional change page.
     */
    public interface LoginStepListener {
        //确定下一个要执行的登录步骤
        void onLoginStep(int nextStep);
    }
}
