/*
 * Fetches the item list stored under a key in the app's config manager and hands it to the
 * callback; nothing happens if the manager is null.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskListCallback;

import java.util.ArrayList;
import java.util.List;

public class ItemListLoader {
    private QlMobileApp app;
    private RiskListCallback view;
    private List<List<StockEntry>> items = new ArrayList<>();

    public ItemListLoader(RiskListCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void loadItems(String childKeyName) {
        if (app.configManager != null) {
            // The list goes to the callback exactly as the manager returns it, with no filtering
            // here.
            List<PriceInfo> infos = app.configManager.getItemList(childKeyName);
            view.onItemsLoaded(infos);
        }
    }
}
