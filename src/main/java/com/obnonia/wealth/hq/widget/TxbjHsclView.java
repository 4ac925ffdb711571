/*
 * Keeps two groups of horizontal scroll views in step: when one scrolls, its own group follows to
 * the same x and the other group scrolls to mirrorOffset minus that x. setSyncScrollViews must run
 * before any scrolling, since both lists are read on every change.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.List;

public class TxbjHsclView extends HorizontalScrollView {
    private List<TxbjHsclView> peerViews;
    private List<TxbjHsclView> mirrorViews;
    private int mirrorOffset=0;
    private boolean primary;

    public TxbjHsclView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A primary view treats peerViews as its own group and a non-primary view treats
        // mirrorViews that way, so the two lists swap roles here. The base callback runs only for
        // the entry that is this view. With mirrorOffset 600, scrolling to 150 sends the other
        // group to 450.
        if (primary) {
            for (TxbjHsclView hscl : peerViews) {
                if (this != hscl){
                    hscl.scrollTo(l, t);
                } else {
                    super.onScrollChanged(l, t, oldl, oldt);
                }
            }
            for (TxbjHsclView hscl : mirrorViews) {
                hscl.scrollTo(mirrorOffset-l, t);
            }
        } else {
            for (TxbjHsclView hscl : mirrorViews) {
                if (this != hscl){
                    hscl.scrollTo(l, t);
                } else {
                    super.onScrollChanged(l, t, oldl, oldt);
                }
            }
            for (TxbjHsclView hscl : peerViews) {
                hscl.scrollTo(mirrorOffset-l, t);
            }
        }
    }

    /**
     * 设置同步滚动的视图：本视图所在的一组同向滚动，另一组以mirrorOffset为基准反向滚动
     */
    public void setSyncScrollViews(List<TxbjHsclView> peerViews, List<TxbjHsclView> mirrorViews,int mirrorOffset,boolean primary){
        this.peerViews=peerViews;
        this.mirrorViews=mirrorViews;
        this.mirrorOffset = mirrorOffset;
        this.primary=primary;
    }
}
