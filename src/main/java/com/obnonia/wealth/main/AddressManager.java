package com.obnonia.wealth.main;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.RequestSender;
import com.obnonia.wealth.hq.login.HqConnection;

import java.util.List;

/**
 * Moves the quote sessions to other addresses (manual station choice): closes them, opens them
 * on the new list and logs in again with [144,7]; the connection hears whether that login
 * succeeded (connect) or failed (disconnect). Listens only between start and stop.
 */
public class AddressManager extends BaseEventSubscriber {
    private final HqConnection connection;

    public AddressManager(HqConnection connection) {
        this.connection = connection;
    }

    public void start() {
        register();
    }

    public void stop() {
        unregister();
    }

    public void setAddresses(List<String> addresses) {
        QlMobileApp app = QlMobileApp.getInstance();
        if (app.mHqNet != null) {
            app.mHqNet.disconnect();
        }
        if (app.mHqNet1 != null) {
            app.mHqNet1.disconnect();
        }
        app.mHqNet = app.createHqNet(addresses);
        app.mHqNet1 = app.createHqNet(addresses);
        if (app.mHqNet == null) {
            connection.disconnect();
            return;
        }
        RequestSender.requestHqLogin(app.mHqNet, connection.getConnectInfo());
    }

    @Override
    public void dispatchEvent(int type, int resultCode, int mainType, int subType, Object data) {
        // quote session (type 1), answer to the [144,7] login
        if (type != 1 || mainType != 144 || subType != 7) {
            return;
        }
        if (resultCode == 100) {
            connection.connect();
        } else {
            connection.disconnect();
        }
    }
}
