package com.obnonia.wealth.trade.rzrqtrade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RZRQTradeFragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqTradeChildFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import replacement.server.Servers;

/** The margin jobs from the trade tab's 融资融券 page against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarginJobsTest {
    private final Servers servers = new Servers();

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void logsInFromTheTabAndShowsTheCreditAccount() throws Exception {
        QlMobileApp app = TradeSession.startTrade(servers);
        app.isTradeRzrqLogin = false;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final RzrqTradeChildFragment tab = RzrqTradeChildFragment.newInstance("融资融券", "rzrq_trade");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((EditText) activity.findViewById(R.id.et_user)).setText("10000001");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("111111");
        ((EditText) activity.findViewById(R.id.et_authCode)).setText("1234");
        activity.findViewById(R.id.btn_login_trade).performClick();
        TradeSession.await("margin home", () -> home(tab) != null && home(tab).getView() != null
                && fieldValue(home(tab), 3) != null);
        assertEquals("500000.00", fieldValue(home(tab), 3));
    }

    private static RZRQTradeFragment home(Fragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof RZRQTradeFragment) {
                return (RZRQTradeFragment) f;
            }
        }
        return null;
    }

    private static String fieldValue(Fragment home, int i) {
        ListAdapter a = ((android.widget.GridView) home.getView().findViewById(R.id.gridView)).getAdapter();
        return a == null || a.getCount() <= i ? null : ((QueryConfig.Category) a.getItem(i)).description;
    }
}
