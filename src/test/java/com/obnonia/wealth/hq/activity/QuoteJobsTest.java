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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.widget.IndexPopupWindow;
import com.obnonia.wealth.hq.widget.StockFiveDetailView;

import java.util.Arrays;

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
 * The stock detail jobs of issue 7 against the replacement quote server, one test a job: a stock
 * opened from a list shows its full quote [145,10], trend [145,33] and sub-tabs, K-line [145,32],
 * landscape view, ticks [145,14] and popups, price-alert and order entry.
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

    private static Security stock(String name, int market, String code) {
        return new Security(name, market, code);
    }

    /** Opens the detail of list[index] as a list screen does and waits for its quote. */
    private static QLTrendKLineActivity open(int index, String now, Security... list) throws Exception {
        EventBus.getDefault().removeStickyEvent(ItemSelection.class);
        Application app = RuntimeEnvironment.getApplication();
        StockNavigator.openExploreList(app, Arrays.asList(list), index);
        Intent intent = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends QLTrendKLineActivity> screen = (Class<? extends QLTrendKLineActivity>) Class.forName(intent.getComponent().getClassName());
        QLTrendKLineActivity detail = QuoteSession.open(screen, intent);
        waitForText("the quote", detail.findViewById(R.id.mStockHeadView).findViewById(R.id.tv_now), now);
        return detail;
    }

    private static void waitForText(String what, final View view, final String text) throws InterruptedException {
        QuoteSession.waitFor(what + " " + text, new QuoteSession.Check() {
            @Override
            public boolean done() {
                return text.equals(((TextView) view).getText().toString());
            }
        });
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheFullQuoteStepsToTheNextStockAndAddsItToSelf() throws Exception {
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000"), stock("平安银行", 2, "000001"));
        View head = detail.findViewById(R.id.mStockHeadView);
        // 600000: previous close 10.00, open 10.02, high 10.35, low 9.95, 35,200,000 shares, 358,000,000 yuan
        assertEquals("0.20", text(head, R.id.tv_zd));
        assertEquals("2.00%", text(head, R.id.tv_fd));
        assertEquals("10.35", text(head, R.id.tv_high));
        assertEquals("9.95", text(head, R.id.tv_low));
        assertEquals("10.02", text(head, R.id.tv_open));
        assertEquals("35.2万", text(head, R.id.tv_vol)); // lots
        assertEquals("3.58亿", text(head, R.id.tv_amount));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_arrow_right).getVisibility());

        detail.findViewById(R.id.iv_arrow_right).performClick();
        waitForText("the next stock", head.findViewById(R.id.tv_now), "11.85");
        assertEquals("000001", ((TextView) detail.findViewById(R.id.tv_zqdm)).getText().toString());
        assertEquals("-1.25%", text(head, R.id.tv_fd));

        TextView addSelf = (TextView) detail.findViewById(R.id.addSelf);
        assertEquals("加自选", addSelf.getText().toString());
        addSelf.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_ok).performClick(); // the first group is ticked
        assertTrue(SelfStockController.getInstance().isInAnyGroup(2, "000001"));
        assertEquals("删自选", addSelf.getText().toString());
    }

    @Test
    public void trendPageDrawsTheMinuteTrendWithItsSubTabs() throws Exception {
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000"));
        TextView label = (TextView) detail.findViewById(R.id.mTrendLayout).findViewById(R.id.tv_label);
        waitForText("the trend", label, "量(手):7000"); // last minute: 700,000 shares
        // sub-tabs of the cfg's menu for a stock seen without login: fund flow and dish
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager);
        assertEquals(2, tabs.getAdapter().getCount());
    }

    @Test
    public void kLinePageDrawsTheDailyBars() throws Exception {
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000"));
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        View kLine = detail.findViewById(R.id.kLineLayout);
        waitForText("the K-line", kLine.findViewById(R.id.tv_endDate), "20250106");
        assertEquals("20250102", text(kLine, R.id.tv_startDate));
    }

    @Test
    public void landscapeShowsTheTrendAndThenTheDailyKLine() throws Exception {
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000"));
        waitForText("the trend", detail.findViewById(R.id.mTrendLayout).findViewById(R.id.tv_label), "量(手):7000");
        detail.findViewById(R.id.mTrendLayout).findViewById(R.id.iv_switch_land).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(QLLandScapeActivity.class.getName(), intent.getComponent().getClassName());
        QLLandScapeActivity land = QuoteSession.open(QLLandScapeActivity.class, intent);
        waitForText("the landscape trend", land.findViewById(R.id.trendLandLayout).findViewById(R.id.tv_midValue), "量(手):7000");
        assertEquals(View.GONE, land.findViewById(R.id.klineLandLayout).getVisibility());
        ((ViewGroup) land.findViewById(R.id.radiogroupview)).getChildAt(1).performClick(); // 日K
        waitForText("the landscape K-line", land.findViewById(R.id.klineLandLayout).findViewById(R.id.tv_endDate), "20250106");
    }

    @Test
    public void fiveLevelPanelListsTheTicksAndTheIndexPopupItsQuote() throws Exception {
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000"));
        StockFiveDetailView five = (StockFiveDetailView) detail.findViewById(R.id.stockFiveDetailView);
        assertEquals(View.VISIBLE, five.getVisibility());
        five.findViewById(R.id.ll_detail).performClick();
        final ListView list = (ListView) five.findViewById(R.id.listview);
        QuoteSession.waitFor("the ticks", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(4, list.getAdapter().getCount());
        View last = list.getAdapter().getView(3, null, list);
        assertEquals("10.20", text(last, R.id.tv_detail_price));
        assertEquals("7000", text(last, R.id.tv_detail_vol));
        assertEquals("09:33:00", text(last, R.id.tv_detail_time));

        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btnIndex).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof IndexPopupWindow);
        waitForText("the index quote", popup.getContentView().findViewById(R.id.tv_now), "3222.45");
        assertEquals("上证指数", text(popup.getContentView(), R.id.tv_name));
        popup.dismiss();
    }

    @Test
    public void warningOpensTheStocksAlertSettingsOnceLoggedIn() throws Exception {
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000"));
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
}
