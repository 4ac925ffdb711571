/*
 * Drives the trading login for four trade types and records the result. A login method sets
 * tradeType (1 stock, 2 option, 3 margin, 4 the 港股 path), builds the matching connection on the
 * app singleton and connects. Replies then arrive through dispatchEvent. A success with sid 146
 * and subId 0 triggers sendLoginRequest, or requestLoginStatus for login type 106. A subId 170
 * reply resolves a group sub-account, and a subId 1 reply runs finishLogin. A login is sent or
 * finished only when tradeType and category pair up as 1/2, 2/5, 3/6 or 4/8. Finished logins
 * update app-wide flags and caches, and each type keeps a numbered account history in preferences.
 */
package com.obnonia.wealth.trade.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.AddressListLoader;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.trade.common.bean.ItemSummary;
import com.obnonia.wealth.trade.common.bean.QueryCategory;
import com.obnonia.wealth.trade.common.bean.QueryOption;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.common.helper.JsonPrefsHelper;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.tradenew.common.bean.GroupAccount;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.helper.IpLocator;
import com.obnonia.wealth.tradenew.login.TradeReconnectManager;
import com.obnonia.wealth.tradenew.widget.ChildAccountDialog;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountPresenter extends BaseEventSubscriber {
    private final String TAG = AccountPresenter.class.getSimpleName();
    private final Gson gson;
    private Context context;
    private QlMobileApp app;
    private PrefsHelper prefs;
    private ChildAccountDialog childDialog;
    private AccountSelectView view;// 登录view
    /**
     * Stays -1 until a login method sets it, so no event sends or finishes a login before then;
     * each later step checks it together with the event category.
     */
    private int tradeType = -1;
    /**
     * The item's end value becomes the login market and the stored history level, and its start
     * value becomes the client type. It starts as an empty ItemSummary, and loginQq keeps whatever
     * summary an earlier call left.
     */
    private ItemSummary summary;
    /**
     * Copied from the view's login params in sendLoginRequest, then read by finishLogin,
     * removeExistingAccount and saveAccount.
     */
    private String account;// 账户
    private String nickName;// 昵称
    /**
     * Only the stock and margin login packets send authCode and authMode; loginQq and loginHk
     * leave them unchanged.
     */
    String authCode;// 授权码
    int authMode;// 交易授权方式
    /**
     * Number and market of the chosen group sub-account. For login type 106 on trade type 4, they
     * replace the account and extra that the view supplied.
     */
    private String groupAccountNo;
    private String groupMarket;
    /**
     * Both come from the login params in sendLoginRequest. finishLogin copies extra into the type
     * 4 account info and treats mode 2 as a first entry.
     */
    private String extra;
    private int mode;

    /**
     * The view must already return a Context here, because the prefs helper is obtained from it.
     */
    public AccountPresenter(AccountSelectView view) {
        gson = new Gson();
        this.view = view;
        this.summary = new ItemSummary();
        app = QlMobileApp.getInstance();
        context = view.getContext();
        prefs = PrefsHelper.getInstance(context);
    }

    /**
     * @param type 1--------股票,2--------期权,3--------融资融券
     */
    public void loadAccounts(int type) {
        // Reads entries from the stored count down to 1, so the newest save comes first. Slots
        // cleared by removeExistingAccount load as null and are skipped; for example, count 4 with
        // slot 2 empty lists 4, 3, 1. Any type other than 1, 2 or 3 shows an empty list. It also
        // refreshes the app counter that saveAccount later increments.
        List<QueryCategory> categoryList = new ArrayList<QueryCategory>();
        if (type == 1) {
            app.COUNTGP = prefs.getInt("GPACCOUNTVELUE");
            for (int i = app.COUNTGP; i > 0; i--) {
                if (JsonPrefsHelper.load(gson, prefs, "GP_Account" + i) != null) {
                    categoryList.add(JsonPrefsHelper.load(gson, prefs, "GP_Account" + i));
                }
            }
        } else if (type == 3) {
            app.COUNTRZRQ = prefs.getInt("RZRQACCOUNTVELUE");
            for (int i = app.COUNTRZRQ; i > 0; i--) {
                if (JsonPrefsHelper.load(gson, prefs, "RZRQ_Account" + i) != null) {
                    categoryList.add(JsonPrefsHelper.load(gson, prefs, "RZRQ_Account" + i));
                }
            }
        } else if (type == 2) {
            app.COUNTQQ = prefs.getInt("QQACCOUNTVELUE");
            for (int i = app.COUNTQQ; i > 0; i--) {
                if (JsonPrefsHelper.load(gson, prefs, "QQ_Account" + i) != null) {
                    categoryList.add(JsonPrefsHelper.load(gson, prefs, "QQ_Account" + i));
                }
            }
        }
        view.showAccounts(categoryList);
    }

    public void loadAccountTitles() {
        List<ItemSummary> titleList = app.configManager.loadPairs("titles_账号类型_市场");
        view.showItems(titleList);
    }

    /**
     * Stores the item and authorization for sendLoginRequest and refreshes the stock history
     * count. Unlike the option and margin paths, it calls connect() without checking isConnected
     * first.
     */
    public void loginGp(ItemSummary summary, String exchangeCode, int authMode) {
        this.summary = summary;
        authCode = exchangeCode;
        this.authMode = authMode;
        app.COUNTGP = prefs.getInt("GPACCOUNTVELUE");
        DebugLog.logInfoWithTag(TAG, "mQlApp.COUNTRZRQ:" + app.COUNTGP);
        view.showLoading();
        tradeType = 1;
        app.initStockTradeNetNew(AddressListLoader.loadAddresses("addr_trade", "GpIp"));
        // A null connection after init is reported as having no stock address and ends the
        // attempt.
        if (app.mTradeStockNet == null) {
            view.showMessage("无股票交易连接地址");
            return;
        }
        app.mTradeStockNet.connect();
    }

    /**
     * Takes no item or authorization of its own, so sendLoginRequest uses the summary left by an
     * earlier call. An already open option connection gets connectOptionTrade with a protocol
     * string instead of connect.
     */
    public void loginQq() {
        app.COUNTQQ = prefs.getInt("QQACCOUNTVELUE");
        view.showLoading();
        List<String> list = AddressListLoader.loadAddresses("addr_trade", "GpIp");

        tradeType = 2;
        app.initOptionTradeNet(list);
        if (app.mTradeOptionNet == null) {
            view.showMessage("无期权交易连接地址");
            return;
        }
        if (!app.mTradeOptionNet.isConnected()) {
            app.mTradeOptionNet.connect();
        } else {
            app.mTradeOptionNet.connectOptionTrade("20090514.01");
        }
    }

    /**
     * Mirrors loginGp for the margin connection. An already connected net gets connectMarginTrade
     * instead of a new connect.
     */
    public void loginRzrq(ItemSummary summary, String exchangeCode, int authMode) {
        this.summary = summary;
        authCode = exchangeCode;
        this.authMode = authMode;
        app.COUNTRZRQ = prefs.getInt("RZRQACCOUNTVELUE");
        DebugLog.logInfoWithTag(TAG, "mQlApp.COUNTRZRQ:" + app.COUNTRZRQ);
        view.showLoading();
        tradeType = 3;
        app.initRzrqTradeNet(AddressListLoader.loadAddresses("addr_trade", "GpIp"));
        if (app.mTradeRzrqNet == null) {
            view.showMessage("无融资融券交易连接地址");
            return;
        }
        if (!app.mTradeRzrqNet.isConnected()) {
            app.mTradeRzrqNet.connect();
        } else {
            app.mTradeRzrqNet.connectMarginTrade("20090514.01");
        }
    }

    /**
     * Clears the sticky CodeEvent and any pending reconnect, then disconnects and drops an
     * existing mTradeNewNet before initNewTradeNet runs. An empty exchangeCode uses the default
     * address list; any other value reads the addresses for that code.
     */
    public void loginHk(ItemSummary summary, final String exchangeCode) {
        this.summary = summary;
        EventBus.getDefault().removeStickyEvent(CodeEvent.class);
        TradeReconnectManager.getInstance().cancelReconnect();
        tradeType = 4;
        view.showLoading();
        if (app.mTradeNewNet != null) {
            app.mTradeNewNet.disconnect();
            app.mTradeNewNet = null;
        }
        if (TextUtils.isEmpty(exchangeCode)) {
            app.initNewTradeNet(AddressListLoader.loadAddresses("addr_trade", "GpIp"));
        } else {
            app.initNewTradeNet(AddressListLoader.loadAddressesFromIni("addr_trade", "GpIp", exchangeCode));
        }
        if (app.mTradeNewNet == null) {
            view.showMessage("无港股委托交易连接地址");
            return;
        }
        app.logout = false;
        // connect() waits for the IpLocator completion callback, so the city IP lookup has
        // finished before sendLoginRequest reads IpLocator.cityIp.
        IpLocator.fetchCityIp(new IpLocator.Callback() {
            @Override
            public void onComplete() {
                app.mTradeNewNet.connect();
            }
        });
    }

    @Override
    public void dispatchEvent(int category, int code, int sid, int subId, Object data) {
        // Only categories 2, 5, 6 and 8 reach the login handling. For sid 146 with subId 0, 1 or
        // 170, any code other than 100 ends handling. Codes 102 and 205 carry a String that is
        // shown to the user; other failures are dropped silently.
        if (category != 2 && category != 6 && category != 5 && category != 8) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "type:" + category + ",resultCode:" + code + ",mainType:" + sid + ",childType:" + subId);
        // 登录处理
        if (sid == 146 && (subId == 0 || subId == 1 || subId == 170)) {
            if (code != 100) {
                if (code == 102 || code == 205) {
                    String msg = (String) data;
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    view.showMessage(msg);
                }
                return;
            }

            if (subId == 0) {
                // Login type 106 first asks for login status; every other type sends the login
                // packet for this category.
                if (view.getLoginParams().loginType == 106) {
                    requestLoginStatus();
                } else {
                    sendLoginRequest(category);
                }
            } else if (subId == 1) {
                // Only trade type 4 loads its account info from the reply packet before
                // finishLogin; the other types finish without reading data.
                if (tradeType == 4 && category == 8 && data instanceof PackageAssembler) {
                    app.newsAccountInfo.loadAccount((PackageAssembler) data);
                }
                finishLogin(category);
            } else if (subId == 170) {
                handleGroupAccounts(category);
            }
        }
    }

    /**
     * Works on the group accounts held by the app; a null or empty list does nothing. For a
     * non-empty list, the first entry becomes verifiAccount. A single entry logs in directly, but
     * only when both its number and its market are non-empty. More than one entry hides loading
     * and lets the user choose in a ChildAccountDialog, and that choice runs the same login.
     */
    private void handleGroupAccounts(final int category) {
        List<GroupAccount> list = app.mGroupAccounts;
        if (list != null && list.size() > 0) {
            app.verifiAccount = list.get(0).accountNo;
            if (list.size() == 1) {
                final GroupAccount account = list.get(0);
                groupAccountNo = account.accountNo;
                groupMarket = account.market;
                if (!TextUtils.isEmpty(groupAccountNo) && !TextUtils.isEmpty(groupMarket)) {
                    sendLoginRequest(category);
                }
            } else if (list.size() > 1) {
                app.hasChildAccount = true;
                view.hideLoading();
                // A dialog still showing from an earlier reply is cancelled and dismissed first,
                // so only one dialog is open at a time.
                if (childDialog != null && childDialog.isShowing()) {
                    childDialog.cancel();
                    childDialog.dismiss();
                    childDialog = null;
                }
                childDialog = new ChildAccountDialog(context, list, new ChildAccountDialog.OnAccountSelectedListener() {
                    @Override
                    public void onAccountSelected(GroupAccount selectAccount) {
                        if (selectAccount != null) {
                            groupAccountNo = selectAccount.accountNo;
                            groupMarket = selectAccount.market;

                            if (!TextUtils.isEmpty(groupAccountNo) && !TextUtils.isEmpty(groupMarket)) {
                                // Loading was hidden while the dialog was open, so it is shown
                                // again before the login packet goes out.
                                view.showLoading();
                                sendLoginRequest(category);
                            }
                        }
                    }
                });
                childDialog.show();
            }
        }
    }

    /**
     * Returns the stock account and market that finishLogin cached after the last stock login.
     */
    public void loadSavedGpAccount() {
        String account_gp = app.spUtils.getString("account_gp");
        int market = app.spUtils.getInt("account_gp_market");
        view.showCachedAccount(account_gp, market);
    }

    public void loadSavedRzrqAccount() {
        String account_rzrq = app.spUtils.getString("account_rzrq");
        int market = app.spUtils.getInt("account_rzrq_market");
        view.showCachedAccount(account_rzrq, market);
    }

    /**
     * For types 1 to 3, it marks the product logged in on the app and caches the account (plus the
     * market for stock and margin). It then tells the view, rewrites the history, saves the login
     * time and posts AuthStatus: 2 for stock, 1 for option, 3 for margin. Type 4 instead copies
     * nickName and extra into its account info, skips the history and AuthStatus, and marks first
     * entry only for mode 2. A mismatched pair only reassigns configManager.
     */
    private void finishLogin(int category) {
        app.configManager = TradeConfig.getInstance(context);
        if (tradeType == 1 && category == 2) {
            app.isTradeStockLogin = true;
            app.isFristEnterAfterLogin = true;// 首次登录
            app.spUtils.putString("account_gp", account);
            app.spUtils.putInt("account_gp_market", summary.end);
            view.onLoginDone();
            removeExistingAccount();
            saveLoginTime();

            EventBus.getDefault().post(new AuthStatus(2));
        } else if (tradeType == 2 && category == 5) {
            app.isTradeOptionLogin = true;
            app.spUtils.putString("account_qq", account);
            view.onLoginDone();
            removeExistingAccount();
            saveLoginTime();

            EventBus.getDefault().post(new AuthStatus(1));
        } else if (tradeType == 3 && category == 6) {
            app.isTradeRzrqLogin = true;
            app.spUtils.putString("account_rzrq", account);
            app.spUtils.putInt("account_rzrq_market", summary.end);
            view.onLoginDone();
            removeExistingAccount();
            saveLoginTime();

            EventBus.getDefault().post(new AuthStatus(3));
        } else if (tradeType == 4 && category == 8) {
            app.newsAccountInfo.info.nickName = nickName;
            app.newsAccountInfo.info.extra = extra;
            // When qsdm is 213, this sleeps two seconds on the calling thread before onLoginDone.
            // An interrupt only prints the stack trace and then continues.
            if (app.qsdm == 213) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            view.onLoginDone();
            if (mode == 2) {
                app.isFristEnterAfterLogin = true;// 首次登录
            }
            saveLoginTime();
        }
    }

    // Drops the stored entry of the current account, then stores it again under a new index.
    private void removeExistingAccount() {

        // Searches slots 1 up to the current count and removes only the first slot whose id equals
        // account. The count is not lowered, so the freed slot stays as a gap. For example, count
        // 3 with the account in slot 2 clears slot 2, and saveAccount then writes slot 4 and sets
        // the count to 4.
        if (tradeType == 1) {// 股票
            for (int i = 1; i < app.COUNTGP + 1; i++) {
                if (JsonPrefsHelper.load(gson, prefs, "GP_Account" + i) != null && TextUtils.equals(JsonPrefsHelper.load(gson, prefs, "GP_Account" + i).id, account)) {
                    JsonPrefsHelper.remove(prefs, "GP_Account" + i);
                    break;
                }
            }

        } else if (tradeType == 2) {// 期权
            for (int i = 1; i < app.COUNTQQ + 1; i++) {
                if (JsonPrefsHelper.load(gson, prefs, "QQ_Account" + i) != null && TextUtils.equals(JsonPrefsHelper.load(gson, prefs, "QQ_Account" + i).id, account)) {
                    JsonPrefsHelper.remove(prefs, "QQ_Account" + i);
                    break;
                }
            }
        } else if (tradeType == 3) {// 融资融券
            for (int i = 1; i < app.COUNTRZRQ + 1; i++) {
                if (JsonPrefsHelper.load(gson, prefs, "RZRQ_Account" + i) != null && TextUtils.equals(JsonPrefsHelper.load(gson, prefs, "RZRQ_Account" + i).id, account)) {
                    JsonPrefsHelper.remove(prefs, "RZRQ_Account" + i);
                    break;
                }
            }
        }
        saveAccount();
    }

    /**
     * Builds an entry from account, nickName and summary.end, with one option per shareholder
     * account in that product's account info. It increments the app counter, stores the entry
     * under the new index and writes the new count. Trade type 4 and any other value save nothing.
     */
    private void saveAccount() {
        QueryCategory queryCategory = new QueryCategory();
        queryCategory.id = account;
        queryCategory.name = nickName;
        queryCategory.level = summary.end;

        if (tradeType == 1) {// 股票
            app.COUNTGP++;
            for (TradeQueryData.QueryItem item : app.stockAccountInfo.shareholderAccounts) {
                String itemText = item.account;
                QueryOption queryOption = new QueryOption();
                queryOption.name = itemText;
                queryCategory.options.add(queryOption);
            }

            // The key suffix is the freshly incremented count, so each save takes a new slot even
            // when lower slots are empty.
            JsonPrefsHelper.save(queryCategory, gson, prefs, "GP_Account" + app.COUNTGP);

            app.spUtils.putInt("GPACCOUNTVELUE", app.COUNTGP);// 最新保存登录后账号的个数

            app.stockAccountInfo.info.nickName = nickName;

        } else if (tradeType == 2) {// 期权
            app.COUNTQQ++;
            for (TradeQueryData.QueryItem item : app.optionAccountInfo.shareholderAccounts) {
                String itemText = item.account;
                QueryOption queryOption = new QueryOption();
                queryOption.name = itemText;
                queryCategory.options.add(queryOption);
            }

            JsonPrefsHelper.save(queryCategory, gson, prefs, "QQ_Account" + app.COUNTQQ);
            app.spUtils.putInt("QQACCOUNTVELUE", app.COUNTQQ);

            app.optionAccountInfo.info.nickName = nickName;

        } else if (tradeType == 3) {// 融资融券
            app.COUNTRZRQ++;
            for (TradeQueryData.QueryItem item : app.rzrqAccountInfo.shareholderAccounts) {
                String itemText = item.account;
                QueryOption queryOption = new QueryOption();
                queryOption.name = itemText;
                queryCategory.options.add(queryOption);
            }
            JsonPrefsHelper.save(queryCategory, gson, prefs, "RZRQ_Account" + app.COUNTRZRQ);
            app.spUtils.putInt("RZRQACCOUNTVELUE", app.COUNTRZRQ);

            app.rzrqAccountInfo.info.nickName = nickName;

        }
    }

    private void saveLoginTime() {
        // All four trade types write the same login_time_stock key, so it holds the latest login
        // of any type, formatted in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = dateFormat.format(new Date());
        DebugLog.logError("当前时间：" + time);

        app.spUtils.putString("login_time_stock", "" + time);
    }

    /**
     * Fills the view's login params in place with the market and client type from summary, device
     * data and the address. It keeps account, nickName, extra and mode for finishLogin. The
     * tradeType and category pair picks the packet: serviceId 0 for stock, 6 for option, 5 for
     * margin, and 4 for type 4, which sets no protocolVersion here. The password is also copied
     * into the matching account info.
     */
    public void sendLoginRequest(final int category) {
        LoginParams params = view.getLoginParams();
        this.account = params.account;
        this.nickName = params.nickName;
        extra = params.extra;
        mode = params.mode;
        params.market = summary.end;
        params.clientType = String.valueOf(summary.start);
        params.operateType = 2;// 操作方式
        params.phone = app.spUtils.getString("phone");

        // Prefers the city IP from loginHk's lookup and falls back to the device's local IP when
        // it is empty.
        if (TextUtils.isEmpty(IpLocator.cityIp)) {
            params.ip = DeviceUtils.getLocalIp();
        } else {
            params.ip = IpLocator.cityIp;
        }
        params.deviceId = DeviceUtils.getImei(context);
        params.imei = app.IMEI;
        params.version = context.getString(R.string.ql_version);
        params.branchCode = app.yybCode;
        params.model = Build.MODEL + "," + Build.VERSION.RELEASE;// 手机型号

        if (tradeType == 1 && category == 2) {// 股票
            params.protocolVersion = "20150215.01";
            params.serviceId = 0;
            app.stockAccountInfo.info.password = params.password;
            StockTradeNet.sendLogin(app.mTradeStockNet, params, authCode, authMode);
        } else if (tradeType == 2 && category == 5) {// 期权
            params.protocolVersion = "20150215.01";
            params.serviceId = 6;
            app.optionAccountInfo.info.password = params.password;
            OptionRequests.sendLoginPacket(app.mTradeOptionNet, params);
        } else if (tradeType == 3 && category == 6) {// 融资融券
            params.protocolVersion = "20150215.01";
            params.serviceId = 5;
            app.rzrqAccountInfo.info.password = params.password;
            MarginRequests.sendLoginAuth(app.mTradeRzrqNet, params, authCode, authMode);
        } else if (tradeType == 4 && category == 8) {// 港股
            // Sends the group account and market picked in handleGroupAccounts; the account and
            // extra fields kept above still hold the view's own values.
            if (params.loginType == 106) {
                params.account = groupAccountNo;
                params.extra = groupMarket;
            }

            params.serviceId = 4;
            app.newsAccountInfo.info.password = params.password;
            TradeRequests.sendLogin(app.mTradeNewNet, params, 0);
        }
    }

    /**
     * Clears hasChildAccount before each status request and sends over mTradeNewNet regardless of
     * tradeType.
     */
    private void requestLoginStatus() {
        app.hasChildAccount = false;

        LoginParams params = view.getLoginParams();

        // The client type is fixed to 2 here, whatever item was selected.
        params.clientType = "2";
        if (TextUtils.isEmpty(IpLocator.cityIp)) {
            params.ip = DeviceUtils.getLocalIp();
        } else {
            params.ip = IpLocator.cityIp;
        }
        params.deviceId = DeviceUtils.getImei(context);
        params.version = context.getString(R.string.ql_version);
        params.imei = app.IMEI;
        TradeRequests.sendLoginStatus(app.mTradeNewNet, params);
    }

    /**
     * Calls the inherited unregister; use it once the view is done with this presenter.
     */
    public void release() {
        unregister();
    }
}
