package com.obnonia.wealth.common.widget.bubbleview;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup holding a bubble, placed beside an anchor so that its arrow points at it: arrow Down
 * puts the bubble above the anchor, Up below, Left to its right, Right to its left.
 */
public class BubblePopupWindow extends PopupWindow {
    private final BubbleLinearLayout bubbleView;

    public BubblePopupWindow(View contentView, BubbleLinearLayout bubbleView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubbleView = bubbleView;
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** When on, a touch on the bubble itself closes it. */
    public void setCancelOnTouch(boolean cancel) {
        getContentView().setOnTouchListener(cancel ? new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        } : null);
    }

    /** When on, a touch outside the bubble closes it. */
    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        setFocusable(cancel);
    }

    public void showArrowTo(View anchor, BubbleStyle.BubbleDirection direction) {
        if (bubbleView != null) {
            bubbleView.setArrowDirection(direction);
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int xCenter = (anchor.getWidth() - w) / 2;
        switch (direction) {
            case Down:
                showAsDropDown(anchor, xCenter, -(anchor.getHeight() + h));
                break;
            case Left:
                showAsDropDown(anchor, anchor.getWidth(), -(anchor.getHeight() + h) / 2);
                break;
            case Right:
                showAsDropDown(anchor, -w, -(anchor.getHeight() + h) / 2);
                break;
            default:
                showAsDropDown(anchor, xCenter, 0);
                break;
        }
    }
}
