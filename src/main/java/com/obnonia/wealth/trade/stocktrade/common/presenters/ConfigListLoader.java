/*
 * Reads the config list for a key from the app's config manager and passes it, together with the
 * key, to the callback; when the manager is null nothing is delivered.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;

import java.util.List;

public class ConfigListLoader {
    private static final String TAG = "c";

    private QlMobileApp app;
    private StockListWithTitleCallback view;

    public ConfigListLoader(StockListWithTitleCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void loadConfigs(String childKeyName) {
        if (app.configManager != null) {
            List<PriceInfo> infoList = app.configManager.getConfigList(childKeyName);
            // Passing the key back lets the callback match the list to the key it was loaded for.
            view.onConfigsLoaded(infoList, childKeyName);
        }
    }
}
