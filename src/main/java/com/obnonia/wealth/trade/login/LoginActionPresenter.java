/*
 * Opens a stock or margin trade connection and then sends one pending request when a success event
 * with subId 0 arrives. The request is built from the stored action code and credentials. Replies
 * with sid 146 and subId 207 or 205 are parsed into result and passed to the CredentialCallback
 * with an action code. Code 102 messages go to onAuthCodeLoaded. A start method must run first: it
 * stores the action, account, password and two extras, and sets requestPending so the request goes
 * out once per start.
 */
package com.obnonia.wealth.trade.login;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.AddressListLoader;
import com.obnonia.wealth.common.util.DebugLog;

public class LoginActionPresenter extends BaseEventSubscriber {
    private static final String TAG = "i";

    private QlMobileApp app;
    String account;

    String result = "";
    String password;
    int accountType;
    private String action;
    private String extra1;
    private String extra2;
    private CredentialCallback callback;
    private boolean requestPending;

    public LoginActionPresenter(CredentialCallback callback) {
        app = QlMobileApp.getInstance();
        this.callback = callback;
    }

    /**
     * Sets accountType 0, which selects the stock path. If no connection is built, it returns
     * before storing anything, so requestPending and the earlier fields keep their values. An open
     * connection gets connectStockTrade with a protocol string instead of connect.
     */
    public void startStockLogin(String action, String account, String password, String extra1, String extra2) {
        app.initStockTradeNetNew(AddressListLoader.loadAddresses("addr_trade", "GpIp"));
        if (app.mTradeStockNet == null) {
            return;
        }
        if (!app.mTradeStockNet.isConnected()) {
            app.mTradeStockNet.connect();
        } else {
            app.mTradeStockNet.connectStockTrade("20090514.01");
        }

        this.action = action;
        this.account = account;
        this.password = password;
        this.accountType = 0;
        this.requestPending = true;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    /**
     * Like startStockLogin but on the margin connection; the caller's loginType becomes
     * accountType.
     */
    public void startRzrqLogin(String action, String account, String password, int loginType, String extra1, String extra2) {
        app.initRzrqTradeNet(AddressListLoader.loadAddresses("addr_trade", "GpIp"));

        if (app.mTradeRzrqNet == null) {
            return;
        }
        if (!app.mTradeRzrqNet.isConnected()) {
            app.mTradeRzrqNet.connect();
        } else {
            app.mTradeRzrqNet.connectMarginTrade("20090514.01");
        }

        this.action = action;
        this.account = account;
        this.password = password;
        this.accountType = loginType;
        this.requestPending = true;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    @Override
    public void dispatchEvent(int category, int errno, int sid, int subId, Object data) {
        // This check has no sid test; the first subId 0 success on these categories after a
        // login call sends the request once.
        if ((category == 2 || category == 6) && errno == 100 && subId == 0 && requestPending) {
            requestPending = false;
            // startRzrqLogin sets accountType and startStockLogin resets it; any value other than 2
            // goes over the stock connection. Both paths pass app.stockAccountInfo.
            if (accountType == 2) {
                // Action 0207 sends the transfer or plain params request; any other action sends
                // the bind or params4 variant, which also carries extra1 and extra2.
                if (action.equals("0207")) {
                    MarginRequests.sendBankTransferRequest(app.mTradeRzrqNet, app.stockAccountInfo, account, password);
                } else {
                    MarginRequests.sendBankBindRequest(app.mTradeRzrqNet, app.stockAccountInfo, account, password, extra1, extra2);
                }
            } else {
                if (action.equals("0207")) {
                    StockTradeNet.sendParams(app.mTradeStockNet, app.stockAccountInfo, account, password);
                } else {
                    StockTradeNet.sendParams4(app.mTradeStockNet, app.stockAccountInfo, account, password, extra1, extra2);
                }
            }
        }
        // A 207 reply always reports 0207 to the callback, whatever action was stored, while the
        // value in result still depends on the stored action through parseResult.
        if ((category == 2 || category == 6) && sid == 146 && subId == 207) {
            if (errno == 100) {
                if (data instanceof PackageAssembler) {
                    PackageAssembler assembler = (PackageAssembler) data;
                    parseResult(assembler);

                    callback.onCredentialsInput(result, "0207");
                }
                return;
            } else if (errno == 102) {
                String msg = (String) data;
                callback.onAuthCodeLoaded(msg);
                return;
            }
        }
        // A 205 reply is handled the same way but reported with 0205.
        if ((category == 2 || category == 6) && sid == 146 && subId == 205) {
            if (errno == 100) {
                if (data instanceof PackageAssembler) {
                    PackageAssembler assembler = (PackageAssembler) data;
                    parseResult(assembler);

                    callback.onCredentialsInput(result, "0205");
                }
                return;
            } else if (errno == 102) {
                String msg = (String) data;
                callback.onAuthCodeLoaded(msg);
                return;
            }
        }
    }

    /**
     * Action 0207 takes field 60 of the reply; any other action yields the fixed string 1. For
     * example, a 205 reply after action 0205 passes 1 to the callback.
     */
    private void parseResult(PackageAssembler assembler) {
        if (action.equals("0207")) {
            result = assembler.getString(60);
            DebugLog.logInfoWithTag(TAG, "decodeData:" + result);
        } else {
            result = "1";
        }
    }
}
