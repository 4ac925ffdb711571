/*
 * Grid layout manager that sizes the RecyclerView to the full extent of its items, not the space
 * offered, so it can sit inside another scroller. onMeasure measures every item through
 * measureChild and adds one item per row (per column when horizontal) along the scroll axis,
 * taking the cross size from the first item. The result goes into the measuredWidth and
 * measuredHeight fields and is also applied with setMeasuredDimension.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FullGridLayoutManager extends GridLayoutManager {
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * Output buffer for measureChild, reused for every item: index 0 holds width plus horizontal
     * margins, index 1 height plus vertical margins.
     */
    private int[] childSize = new int[2];

    public FullGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public FullGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMeasuredWidth(int width) {
        this.measuredWidth = width;
    }

    public void setMeasuredHeight(int height) {
        this.measuredHeight = height;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int childCount = getSpanCount();
        // Every item is bound and measured on each pass, so the cost grows with the item count.
        for (int i = 0; i < count; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == HORIZONTAL) {
                //horizontal
                if (i % childCount == 0) {
                    // Horizontal grids add the width of the first item in each column group, and
                    // take the height from item 0.
                    width += childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                //vertical
                if (i % childCount == 0) {
                    // Only the first item of each row adds height: with 7 items and span 3, items
                    // 0, 3 and 6 count, so the height is the sum of those three items' heights.
                    height += childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }

        //wrap
        if (widthMode != View.MeasureSpec.EXACTLY) {
            // Any mode other than EXACTLY takes the content size, even when an AT_MOST bound is
            // smaller.
            widthSize = width;
        }

        if (heightMode != View.MeasureSpec.EXACTLY) {
            heightSize = height;
        }
        // The size is kept in the fields as well as applied below.
        setMeasuredHeight(heightSize);
        setMeasuredWidth(widthSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] outDimens) {
        // A position past the item count leaves outDimens as it was.
        if (position >= getItemCount()) {
            return;
        }
        try {
            // Binds a real view for the position only to measure it, then returns it to the
            // recycler.
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                outDimens[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                outDimens[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            // An exception is printed and leaves outDimens unchanged, so the caller reads the
            // previous item's size.
            e.printStackTrace();
        }
    }
}
