/*
 * Keeps the header's scrolling part and every attached row's ll_group at one horizontal offset
 * while ListView handles vertical scrolling. Touches first pass through onInterceptTouchEvent,
 * which records the down point and, once a move passes the touch slop mostly sideways, takes the
 * gesture from the rows. onTouchEvent then turns each move into scrollColumns, which clamps the
 * offset, scrolls the header and rows, and reports the offset to the listener. onDown,
 * decideDirection and the lift share the down point, the start offset, mode and touchState.
 */
package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obnonia.wealth.R;

/**
 * A list that also scrolls sideways: a horizontal drag moves the header's scrolling part and the
 * scrolling part (id ll_group) of every row together, within setScrollWidth. A touch is held as
 * a long click (mode MODE_LONG_CLICK, which the list's long press sees while the finger is down),
 * read as a click (MODE_CLICK) when it lifts early, and as a scroll once it drags; touchState tells
 * whether a drag is under way.
 */
public class HVListView extends ListView {
    public static final int MODE_CLICK = 0;
    public static final int MODE_LONG_CLICK = 1;
    public static final int MODE_SCROLL = 2;
    public static final int TOUCH_STATE_IDLE = 0;
    public static final int TOUCH_STATE_HORIZONTAL = 1;
    public static final int TOUCH_STATE_VERTICAL = 2;

    public interface OnHVScrollListener {
        /** Called with the new horizontal offset after each sideways move. */
        void onHVScroll(int position);
    }

    /**
     * These are public fields, so other code can read how the last touch was classified.
     */
    public int mode = MODE_CLICK;
    public int touchState = TOUCH_STATE_IDLE;
    private LinearLayout headLayout;
    private int scrollWidth;
    private float downX;
    private float downY;
    private long downTime;
    /**
     * This is the header offset at ACTION_DOWN. Each move scrolls relative to it, not to the
     * previous move.
     */
    private int startScrollX;
    private final int touchSlop;
    private OnHVScrollListener hvScrollListener;

    public HVListView(Context context) {
        this(context, null);
    }

    public HVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeadLinearLayout(LinearLayout headLayout) {
        this.headLayout = headLayout;
    }

    /** Total width of the scrolling columns. */
    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    public int getHeadScrollX() {
        return headLayout == null ? 0 : headLayout.getScrollX();
    }

    public void setOnHVScrollListener(OnHVScrollListener listener) {
        this.hvScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down is also recorded here, because a row's child view may consume it, and then
            // onTouchEvent never sees it.
            onDown(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchState == TOUCH_STATE_IDLE) {
            decideDirection(ev);
            if (touchState == TOUCH_STATE_HORIZONTAL) {
                // Intercepting takes the rest of the gesture from the row's child views; the
                // following moves reach onTouchEvent.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_IDLE) {
                    decideDirection(ev);
                }
                if (touchState == TOUCH_STATE_HORIZONTAL) {
                    // Dragging left raises the offset: with a start offset of 100, a down at x 300
                    // and the finger now at 250, this scrolls to 150.
                    scrollColumns(startScrollX + (int) (downX - ev.getX()));
                    // The move is consumed so that ListView does not also scroll or select.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean horizontal = touchState == TOUCH_STATE_HORIZONTAL;
                if (touchState == TOUCH_STATE_IDLE) {
                    // This touch never passed the slop. If it was held at least the long-press
                    // timeout it stays MODE_LONG_CLICK; if shorter it becomes MODE_CLICK.
                    mode = ev.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout() ? MODE_LONG_CLICK : MODE_CLICK;
                }
                touchState = TOUCH_STATE_IDLE;
                if (horizontal) {
                    // The lift of a horizontal drag is not passed to ListView, so it does not fire
                    // a row click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downTime = ev.getEventTime();
        startScrollX = getHeadScrollX();
        touchState = TOUCH_STATE_IDLE;
        mode = MODE_LONG_CLICK;
    }

    private void decideDirection(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Horizontal needs both a move past the slop and a move larger than the vertical one. If
        // neither axis passes the slop, the state stays idle and later moves decide.
        if (dx > touchSlop && dx > dy) {
            touchState = TOUCH_STATE_HORIZONTAL;
            mode = MODE_SCROLL;
        } else if (dy > touchSlop) {
            touchState = TOUCH_STATE_VERTICAL;
            mode = MODE_SCROLL;
        }
    }

    private void scrollColumns(int x) {
        if (headLayout == null) {
            return;
        }
        int visible = headLayout.getWidth();
        int max = Math.max(0, scrollWidth - visible);
        // The offset is clamped: with scrollWidth 800 and a header 500 wide the maximum is 300, so
        // 350 becomes 300 and -20 becomes 0.
        int to = Math.max(0, Math.min(x, max));
        headLayout.scrollTo(to, 0);
        // Only the rows currently attached as children are moved.
        for (int i = 0; i < getChildCount(); i++) {
            View group = getChildAt(i).findViewById(R.id.ll_group);
            if (group != null) {
                group.scrollTo(to, 0);
            }
        }
        if (hvScrollListener != null) {
            hvScrollListener.onHVScroll(to);
        }
    }
}
