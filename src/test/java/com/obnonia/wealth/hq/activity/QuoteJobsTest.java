/*
 * Opens stock detail screens the way a list screen does and checks, one test per job, what they
 * show against the quote data served during the test. Each test logs in through QuoteSession first
 * and logs out afterwards, and it clears the two app-wide permission flags that some tests set.
 * The open helper starts the detail through StockNavigator and takes the screen class from the
 * started intent, so a plate opens its own detail subclass. It then waits until the head shows the
 * expected price. The texts helper flattens a view tree, list rows included, into one
 * '|'-separated string that most assertions search, and tab and pixels read a sub-tab page and a
 * drawn chart.
 */
package com.obnonia.wealth.hq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockSnapshot;
import com.obnonia.wealth.hq.fragment.SelfTab;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.helper.WebUrlHelper;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.hq.widget.DishPopupWindow;
import com.obnonia.wealth.hq.widget.IndexPopupWindow;
import com.obnonia.wealth.hq.widget.StockFiveDetailView;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.Arrays;

import obnonia.qlmobile.newdongfang.hk.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import replacement.server.Servers;

/**
 * The stock detail jobs against the replacement quote server, one test a job: a stock
 * opened from a list shows its full quote [145,10], trend [145,33] and sub-tabs, K-line [145,32],
 * landscape view, ticks [145,14] and popups, price-alert and order entry.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QuoteJobsTest {
    /**
     * Set by login and handed back to logout; the ticks test logs out and logs in again with an
     * account, so it replaces this value and the After method closes that second session.
     */
    private Servers servers;

    @Before
    public void login() throws Exception {
        // Runs before every test, so each one starts logged in without quote permissions unless it
        // sets them itself.
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        // These are app-wide fields on the application instance; some tests set them to true, and
        // unless they are cleared here, the next test would open its detail with level-two quotes
        // or queue data.
        QlMobileApp.getInstance().isHqUserLogin = false;
        QlMobileApp.getInstance().isHasQueuePerm = false;
        QuoteSession.logout(servers);
    }

    /** A list row: name, market, code and category (2 A share, 10 HK main board, 9 plate). */
    private static Security stock(String name, int market, String code, int kind) {
        // The kind is passed through unchanged; the tests use it together with market, for example
        // market 1 kind 2 for 600000 and market 9 kind 9 for the plate 0475.
        return new Security(name, market, code, kind);
    }

    /** Opens the detail of list[index] as a list screen does and waits for its quote. */
    private static QLTrendKLineActivity open(int index, String now, Security... list) throws Exception {
        // Uses the usual head view; the US stock test calls the other overload with
        // mStockUSHeadView, because its price sits in a different head.
        return open(R.id.mStockHeadView, index, now, list);
    }

    private static QLTrendKLineActivity open(int head, int index, String now, Security... list) throws Exception {
        // EventBus delivers a sticky event to each subscriber that registers later, so an
        // ItemSelection left by an earlier open could reach the new detail; it is removed before
        // the navigation.
        EventBus.getDefault().removeStickyEvent(ItemSelection.class);
        Application app = RuntimeEnvironment.getApplication();
        StockNavigator.openExploreList(app, Arrays.asList(list), index);
        // The shadow application records activity starts instead of running them, and this call
        // takes the one that openExploreList just asked for.
        Intent intent = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends QLTrendKLineActivity> screen = (Class<? extends QLTrendKLineActivity>) Class.forName(intent.getComponent().getClassName());
        QLTrendKLineActivity detail = QuoteSession.open(screen, intent);
        // The head id is looked up first because the same tv_now id can occur elsewhere in the
        // screen; the wait compares the whole text exactly.
        waitForText("the quote", detail.findViewById(head).findViewById(R.id.tv_now), now);
        return detail;
    }

    private static void waitForText(String what, final View view, final String text) throws InterruptedException {
        QuoteSession.waitFor(what + " " + text, new QuoteSession.Check() {
            @Override
            public boolean done() {
                // An exact match on the full text, so "10.20" does not match "10.200" or "10.20%".
                return text.equals(((TextView) view).getText().toString());
            }
        });
    }

    private static String text(View parent, int id) {
        // The view must exist under parent and be a TextView, otherwise this throws instead of
        // failing an assertion.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts under a view, '|' after each, list and grid rows included. */
    private static String texts(View v) {
        // The tree is walked depth first in child order, with a '|' after each TextView's text;
        // for example a row with 今开 and 10.02 gives "今开|10.02|", and the assertions search for
        // such runs.
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        // Rows are built fresh from the adapter for every position, so rows scrolled out of view
        // are included and the AdapterView's own children are skipped; an AdapterView with no
        // adapter falls through to the child walk below.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                b.append(texts(a.getView(i, null, (ViewGroup) v)));
            }
        } else if (v instanceof ViewGroup) {
            // A ViewGroup contributes only its children's texts, in index order; hidden children
            // are read as well, since visibility is not checked.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The view of sub-tab i under the trend, once it shows text. */
    private static View tab(QLTrendKLineActivity detail, int i, final String text) throws InterruptedException {
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager);
        // Selecting the page comes before the wait; the lambda checks the fragment that the
        // adapter returns for that position.
        tabs.setCurrentItem(i);
        final Fragment page = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(i);
        try {
            QuoteSession.waitFor("tab " + i + " showing " + text, new QuoteSession.Check() {
                @Override
                public boolean done() {
                    // The page's view stays null until the fragment is created, so the null check
                    // must run before texts.
                    return page.getView() != null && texts(page.getView()).contains(text);
                }
            });
        } catch (AssertionError e) {
            // A failed wait is rethrown with everything the page showed, or null when it has no
            // view yet, so a wrong value can be told apart from a page that never loaded.
            throw new AssertionError(e.getMessage() + ": " + (page.getView() == null ? null : texts(page.getView())));
        }
        return page.getView();
    }

    @Test
    public void detailShowsTheFullQuoteStepsToTheNextStockAndAddsItToSelf() throws Exception {
        // Two stocks are passed and the first is opened, so the next arrow has somewhere to go.
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000", 2), stock("平安银行", 2, "000001", 2));
        View head = detail.findViewById(R.id.mStockHeadView);
        // 600000: previous close 10.00, open 10.02, high 10.35, low 9.95, 35,200,000 shares, 358,000,000 yuan
        assertEquals("0.20", text(head, R.id.tv_zd));
        // 2.00% is the change 0.20 over the previous close 10.00.
        assertEquals("2.00%", text(head, R.id.tv_fd));
        assertEquals("10.35", text(head, R.id.tv_high));
        assertEquals("9.95", text(head, R.id.tv_low));
        assertEquals("10.02", text(head, R.id.tv_open));
        // 35,200,000 shares at 100 a lot make 352,000 lots, shown as 35.2万.
        assertEquals("35.2万", text(head, R.id.tv_vol)); // lots
        // 358,000,000 yuan is 3.58 times 100,000,000, shown as 3.58亿.
        assertEquals("3.58亿", text(head, R.id.tv_amount));
        // The arrow shows because the list holds a stock after the current one.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_arrow_right).getVisibility());

        Touch.tap(detail.findViewById(R.id.iv_arrow_right));
        // The tap moves the same screen on to list[1]; the head view is reused, so the wait reads
        // the same tv_now.
        waitForText("the next stock", head.findViewById(R.id.tv_now), "11.85");
        assertEquals("000001", ((TextView) detail.findViewById(R.id.tv_zqdm)).getText().toString());
        assertEquals("-1.25%", text(head, R.id.tv_fd));

        TextView addSelf = (TextView) detail.findViewById(R.id.addSelf);
        assertEquals("加自选", addSelf.getText().toString());
        Touch.tap(addSelf);
        // The shadow application returns the most recently shown popup, which here is the group
        // picker that addSelf opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Touch.tap(popup.getContentView().findViewById(R.id.btn_ok)); // the first group is ticked
        // The check uses market 2, the market that 000001 was listed with.
        assertTrue(SelfStockController.getInstance().isInAnyGroup(2, "000001"));
        assertEquals("删自选", addSelf.getText().toString());

        // 自选 in grid mode shows it
        View self = SelfTab.open().getView();
        Touch.tap(self.findViewById(R.id.tv_self_grid));
        GridView grid = (GridView) self.findViewById(R.id.gridView);
        // The child count is used as an adapter position, which holds only while the grid starts
        // at row 0; the last child must be the added stock.
        QuoteSession.waitFor("the grid's stock", () -> grid.getChildCount() > 0
                && "平安银行".equals(((StockSnapshot) grid.getAdapter().getItem(grid.getChildCount() - 1)).stock.name));
        // One frame lays the grid out, so isShown and the height reflect a real layout.
        QuoteSession.frame();
        assertTrue("shown in the grid", grid.getChildAt(grid.getChildCount() - 1).isShown() && grid.getHeight() > 0);
    }

    @Test
    public void backFromASecondDetailShowsAndAddsTheFirstStock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StockNavigator.openExploreItem(app, stock("贵州茅台", 1, "600519", 2));
        // The detail is built through an ActivityController so that its lifecycle can be driven by
        // hand: paused and stopped under the search, then restarted as if back were pressed.
        ActivityController<QLStockDetailActivity> first = Robolectric.buildActivity(QLStockDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Stays null unless the flow gets as far as building the second detail; the finally block
        // tears down only the first.
        ActivityController<QLStockDetailActivity> second = null;
        try {
            View head = first.get().findViewById(R.id.mStockHeadView);
            waitForText("the first quote", head.findViewById(R.id.tv_now), "1821.50");
            Touch.tap(first.get().findViewById(R.id.iv_search)); // its search opens 00700 over it
            QLSearchCodeActivity search = QuoteSession.open(QLSearchCodeActivity.class, shadowOf(first.get()).getNextStartedActivity());
            // The first detail is paused and stopped as it would be once the search covers it.
            first.pause().stop();
            ((EditText) search.findViewById(R.id.et_code)).setText("00700");
            final ListView found = (ListView) search.findViewById(R.id.lv_code);
            QuoteSession.waitFor("00700 found", new QuoteSession.Check() {
                @Override
                public boolean done() {
                    return found.getAdapter().getCount() > 0;
                }
            });
            Touch.tapRow(found, 0);
            // The main looper runs the tasks queued by the row tap, so the second detail's start
            // is recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            second = Robolectric.buildActivity(QLStockDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            waitForText("the second quote", second.get().findViewById(R.id.mStockHeadView).findViewById(R.id.tv_now), "385.60");
            // Destroying the second detail and restarting the first stands in for the back key.
            second.pause().stop().destroy(); // back
            first.restart().resume();
            // The restarted first detail must show its own quote again, not the 385.60 of 00700
            // that it was covered by.
            waitForText("the first quote again", head.findViewById(R.id.tv_now), "1821.50");
            assertEquals("贵州茅台|600519", ((TextView) first.get().findViewById(R.id.tv_zqmc)).getText()
                    + "|" + ((TextView) first.get().findViewById(R.id.tv_zqdm)).getText());
            Touch.tap(first.get().findViewById(R.id.addSelf));
            Touch.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok));
            assertTrue(SelfStockController.getInstance().isInAnyGroup(1, "600519"));
            // Only the first stock was added: 00700 under market 3 must not be in any group.
            assertFalse(SelfStockController.getInstance().isInAnyGroup(3, "00700"));
        } finally {
            // The first detail is destroyed even when an assertion fails, so its requests stop
            // before the After logout.
            first.pause().stop().destroy();
        }
    }

    @Test
    public void trendPageDrawsTheMinuteTrendWithItsSubTabs() throws Exception {
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000", 2));
        TextView label = (TextView) detail.findViewById(R.id.mTrendLayout).findViewById(R.id.tv_label);
        // 700,000 shares in the last minute at 100 a lot make 7000 lots.
        waitForText("the trend", label, "量(手):7000"); // last minute: 700,000 shares
        // sub-tabs of the cfg's menu for a stock seen without login: fund flow, dish and news (web)
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager);
        assertEquals(3, tabs.getAdapter().getCount());
        tabs.setCurrentItem(2);
        // Idling the main looper lets the third page's fragment create its view and load its URL
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView web = (android.webkit.WebView) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(2)
                .getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertEquals(WebUrlHelper.BASE_URL + "aStocks/news.html?_c=600000&_m=0", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void levelTwoStockShowsTenLevelsFundFlowDishAndQueue() throws Exception {
        // Both flags are set before open, so the detail is built with level-two data and the queue
        // tab; stop clears them again.
        QlMobileApp.getInstance().isHqUserLogin = true;
        QlMobileApp.getInstance().isHasQueuePerm = true;
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000", 2));
        assertEquals(View.GONE, detail.findViewById(R.id.stockFiveDetailView).getVisibility());
        View ten = detail.findViewById(R.id.stockTenDetailView);
        assertEquals(View.VISIBLE, ten.getVisibility());
        // The flattened panel text is the failure message, so a miss shows every level that was
        // there.
        assertTrue(texts(ten), texts(ten).contains("10.19|520|") && texts(ten).contains("10.24|500|"));
        // With login there are four sub-tabs, one more than the three that the trend test sees
        // without it.
        assertEquals(4, ((ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager)).getAdapter().getCount());
        // fund flow in 万元: all four minutes rose, 1.2M shares (class 0) and 2.4M (class 1)
        assertTrue(texts(tab(detail, 0, "3635.6")).contains("流入|3635.6|流出|0.0|净流入|3635.6|"));
        // The dish values follow from the quote: 涨停 and 跌停 are 10.00 ± 10%, 振幅 4.00% is (10.35 −
        // 9.95) / 10.00, and 均价 10.17 is 358,000,000 / 35,200,000 = 10.1705.
        String dish = texts(tab(detail, 1, "银行"));
        assertTrue(dish, dish.contains("今开|10.02|昨收|10.00|最高|10.35|最低|9.95|成交量|35.2万|成交额|3.58亿|涨停|11.00|跌停|9.00|"
                + "均价|10.17|振幅|4.00%|量比|1.33|外盘|3.6万|内盘|0|"));
        // The wait text 520手 is one of the queue values, so the tab has loaded by the time the
        // contents are checked.
        String queue = texts(tab(detail, 2, "520手"));
        assertTrue(queue, queue.contains("120手|60.0手/笔|") && queue.contains("520手|130.0手/笔|") && queue.contains("|150|"));
    }

    @Test
    public void hongKongStockShowsItsBrokerSeats() throws Exception {
        QlMobileApp.getInstance().isHqUserLogin = true;
        // Market 3 and kind 10 make a Hong Kong main board stock; only the quote login is set,
        // without queue permission.
        QLTrendKLineActivity detail = open(0, "385.60", stock("腾讯控股", 3, "00700", 10));
        // the levels beside the trend show each price on one line
        final ViewGroup levels = (ViewGroup) detail.findViewById(R.id.stockFiveDetailView).findViewById(R.id.listview);
        QuoteSession.waitFor("the ask 385.60 among the levels", () -> texts(levels).contains("卖1|385.60|"));
        // A frame lays the rows out first; getLineCount gives 0 before layout, which would make
        // the one-line check fail.
        QuoteSession.frame();
        for (int i = 0; i < levels.getChildCount(); i++) {
            TextView price = (TextView) levels.getChildAt(i).findViewById(R.id.tv_five_price);
            assertEquals(price.getText() + " on one line", 1, price.getLineCount());
        }
        // The seats tab is searched for the broker name 高盛 before the bid and ask seats are
        // checked.
        String seats = texts(tab(detail, 1, "高盛"));
        assertTrue(seats, seats.contains("买1|385.40|1001|高盛|2001|摩根士丹利|") && seats.contains("卖1|385.60|2002|摩根士丹利|1003|高盛|"));
    }

    @Test
    public void plateShowsItsMembers() throws Exception {
        QLTrendKLineActivity detail = open(0, "1008.60", stock("银行", 9, "0475", 9));
        // The class comes from the intent that StockNavigator started, so a plate opens this
        // subclass of the trend screen.
        assertTrue(detail instanceof QLPlateDetailActivity);
        String members = texts(tab(detail, 0, "浦发银行"));
        assertTrue(members, members.contains("浦发银行|600000|10.20|2.00%|") && members.contains("平安银行|000001|11.85|-1.25%|"));
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager);
        // Half the layout's height is swiped, enough to move the head away so that the more link
        // in the members' list can be tapped.
        Touch.swipeUp(detail.findViewById(R.id.snLayout), detail.findViewById(R.id.snLayout).getHeight() / 2); // the head scrolls away, the members' list fills the page
        Touch.tap(((FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView().findViewById(R.id.tv_more_label)); // 查看更多: the plate by its number
        // The tap only records a start, so the class name of the recorded intent is the whole
        // check.
        assertEquals(QLHKStockListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps entry i of the K-line screen's latest popup (periods, indicators): its i-th text. */
    private static void pick(int i) {
        // Takes the popup shown last, which must be the one the tap just before the call opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup group = (ViewGroup) popup.getContentView().findViewById(R.id.ll_group);
        for (int c = 0; c < group.getChildCount(); c++) {
            // Only TextView children are counted, and i is decremented after the comparison:
            // pick(1) passes the first TextView when i goes from 1 to 0 and taps the second when i
            // is 0, after which i is negative and no later child is tapped.
            if (group.getChildAt(c) instanceof TextView && i-- == 0) {
                Touch.tap(group.getChildAt(c));
            }
        }
        // The popup is dismissed whether or not an entry was tapped; with fewer than i + 1
        // TextViews nothing is chosen.
        popup.dismiss();
    }

    @Test
    public void kLineForwardAdjustedDaysWeeksMinutesAndIndicators() throws Exception {
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000", 2));
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        View kLine = detail.findViewById(R.id.kLineLayout);
        waitForText("the daily K-line", kLine.findViewById(R.id.tv_endDate), "20250106");
        assertEquals("20241224", text(kLine, R.id.tv_startDate));
        assertEquals("35.2万", text(kLine, R.id.tv_volMax)); // lots of the largest day's volume (field 6), not its amount
        // MA5 of the forward-adjusted closes (10派3 on 20250103): (9.58 + 9.55 + 9.60 + 10.00 + 10.20) / 5
        assertTrue(text(kLine, R.id.tv_MA), text(kLine, R.id.tv_MA).contains("M5:9.79"));
        Touch.tap(detail.findViewById(R.id.switchUpIndic)); // main indicator MA → BOLL
        pick(1);
        assertEquals("BOLL", ((TextView) detail.findViewById(R.id.tv_upIndicName)).getText().toString()); // bands need 20 bars
        // Each idle lets the click debouncer release before the next tap on a switch.
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(detail.findViewById(R.id.switchIndic));
        pick(1);
        // MACD is the second entry, so its readout opens with the DIF value.
        assertTrue(text(kLine, R.id.tv_indic), text(kLine, R.id.tv_indic).startsWith("DIF:"));
        assertEquals("MACD", ((TextView) detail.findViewById(R.id.tv_indicName)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(detail.findViewById(R.id.switchIndic));
        pick(5); // BIAS6: 10.20 against the mean of the last six closes 9.7467 (not its whole cents 9.74)
        // The readout separates its values with non-breaking spaces, which are turned into plain
        // spaces so the expected string matches; 6Y is (10.20 − 9.7467) / 9.7467 = 4.65%, while
        // 9.74 would give 4.72%.
        assertTrue(text(kLine, R.id.tv_indic), text(kLine, R.id.tv_indic).replace('\u00a0', ' ').contains("6Y:4.65 12Y:5.72 24Y:5.72"));
        ViewPager pages = (ViewPager) detail.findViewById(R.id.viewPager);
        // The K-line page's own view, where the stock head that opens the dish popup sits.
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        shadowOf(Looper.getMainLooper()).idle(); // the click debouncer lets the next tap through
        Touch.tap(page.findViewById(R.id.stockheadview)); // the dish popup: the market's quote fields
        PopupWindow dish = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dish instanceof DishPopupWindow);
        String fields = texts(dish.getContentView());
        assertTrue(fields, fields.contains("今开|10.02|昨收|10.00|最高|10.35|最低|9.95|"));
        dish.dismiss();

        Touch.tap(kLine.findViewById(R.id.iv_expand)); // the zoom and move buttons
        Touch.tap(kLine.findViewById(R.id.iv_move_left)); // all nine days show: ◀ meets the oldest
        Touch.tap(kLine.findViewById(R.id.iv_move_right));
        Touch.tap(kLine.findViewById(R.id.iv_zoom_up)); // 放大 still draws the nine days and their volume
        // Counting red pixels shows that rising candles and volume bars are drawn after the zoom,
        // not only that the dates are right.
        assertTrue("the candles are drawn", pixels(kLine.findViewById(R.id.klineUpView), R.color.qlColorColumnRed) > 0);
        assertTrue("the volume is drawn", pixels(kLine.findViewById(R.id.kLineDownView), R.color.qlColorColumnRed) > 0);
        assertEquals("20241224", text(kLine, R.id.tv_startDate));
        Touch.tap(kLine.findViewById(R.id.iv_move_left)); // the oldest again: 周K draws its own bars
        Touch.tap(detail.findViewById(R.id.tv_kline_week)); // weeks ending 20241227, 20250103, 20250106
        waitForText("the weekly K-line", kLine.findViewById(R.id.tv_startDate), "20241227");
        assertEquals("20250106", text(kLine, R.id.tv_endDate));
        // Only the colours are compared: the week label must not share the day label's colour once
        // week is chosen.
        assertTrue("the chosen period stands apart", ((TextView) detail.findViewById(R.id.tv_kline_week)).getCurrentTextColor()
                != ((TextView) detail.findViewById(R.id.tv_kline_day)).getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(detail.findViewById(R.id.tv_kline_minute)); // 60 minutes at once, then 5
        waitForText("the 60-minute K-line", kLine.findViewById(R.id.tv_endDate), "2025-1-6  10:30");
        // The fourth TextView of the minute popup switches from 60 to 5 minutes, and the dates
        // change to 09:30 to 09:35.
        pick(3);
        waitForText("the 5-minute K-line", kLine.findViewById(R.id.tv_endDate), "2025-1-6  09:35");
        assertEquals("2025-1-6  09:30", text(kLine, R.id.tv_startDate));
    }

    @Test
    public void landscapeTrendKLineAdjustmentsCodeSwitchAndDetailDialog() throws Exception {
        // A second stock in the list gives the landscape code list a row to move to.
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000", 2), stock("招商银行", 1, "600036", 2));
        waitForText("the trend", detail.findViewById(R.id.mTrendLayout).findViewById(R.id.tv_label), "量(手):7000");
        Touch.tap(detail.findViewById(R.id.mTrendLayout).findViewById(R.id.iv_switch_land));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(QLLandScapeActivity.class.getName(), intent.getComponent().getClassName());
        // the system turns the screen to the orientation that the manifest asks for the screen
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).screenOrientation
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Robolectric does not turn the screen by itself; "+land" adds the orientation to the
            // w360dp-h640dp qualifiers, so the landscape layout gets a wide screen.
            RuntimeEnvironment.setQualifiers("+land");
        }
        QLLandScapeActivity land = QuoteSession.open(QLLandScapeActivity.class, intent);
        waitForText("the landscape trend", land.findViewById(R.id.trendLandLayout).findViewById(R.id.tv_midValue), "量(手):7000");
        View screen = land.getWindow().getDecorView();
        // The decor view's size shows that the qualifiers took effect; the message gives the size
        // when they did not.
        assertTrue("the landscape screen lies on its side: " + screen.getWidth() + "x" + screen.getHeight(), screen.getWidth() > screen.getHeight());
        // The landscape screen starts on the trend, with the K-line hidden until 日K is chosen.
        assertEquals(View.GONE, land.findViewById(R.id.klineLandLayout).getVisibility());

        Touch.tap(((ViewGroup) land.findViewById(R.id.radiogroupview)).getChildAt(1)); // 日K
        View kLine = land.findViewById(R.id.klineLandLayout);
        waitForText("the landscape K-line", kLine.findViewById(R.id.tv_endDate), "20250106");
        assertTrue(text(kLine, R.id.tv_MA), text(kLine, R.id.tv_MA).contains("M5:9.79")); // forward-adjusted
        Touch.tap(land.findViewById(R.id.btn_cq)); // ex-rights: traded prices, averages restart at the ex-rights day
        // Ex-rights prices restart the averages at the ex-rights day, so M5 has only two closes to
        // average.
        assertTrue(text(kLine, R.id.tv_MA), text(kLine, R.id.tv_MA).contains("M5:10.10")); // (10.00 + 10.20) / 2
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(land.findViewById(R.id.btn_qfq));
        assertTrue(text(kLine, R.id.tv_MA), text(kLine, R.id.tv_MA).contains("M5:9.79"));

        shadowOf(Looper.getMainLooper()).idle();
        // The idle before the tap lets the debouncer release; the one after it lets the dialog
        // fragment be added.
        Touch.tap(land.findViewById(R.id.stockheadview)); // the full quote dialog, its market's dish fields
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                land.getSupportFragmentManager().findFragmentByTag("StockDetailDialog");
        // The grid lives in the dialog's window, not in the activity's view tree.
        final View grid = dialog.getDialog().findViewById(R.id.gridView);
        QuoteSession.waitFor("the quote dialog", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return texts(grid).contains("今开|10.02|");
            }
        });
        assertTrue(texts(grid), texts(grid).contains("最高|10.35|最低|9.95|成交量|35.2万|"));
        dialog.dismiss();

        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(land.findViewById(R.id.rl_title)); // the code list, then the next stock
        ListView codes = (ListView) land.findViewById(R.id.lv_code);
        // Row 1 is the second stock of the list, 600036.
        Touch.tapRow(codes, 1);
        waitForText("the next stock's quote", land.findViewById(R.id.stockheadview).findViewById(R.id.tv_now), "35.62");
        // its K-line too: a reply still on its way after the close would reach the detail's K-line
        waitForText("the next stock's K-line", kLine.findViewById(R.id.tv_startDate), "20241212"); // 17 of its 36 bars
        Touch.tap(kLine.findViewById(R.id.iv_expand)); // the zoom and move buttons
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(kLine.findViewById(R.id.iv_zoom_up)); // 放大: 16 bars, the first a day later
        // Zooming in shows one bar fewer, so the window starts a day later, at 20241213 instead of
        // 20241212.
        assertEquals("20241213", text(kLine, R.id.tv_startDate));
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(kLine.findViewById(R.id.iv_move_left)); // ◀: two older bars in, two newest out
        assertEquals("20241211", text(kLine, R.id.tv_startDate));
        assertEquals("20250102", text(kLine, R.id.tv_endDate));

        // The landscape screen is closed directly, and the detail's own K-line page is brought to
        // the front next.
        land.ClickClose(); // the detail's K-line shows its bars although the landscape asked first
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The detail must show 600000's range starting 20241224, not the other stock's bars from
        // the landscape screen.
        waitForText("the K-line after the landscape", detail.findViewById(R.id.kLineLayout).findViewById(R.id.tv_startDate), "20241224");
    }

    /** Pixels of a colour (a rising price line's, a rising candle's) in what a chart draws. */
    private static int pixels(View chart, int colour) {
        // The chart must already have a non-zero size, since a bitmap cannot be created with zero
        // width or height.
        Bitmap b = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(b));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The colour is looked up through SkinManager, so it follows the current skin; each pixel
        // must match it exactly, so blended edge pixels are not counted and only a count above
        // zero is asserted.
        int line = SkinManager.getInstance().getColor(colour), n = 0;
        for (int p : px) {
            n += p == line ? 1 : 0;
        }
        return n;
    }

    @Test
    public void fiveLevelPanelListsTheTicksAndTheIndexPopupItsQuote() throws Exception {
        // The session from the Before step is closed and a new one opened with an account; servers
        // is replaced so the After step closes the new one.
        QuoteSession.logout(servers);
        servers = QuoteSession.login("13800000001", "123456");
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000", 2));
        StockFiveDetailView five = (StockFiveDetailView) detail.findViewById(R.id.stockFiveDetailView);
        assertEquals(View.VISIBLE, five.getVisibility());
        // Tapping ll_detail switches the five-level panel to its tick list.
        Touch.tap(five.findViewById(R.id.ll_detail));
        final ListView list = (ListView) five.findViewById(R.id.listview);
        QuoteSession.waitFor("the ticks", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(4, list.getAdapter().getCount());
        // Row 3 is built fresh from the adapter, so it is read whether or not it is on screen.
        View last = list.getAdapter().getView(3, null, list);
        assertEquals("10.20", text(last, R.id.tv_detail_price));
        assertEquals("7000", text(last, R.id.tv_detail_vol));
        assertEquals("09:33:00", text(last, R.id.tv_detail_time));

        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(detail.findViewById(R.id.btnIndex));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof IndexPopupWindow);
        // The index popup starts on 上证指数 and loads its quote on its own.
        waitForText("the index quote", popup.getContentView().findViewById(R.id.tv_now), "3222.45");
        assertEquals("上证指数", text(popup.getContentView(), R.id.tv_name));
        View trend = popup.getContentView().findViewById(R.id.mTrendLandLayout);
        // The midValue label gives the last minute's volume in lots, 260万 for this index.
        waitForText("the index trend", trend.findViewById(R.id.tv_midValue), "量(手):260万"); // its last minute
        assertTrue("the 上证 price line is drawn", pixels(trend.findViewById(R.id.trendUpView), R.color.qlColorTrendPriceUp) > 0);
        // btn_chuang switches the same popup to 创业板指; its trend view is reused, so the same
        // reference is read again.
        Touch.tap(popup.getContentView().findViewById(R.id.btn_chuang));
        waitForText("the 创业 quote", popup.getContentView().findViewById(R.id.tv_now), "2118.36");
        assertEquals("创业板指", text(popup.getContentView(), R.id.tv_name));
        waitForText("the 创业 trend", trend.findViewById(R.id.tv_midValue), "量(手):100万");
        assertTrue("the 创业 price line is drawn", pixels(trend.findViewById(R.id.trendUpView), R.color.qlColorTrendPriceUp) > 0);
        // Switching indexes must not log the user out of the account logged in at the start of
        // this test.
        assertTrue("the user stays logged in", LoginManager.getInstance().isUserLogin());
        popup.dismiss();
    }

    @Test
    public void usStockShowsItsBestBidAndAsk() throws Exception {
        // A US stock fills mStockUSHeadView instead of the usual head, so the overload with that
        // head id is used.
        QLTrendKLineActivity detail = open(R.id.mStockUSHeadView, 0, "190.30", stock("苹果", 16, "AAPL", 0));
        View us = detail.findViewById(R.id.mUSStockDetailView);
        assertEquals(View.VISIBLE, us.getVisibility()); // 美股二级菜单 showview 0,0,1
        assertEquals(View.GONE, detail.findViewById(R.id.stockFiveDetailView).getVisibility());
        assertEquals("190.30", text(us, R.id.tv_sell_price));
        assertEquals("190.29", text(us, R.id.tv_buy_price));
        View trend = detail.findViewById(R.id.mTrendLayout); // the regular session of the US sessions [145,10] field 20 gives
        assertEquals("09:30|16:00", text(trend, R.id.tv_time1) + "|" + text(trend, R.id.tv_time3));
    }

    @Test
    public void warningAndOrderEntryFromTheDetail() throws Exception {
        QLTrendKLineActivity detail = open(0, "10.20", stock("浦发银行", 1, "600000", 2));
        Application app = RuntimeEnvironment.getApplication();
        Touch.tap(detail.findViewById(R.id.btnWarning));
        // Without quote login the alert button only starts the quote login screen.
        assertEquals(QLHqLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With the flag set and the debouncer released, the second tap opens the alert page.
        QlMobileApp.getInstance().isHqUserLogin = true;
        shadowOf(Looper.getMainLooper()).idle(); // the click debouncer lets the next tap through
        Touch.tap(detail.findViewById(R.id.btnWarning));
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obnonia.wealth.base.CordovaWebViewActivity", alert.getComponent().getClassName());
        // The URL is the failure message; only its start, with market 1, type 2 and code 600000,
        // is checked.
        assertTrue(alert.getStringExtra("url"),
                alert.getStringExtra("url").startsWith("#/warning/setting?market=1&marketType=2&code=600000"));

        shadowOf(Looper.getMainLooper()).idle();
        View order = detail.findViewById(R.id.btnOrder);
        assertEquals(View.VISIBLE, order.getVisibility()); // A shares trade from the quote (cfg isShowQuickOrderHS)
        Touch.tap(order);
        PopupWindow trade = shadowOf(app).getLatestPopupWindow();
        assertEquals("转到买入", text(trade.getContentView(), R.id.tv_turn_trade));
        // The buy screen needs a trade login, so the recorded start is the quick login screen.
        Touch.tap(trade.getContentView().findViewById(R.id.tv_turn_trade)); // to the buy screen: trade login first
        assertEquals("com.obnonia.wealth.tradenew.login.activity.QuickFullLoginActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
