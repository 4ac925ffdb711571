/*
 * Builds the item views a wheel shows: subclasses supply the count and each item's text, and
 * getItem turns an index into a view, filling its text view and sizing the text by whether the
 * index equals currentIndex. notifyDataChanged runs the registered Runnables; WheelView registers
 * one that rebuilds its rows, so setter changes show only after that call or another rebuild.
 */
package com.obnonia.wealth.common.widget.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a WheelView: each is the item layout with its text view (itemTextResource) set to
 * getItemText; the current item's text is drawn at the larger size, the others at the smaller.
 */
public abstract class AbstractWheelAdapter {
    protected final Context context;
    private final int itemResource;
    private int itemTextResource;
    protected int currentIndex;
    private final int maxTextSize;
    private final int minTextSize;
    private final List<Runnable> observers = new ArrayList<Runnable>();

    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource,
                                   int currentIndex, int maxTextSize, int minTextSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView;
        if (view == null) {
            view = itemResource == 0 ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        // With itemTextResource 0 a TextView item is its own text view; if the looked-up text view
        // is missing, the item is returned without any text set.
        TextView text = itemTextResource == 0 && view instanceof TextView ? (TextView) view
                : (TextView) view.findViewById(itemTextResource);
        if (text != null) {
            text.setText(getItemText(index));
            // Example: currentIndex 3 gives item 3 maxTextSize and all others minTextSize; a size
            // of 0 or less keeps the size from the layout.
            int size = index == currentIndex ? maxTextSize : minTextSize;
            if (size > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }
        return view;
    }

    /** Redraws every wheel showing this adapter. */
    public void notifyDataChanged() {
        // Iterates a copy so an observer may unregister itself during the callback without a
        // ConcurrentModificationException.
        for (Runnable r : new ArrayList<Runnable>(observers)) {
            r.run();
        }
    }

    public void registerObserver(Runnable observer) {
        observers.add(observer);
    }

    public void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }
}
