/*
 * Logs in against the replacement servers before each test and logs out after it. The test opens
 * the A+H screen from the quotes tab's market menu and waits until the list shows the expected
 * pairs with their ratio. It then taps the ratio header and waits for the order to reverse.
 */
package com.obnonia.wealth.hq.activity;

import com.obnonia.wealth.Touch;

import static com.obnonia.wealth.hq.QuoteTabs.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import replacement.server.Servers;

/** A shares beside their H shares with the price ratio [145,38], ratio order flipped by its header. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLAHListActivityTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
        // Clears the app's ini file field before each login, because QuoteSession.login reads the
        // cfg through getMIniFile and rewrites its ports.
        QlMobileApp.getInstance().mIniFile = null;
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    /**
     * Builds the names from adapter views rather than from the list's children, so rows not yet
     * laid out on screen are counted too.
     */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(text(list.getAdapter().getView(i, null, list), R.id.tv_zqmc));
        }
        return sb.toString();
    }

    @Test
    public void aSharesBesideTheirHShares() throws Exception {
        QLAHListActivity ah = fromMarketMenu("AH联动", QLAHListActivity.class);
        ListView list = (ListView) ah.findViewById(R.id.ah_listview).findViewById(R.id.listview);
        QuoteSession.waitFor("the A+H pairs", () -> names(list).equals("招商银行,中国平安,工商银行,中信证券"));
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("03968", text(first, R.id.tv_zqdm));
        // 35.62 divided by 38.70 is about 0.9204, shown to three decimals as 0.920.
        assertEquals("0.920", text(first, R.id.tv_price_scale)); // 35.62 over 38.70
        Touch.tap(ah.findViewById(R.id.tv_scale)); // highest ratio first
        QuoteSession.waitFor("highest ratio first", () -> names(list).equals("中信证券,工商银行,中国平安,招商银行"));
    }
}
