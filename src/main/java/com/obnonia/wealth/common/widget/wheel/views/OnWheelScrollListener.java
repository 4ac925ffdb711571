package com.obnonia.wealth.common.widget.wheel.views;

/** Hears when the user starts and stops turning a wheel. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
