/*
 * Builds and sends order requests for single orders, re-orders and batches of IPO subscriptions,
 * routing each to the stock or margin connection, and reports the reply to an OrderStatusListener.
 * The send paths fill a StockInfo, with the business type from MarketCodes or a shareholder
 * account looked up by market. The filled StockInfo goes to a StockTradeNet or MarginRequests call
 * with the connection and account object from the app singleton. dispatchEvent takes event types 2
 * and 6 with mainId 3 and childId 0. A result-100 FieldTable becomes an EntrustResult holding
 * field 193 as the entrust number, and a result-102 string goes to onOrderError.
 */
package com.obnonia.wealth.trade.common.handler;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.stocktrade.ipo.bean.IpoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 证券下单请求的处理类
 */

public class OrderSubmitHandler extends BaseEventSubscriber {

    private QlMobileApp app;
    private static final String TAG = "i";

    private OrderStatusListener listener;
    /**
     * Replaced on each successful reply, so it reflects only the latest one.
     */
    private EntrustResult result;

    public OrderSubmitHandler(OrderStatusListener listener) {
        this.app = QlMobileApp.getInstance();
        this.listener = listener;
    }

    /**
     * Changes the passed StockInfo in place: businessType, possibly priceType, and on the margin
     * path the account are overwritten.
     */
    public void sendOrder(StockInfo info, int funcId, boolean hasDeal, String dealType) {
        // 获取功能号对应的业务类型
        info.businessType = String.valueOf(MarketCodes.getBusinessType(funcId));
        // The deal type (market-order kind) is the price type, set only when hasDeal is true.
        if (hasDeal) {
            info.priceType = dealType;
        }
        // funcIds 139 to 142 and 111111 go to the stock connection with info.account sent as the
        // caller left it. Every other funcId goes to the margin connection, with the account taken
        // from the margin shareholder list for info.market.
        if (funcId == 139 || funcId == 140 || funcId == 141 || funcId == 142 || funcId == 111111) {
            StockTradeNet.sendStockOrderExt(app.mTradeStockNet, app.stockAccountInfo, info);
        } else {
            info.account = app.rzrqAccountInfo.getShareholderAccount(info.market);
            MarginRequests.sendOrderCancel(app.mTradeRzrqNet, app.rzrqAccountInfo, info);
        }
    }

    /**
     * 新股申购提交选中的订单
     */
    public void submitIpoOrders(List<IpoItem> orderList, int funcId) {

        List<StockInfo> infos = new ArrayList<>();

        // Only checked items produce a request, one per item, so ten items with three checked send
        // three separate requests. An empty or all-unchecked list sends nothing.
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).checked) {
                StockInfo info = new StockInfo();
                info.code = orderList.get(i).code;
                info.priceType = orderList.get(i).priceType;
                info.market = orderList.get(i).marketType;
                // Business type and direction are fixed to "1" for every item here instead of
                // coming from MarketCodes.
                info.businessType = "1";
                info.name = orderList.get(i).name;
                info.price = orderList.get(i).price;
                info.quantity = orderList.get(i).amount;
                info.direction = "1";
                // funcId 225 picks the margin connection and margin shareholder account; any other
                // funcId uses the stock ones.
                if (funcId == 225) {
                    info.account = app.rzrqAccountInfo.getShareholderAccount(orderList.get(i).marketType);
                    MarginRequests.sendOrderModify(app.mTradeRzrqNet, app.rzrqAccountInfo, info);
                } else {
                    info.account = app.stockAccountInfo.getShareholderAccount(orderList.get(i).marketType);
                    StockTradeNet.sendStockCancel(app.mTradeStockNet, app.stockAccountInfo, info);
                }
            }
        }
    }

    /**
     * Fills businessType from funcId and, only when the caller left account null or empty, the
     * stock shareholder account for the market. The passed object is changed in place and always
     * sent over the stock connection.
     */
    public void submitOrder(StockInfo stockInfo, int funcId) {
        stockInfo.businessType = String.valueOf(MarketCodes.getBusinessType(funcId));
        //股票账户
        if (TextUtils.isEmpty(stockInfo.account))
            stockInfo.account = app.stockAccountInfo.getShareholderAccount(stockInfo.market);

        StockTradeNet.sendStockOrderExt(app.mTradeStockNet, app.stockAccountInfo, stockInfo);
    }

    /**
     * 按原订单信息重新下单
     */
    public void resubmitOrder(StockInfo tradeEntity, int funcId) {
        // A fresh StockInfo is built, so the caller's object is left unchanged and only the copied
        // fields travel. The account always comes from the stock side, whatever account
        // tradeEntity held.
        StockInfo info = new StockInfo();
        info.account = app.stockAccountInfo.getShareholderAccount(tradeEntity.market);
        info.code = tradeEntity.code;
        info.market = tradeEntity.market;
        info.businessType = String.valueOf(MarketCodes.getBusinessType(funcId));
        info.price = tradeEntity.price;
        info.quantity = tradeEntity.quantity;
        info.priceType = tradeEntity.priceType;
        info.extraInfo = tradeEntity.extraInfo;
        StockTradeNet.sendStockPrice(app.mTradeStockNet, app.stockAccountInfo, info, funcId);

    }

    @Override
    public void dispatchEvent(int type, int result, int mainId, int childId, Object data) {
        if (type != 2 && type != 6) {
            return;
        }
        if (mainId != 3 || childId != 0) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + childId + "]");
        switch (result) {
            case 100:
                if (data instanceof FieldTable) {
                    FieldTable fieldTable = (FieldTable) data;
                    parseResult(fieldTable);
                    listener.onOrderResult(this.result);
                }
                break;
            case 102:
                // The error text is expected as a String payload; anything else would fail the
                // cast.
                String msg = (String) data;
                listener.onOrderError(msg);
                break;
        }
    }

    private void parseResult(FieldTable fieldTable) {
        result = new EntrustResult();
        result.entrustNo = fieldTable.getFieldString(193);
    }
}
