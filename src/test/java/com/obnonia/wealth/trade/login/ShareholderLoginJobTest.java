/*
 * Logs in through LoginForStockFragment against the replacement servers, using an account type
 * picked from the type dialog. It waits for the app's login flag and checks the customer name the
 * server returned. The package-level submit of StockLoginJobsTest fills the account, the password
 * and the picture code, then taps login. The trade connection is closed at the end of the test,
 * and the servers are stopped after it.
 */
package com.obnonia.wealth.trade.login;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.Touch.tap;
import static com.obnonia.wealth.Touch.tapRow;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.TradeSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;

/** Login with the account type the login screen offers: a Shanghai shareholder account logs in (22 = 1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class ShareholderLoginJobTest {
    private final Servers servers = new Servers();

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void logsInWithTheShanghaiShareholderAccountAsItsType() throws Exception {
        // startTrade starts the trade session on these servers and returns the app whose fields
        // the test reads.
        QlMobileApp app = TradeSession.startTrade(servers);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginForStockFragment login = new LoginForStockFragment();
        // commitNow attaches the fragment at once, so its view exists for the lookups below.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, login).commitNow();
        tap(login.getView().findViewById(R.id.iv_accType));
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        // Rows are zero-based, so 1 picks the second account type in the list.
        tapRow(types, 1);
        StockLoginJobsTest.submit(login, "A123456789", "111111");
        // The login answer arrives asynchronously, so the flag is polled instead of asserted at
        // once.
        await("login", () -> app.isTradeStockLogin);
        assertEquals("张三", app.stockAccountInfo.info.customerName);
        // Closes the trade connection before stop shuts the servers down.
        app.mTradeStockNet.disconnect();
    }
}
