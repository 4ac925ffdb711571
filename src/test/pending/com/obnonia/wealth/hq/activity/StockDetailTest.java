package com.obnonia.wealth.hq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.helper.StockNavigator;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.server.Servers;

/** A stock opened by code shows its full quote [145,10], its trend [145,33] and its K-line [145,32]. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private QLStockDetailActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        StockNavigator.openStockByCode(app, "浦发银行", "600000", 1, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QLStockDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QLStockDetailActivity.class, intent).setup().get();
    }

    @Test
    public void openedByCodeShowsQuote() throws Exception {
        QLStockDetailActivity detail = open();
        final TextView now = (TextView) detail.findViewById(R.id.mStockHeadView).findViewById(R.id.tv_now);
        QuoteSession.waitFor("the quote", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return now.getText().toString().equals("10.20");
            }
        });
        assertEquals("浦发银行", ((TextView) detail.findViewById(R.id.tv_zqmc)).getText().toString());
        assertEquals("600000", ((TextView) detail.findViewById(R.id.tv_zqdm)).getText().toString());
        assertEquals("10.20", now.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_arrow_left).getVisibility()); // one stock: no prev/next
    }

    @Test
    public void trendPageDrawsTheMinuteTrend() throws Exception {
        QLStockDetailActivity detail = open();
        final TextView label = (TextView) detail.findViewById(R.id.mTrendLayout).findViewById(R.id.tv_label);
        QuoteSession.waitFor("the trend", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return label.getText().length() > 0;
            }
        });
        // volume of the last minute (700000 shares = 7000 lots)
        assertEquals("量(手):7000", label.getText().toString());
    }

    @Test
    public void kLinePageDrawsTheDailyBars() throws Exception {
        QLStockDetailActivity detail = open();
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        final TextView end = (TextView) detail.findViewById(R.id.kLineLayout).findViewById(R.id.tv_endDate);
        QuoteSession.waitFor("the K-line", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return end.getText().length() > 0;
            }
        });
        assertEquals("20250106", end.getText().toString());
        assertEquals("20250102", ((TextView) detail.findViewById(R.id.kLineLayout).findViewById(R.id.tv_startDate)).getText().toString());
    }
}
