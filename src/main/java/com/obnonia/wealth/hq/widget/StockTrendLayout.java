/*
 * A TrendLayout that hides the landscape-switch control when built and claims every touch event by
 * intercepting it, so none of its children receive touches.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StockTrendLayout extends TrendLayout
{

    public StockTrendLayout(Context context)
    {
        super(context);
        clearSelectInfo();
    }

    public StockTrendLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        clearSelectInfo();
    }

    public void clearSelectInfo()
    {
        setSwtichLandVisibility(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return true;
    }

}
