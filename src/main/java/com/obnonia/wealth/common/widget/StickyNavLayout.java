package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child (the top area) scrolls away under a drag until the second
 * child (the nav) reaches the top, where it sticks. The listener hears when the stuck state
 * changes.
 */
public class StickyNavLayout extends LinearLayout {

    public interface OnStickStateChangeListener {
        void onStickStateChanged(boolean isStick);
    }

    private OnStickStateChangeListener listener;
    private boolean stick;
    private boolean noScroll;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStickStateChangeListener(OnStickStateChangeListener listener) {
        this.listener = listener;
    }

    /** Height of the top area, the most this layout scrolls. */
    protected int getTopHeight() {
        View top = getChildAt(0);
        return top == null ? 0 : top.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the content below the nav fills what the nav leaves, so scrolling the top away shows it
        if (getChildCount() >= 3) {
            View nav = getChildAt(1);
            View content = getChildAt(2);
            int h = MeasureSpec.getSize(heightMeasureSpec) - nav.getMeasuredHeight();
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + nav.getMeasuredHeight() + content.getMeasuredHeight());
        }
        // the top area's content changed height (new data): a stuck nav stays stuck, a scroll stays within the top
        scrollTo(getScrollX(), stick ? getTopHeight() : getScrollY());
    }

    /** The top area stays fully shown and drags no longer scroll it. */
    public void setNoScrollStick() {
        noScroll = true;
        scrollTo(0, 0);
    }

    /** Drags scroll again, and the nav is stuck at the top. */
    public void setStickNavAndScrollToNav() {
        noScroll = false;
        scrollTo(0, getTopHeight());
    }

    /** Back to the top area fully shown. */
    public void resetScroll() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // dragging up while the top still shows, or down while the top is scrolled away and the
                // list under the finger is at its top, moves this layout
                if (Math.abs(dy) > touchSlop && ((dy < 0 && !stick) || (dy > 0 && getScrollY() > 0 && !listCanScrollUp(ev)))) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Whether a list under the finger (a view inside this layout) is scrolled down from its top. */
    private boolean listCanScrollUp(MotionEvent ev) {
        int[] at = new int[2];
        getLocationInWindow(at);
        for (int i = 0; i < getChildCount(); i++) {
            if (canScrollUpAt(getChildAt(i), at[0] + (int) ev.getX(), at[1] + (int) ev.getY())) {
                return true;
            }
        }
        return false;
    }

    /** Whether v, shown at the window point (x, y), or a view inside it there can still scroll up. */
    private static boolean canScrollUpAt(View v, int x, int y) {
        Rect shown = new Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
            return false;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (canScrollUpAt(((ViewGroup) v).getChildAt(i), x, y)) {
                return true;
            }
        }
        return v.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                scrollBy(0, (int) -dy);
                dragging = true;
                return true;
            default:
                dragging = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        int top = getTopHeight();
        int to = Math.max(0, Math.min(y, top));
        super.scrollTo(x, to);
        boolean nowStick = top > 0 && to >= top;
        if (nowStick != stick) {
            stick = nowStick;
            if (listener != null) {
                listener.onStickStateChanged(stick);
            }
        }
    }
}
