/*
 * Runs trade-screen actions whose effect depends on the runtime type of the object the controller
 * was built with. logout clears one login flag on the app singleton, disconnects the matching
 * connection and posts an AuthStatus on the default EventBus. The two position methods act only
 * when the target is an EmptyCallback. They write app.tradeTypeViewPosition and then post
 * ItemHolder(1).
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.fragment.StockTradeFragment;
import com.obnonia.wealth.trade.common.model.ItemHolder;
import com.obnonia.wealth.trade.login.AuthStatus;
import com.obnonia.wealth.trade.optiontrade.fragment.OptionTradeFragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RZRQTradeFragment;
import com.obnonia.wealth.trade.stocktrade.common.callback.EmptyCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * desc:交易Fragment的业务控制器
 */

public class TradeFragmentController<T> {

    private QlMobileApp app;
    private static final String TAG = "c";

    private T target;

    public TradeFragmentController(T target) {
        this.app = QlMobileApp.getInstance();
        this.target = target;
    }

    /**
     * The first matching branch wins, and a target of none of the three types does nothing. The
     * flag is cleared before the disconnect. The AuthStatus codes are 2 for stock, 3 for margin
     * and 1 for option.
     */
    public void logout() {
        if (target instanceof StockTradeFragment) {
            app.isTradeStockLogin = false;
            app.mTradeStockNet.disconnect();
            EventBus.getDefault().post(new AuthStatus(2));
        } else if (target instanceof RZRQTradeFragment) {
            app.isTradeRzrqLogin = false;
            app.mTradeRzrqNet.disconnect();
            EventBus.getDefault().post(new AuthStatus(3));
        } else if (target instanceof OptionTradeFragment) {
            app.isTradeOptionLogin = false;
            app.mTradeOptionNet.disconnect();
            EventBus.getDefault().post(new AuthStatus(1));
        }
    }

    public void setTradeTypeViewPosition(int position) {
        // Any other target type leaves the position untouched and posts nothing.
        if (target instanceof EmptyCallback) {
            app.tradeTypeViewPosition = position;
            EventBus.getDefault().post(new ItemHolder(1));
        }
    }

    /**
     * 快速下单时 定位买入的类型  如果类型有更改， 再通知滑动监听
     */
    public void restoreQuickOrderPosition() {
        if (target instanceof EmptyCallback) {
            // The mapping is 301 to 0, 302 to 1, 104 to 2 and 103 to 3. The event is posted for
            // any non-zero type, so a stored 999 posts it while the position stays as it was. A
            // stored 0 posts nothing.
            if (app.isQuickOrder) {
                int type = app.spUtils.getInt("quick_order_type");
                if (301 == type) {
                    app.tradeTypeViewPosition = 0;
                } else if (302 == type) {
                    app.tradeTypeViewPosition = 1;
                } else if (104 == type) {
                    app.tradeTypeViewPosition = 2;
                } else if (103 == type) {
                    app.tradeTypeViewPosition = 3;
                }
                if (type != 0) {
                    EventBus.getDefault().post(new ItemHolder(1));
                }
            }
        }
    }

}
