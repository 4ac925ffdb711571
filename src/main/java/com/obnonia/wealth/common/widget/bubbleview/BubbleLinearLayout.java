package com.obnonia.wealth.common.widget.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The bubble's body in a layout: a LinearLayout whose arrow side BubblePopupWindow sets. */
public class BubbleLinearLayout extends LinearLayout implements BubbleStyle {
    private BubbleDirection arrowDirection = BubbleDirection.None;

    public BubbleLinearLayout(Context context) {
        super(context);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArrowDirection(BubbleDirection direction) {
        arrowDirection = direction;
    }

    public BubbleDirection getArrowDirection() {
        return arrowDirection;
    }

    /** The bubble body's fill colour. */
    public void setFillColor(int color) {
        setBackgroundColor(color);
    }
}
