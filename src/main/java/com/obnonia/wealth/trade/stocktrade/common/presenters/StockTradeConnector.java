/*
 * Opens one of three trade connections chosen by type and relays connection events to a
 * LoadingCallback. It also keeps the last SMS code received so that a user's entry can be checked
 * against it. connect must be called first, because it stores the trade type that sendRequest
 * later uses to pick the stock, Rzrq or option net. dispatchEvent does not filter on type or main
 * type: a code 100 event with socket code 0 counts as connected, socket code 253 carries the SMS
 * code, and any 102 event shows its error.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import android.text.TextUtils;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.AddressListLoader;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.callback.LoadingCallback;

import java.util.ArrayList;
import java.util.List;

public class StockTradeConnector extends BaseEventSubscriber {
    private static final String TAG = "b";

    private QlMobileApp app;
    private LoadingCallback view;
    private String smsCode;
    /**
     * Zero until connect runs; sendRequest sends nothing for any value other than 20, 21 or 22.
     */
    private int tradeType;

    public StockTradeConnector(LoadingCallback callback) {
        this.view = callback;

        app = QlMobileApp.getInstance();
    }

    @Override
    public void dispatchEvent(int type, int eventCode, int key, int sockCode, final Object data) {
        DebugLog.logInfoWithTag(TAG, "type:" + type + ",resultCode:" + eventCode + ",mainType:" + key + ",childType:" + sockCode);
        switch (eventCode) {
            case 100:

                if(sockCode == 0){
                    view.onConnected();
                }
                else if(sockCode == 253){
                    if(data instanceof PackageAssembler) {
                        saveSmsCode(((PackageAssembler)data));
                    }
                }
                break;
            case 102:
                String msg = (String)data;
                view.showError(msg);
                break;
            default:
                break;
        }
    }

    private void saveSmsCode(PackageAssembler responseTable) {
        smsCode = responseTable.getString(21);
        // the code itself is not written to the log
        DebugLog.logErrorWithTag(TAG, "短信验证码=" + (smsCode == null ? "null" : "******"));
    }

    public void connect(int type) {
        tradeType = type;
        // Each branch builds its net from the same address list. It then shows an error if the net
        // is still null, opens the socket if the net is not connected, or otherwise calls that
        // net's trade connect method on the existing connection.
        if(type == 20) {
            app.initStockTradeNetNew(AddressListLoader.loadAddresses("addr_trade" , "GpIp"));
            if(app.mTradeStockNet == null) {
                view.showError("无股票交易连接地址");
                return;
            } else if(!app.mTradeStockNet.isConnected()){
                app.mTradeStockNet.connect();
            }else{
                app.mTradeStockNet.connectStockTrade("20090514.01");
            }
        } else if(type == 21) {
            app.initRzrqTradeNet(AddressListLoader.loadAddresses("addr_trade" , "GpIp"));
            if(app.mTradeRzrqNet == null) {
                view.showError("无融资融券交易连接地址");
                return;
            } else  if(!app.mTradeRzrqNet.isConnected()){
                app.mTradeRzrqNet.connect();
            }else{
                app.mTradeRzrqNet.connectMarginTrade("20090514.01");
            }
        } else if(type == 22){
            List<String> addr = new ArrayList<>();
            addr.addAll(AddressListLoader.loadAddresses("addr_trade", "GpIp"));
            app.initOptionTradeNet(addr);
            if(app.mTradeOptionNet == null) {
                view.showError("无期权交易连接地址");
                return;
            } else  if(!app.mTradeOptionNet.isConnected()){
                app.mTradeOptionNet.connect();
            }else{
                app.mTradeOptionNet.connectOptionTrade("20090514.01");
            }
        }
    }

    public void sendRequest(String netType) {
        if(tradeType == 20) {
            StockTradeNet.sendStringParams(app.mTradeStockNet, netType);
        } else if(tradeType == 21) {
            MarginRequests.sendSessionKey(app.mTradeRzrqNet, netType);
        } else if(tradeType == 22) {
            OptionRequests.sendStringPacket(app.mTradeOptionNet, netType);
        }
    }

    public void verifySmsCode(String code) {
        // TextUtils.equals treats two nulls as equal, so before any SMS code has arrived a null
        // entry verifies as true.
        if(TextUtils.equals(code, smsCode)) {
            view.onSmsVerified(true);
        } else {
            view.onSmsVerified(false);
        }
    }
}
