/*
 * View pager whose swipe paging can be turned off and on with setSlideEnabled.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ForbiddenSlideViewpager extends ViewPager {

    //默认可以滑动
    private boolean isCanScroll = true;

    public ForbiddenSlideViewpager(Context context) {
        super(context);
    }

    public ForbiddenSlideViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, returns false without passing the event to the pager, so swipes never
        // change pages; setCurrentItem still works.
        return this.isCanScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting while disabled leaves every touch to the child views.
        return this.isCanScroll && super.onInterceptTouchEvent(ev);
    }

    public void setSlideEnabled(boolean enabled) {
        this.isCanScroll = enabled;
    }
}
