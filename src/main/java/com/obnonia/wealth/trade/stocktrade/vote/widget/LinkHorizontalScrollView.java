/*
 * Horizontal scroll view whose scrolling is linked through NetVoteOperateActivity. The view the
 * user touches registers itself on the activity, and only that view's scroll changes are forwarded
 * to activity.syncScroll.
 */
package com.obnonia.wealth.trade.stocktrade.vote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.obnonia.wealth.trade.stocktrade.vote.activity.NetVoteOperateActivity;

public class LinkHorizontalScrollView extends HorizontalScrollView {
    NetVoteOperateActivity activity = null;

    public LinkHorizontalScrollView(Context context) {
        super(context);
        // The context must be a NetVoteOperateActivity, or the cast throws ClassCastException when
        // the view is built; the other constructors do the same cast.
        activity = (NetVoteOperateActivity) context;
    }

    public LinkHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (NetVoteOperateActivity) context;
    }

    public LinkHorizontalScrollView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        activity = (NetVoteOperateActivity) context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Marks this view as the driver before the scroll it causes is reported.
        activity.touchedScrollView = this;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 被触摸的视图带动其他视图同步滚动
        if (activity.touchedScrollView == this) {
            // The driving view reports to the activity instead of calling super.onScrollChanged.
            activity.syncScroll(l, t, oldl, oldt);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }

    }


}
