/*
 * ScrollView that reports each scroll position change to a single optional listener, after the
 * normal scroll handling has run.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 重写 scrollview 用于监听滚动
 */
public class MyScrollView extends ScrollView{
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolls are handled normally and not reported; a later
        // setOnScrollListener call replaces the earlier listener.
        if (listener != null){
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    private OnScrollListener listener;

    public void setOnScrollListener(OnScrollListener listener){
        this.listener = listener;
    }

    public interface OnScrollListener {
        /**
         * Receives the new left and top scroll offsets followed by the previous ones.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
