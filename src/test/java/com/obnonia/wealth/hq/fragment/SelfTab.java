package com.obnonia.wealth.hq.fragment;

import com.obnonia.wealth.Touch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.main.QLMainActivity;

import obnonia.qlmobile.newdongfang.hk.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The main screen's 自选 tab and its list rows, for the self-selected job tests (one class each). */
public final class SelfTab {
    private SelfTab() {
    }

    /** Starts the main screen (left open: closing it ends the app) and taps its 自选 tab. */
    public static SelfCodeMainFragment open() {
        QlMobileApp.getInstance().mIniFile = null;
        QLMainActivity main = Robolectric.buildActivity(QLMainActivity.class).setup().get();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.btmBar);
        Touch.tap(bar.getChildAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelfCodeMainFragment) {
                return (SelfCodeMainFragment) f;
            }
        }
        throw new AssertionError("no self tab");
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String name(ListView list, int row) {
        return text(list.getAdapter().getView(row, null, list), R.id.tv_zqmc);
    }

    /** The first scrolling cell of a list row: the latest price. */
    public static String price(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) ((ViewGroup) view.findViewById(R.id.ll_group)).getChildAt(0)).getText().toString();
    }

    /** Waits until the list holds rows stocks (and its add-stock footer), the first named first. */
    public static void waitForRows(final ListView list, final int rows, final String first) throws InterruptedException {
        QuoteSession.waitFor(rows + " rows from " + first, new QuoteSession.Check() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows + 1 && name(list, 0).equals(first);
            }
        });
    }

    /** Holds a finger on a row, then taps a button of the bubble it opens (delete, top, bottom). */
    public static void bubble(ListView list, int row, int button) {
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.getChildAt(row - list.getFirstVisiblePosition());
        View cells = item.findViewById(R.id.ll_group); // the row's scrolling cells, beside the name
        float x = cells.getLeft() + cells.getWidth() / 2f, y = item.getTop() + cells.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Touch.tap(bubble.getContentView().findViewById(button));
    }

}
