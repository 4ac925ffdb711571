package com.obnonia.wealth.hq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.widget.StockFiveDetailView;

import obnonia.qlmobile.newdongfang.hk.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.server.Servers;

/**
 * The stock detail jobs against the replacement quote server, in one app session (one login): a
 * stock opened by code shows its quote [145,10], trend [145,33], K-line [145,32], ticks [145,14],
 * price-alert entry and landscape view.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QlMobileApp.getInstance().isHqUserLogin = false;
        QuoteSession.logout(servers);
    }

    @Test
    public void stockOpenedByCode() throws Exception {
        QLStockDetailActivity detail = open();
        detailShowsTheQuote(detail);
        trendPageDrawsTheMinuteTrend(detail);
        fiveLevelPanelListsTheTicks(detail);
        warningOpensTheStocksAlertSettingsOnceLoggedIn(detail);
        indexButtonPopsUpTheIndexQuote(detail);
        kLinePageDrawsTheDailyBars(detail);
        landscapeShowsTheTrendAndThenTheDailyKLine(detail);
    }

    private static QLStockDetailActivity open() throws Exception {
        EventBus.getDefault().removeStickyEvent(ItemSelection.class);
        Application app = RuntimeEnvironment.getApplication();
        StockNavigator.openStockByCode(app, "浦发银行", "600000", 1, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QLStockDetailActivity.class.getName(), intent.getComponent().getClassName());
        QLStockDetailActivity detail = QuoteSession.open(QLStockDetailActivity.class, intent);
        final TextView now = (TextView) detail.findViewById(R.id.mStockHeadView).findViewById(R.id.tv_now);
        QuoteSession.waitFor("the quote", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return now.getText().toString().equals("10.20");
            }
        });
        return detail;
    }

    private static void waitForText(String what, final TextView view) throws InterruptedException {
        QuoteSession.waitFor(what, new QuoteSession.Check() {
            @Override
            public boolean done() {
                return view.getText().length() > 0;
            }
        });
    }

    private static void detailShowsTheQuote(QLStockDetailActivity detail) throws Exception {
        assertEquals("浦发银行", ((TextView) detail.findViewById(R.id.tv_zqmc)).getText().toString());
        assertEquals("600000", ((TextView) detail.findViewById(R.id.tv_zqdm)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_arrow_left).getVisibility()); // one stock: no prev/next
    }

    private static void trendPageDrawsTheMinuteTrend(QLStockDetailActivity detail) throws Exception {
        TextView label = (TextView) detail.findViewById(R.id.mTrendLayout).findViewById(R.id.tv_label);
        waitForText("the trend", label);
        assertEquals("量(手):7000", label.getText().toString()); // last minute: 700000 shares
        // sub-tabs of the cfg's menu for a stock seen without login: fund flow and dish
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager);
        assertEquals(2, tabs.getAdapter().getCount());
    }

    private static void kLinePageDrawsTheDailyBars(QLStockDetailActivity detail) throws Exception {
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        View kLine = detail.findViewById(R.id.kLineLayout);
        waitForText("the K-line", (TextView) kLine.findViewById(R.id.tv_endDate));
        assertEquals("20250102", ((TextView) kLine.findViewById(R.id.tv_startDate)).getText().toString());
        assertEquals("20250106", ((TextView) kLine.findViewById(R.id.tv_endDate)).getText().toString());
    }

    private static void fiveLevelPanelListsTheTicks(QLStockDetailActivity detail) throws Exception {
        StockFiveDetailView five = (StockFiveDetailView) detail.findViewById(R.id.stockFiveDetailView);
        five.onQuoteUpdate(EventBus.getDefault().getStickyEvent(ItemSelection.class).item);
        five.findViewById(R.id.ll_detail).performClick();
        final ListView list = (ListView) five.findViewById(R.id.listview);
        QuoteSession.waitFor("the ticks", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(4, list.getAdapter().getCount());
        TextView price = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_detail_price);
        assertEquals("10.20", price.getText().toString());
    }

    private static void warningOpensTheStocksAlertSettingsOnceLoggedIn(QLStockDetailActivity detail) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        detail.findViewById(R.id.btnWarning).performClick();
        assertEquals(QLHqLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        QlMobileApp.getInstance().isHqUserLogin = true;
        shadowOf(Looper.getMainLooper()).idle(); // the click debouncer lets the next tap through
        detail.findViewById(R.id.btnWarning).performClick();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obnonia.wealth.base.CordovaWebViewActivity", alert.getComponent().getClassName());
        assertTrue(alert.getStringExtra("url"),
                alert.getStringExtra("url").startsWith("#/warning/setting?market=1&marketType=0&code=600000"));
    }

    private static void landscapeShowsTheTrendAndThenTheDailyKLine(QLStockDetailActivity detail) throws Exception {
        detail.findViewById(R.id.mTrendLayout).findViewById(R.id.iv_switch_land).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(QLLandScapeActivity.class.getName(), intent.getComponent().getClassName());
        QLLandScapeActivity land = QuoteSession.open(QLLandScapeActivity.class, intent);
        TextView label = (TextView) land.findViewById(R.id.trendLandLayout).findViewById(R.id.tv_midValue);
        waitForText("the landscape trend", label);
        assertEquals("量(手):7000", label.getText().toString());
        assertEquals(View.GONE, land.findViewById(R.id.klineLandLayout).getVisibility());
        ((ViewGroup) land.findViewById(R.id.radiogroupview)).getChildAt(1).performClick(); // 日K
        TextView end = (TextView) land.findViewById(R.id.klineLandLayout).findViewById(R.id.tv_endDate);
        waitForText("the landscape K-line", end);
        assertEquals("20250106", end.getText().toString());
    }

    private static void indexButtonPopsUpTheIndexQuote(QLStockDetailActivity detail) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btnIndex).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof com.obnonia.wealth.hq.widget.IndexPopupWindow);
        final TextView now = (TextView) popup.getContentView().findViewById(R.id.tv_now);
        QuoteSession.waitFor("the index quote", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return !"--".equals(now.getText().toString());
            }
        });
        assertEquals("上证指数", ((TextView) popup.getContentView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3222.45", now.getText().toString());
        popup.dismiss();
    }
}
