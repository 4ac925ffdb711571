/*
 * Fetches a menu in two stages and hands the completed entries to the view. A command 26 reply
 * with a TMenu stores its menu list. A later command 36 reply carries securities whose names and
 * formatted values are copied into those stored entries before onItemsLoaded is called. Only code
 * 100 on transaction 1 is acted on.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.bean.jsonbean.TMenu;
import com.obnonia.wealth.hq.callback.ListLoadCallback;

import java.util.List;

public class MenuPresenter extends BaseEventSubscriber {
    private static final String TAG = "p";

    private QlMobileApp app;
    private ListLoadCallback view;
    /**
     * Shared between the two stages: the command 26 reply writes it and the command 36 reply fills
     * it in.
     */
    private List<StockListQuery> menuList;

    public MenuPresenter(ListLoadCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void requestMenu(int id1, int id2) {
        QuoteRequestSender.sendIntQuery(app.mHqNet, id1, id2);
    }

    @Override
    public void dispatchEvent(int transactionID, int resultCode, int visiableID, int cmd, Object object) {
        if (transactionID == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + transactionID + "--->[" + resultCode + "," + cmd + "]");
            if (resultCode == 100) {
                if (cmd == 26) {
                    if (object instanceof TMenu) {
                        TMenu mTMenu = (TMenu) object;
                        menuList = mTMenu.menuList;
                    }
                } else if (cmd == 36) {
                    // fills the menu entries received earlier, in the same order
                    List<Security> list = (List<Security>) object;
                    int index = 0;
                    // Securities and menu entries are matched by position alone, so the command 26
                    // reply must arrive first. A securities list longer than menuList throws
                    // IndexOutOfBoundsException; for example, the third security writes into
                    // menuList entry 2.
                    for (Security info : list) {
                        menuList.get(index).name = info.name;
                        menuList.get(index).prevClose = DecimalUtils.scaleLongToString(info.volume, info.securityType, info.securityType);
                        DebugLog.logInfoWithTag(TAG, "info.zqmc==" + info.name + ";info.zqdm==" + info.code + ";info.market==" + (int) info.typeCode);
                        index++;
                    }
                    view.onItemsLoaded(menuList);
                }
            }
        }
    }
}
