/*
 * Header view for the new-stock subscription screen. It shows the current subscription type (cash
 * or financed) and the current trading account, and lets the user change either. A tap on the type
 * row opens an OptionPopupWindow over the two fixed options and notifies OnTypeChangeListener. A
 * tap on the account row opens an AccountChoiceDialog over the accounts that loadAccounts parses
 * from the "logined_account_info" JSON. Picking an account found in app.loginedInfos logs in
 * through TradeLoginController with request code 77, then switchAccount moves it to the front,
 * saves the list and reloads; any other pick starts NewTradeLoginActivity.
 */
package com.obnonia.wealth.tradenew.ipo.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.bean.ItemInfo;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.bean.Option;
import com.obnonia.wealth.tradenew.common.helper.ConfigReader;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.common.helper.TradeClearHelper;
import com.obnonia.wealth.tradenew.login.TradeLoginController;
import com.obnonia.wealth.tradenew.login.activity.NewTradeLoginActivity;
import com.obnonia.wealth.tradenew.widget.AccountChoiceDialog;
import com.obnonia.wealth.tradenew.widget.OptionPopupWindow;
import com.obnonia.wealth.trade.login.LoginParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股认购顶部自定义view，主要包括账户和申购类型的选择
 */

public class IpoBuyTopView extends LinearLayout implements View.OnClickListener, TradeLoginController.LoginStepListener {
    private Context context;
    private QlMobileApp app;

    private TextView tvTitle;
    private RelativeLayout rlType;
    private TextView tvType;
    private ImageView ivType;
    private LinearLayout llAccount;
    private TextView tvAccount;
    private ImageView ivAccount;

    private String tradeFile;
    private String cfgFile;
    private String qsName;
    private String qsIcon;
    private String showServiceTel;
    private String version;
    private TradeLoginController loginView;

    /**
     * Index 0 is treated as the current account by getUserAccount and the account dialog. It is
     * null until loadAccounts first runs, and never null after that.
     */
    private List<OrderInfo> accounts;
    /**
     * Index into accounts from the last dialog pick; switchAccount reads it after login, so the
     * list must not be reordered in between.
     */
    private int selectedAccountIndex;
    private AccountChoiceDialog accountPicker;
    private OnTypeChangeListener typeChangeListener;
    /**
     * True while the last onTypeChanged call got 0; it blocks the type picker.
     */
    private boolean typeLocked;
    /**
     * Set by setIpoChangeOrderType and never cleared here; once set, both pickers ignore taps.
     */
    private boolean orderTypeFixed = false;
    /**
     * The app.loginedInfos entry matched by the last pick; getLoginParams dereferences it, so it
     * must be set before loginAndSwitch runs.
     */
    private ItemInfo loggedInfo = null;
    /**
     * Set only when the picked account matches an entry in app.loginedInfos. Each pick and
     * switchAccount clear it.
     */
    private boolean switching = false;

    /**
     * Value 1 is cash subscription and value 2 is financed subscription; curType always points at
     * one of these instances or at a passed option.
     */
    private List<Option> types = new ArrayList<>();
    private Option curType;

    private OptionPopupWindow typePicker;


    public IpoBuyTopView(Context context) {
        this(context, null);
    }

    /**
     * initViews must run before initData, because initData hides ivType.
     */
    public IpoBuyTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        app = QlMobileApp.getInstance();
        LayoutInflater.from(context).inflate(R.layout.ql_view_ipo_top, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlType = (RelativeLayout) findViewById(R.id.rl_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        ivType = (ImageView) findViewById(R.id.iv_type);
        llAccount = (LinearLayout) findViewById(R.id.ll_account);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        ivAccount = (ImageView) findViewById(R.id.iv_account);

        // The arrow icons follow the skin that is active at construction and are not reset
        // elsewhere here.
        boolean dayMode = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin();
        ivType.setImageResource(dayMode ? R.mipmap.down_icon_small : R.mipmap.down_icon_small_night);
        ivAccount.setImageResource(dayMode ? R.mipmap.down_icon_small : R.mipmap.down_icon_small_night);
    }

    private void initListeners() {
        rlType.setOnClickListener(this);
        llAccount.setOnClickListener(this);
    }

    private void initData() {
        types.add(new Option("现金申购", 1));
        types.add(new Option("融资申购", 2));
        curType = types.get(0);

        // For broker codes 10024 and 103 the type arrow starts hidden, and onClick never opens the
        // type picker for them.
        if (app.qsdm == 10024 || app.qsdm == 103) {
            ivType.setVisibility(View.GONE);
        }
    }

    /**
     * A value of 0 locks the type; any other value unlocks it. For example, with curType at value
     * 2, onTypeChanged(0) hides the arrow (unless fixed), falls back to cash and fires onChanged
     * once.
     */
    public void onTypeChanged(int ipoCanBuyType) {
        typeLocked = ipoCanBuyType == 0;
        if (!orderTypeFixed) { // 没有锁定订单类型
            ivType.setVisibility(typeLocked ? View.GONE : View.VISIBLE);
        }
        if (curType.value == 2 && ipoCanBuyType == 0) {
            curType = types.get(0);
            if (typeChangeListener != null) {
                typeChangeListener.onChanged();
            }
        }
        // The label is rewritten on every call, even when the type did not change.
        tvType.setText(curType.label);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_type) {
            // The picker opens only if the type is not fixed, the broker is not 10024 or 103, and
            // the type is not locked.
            if (!orderTypeFixed && app.qsdm != 10024 && app.qsdm != 103 && !typeLocked) {
                showTypePicker();
            }
        } else if (id == R.id.ll_account && !orderTypeFixed) {
            showAccountPicker();
        }
    }

