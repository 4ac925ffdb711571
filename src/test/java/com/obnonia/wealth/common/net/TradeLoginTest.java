/*
 * Exercises StockNet, the trade connection kept in QlMobileApp's mTradeStockNet, against a
 * replacement TradeServer. Connecting performs the key exchange, and then a login, a holdings
 * query and a refused login follow in order over that one connection. Only type-2 MessageEvents
 * are queued, and next() checks each reply's main and sub type so that a step cannot be matched
 * with another step's reply. After each test the shared StockNet is disconnected and the server is
 * stopped.
 */
package com.obnonia.wealth.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.trade.login.LoginParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import replacement.server.trade.TradeServer;

/** Key exchange, login and a holdings query over the app's StockNet (encrypted, LZW-compressed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeLoginTest {
    private final TradeServer server = new TradeServer();
    private final BlockingQueue<MessageEvent> events = new LinkedBlockingQueue<>();
    /**
     * The app singleton outlives the test, so the StockNet left on it is disconnected in stop().
     */
    private final QlMobileApp app = QlMobileApp.getInstance();

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Events of other types that the app posts are dropped here, so only trade replies reach
        // next().
        if (event.getType() == 2) {
            events.add(event);
        }
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        if (app.mTradeStockNet != null) {
            app.mTradeStockNet.disconnect();
        }
        server.stop();
    }

    private MessageEvent next(int main, int child) throws InterruptedException {
        MessageEvent e = events.poll(30, TimeUnit.SECONDS);
        assertTrue("no reply", e != null);
        assertEquals(main, e.getMainType());
        assertEquals(child, e.getSubType());
        return e;
    }

    private void login(String password) {
        LoginParams p = new LoginParams();
        p.account = "10000001";
        p.password = password;
        StockTradeNet.sendLogin(app.mTradeStockNet, p, "", 0);
    }

    @Test
    public void keyExchangeLoginAndHoldings() throws Exception {
        // start(0) returns the port the server actually took.
        int port = server.start(0);
        app.mTradeStockNet = new StockNet(app);
        app.mTradeStockNet.setAddresses(new String[]{"127.0.0.1:" + port + "|交易|1"}, 1);
        app.mTradeStockNet.connect();
        // Connecting alone yields the 146/0 reply of the key exchange, before any login is sent.
        assertEquals(100, next(146, 0).getResult());

        login("111111");
        assertEquals(100, next(146, 1).getResult());
        // A successful login fills stockAccountInfo from the reply: the customer name and four
        // shareholder accounts.
        assertEquals("张三", app.stockAccountInfo.info.customerName);
        assertEquals(4, app.stockAccountInfo.shareholderAccounts.size());

        // The account info filled by the login is sent back, and the 5/1 reply carries the
        // holdings as a FieldTable.
        StockTradeNet.sendAccount(app.mTradeStockNet, app.stockAccountInfo);
        FieldTable holdings = (FieldTable) next(5, 1).getData();
        assertEquals(2, holdings.getRecordCount());
        // A record has to be selected before its fields are read; field 183 holds the stock code.
        holdings.seekRecord(0);
        assertEquals("600000", holdings.getFieldString(183));

        login("000000");
        // A wrong password is refused over the same connection with result 102 and the server's
        // message as the data.
        MessageEvent refused = next(146, 1);
        assertEquals(102, refused.getResult());
        assertEquals("交易密码错误", refused.getData());
    }
}
