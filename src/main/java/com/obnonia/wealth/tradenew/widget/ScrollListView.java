/*
 * A ListView that measures itself to the full height of its content, so it can sit inside a
 * scrolling parent without its own scrolling.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView {

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ScrollListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's 30 size bits, and
     * AT_MOST lets the list grow to all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //按全部内容的高度测量，以便嵌套在可滚动的容器中
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

    }
}
