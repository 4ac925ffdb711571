/*
 * A ScrollView that takes over a touch gesture only when the drag is more vertical than
 * horizontal, so horizontal drags stay with its children. Both constructors create the gesture
 * detector that makes this decision.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SlideScrollView extends ScrollView {
    public SlideScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public SlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    private GestureDetector gestureDetector;

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // The distances are the movement since the previous event. For distanceX 10 and
            // distanceY 4 this returns false, so the gesture is not taken.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    /**
     * Because of &&, the detector is fed only those events that ScrollView itself already wants to
     * intercept.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 上面布局的滑动事件
        return super.onInterceptTouchEvent(ev)
                && gestureDetector.onTouchEvent(ev);
    }
}
