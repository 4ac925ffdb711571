/*
 * Extends LinearLayout so that a two-finger pinch becomes calls to onZoomIn and onZoomOut, and
 * FlagHolder events from EventBus become full-screen enter and exit calls. Subclasses supply all
 * four callbacks. The view registers with EventBus when it is built and again when attached, and
 * unregisters when detached; the isRegistered check prevents a double registration.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.event.FlagHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 能够接收双指放大缩小的LinearLayout
 */
public abstract class ZoomLinearLayout extends LinearLayout {

    private static final String TAG = ZoomLinearLayout.class.getSimpleName();

    public ZoomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering here as well as in onAttachedToWindow means events are received from
        // construction on, and a view that is detached and then attached again is registered once
        // more.
        registerEventBus();
    }

    public ZoomLinearLayout(Context context) {
        this(context, null);
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Holds the finger distance at the second finger's touch-down, or at the last zoom step.
     */
    private double lastDistance = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();
        // Coordinates are cut to whole pixels before the distance is worked out.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == pointerCount) {
            int x = Math.abs((int) ev.getX(0) - (int) ev.getX(1));
            int y = Math.abs((int) ev.getY(0) - (int) ev.getY(1));
            lastDistance = Math.sqrt((double) x * x + (double) y * y);
        } else if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == pointerCount) {
            int spacingX = Math.abs((int) ev.getX(0) - (int) ev.getX(1));
            int spacingY = Math.abs((int) ev.getY(0) - (int) ev.getY(1));
            double distance = Math.sqrt((double) spacingX * spacingX + (double) spacingY * spacingY);
            // A step fires only when the distance changes by more than 8px, and the baseline then
            // moves. Fingers starting 100px apart that reach 109 trigger onZoomIn, and the next
            // zoom-in needs more than 117; small jitter triggers nothing. Every event is still
            // passed on to super.
            if ((distance - lastDistance) > 8) {
                DebugLog.logInfoWithTag(TAG, "放大");
                onZoomIn();
                lastDistance = distance;
            } else if ((lastDistance - distance) > 8) {
                DebugLog.logInfoWithTag(TAG, "缩小");
                onZoomOut();
                lastDistance = distance;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A two-pointer gesture is taken from the child views, so they don't get the pinch.
        int pointerCount = ev.getPointerCount();
        if (pointerCount == 2) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Delivered on the main thread, so the full-screen callbacks can change views. A null event is
     * ignored; enabled true enters full screen, and false exits it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder event) {
        if (event == null) {
            return;
        }
        if (event.enabled) {
            onEnterFullScreen();
        } else {
            onExitFullScreen();
        }
    }

    public abstract void onZoomIn();

    public abstract void onZoomOut();

    public abstract void onEnterFullScreen();

    public abstract void onExitFullScreen();
}
