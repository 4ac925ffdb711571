package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import com.obnonia.wealth.Touch;
import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.FreshEventBus;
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

/** Trade type 181: the screen shows the allotment won (code, name, quantity); part of it is given up; more than was won is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class IpoAbandonJobTest {
    private final Servers servers = new Servers();
    private StockIpoAbandonFragment screen;

    @After
    public void stop() {
        servers.stop();
    }

    private String abandon(String amount) throws Exception {
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        ((TextView) screen.getView().findViewById(R.id.et_amount)).setText(amount);
        Touch.tap(screen.getView().findViewById(R.id.btn_commit));
        await("abandon answer", () -> ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void givesUpPartOfAnAllotment() throws Exception {
        FreshEventBus.reset();
        TradeSession.loginStock(servers);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen = StockIpoAbandonFragment.newInstance(181, 2);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        await("allotment won", () -> "780001".equals(((TextView) screen.getView().findViewById(R.id.tv_code)).getText().toString()));
        assertEquals("新股申购 1000", ((TextView) screen.getView().findViewById(R.id.tv_code_name)).getText() + " "
                + ((TextView) screen.getView().findViewById(R.id.tv_amount)).getText());

        assertEquals("放弃数量须在1-1000之间", abandon("1500"));
        assertEquals(true, abandon("400").startsWith("放弃认购已提交，合同号："));
        assertEquals("600", servers.trade.accounts.accounts.get("10000001").won.get(0)[2]);
    }
}
