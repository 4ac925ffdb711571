/*
 * Shows the consecutive integers minValue..maxValue, one per wheel index; the setters only affect
 * views built afterwards, such as after notifyDataChanged.
 */
package com.obnonia.wealth.common.widget.wheel.adapters;

import android.content.Context;

/**
 * Numbers from minValue to maxValue as wheel items, each shown through format (String.format)
 * when one is given.
 */
public class TextWheelAdapter extends AbstractWheelAdapter {
    private int minValue;
    private int maxValue;
    private final String format;

    public TextWheelAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
                            int maxTextSize, int minTextSize, int minValue, int maxValue, String format) {
        super(context, itemResource, itemTextResource, currentIndex, maxTextSize, minTextSize);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: 1..12 gives 12 items, and a max below the min gives 0 rather
        // than a negative count.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index 0 is minValue, so with minValue 1900 index 5 shows 1905; a format such as %02d
        // turns 5 into 05.
        int value = minValue + index;
        return format == null ? Integer.toString(value) : String.format(format, value);
    }
}
