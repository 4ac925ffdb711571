package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The sticky layout used above a view pager. */
public class StickyNavLayoutViewpager extends StickyNavLayout {

    public StickyNavLayoutViewpager(Context context) {
        super(context);
    }

    public StickyNavLayoutViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The top area's content was refilled (funds, rates, currencies, market tags: the trade home's 6 s
     * refresh among them): it is measured again and the page stays where the user scrolled it, the
     * nav stuck if it was; it does not jump back to the top under the user's finger.
     */
    public void collapse() {
        requestLayout();
    }
}
