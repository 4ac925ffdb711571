/*
 * Fetches one order entry by its id and market, turns the reply into an OrderBookBean and hands it
 * to an OrderBookCallback. queryAccount sends the request over the app's shared trade connection.
 * dispatchEvent reacts only to event 8 replies typed 6/0. On success it stores the parsed bean in
 * accountInfo and then calls onOrderBookLoaded. On error it passes the message to onFailure and
 * then logs it.
 */
package com.obnonia.wealth.tradenew.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.OrderBookBean;
import com.obnonia.wealth.tradenew.common.listener.OrderBookCallback;

public class OrderBookLoader extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    /**
     * Replaced on every successful FieldTable reply, and set to null when that reply has no
     * records.
     */
    private OrderBookBean accountInfo;
    private static final String TAG = "h";
    private OrderBookCallback listener;

    public OrderBookLoader(OrderBookCallback listener) {
        this.listener = listener;
    }

    /**
     * Only sends the request; the result arrives later through dispatchEvent.
     */
    public void queryAccount(String orderId, int market) {
        TradeRequests.sendOrderByCode(app.mTradeNewNet, app.newsAccountInfo, orderId, market);
    }


    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8 && msgMainID == 6 && msgChiID == 0) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");

            switch (result) {

                // success
                case 100:
                    if (data instanceof FieldTable) {
                        parseAccountInfo((FieldTable) data);
                        // Called even when parseAccountInfo left accountInfo null, so the listener
                        // must handle a null bean.
                        listener.onOrderBookLoaded(accountInfo);
                    }
                    break;
                // error
                case 102:
                    String msg = (String) data;
                    listener.onFailure(msg);
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    break;
            }
        }
    }


    private void parseAccountInfo(FieldTable resTable) {
        int recCount = resTable.getRecordCount();
        // An empty table yields null instead of a bean with unread fields.
        if (recCount == 0) {
            accountInfo = null;
            return;
        }

        // The fields are read without any seekRecord call, whatever recCount is.
        accountInfo = new OrderBookBean();
        accountInfo.orderId = resTable.getFieldString(183);
        accountInfo.name = resTable.getFieldString(184);
        // Two market ints are kept: marketId from field 22 here, and market from field 200 further
        // down.
        accountInfo.marketId = resTable.getFieldInt(22);

        accountInfo.stockCode = resTable.getFieldString(307);
        accountInfo.stockName = resTable.getFieldString(309);
        accountInfo.lastPrice = resTable.getFieldString(310);
        accountInfo.lotSize = resTable.getFieldInt(311);
        accountInfo.sellLimit = resTable.getFieldString(312);
        accountInfo.priceText = resTable.getFieldString(313);
        accountInfo.dealAmount = resTable.getFieldString(314);
        accountInfo.status = resTable.getFieldString(315);

        // direction is read as an int, while bsFlag below keeps the raw string of field 201.
        accountInfo.direction = resTable.getFieldInt(299);
        accountInfo.remark = resTable.getFieldString(300);

        accountInfo.market = resTable.getFieldInt(200);
        accountInfo.bsFlag = resTable.getFieldString(201);

        accountInfo.basePrice = resTable.getFieldString(350);
        accountInfo.statusText = resTable.getFieldString(318);

        accountInfo.level = resTable.getFieldInt(1898);

        // Slots 0 to 4 of the four arrays come from ids that rise by two per slot: names from 323,
        // values from 324, texts from 333 and extras from 334. Slots 5 to 9 switch to a second
        // block: names from 1900, values from 1901, texts from 1910 and extras from 1911. For
        // example, slot 7 reads names 1904, values 1905, texts 1914 and extras 1915.
        accountInfo.legNames[0] = resTable.getFieldString(323);
        accountInfo.legNames[1] = resTable.getFieldString(325);
        accountInfo.legNames[2] = resTable.getFieldString(327);
        accountInfo.legNames[3] = resTable.getFieldString(329);
        accountInfo.legNames[4] = resTable.getFieldString(331);
        accountInfo.legNames[5] = resTable.getFieldString(1900);
        accountInfo.legNames[6] = resTable.getFieldString(1902);
        accountInfo.legNames[7] = resTable.getFieldString(1904);
        accountInfo.legNames[8] = resTable.getFieldString(1906);
        accountInfo.legNames[9] = resTable.getFieldString(1908);

        // legValues and legExtras are read as longs, while legNames and legTexts are read as
        // strings.
        accountInfo.legValues[0] = resTable.getFieldLong(324);
        accountInfo.legValues[1] = resTable.getFieldLong(326);
        accountInfo.legValues[2] = resTable.getFieldLong(328);
        accountInfo.legValues[3] = resTable.getFieldLong(330);
        accountInfo.legValues[4] = resTable.getFieldLong(332);
        accountInfo.legValues[5] = resTable.getFieldLong(1901);
        accountInfo.legValues[6] = resTable.getFieldLong(1903);
        accountInfo.legValues[7] = resTable.getFieldLong(1905);
        accountInfo.legValues[8] = resTable.getFieldLong(1907);
        accountInfo.legValues[9] = resTable.getFieldLong(1909);

        accountInfo.legTexts[0] = resTable.getFieldString(333);
        accountInfo.legTexts[1] = resTable.getFieldString(335);
        accountInfo.legTexts[2] = resTable.getFieldString(337);
        accountInfo.legTexts[3] = resTable.getFieldString(339);
        accountInfo.legTexts[4] = resTable.getFieldString(341);
        accountInfo.legTexts[5] = resTable.getFieldString(1910);
        accountInfo.legTexts[6] = resTable.getFieldString(1912);
        accountInfo.legTexts[7] = resTable.getFieldString(1914);
        accountInfo.legTexts[8] = resTable.getFieldString(1916);
        accountInfo.legTexts[9] = resTable.getFieldString(1918);

        accountInfo.legExtras[0] = resTable.getFieldLong(334);
        accountInfo.legExtras[1] = resTable.getFieldLong(336);
        accountInfo.legExtras[2] = resTable.getFieldLong(338);
        accountInfo.legExtras[3] = resTable.getFieldLong(340);
        accountInfo.legExtras[4] = resTable.getFieldLong(342);
        accountInfo.legExtras[5] = resTable.getFieldLong(1911);
        accountInfo.legExtras[6] = resTable.getFieldLong(1913);
        accountInfo.legExtras[7] = resTable.getFieldLong(1915);
        accountInfo.legExtras[8] = resTable.getFieldLong(1917);
        accountInfo.legExtras[9] = resTable.getFieldLong(1919);


    }
}
