/*
 * Rebuilds its child rows from scratch on every change: rebuild removes all views and adds one
 * equal-height row per position around currentItem, with blank rows past either end. The adapter
 * triggers this through the redraw Runnable registered in setViewAdapter. setCurrentItem clamps
 * the index, tells the changing listeners, then rebuilds. The wheel takes every touch and turns
 * vertical moves into whole item steps passed to setCurrentItem.
 */
package com.obnonia.wealth.common.widget.wheel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.common.widget.wheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows visibleItems items around the current one, the current in the
 * middle. A vertical drag turns it one item per item height.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelAdapter adapter;
    /**
     * The number of rows shown is 2*(visibleItems/2)+1, so an even count such as 4 still shows 5.
     */
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private float lastY;
    /**
     * One fixed instance, so the Runnable unregistered from an old adapter is the same one that
     * was registered.
     */
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterObserver(redraw);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerObserver(redraw);
        }
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (kept within the adapter's range) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter or an empty one the call is ignored and currentItem keeps its old value.
        if (count == 0) {
            return;
        }
        // Clamped: with 10 items, 12 becomes 9 and -3 becomes 0; an unchanged item rebuilds
        // without telling the listeners.
        int to = Math.max(0, Math.min(index, count - 1));
        if (to == currentItem) {
            rebuild();
            return;
        }
        int old = currentItem;
        currentItem = to;
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, old, to);
        }
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item;
            if (i >= 0 && i < adapter.getItemsCount()) {
                item = adapter.getItem(i, null, this);
            } else {
                // Blank rows keep the current item in the middle: at item 0 with 5 rows the top
                // two are blank.
                TextView blank = new TextView(getContext());
                blank.setGravity(Gravity.CENTER);
                item = blank;
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private int itemHeight() {
        // Both the height and visibleItems are floored at 1, so before layout (height 0) a move
        // counts one step per pixel instead of dividing by zero.
        return Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // An upward drag gives positive steps, moving to later items. Example: item height
                // 40, lastY 200, y 115: 85/40 truncates to 2 steps and lastY becomes 120, so the
                // extra 5 px count toward the next step.
                int steps = (int) ((lastY - event.getY()) / itemHeight());
                if (steps != 0) {
                    lastY -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
