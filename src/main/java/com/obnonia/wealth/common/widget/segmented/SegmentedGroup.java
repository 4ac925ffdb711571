/*
 * Restyles each RadioButton child with a state-list background and a text colour built from
 * tintColor. updateBackground runs after inflation and on each setTintColor, so buttons added in
 * code afterwards keep their own look until it is called again.
 */
package com.obnonia.wealth.common.widget.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of radio buttons drawn as one segmented control: each segment is outlined in the tint
 * colour, the checked one filled with it (its text white, the others' text in the tint).
 */
public class SegmentedGroup extends RadioGroup {
    /**
     * This opaque ARGB colour is used for the stroke, the checked fill and the unchecked text.
     */
    private int tintColor = 0xFF2B78E4;

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        updateBackground();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    public void updateBackground() {
        // The stroke width is the density truncated to whole pixels: 2.75 gives 2 px.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child views that are not radio buttons are left unstyled.
            if (!(child instanceof RadioButton)) {
                continue;
            }
            GradientDrawable checked = new GradientDrawable();
            checked.setColor(tintColor);
            checked.setStroke((int) density, tintColor);
            GradientDrawable unchecked = new GradientDrawable();
            unchecked.setColor(0);
            unchecked.setStroke((int) density, tintColor);
            StateListDrawable background = new StateListDrawable();
            // The checked entry must come first, because a state list uses its first matching
            // entry and the empty set matches every state; the text colours follow the same order.
            background.addState(new int[]{android.R.attr.state_checked}, checked);
            background.addState(new int[]{}, unchecked);
            child.setBackground(background);
            ((RadioButton) child).setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_checked}, {}}, new int[]{0xFFFFFFFF, tintColor}));
        }
    }
}
