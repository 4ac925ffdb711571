/*
 * Swiping between pages can be switched off: while scrollEnabled is false, the default, the pager
 * never intercepts touches, so its children still receive them, and it consumes any touch that
 * reaches it without paging.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        super(context);
    }

    //false表示不进行滑动分发
    private boolean scrollEnabled;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.scrollEnabled) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * Pass true to restore normal ViewPager swiping.
     */
    public void setScroll(boolean b) {
        this.scrollEnabled = b;
    }
}
