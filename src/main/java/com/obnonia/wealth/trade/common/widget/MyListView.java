/*
 * List view that reports the full height of all its rows, so it can be nested inside a scroll
 * view.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }


    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // AT_MOST with Integer.MAX_VALUE >> 2, the largest size a measure spec can carry, makes
    // ListView measure every row rather than one screen's worth.
    heightMeasureSpec  = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
