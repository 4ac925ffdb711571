package com.obnonia.wealth.trade.optiontrade.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.QueryConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import replacement.server.Servers;

/** The option jobs from the trade tab's 期权交易 page against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionJobsTest {
    private final Servers servers = new Servers();

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void theHomeShowsTheDerivativesAccount() throws Exception {
        OptionTradeFragment home = home();
        TradeSession.await("funds", () -> field(home, 3) != null && !field(home, 3).isEmpty());
        assertEquals("500000.00", field(home, 3));
    }

    /** Logs in to option trading and shows the tab's page, which now holds the option home. */
    private OptionTradeFragment home() throws Exception {
        TradeSession.loginOption(servers);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final OptionTradeChildFragment tab = new OptionTradeChildFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final OptionTradeFragment[] home = {null};
        TradeSession.await("option home", () -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof OptionTradeFragment && f.getView() != null) {
                    home[0] = (OptionTradeFragment) f;
                }
            }
            return home[0] != null;
        });
        return home[0];
    }

    private static String field(Fragment home, int i) {
        ListAdapter a = ((GridView) home.getView().findViewById(R.id.gridView)).getAdapter();
        return a == null || a.getCount() <= i ? null : ((QueryConfig.Category) a.getItem(i)).description;
    }
}
