/*
 * Scroll view that reports each change of scroll position to one optional listener and keeps
 * content from overscrolling past its edges.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ExtendScrollview extends ScrollView {

    // 滚动监听事件的接口
    private OnScrollChangedListener mScrollViewListener = null;

    public ExtendScrollview(Context context) {
        super(context);
    }

    public ExtendScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* 滚动时执行的方法 */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the base class has updated its state and passes the new and old scroll
        // offsets in pixels; nothing is reported when no listener is set.
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Passing 0 for both overscroll limits stops the content from being dragged or flung past
        // its ends.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, 0, 0, isTouchEvent);
    }

    /* 设置滚动接口 */
    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        // Replaces any earlier listener; passing null turns reporting off.
        mScrollViewListener = scrollViewListener;
    }

    /* 滚动接口 */
    public interface OnScrollChangedListener {

        void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt);

    }

}
