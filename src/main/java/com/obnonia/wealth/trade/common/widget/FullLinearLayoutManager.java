/*
 * Linear layout manager that measures every item and sizes the RecyclerView to their total along
 * the scroll axis, with the cross size taken from the first item, so it can wrap its content
 * inside another scroller. An EXACTLY spec on either axis is kept as given.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FullLinearLayoutManager extends LinearLayoutManager {
    /**
     * Output buffer reused by measureChild: the measured width and height, margins included, of
     * the item measured last.
     */
    private int[] childSize = new int[2];

    public FullLinearLayoutManager(Context context) {
        super(context);
    }

    public FullLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FullLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
        for (int i = 0; i < count; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            // Sums along the orientation: vertical items of height 40, 50 and 60 give a height of
            // 150, and the width is the first item's width.
            if (getOrientation() == HORIZONTAL) {
                //horizontal
                width += childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                //vertical
                height += childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // Only EXACTLY keeps the parent's size; AT_MOST and UNSPECIFIED both take the summed
        // content size.
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] outDimens) {
        // Measures the view with the manager's padding and the view's own layout params, adds its
        // margins, then returns the view to the recycler.
        try {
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
            // A failure is printed and leaves outDimens holding the previous item's size, which
            // onMeasure then adds.
            e.printStackTrace();
        }

    }
}
