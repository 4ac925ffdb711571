/*
 * Reads the title list for a business type from the config manager and passes it to the callback.
 * Type 504 uses its own key, and every other type uses a shared one.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListCallback;
import com.obnonia.wealth.trade.stocktrade.common.model.DetailSubmitInfo;

import java.util.List;

public class TitleLoader {
    private StockListCallback callback;
    private QlMobileApp app;

    public TitleLoader(StockListCallback callback) {
        this.callback = callback;
        app = QlMobileApp.getInstance();
    }

    public void loadTitles(int businessType) {
        List<DetailSubmitInfo> infoList = null;
        if (businessType == 504) {
            infoList = app.configManager.getTitleList("titles_协议名称_小微贷");
        } else {
            infoList = app.configManager.getTitleList("titles_协议名称");
        }
        callback.onTitlesLoaded(infoList);
    }
}
