/*
 * Shows the current trading account as a clickable header and lets the user switch to another
 * stored account. refreshView reads the stored account list (JSON under "logined_account_info")
 * and the current config file for the broker name, icon and version, then shows a masked account.
 * A click opens a picker. Picking an account that matches an entry in app.loginedInfos starts a
 * re-login through TradeLoginController, with this view as the step listener; otherwise the login
 * activity is opened with that account's files. On success, switchToSelectedAccount moves the
 * chosen entry to the head of the list and saves it, so list order decides which account is shown.
 * The view is registered with EventBus while attached, so that login progress events can close the
 * controller's dialogs.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.tradenew.common.bean.ItemInfo;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.event.IntEvent;
import com.obnonia.wealth.tradenew.common.helper.ConfigReader;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.common.helper.TradeClearHelper;
import com.obnonia.wealth.tradenew.login.TradeLoginController;
import com.obnonia.wealth.tradenew.login.activity.NewTradeLoginActivity;
import com.obnonia.wealth.trade.login.LoginParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountDetailView extends RelativeLayout implements View.OnClickListener, TradeLoginController.LoginStepListener {

    /**
     * Kept for the dialogs and intents created later in click handlers.
     */
    private Context context;
    /**
     * 和登录界面切换相关
     */
    private String cfgFile;
    /**
     * tradeFile and cfgFile are set only when a picked account matches a saved login; relogin and
     * switchToSelectedAccount read them afterwards.
     */
    private String tradeFile;//切换时需要记录清楚
    private String userName;
    private List<OrderInfo> accountList;
    private String serviceTel;
    /**
     * 和账号切换相关
     */
    private TradeLoginController loginManager;
    /**
     * True from a successful match in onAccountSelected until switchToSelectedAccount; it decides
     * between re-login and opening the login screen.
     */
    private boolean switching = false;
    private ItemInfo loginedInfo = null;//选择的账号信息
    /**
     * Position in accountList from the picker; switchToSelectedAccount relies on the list being
     * unchanged between the pick and the switch.
     */
    private int selectedIndex;//选择的账号下标
    private AccountChoiceDialog accountPicker;
    private VerifyDialog verifyDialog;
    private VerifyTypeDialog verifyTypeDialog;
    private QlMobileApp app;
    private RelativeLayout mainLayout;
    private ImageView iconView;
    private TextView qsNameView;
    private TextView accountView;

    /**
     * Notified through onTimeout whenever the user picks or adds an account in the picker.
     */
    private TimerCancelListener timerCancelListener;//关闭倒计时的时候使用

    private String appVersion;


    public void setTimerCancleListener(TimerCancelListener timerCancelListener) {
        this.timerCancelListener = timerCancelListener;
    }

    public interface TimerCancelListener {
        void onTimeout();
    }


    /**
     * The other two constructors delegate here, so initView runs once per instance.
     */
    public AccountDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AccountDetailView(Context context) {
        this(context, null);
    }

    public AccountDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView(Context context) {
        // Guarded because onAttachedToWindow also registers, and EventBus throws when the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.context = context;
        app = QlMobileApp.getInstance();
        LayoutInflater.from(context).inflate(R.layout.account_detail_view, this, true);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        iconView = (ImageView) findViewById(R.id.icon);
        qsNameView = (TextView) findViewById(R.id.tv_qs);
        accountView = (TextView) findViewById(R.id.tv_account);
        mainLayout.setOnClickListener(this);
        // refreshView writes into the views found above, so it has to run after them.
        refreshView(context);
    }

    /**
     * On JsonSyntaxException the previous list is kept; a null result is replaced with an empty
     * list, so later code never sees null.
     */
    public void refreshView(Context context) {
        String content = null;
        try {
            content = app.spUtils.getString("logined_account_info");
            Gson gson = new Gson();
            accountList = gson.fromJson(content, new TypeToken<List<OrderInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (accountList == null) {
            accountList = new ArrayList<>();
        }

        ConfigReader reader = new ConfigReader(context, app.qsTradeFile);

        userName = reader.getString("stockjobber_info", "name", "");
        serviceTel = reader.getString("stockjobber_info", "showservice_tel", "");
        // When the config has no version, this default becomes appVersion, which getLoginParams
        // sends as LoginParams.version.
        appVersion = reader.getString("stockjobber_nomal", "ver", "20150215.01");

        qsNameView.setText(userName);
        String iconPath = reader.getString("stockjobber_info", "icon", "");
        // The icon is replaced only when the config names one; otherwise the layout's image stays.
        if (!TextUtils.isEmpty(iconPath)) {
            iconView.setImageResource(MipmapResolver.getMipmapId(context, iconPath));
        }
        String account = "";
        // With a child account the number comes from app state; otherwise it is the first stored
        // entry's name, or "" when the list is empty.
        if (app.hasChildAccount) {
            account = app.newsAccountInfo.info.account;
        } else {
            account = getUserAccount();
        }
        // Masking keeps the last four characters, e.g. "12345678" shows "(**5678)"; four or fewer
        // are shown whole, so "" shows "()".
        if (account.length() > 4) {
            String sub = account.substring(account.length() - 4, account.length());
            accountView.setText("(**" + sub + ")");
        } else {
            accountView.setText("(" + account + ")");
        }
    }

    /**
     * The first entry is treated as the active account because switchToSelectedAccount moves each
     * chosen account to index 0.
     */
    private String getUserAccount() {
        if (accountList == null || accountList.size() == 0) {
            return "";
        }
        OrderInfo info = accountList.get(0);
        return info.name;
    }

    @Override
    public void onClick(View v) {
        // No picker opens for an empty list, so get(0) below always has an element.
        if (accountList == null || accountList.size() < 1) {
            return;
        }
        // Any picker still open is dismissed first, so only one is showing.
        dismissPicker();
        accountPicker = new AccountChoiceDialog(context, false);
        accountPicker.build().showAccounts(accountList, accountList.get(0).name);

        accountPicker.setListener(new AccountChoiceDialog.AccountChoiceListener() {

            @Override
            public void onAccountSelected(int selectedPosition, final OrderInfo orderInfo) {
                selectedIndex = selectedPosition;
                switching = false;
                if (timerCancelListener != null) {
                    timerCancelListener.onTimeout();
                }
                // A match needs both title equal to name and level equal to sortOrder, and the
                // first match wins; with no match the account goes through the login screen
                // instead.
                for (ItemInfo mItemInfo : app.loginedInfos) {
                    if (mItemInfo.title.equals(orderInfo.name) && mItemInfo.level == orderInfo.sortOrder) {
                        tradeFile = orderInfo.unit;
                        cfgFile = orderInfo.subname;
                        switching = true;
                        loginedInfo = mItemInfo;
                        break;
                    }
                }
                if (switching) {//切换过来的需要重新登录
                    relogin();
                } else {
                    // Uses the same extra keys as onAddAccount, but with this account's own name
                    // and its two files.
                    Intent intent = new Intent(context, NewTradeLoginActivity.class);
                    intent.putExtra("title_type", 2);
                    intent.putExtra("needsend", 1);
                    intent.putExtra("user_account", orderInfo.name);
                    intent.putExtra("cfgfile", orderInfo.subname);
                    intent.putExtra("tradefile", orderInfo.unit);
                    context.startActivity(intent);
                }

            }

            @Override
            public void onAddAccount() {
                if (timerCancelListener != null) {
                    timerCancelListener.onTimeout();
                }
                // With qsdm 0, an IntEvent(1) is posted for another subscriber; otherwise the
                // login screen opens with a file name built from the code, e.g. qsdm 12 gives
                // "trade_server12.json".
                if (app.qsdm == 0) {
                    EventBus.getDefault().post(new IntEvent(1));
                } else {
                    Intent intent = new Intent(context, NewTradeLoginActivity.class);
                    intent.putExtra("title_type", 1);
                    intent.putExtra("cfgfile", "");
                    intent.putExtra("needsend", 1);
                    intent.putExtra("tradefile", "trade_server" + app.qsdm + ".json");
                    context.startActivity(intent);
                }
            }
        });
        accountPicker.show();
    }

    private void relogin() {
        // Cleared before the login starts and set to true only in switchToSelectedAccount, so a
        // switch that never completes leaves it false.
        app.isNewTradeLogin = false;//先更新，后面切换到成功再赋值
        loginManager = TradeLoginController.getInstance();
        // This view is passed as the LoginStepListener, so the controller's step callback lands in
        // onLoginStep; 55 is the same value onLoginResult compares against.
        loginManager.init(context, getLoginParams(), cfgFile, "", "", 55, "切换中...", this);
        loginManager.startLogin();
    }

    /**
     * Built from the saved loginedInfo, which relogin is only reached with after a match has set
     * it.
     */
    private LoginParams getLoginParams() {
        LoginParams params = new LoginParams();
        params.account = loginedInfo.title;
        params.password = loginedInfo.password;
        params.text = loginedInfo.text;
        params.value = loginedInfo.value;
        params.level = loginedInfo.level;
        params.version = appVersion;
        params.loginType = 1;
        params.brokerCode = String.valueOf(app.qsdm);
        return params;
    }


    /**
     * Any step code triggers the switch; the argument is not inspected.
     */
    @Override
    public void onLoginStep(int currentLoginCode) {
        switchToSelectedAccount();
    }

    /**
     * Example: list [A, B, C] with selectedIndex 2 becomes [C, A, B] and is saved back as JSON, so
     * the next refreshView shows C; then the login info is stored and trade event 1 is posted.
     */
    private void switchToSelectedAccount() {
        app.isNewTradeLogin = true;//切换成功后赋值
        app.qsTradeFile = tradeFile;
        switching = false;
        OrderInfo item = accountList.get(selectedIndex);
        accountList.remove(selectedIndex);
        accountList.add(0, item);
        app.spUtils.putString("logined_account_info", new Gson().toJson(accountList));
        LoginStore.saveLoginedInfo(app, loginedInfo.title, loginedInfo.level);
        TradeClearHelper.postTradeEvent(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistered before super so no further events reach a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The field is nulled so a later call does not dismiss the same dialog again.
     */
    public void dismissPicker() {
        if (accountPicker != null) {
            accountPicker.dismiss();
            accountPicker = null;
        }
    }

    /**
     * Delivered on the main thread, where dialogs can be closed. Only type 4 with codes 207 to 210
     * closes the controller's dialogs, and loginManager is null until the first relogin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int role = message.getType();
        int msgWhat = message.getCode();
        if (role == 4) {
            switch (msgWhat) {
                case 207:
                case 208:
                case 209:
                case 210:
                    if (loginManager != null) {
                        loginManager.dismissProgressDialog();
                        loginManager.dismissTipDialogs();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The loading indicator is hidden whenever verifyDialog exists, but each dialog is cancelled
     * and cleared only while it is showing.
     */
    public void dismissDialogs() {
        if (verifyDialog != null) {
            verifyDialog.hideLoading();
            if (verifyDialog.isShowing()) {
                verifyDialog.cancel();
                verifyDialog.dismiss();
                verifyDialog = null;
            }
        }
        if (verifyTypeDialog != null && verifyTypeDialog.isShowing()) {
            verifyTypeDialog.cancel();
            verifyTypeDialog.dismiss();
            verifyTypeDialog = null;
        }
    }

    /**
     * Only 55 triggers the switch, the same path as onLoginStep; other values are ignored.
     */
    public void onLoginResult(int loginResult) {
        if (loginResult == 55) {
            switchToSelectedAccount();
        }
    }
}