    /**
     * A null or unparseable JSON value leaves accounts as it was or, if it was null, as an empty
     * list. The broker name, icon, service number and version are then reread from the config
     * named by app.qsTradeFile.
     */
    public void loadAccounts() {
        String orderStr = app.spUtils.getString("logined_account_info");
        try {
            Gson gson = new Gson();
            accounts = gson.fromJson(orderStr, new TypeToken<List<OrderInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (accounts == null) {
            accounts = new ArrayList<>();
        }

        ConfigReader cfgFile = new ConfigReader(context, app.qsTradeFile);
        qsName = cfgFile.getString("stockjobber_info", "name", "");
        qsIcon = cfgFile.getString("stockjobber_info", "icon", "");
        showServiceTel = cfgFile.getString("stockjobber_info", "showservice_tel", "");
        version = cfgFile.getString("stockjobber_nomal", "ver", "20150215.01");

        String account;
        // With a child account the label uses app.newsAccountInfo; otherwise it uses the first
        // saved account.
        if (app.hasChildAccount) {
            account = app.newsAccountInfo.info.account;
        } else {
            account = getUserAccount();
        }
        // An empty account leaves tvAccount untouched, although the broker fields above are
        // already refreshed.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // The broker name is cut to 6 characters, and an account longer than 4 characters is shown
        // by its last 4. For example, "ABCDEFGH" and "12345678" give "ABCDEF**5678", while "AB"
        // and "123" give "AB123" with no stars.
        if (account.length() > 4) {
            String substring = account.substring(account.length() - 4, account.length());
            if (qsName.length() > 6) {
                tvAccount.setText(qsName.substring(0, 6) + "**" + substring);
            } else {
                tvAccount.setText(qsName + "**" + substring);
            }
        } else {
            if (qsName.length() > 6) {
                tvAccount.setText(qsName.substring(0, 6) + "**" + account);
            } else {
                tvAccount.setText(qsName + account);
            }
        }
    }

    /**
     * Freezes both choices and hides both arrows. If no option has the given value, curType and
     * its label stay as they were.
     */
    public void setIpoChangeOrderType(int type) {
        orderTypeFixed = true;
        ivType.setVisibility(View.GONE);
        ivAccount.setVisibility(GONE);
        for (Option option : types) {
            if (option.value == type) {
                this.curType = option;
                this.tvType.setText(curType.label);
                return;
            }
        }
    }

    public String getQsName() {
        return qsName;
    }

    public String getQsIcon() {
        return qsIcon;
    }

    public Option getCurType() {
        return curType;
    }

    public String getUserAccount() {
        if (accounts == null || accounts.size() == 0) {
            return "";
        }
        return accounts.get(0).name;
    }

    /**
     * A new popup, as wide as the type row, is built on every open and anchored to rlType.
     */
    private void showTypePicker() {
        if (curType == null) {
            return;
        }
        typePicker = new OptionPopupWindow(context, rlType.getWidth(), new OptionPopupWindow.OptionSelectListener() {
            @Override
            public void onItemSelected(Option option) {
                // Each reported selection replaces curType and fires onChanged, even if the same
                // option was picked again.
                curType = option;
                tvType.setText(option.label);
                if (typeChangeListener != null) {
                    typeChangeListener.onChanged();
                }
            }
        });

        typePicker.showItems(types, curType);
        typePicker.toggle(rlType);
    }

    /**
     * With no saved accounts nothing opens. Any earlier dialog is dismissed first so only one is
     * up, and the first account is passed as the selected one.
     */
    private void showAccountPicker() {
        if (accounts == null || accounts.size() == 0) {
            return;
        }
        if (accountPicker != null) {
            accountPicker.dismiss();
        }
        accountPicker = new AccountChoiceDialog(context, true);
        accountPicker.build().showAccounts(accounts, accounts.get(0).name);
        accountPicker.setListener(new AccountChoiceDialog.AccountChoiceListener() {
            @Override
            public void onAccountSelected(int index, OrderInfo order) {
                selectedAccountIndex = index;
                switching = false;
                // A match needs both the same name and the same level; the first match wins. Its
                // trade and config file names are kept for loginAndSwitch and switchAccount.
                for (ItemInfo info : app.loginedInfos) {
                    if (info.title.equals(order.name) && info.level == order.sortOrder) {
                        tradeFile = order.unit;
                        cfgFile = order.subname;
                        switching = true;
                        loggedInfo = info;
                        break;
                    }
                }
                if (switching) {
                    loginAndSwitch();
                } else {
                    // For an account that is not logged in, the login screen gets its name and
                    // files with title_type 2.
                    Intent intent = new Intent(context, NewTradeLoginActivity.class);
                    intent.putExtra("title_type", 2);
                    intent.putExtra("needsend", 1);
                    intent.putExtra("user_account", order.name);
                    intent.putExtra("cfgfile", order.subname);
                    intent.putExtra("tradefile", order.unit);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onAddAccount() {
                // With broker code 0 nothing happens. Otherwise the trade file name is built from
                // the code, e.g. qsdm 103 gives "trade_server103.json".
                if (app.qsdm != 0) {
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

    /**
     * isNewTradeLogin is cleared here and set back by switchAccount. Request code 77 is the one
     * onLoginResult accepts, and this view receives the login steps.
     */
    private void loginAndSwitch() {
        app.isNewTradeLogin = false;
        loginView = TradeLoginController.getInstance();
        loginView.init(context, getLoginParams(), cfgFile, "", "", 77, "切换中...", this);
        loginView.startLogin();
    }

    public void releaseLogin() {
        if (loginView != null) {
            loginView.dismissProgressDialog();
        }
    }

    /**
     * Credentials come from the matched loggedInfo, with mode 1 and the broker code as a string.
     */
    private LoginParams getLoginParams() {
        LoginParams loginParams = new LoginParams();
        loginParams.account = loggedInfo.title;
        loginParams.password = loggedInfo.password;
        loginParams.text = loggedInfo.text;
        loginParams.value = loggedInfo.value;
        loginParams.level = loggedInfo.level;
        loginParams.version = version;
        loginParams.mode = 1;
        loginParams.brokerCode = String.valueOf(app.qsdm);
        return loginParams;
    }

    /**
     * The step value is ignored, and any reported step completes the switch.
     */
    @Override
    public void onLoginStep(int step) {
        switchAccount();
    }

    /**
     * Moves the picked account to the front: with [A, B, C] and index 2 the list becomes [C, A,
     * B]. It also makes the picked trade file current, saves the list and reloads the header.
     */
    private void switchAccount() {
        app.isNewTradeLogin = true;
        app.qsTradeFile = tradeFile;
        switching = false;
        OrderInfo order = accounts.get(selectedAccountIndex);
        accounts.remove(selectedAccountIndex);
        accounts.add(0, order);
        // Written back under the same key loadAccounts reads, so the reload shows the new first
        // account.
        app.spUtils.putString("logined_account_info", new Gson().toJson(accounts));
        LoginStore.saveLoginedInfo(app, loggedInfo.title, loggedInfo.level);
        loadAccounts();
        TradeClearHelper.postTradeEvent(1);
    }

    /**
     * The account dialog is dismissed unconditionally, and the type popup only while showing.
     */
    public void dismissPopups() {
        if (accountPicker != null) {
            accountPicker.dismiss();
        }
        if (typePicker != null) {
            if (typePicker.isShowing()) {
                typePicker.dismiss();
            }
        }
    }

    public void onPause() {
        if (loginView != null) {
            loginView.dismissTipDialogs();
        }
    }

    /**
     * Only code 77, the one passed in loginAndSwitch, completes a switch.
     */
    public void onLoginResult(int requestCode) {
        if (requestCode == 77) {
            switchAccount();
        }
    }

    public void setTypeChangeListener(OnTypeChangeListener listener) {
        this.typeChangeListener = listener;
    }

    public interface OnTypeChangeListener {
        void onChanged();
    }
}
