/*
 * Sends paged queries keyed by ShortKeyItem and forwards only command 33 replies on transaction 1,
 * with code 100 and a StockGroup payload, to onTypeSelected. The four request methods differ in
 * the type number they pass and in which dispatcher sends it. Replies under other command numbers
 * are not handled here.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.MarketDataDispatcher;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.callback.TypeCallback;

import java.util.ArrayList;
import java.util.List;

public class SortPresenter extends BaseEventSubscriber {
    private static final String TAG = "t";

    private QlMobileApp app;
    private TypeCallback view;

    public SortPresenter(TypeCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void requestSort(ShortKeyItem shortKeyItem) {
        // Fixes the type to 33, the same number dispatchEvent filters on.
        QuoteRequestSender.sendPageQuery(app.mHqNet, shortKeyItem, 33);
    }

    public void requestSortWithType(ShortKeyItem shortKeyItem, int type) {
        QuoteRequestSender.sendPageQuery(app.mHqNet, shortKeyItem, type);
    }

    /**
     * Like requestSortWithType, but sent through the given dispatcher instead of the app's handle.
     */
    public void sendSort(MarketDataDispatcher dispather,ShortKeyItem shortKeyItem, int type) {
        QuoteRequestSender.sendPageQuery(dispather, shortKeyItem, type);
    }

    /**
     * Builds one key item per security from its code and typeCode, keeping list order, and sends
     * them all together with type 94. An empty list sends an empty key list.
     */
    public void requestSortList(List<Security> list) {
        List<ShortKeyItem> indexList = new ArrayList<>();
        for (Security info : list) {
            ShortKeyItem item = new ShortKeyItem();
            item.key = info.code;
            item.type = info.typeCode;
            indexList.add(item);
        }
        QuoteRequestSender.sendPageQueryList(app.mHqNet, indexList, 94);
    }

    @Override
    public void dispatchEvent(int transactionID, int resultCode, int visiableID, int cmd, Object object) {
        if (cmd == 33 && transactionID == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + transactionID + "--->[" + resultCode + "," + cmd + "]");
            switch (resultCode) {
                case 100:
                    if (object instanceof StockGroup) {
                        StockGroup group = (StockGroup) object;
                        view.onTypeSelected(group);
                    }
                    break;
            }
        }
    }
}
