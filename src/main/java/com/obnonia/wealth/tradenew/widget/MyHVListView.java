package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obnonia.wealth.R;

/**
 * A ListView whose rows scroll sideways together with a header: a horizontal drag moves the
 * header's column group and every row's R.id.ll_movegroup by the same offset, up to the width set
 * by setScrollWidth.
 */
public class MyHVListView extends ListView {

    /** List mode of the owning table; rows of mode 3 are not selectable. */
    public int mode;

    private LinearLayout headLayout;
    private int scrollWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean horizontal;
    private final int touchSlop;

    public MyHVListView(Context context) {
        this(context, null);
    }

    public MyHVListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MyHVListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeadLinearLayout(LinearLayout headLayout) {
        this.headLayout = headLayout;
    }

    /** Full width of the scrolling columns, in pixels. */
    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    public int getHeadScrollX() {
        return headLayout == null ? 0 : headLayout.getScrollX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (takeSidewaysDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!horizontal && ev.getAction() == MotionEvent.ACTION_MOVE && takeSidewaysDrag(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (horizontal) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                scrollColumnsBy((int) (lastX - ev.getX()));
                lastX = ev.getX();
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                horizontal = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A move past the slop that goes further across than down turns the drag sideways from here. */
    private boolean takeSidewaysDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            horizontal = true;
            lastX = ev.getX();
            return true;
        }
        return false;
    }

    /** Moves the header and the visible rows by dx pixels, kept within the scroll width. */
    public void scrollColumnsBy(int dx) {
        if (headLayout == null) {
            return;
        }
        int max = Math.max(0, scrollWidth - getWidth());
        int x = Math.max(0, Math.min(max, headLayout.getScrollX() + dx));
        headLayout.scrollTo(x, 0);
        for (int i = 0; i < getChildCount(); i++) {
            View group = getChildAt(i).findViewById(R.id.ll_movegroup);
            if (group != null) {
                group.scrollTo(x, 0);
            }
        }
    }
}
