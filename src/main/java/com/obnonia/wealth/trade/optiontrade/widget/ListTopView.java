/*
 * Shows a horizontal row of centered header labels built from a list of strings, with optional
 * thin dividers between them. populate rebuilds the row and keeps the labels in textViews.
 * setTextSize, setWeights and updateTexts then adjust those same labels, so before populate they
 * have nothing to act on. setWeights and updateTexts act only when their input has exactly one
 * entry per label.
 */
package com.obnonia.wealth.trade.optiontrade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;

import java.util.ArrayList;
import java.util.List;

public class ListTopView extends LinearLayout {
    private Context context;
    private final String TAG = ListTopView.class.getSimpleName();
    private List<TextView> textViews = new ArrayList<>();

    public ListTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListTopView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void populate(List<String> list,boolean isHorizontal) {
        removeAllViews();
        textViews.clear();
        // An empty list leaves the row empty; a null list throws NullPointerException.
        if (list.size() <= 0) {
            return;
        }
        int i = 0;
        for (String str : list) {
            TextView textView = new TextView(context);
            // Each label starts with zero width and weight 1, sharing the width evenly until
            // setWeights replaces its params; dividers take a fixed width.
            LayoutParams tvParams =  new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            textView.setLayoutParams(tvParams);
            textView.setId(i);
            textView.setText(str);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.M_Font));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(R.color.qlColorTextmain));
            addView(textView);
            // A divider follows every label but the last, so n labels get n-1 dividers. Dividers
            // are not kept in textViews, so the later methods never touch them.
            if (isHorizontal && i != list.size()-1) {
                View divider = new View(context);
                ViewGroup.LayoutParams dividerParams =  new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(
                        R.dimen.divider),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundResource(R.color.qlColorDivider);
                addView(divider);
            }
            textViews.add(textView);
            i++;
        }
    }

    public void setTextSize(int textSize) {
        if (textViews.size() > 0) {
            for (TextView textView : textViews) {
                // The one-argument setTextSize uses scaled-pixel units, unlike the raw pixels
                // populate uses.
                textView.setTextSize(textSize);
            }
        }
    }

    public void setWeights(int[] weights) {
        if (textViews.size() == weights.length) {
            int i = 0;
            for (TextView textView : textViews) {
                // Fresh params replace the old ones; with weights {2,1,1} the first label gets
                // half of the width left after the dividers.
                LayoutParams tvParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, weights[i]);
                textView.setLayoutParams(tvParams);
                i++;
            }
        }
    }

    public void updateTexts(List<String> list) {
        // A list of a different size leaves every label unchanged.
        if (textViews.size() == list.size()) {
            int i = 0;
            for (TextView textView : textViews) {
                textView.setText(list.get(i));
                i++;
            }
        }
    }
}
