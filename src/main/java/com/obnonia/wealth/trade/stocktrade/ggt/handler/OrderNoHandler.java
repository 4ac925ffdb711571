/*
 * Sends a GgtOrder with sendGgtOrder after setting its business type from the market argument, and
 * reports the reply from server 9, function 0 to a TradeQueryCallback. sendOrderRequest also
 * refills the shareholder account, while sendQueryRequest keeps the account already on the order.
 * A successful reply becomes a new EntrustResult holding field 193. Error text goes to
 * onOrderError without being logged.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.TradeQueryCallback;

public class OrderNoHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private TradeQueryCallback callback;

    private static final String TAG = StockInfoPresenter.class.getSimpleName();

    /**
     * Null until the first successful reply; each later reply replaces it with a new object.
     */
    private EntrustResult orderInfo;


    public OrderNoHandler(TradeQueryCallback callback) {
        this.callback = callback;
    }

    public void sendOrderRequest(int market, GgtOrder order) {
        // The account comes from order.market, while the business type below uses the market
        // parameter, so the two lookups can use different markets if the caller passes different
        // values.
        order.account = app.stockAccountInfo.getShareholderAccount(order.market);
        order.businessType = String.valueOf(MarketCodes.getBusinessType(market));
        StockTradeNet.sendGgtOrder(app.mTradeStockNet, app.stockAccountInfo, order);
    }


    /**
     * 与 sendOrderRequest 相同，但不重新填写账号
     */
    public void sendQueryRequest(int market, GgtOrder order) {
        // The order must already carry its account, because it is sent as is.
        order.businessType = String.valueOf(MarketCodes.getBusinessType(market));
        StockTradeNet.sendGgtOrder(app.mTradeStockNet, app.stockAccountInfo, order);
    }


    @Override
    public void dispatchEvent(int type, int msgType, int serverId, int funcId, Object data) {
        if (type == 2 || type == 6) {
            // Only events of type 2 or 6 with these ids are handled; others are ignored silently.
            if (serverId == 9 && funcId == 0) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + msgType + "," + funcId + "]");
                switch (msgType) {
                    case 102:
                        String errorMsg = (String) data;
                        callback.onOrderError(errorMsg);
                        break;
                    case 100:
                        if (data instanceof FieldTable) {
                            final FieldTable ft = (FieldTable) data;
                            parseEntrustNo(ft);
                            callback.onResult(orderInfo);
                        }
                        break;
                }

            }
        }
    }


    /**
     * 解析委托编号
     */
    private void parseEntrustNo(FieldTable ft) {
        orderInfo = new EntrustResult();
        // Read once, before the loop, from the table's current record. The loop only moves the
        // cursor through every record and logs this same value, so orderInfo holds that first read
        // whatever the record count, including zero.
        orderInfo.entrustNo = ft.getFieldString(193);
        for (int i = 0; i < ft.getRecordCount(); i++) {

            ft.seekRecord(i);

            DebugLog.logInfoWithTag(TAG, "mOrderAnserBean.enrustNo:" + i + ":" + orderInfo.entrustNo);
        }

    }
}
