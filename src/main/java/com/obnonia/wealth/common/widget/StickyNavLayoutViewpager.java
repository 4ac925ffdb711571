package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The sticky layout used above a view pager; collapse shows the top area fully again. */
public class StickyNavLayoutViewpager extends StickyNavLayout {

    public StickyNavLayoutViewpager(Context context) {
        super(context);
    }

    public StickyNavLayoutViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void collapse() {
        resetScroll();
    }
}
