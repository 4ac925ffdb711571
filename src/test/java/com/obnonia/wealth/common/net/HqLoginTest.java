/*
 * Runs the quote-side login chain against in-process replacement Servers. Cert login through a
 * NetEventHandler returns an address list, and the quote address cut from it is handed to a
 * MarketDataDispatcher for quote login. Replies come back as MessageEvents on the default
 * EventBus, where the test's subscriber queues them and next() takes them in order, so each step
 * waits for its own reply. The first test also logs in a second session with the same token,
 * checks that the first session is told, and then checks that a wrong key is refused. The second
 * test asks for a sorted page and checks its paging fields.
 */
package com.obnonia.wealth.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnonia.net.PackageAssembler;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.base.Placeholder;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.ClientConfig;
import com.obnonia.wealth.hq.bean.HqPacket;
import com.obnonia.wealth.hq.bean.QueryRequest;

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

import replacement.server.Servers;

/**
 * Cert login, then quote login, through the app's NetEventHandler and MarketDataDispatcher; a
 * sorted page comes back with its start (page) and the market's total (pageIndex) as the hq lists
 * read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HqLoginTest {
    /**
     * The servers live for one test and are stopped in stop().
     */
    private final Servers servers = new Servers();
    private final BlockingQueue<MessageEvent> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        servers.stop();
    }

    private MessageEvent next() throws InterruptedException {
        // Each reply gets up to thirty seconds; a null poll fails the test with "no reply".
        MessageEvent e = events.poll(30, TimeUnit.SECONDS);
        assertTrue("no reply", e != null);
        return e;
    }

    @Test
    public void certThenQuoteLogin() throws Exception {
        servers.start(0, 0, 0, 0);
        NetEventHandler cert = new NetEventHandler();
        cert.setAddresses(new String[]{"127.0.0.1:" + servers.cert.port() + "|认证|1"}, 1);
        QueryRequest req = new QueryRequest();
        req.channel = "13800000001";
        req.appKey = "123456";
        RequestSender.requestCertLogin(cert, req);
        MessageEvent e = next();
        assertEquals(0, e.getType());
        // 100 is the result taken as accepted, set against the -101 a bad key gets below.
        assertEquals(100, e.getResult());
        assertEquals(5, e.getSubType());
        // Field 36 is a ';'-separated list. The entry at index 1 holds pairs split by ',' with '='
        // between key and value, and the value under addr1 is the quote server's address.
        String addresses = ((PackageAssembler) e.getData()).getString(36);
        String quote = StringUtil.getValue(StringUtil.getField(addresses, 1, ';'), "addr1", '=', ',');

        MarketDataDispatcher hq = new MarketDataDispatcher();
        hq.setAddresses(new String[]{quote}, 1);
        ClientConfig config = new ClientConfig();
        config.token = "13800000001";
        RequestSender.requestHqLogin(hq, config);
        e = next();
        assertEquals(1, e.getType());
        assertEquals(100, e.getResult());
        assertEquals(7, e.getSubType());
        // A successful quote login must carry a non-empty field 35.
        assertTrue(((PackageAssembler) e.getData()).getString(35).length() > 0);

        // A second dispatcher logs in with the same token, so the first session should be told it
        // was logged in elsewhere.
        MarketDataDispatcher elsewhere = new MarketDataDispatcher();
        elsewhere.setAddresses(new String[]{quote}, 1);
        RequestSender.requestHqLogin(elsewhere, config);
        assertEquals(7, next().getSubType());
        // Polls for up to 300 × 100 ms, thirty seconds, until the sticky Placeholder appears.
        for (int i = 0; i < 300 && EventBus.getDefault().getStickyEvent(Placeholder.class) == null; i++) {
            Thread.sleep(100);
        }
        // Removing the sticky event both checks that it arrived and keeps it from reaching later
        // tests.
        assertTrue("the first session hears it was logged in elsewhere [144,12]",
                EventBus.getDefault().removeStickyEvent(Placeholder.class) != null);
        elsewhere.disconnect();
        hq.disconnect();

        // Only appKey changes, and the request goes again over the cert handler that is still
        // connected.
        req.appKey = "bad";
        RequestSender.requestCertLogin(cert, req);
        e = next();
        assertEquals("a wrong password", -101, e.getResult());
        cert.disconnect();
    }

    @Test
    public void sortedPageCarriesItsStartAndTotal() throws Exception {
        servers.start(0, 0, 0, 0);
        MarketDataDispatcher hq = new MarketDataDispatcher();
        hq.setAddresses(new String[]{"127.0.0.1:" + servers.quote.port() + "|行情|1"}, 1);
        RequestSender.requestHqLogin(hq, new ClientConfig());
        assertEquals(7, next().getSubType());
        HqPacket page = new HqPacket();
        page.market = 1;
        page.stockType = 2; // A shares
        // Asks for two records starting at position 2.
        page.startPos = 2;
        page.num = 2;
        QuoteRequestSender.sendSortQuery(hq, page, 7, null, new byte[]{1, 3, 5});
        MessageEvent e = next();
        assertEquals(17, e.getSubType());
        BatchResult result = (BatchResult) e.getData();
        // The reply echoes the requested start in page and carries the market's total in
        // pageIndex, which must be larger than that start.
        assertEquals("start", 2, result.page);
        assertTrue("the market's total of Shanghai stocks", result.pageIndex > 2);
        // items holds exactly the two records asked for in num.
        assertEquals(2, result.items.size());
        hq.disconnect();
    }
}
