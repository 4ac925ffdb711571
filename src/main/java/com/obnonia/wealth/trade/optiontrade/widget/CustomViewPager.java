/*
 * A ViewPager that treats a gesture as a horizontal swipe once the finger has moved more than 25
 * pixels sideways from the down point, and at least as far sideways as vertically. From then on
 * each such move event returns true from dispatchTouchEvent and is not passed to super.
 */
package com.obnonia.wealth.trade.optiontrade.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private float   downX       = 0;
    private float   downY       = 0;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }


    private boolean      intercepting       = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the origin that every later move of the same gesture is
                // measured from.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX() - downX;
                float moveY = ev.getY() - downY;
                // 水平滑动超过阈值时直接消费事件
                if (Math.abs(moveX) > 25 && Math.abs(moveY) <= Math.abs(moveX)) {
                    intercepting = true;
                } else {
                    intercepting = false;
                }
                if (intercepting) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                intercepting = false;

                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
