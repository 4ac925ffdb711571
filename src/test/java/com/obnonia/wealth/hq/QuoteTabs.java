package com.obnonia.wealth.hq;

import com.obnonia.wealth.Touch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.hq.bean.BlockGroup;
import com.obnonia.wealth.hq.fragment.HqFragment;
import com.obnonia.wealth.main.QLMainActivity;

import obnonia.qlmobile.newdongfang.hk.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The quotes tab of the main screen as the quote-list tests reach it: sub-tab pages, market menu, list cells. */
public final class QuoteTabs {
    /** The main screen is left open (closing it ends the process), off the event bus. */
    public static QLMainActivity mainScreen() {
        QLMainActivity main = Robolectric.buildActivity(QLMainActivity.class).setup().get();
        EventBus.getDefault().unregister(main);
        return main;
    }

    public static void tab(QLMainActivity main, int index) {
        Touch.tap(((ViewGroup) main.findViewById(R.id.btmBar)).getChildAt(index));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The quotes tab (行情) of the main screen, its sub-tab pager. */
    public static ViewPager quotesTab(QLMainActivity main) {
        tab(main, 1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HqFragment) {
                return (ViewPager) f.getView().findViewById(R.id.viewPager);
            }
        }
        throw new AssertionError("no quotes tab");
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void waitForText(View v, int id, String expected) throws InterruptedException {
        QuoteSession.waitFor(expected, () -> expected.equals(text(v, id)));
    }

    public static View page(ViewPager pager, int index) {
        pager.setCurrentItem(index, false); // at once: a smooth scroll waits for frames
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    public static void halfSecondLater() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A header view of a list (headers are children only once laid out). */
    public static View header(ListView list, int index) {
        return list.getAdapter().getView(index, null, list);
    }

    /** First cell of each row of an HVScrollView list. */
    public static String firstCells(View hvScrollView) {
        Adapter a = ((ListView) hvScrollView.findViewById(R.id.listview)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((BlockGroup) a.getItem(i)).stocks.get(0).name);
        }
        return sb.toString();
    }

    /** Taps an entry of the market menu (更多) of the quotes tab; the screen it starts is opened. */
    public static <T extends Activity> T fromMarketMenu(String entry, Class<T> screen) throws Exception {
        QLMainActivity main = mainScreen();
        ListView groups = (ListView) page(quotesTab(main), 5).findViewById(R.id.listview);
        QuoteSession.waitFor("the market menu", () -> groups.getAdapter().getCount() > 0);
        for (int g = 0; g < groups.getAdapter().getCount(); g++) {
            groups.setSelection(g); // scrolled to the group, as a finger does
            QuoteSession.frame();
            GridView items = (GridView) groups.getChildAt(g - groups.getFirstVisiblePosition()).findViewById(R.id.gridView);
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                if (entry.equals(text(items.getAdapter().getView(i, null, items), R.id.tv_label))) {
                    Touch.tapRow(items, i);
                    Intent intent = shadowOf(main).getNextStartedActivity();
                    assertEquals(screen.getName(), intent.getComponent().getClassName());
                    return QuoteSession.open(screen, intent);
                }
            }
        }
        throw new AssertionError("no " + entry + " in the market menu");
    }

    /** Clicks a sortable column header of an HVScrollView. */
    public static void sortBy(View hvScrollView, int column) {
        Touch.tap(((ViewGroup) hvScrollView.findViewById(R.id.ll_head_group)).getChildAt(column));
    }
}
