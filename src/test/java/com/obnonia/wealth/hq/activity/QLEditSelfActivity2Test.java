package com.obnonia.wealth.hq.activity;

import com.obnonia.wealth.Seen;
import com.obnonia.wealth.Touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.fragment.SelfCodeMainFragment;
import com.obnonia.wealth.hq.fragment.SelfTab;
import com.obnonia.wealth.hq.helper.SelfStockStore;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import replacement.server.Servers;

/** Editing a self-selected group (QLEditSelfActivity2), opened from the main screen's 自选 tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLEditSelfActivity2Test {
    private Servers servers;

    @Before
    public void login() throws Exception {
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    /** The names the list shows, top to bottom. */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(SelfTab.text(list.getAdapter().getView(i, null, list), R.id.tv_zqmc));
        }
        return sb.toString();
    }

    private static void waitForNames(final ListView list, final String expected) throws InterruptedException {
        QuoteSession.waitFor(expected, new QuoteSession.Check() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && names(list).equals(expected);
            }
        });
    }

    /** A row's view on screen (the list laid out first: a reply's rows show after the next frame). */
    private static View row(ListView list, int position) {
        QuoteSession.frame();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Drags a row by its handle and lets it go over another row. */
    private static void drag(ListView list, int from, int to) {
        View handle = row(list, from).findViewById(R.id.iv_drag);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, row(list, from).getTop() + handle.getTop() + handle.getHeight() / 2f, 0));
        float y = row(list, to).getTop() + row(list, to).getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Top, drag and batch delete; each change is uploaded [145,153] and the tab shows the server's list. */
    @Test
    public void groupIsReorderedAndTrimmed() throws Exception {
        SelfStockStore.getInstance().load("01600000,02000001,01600519", "1:3|2:0");
        SelfCodeMainFragment self = SelfTab.open();
        ListView tab = (ListView) self.getView().findViewById(R.id.listview);
        SelfTab.waitForRows(tab, 3, "浦发银行");
        Touch.tap(self.getView().findViewById(R.id.tv_label)); // 编辑
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QLEditSelfActivity2 edit = QuoteSession.open(QLEditSelfActivity2.class, intent);
        assertEquals("编辑自选股一", SelfTab.text(edit.getWindow().getDecorView(), R.id.tv_title));
        ListView list = (ListView) edit.findViewById(R.id.dslv);
        waitForNames(list, "浦发银行,平安银行,贵州茅台");

        // each change shows at once, then the upload's answer empties the list and asks for it again
        // (SortParams): the tab's reload shows that answer came, the list's names then its reload
        Touch.tap(row(list, 2).findViewById(R.id.iv_top));
        SelfTab.waitForRows(tab, 3, "贵州茅台");
        waitForNames(list, "贵州茅台,浦发银行,平安银行");

        drag(list, 0, 2);
        SelfTab.waitForRows(tab, 3, "浦发银行");
        waitForNames(list, "浦发银行,平安银行,贵州茅台");

        Touch.tap(row(list, 0).findViewById(R.id.iv_oper));
        Touch.tap(row(list, 1).findViewById(R.id.iv_oper));
        assertTrue("删除 shows on its bar", Seen.marked(edit.findViewById(R.id.delSelf)));
        Touch.tap(edit.findViewById(R.id.delSelf));
        SelfTab.waitForRows(tab, 1, "贵州茅台");
        waitForNames(list, "贵州茅台");
    }
}
