/*
 * Builds a horizontal row of equal-width tab labels, one per PriceInfo, each with an icon taken by
 * index from buttonIcons, and tracks which tab is selected. setDateViews rebuilds the row and
 * marks the tab at curPosition as selected. A tap passes the tapped tab's index to the
 * HScrollTitleBar.OnItemClickListener. setCurPosition moves the selected state from lastPosition
 * to a new index. The click listener and setCurPosition share curPosition and lastPosition.
 */
package com.obnonia.wealth.trade.optiontrade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.common.bean.PriceInfo;

import java.util.ArrayList;
import java.util.List;

public class BottomBarView extends LinearLayout {
    private Context                         context;
    private final String                    TAG              = BottomBarView.class.getSimpleName();
    private int                             curPosition      = 0;
    private int                             lastPosition     = 0;
    private List<TextView>                  textViews        = new ArrayList<>();
    private HScrollTitleBar.OnItemClickListener itemClickListener;
    /**
     * Icon i goes to the label at index i, so the row holds at most four labels.
     */
    public int [] buttonIcons = {R.drawable.btn_order_selector,R.drawable.btn_banky_selector,R.drawable.btn_lock_selector,R.drawable.btn_exercise_selector};

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomBarView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    /**
     * Selects the label at position, clears the one at lastPosition, then records position as
     * lastPosition. When both are 0 nothing is touched, since setDateViews already selects index 0
     * while curPosition is 0. Either index outside textViews makes get throw
     * IndexOutOfBoundsException.
     */
    public void setCurPosition(int position) {
        this.curPosition = position;
        if (!(this.curPosition == 0 && lastPosition == 0)) {
            textViews.get(curPosition).setSelected(true);
            textViews.get(lastPosition).setSelected(false);
        }
        lastPosition = curPosition;
    }

    public void setDateViews(List<PriceInfo> list) {
        removeAllViews();
        textViews.clear();
        // A list longer than buttonIcons leaves the bar empty, because each label needs an icon at
        // its own index; a null list throws NullPointerException.
        if (list.size() > buttonIcons.length) {
            return;
        }
        int i = 0;
        for (PriceInfo info : list) {
            TextView textView = new TextView(context);
            // Zero width with weight 1 splits the row evenly among the labels.
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            textView.setLayoutParams(textViewParams);
            // The id equals the list index, and the click listener reports it as the tab position.
            textView.setId(i);
            textView.setText(info.label);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.M_Font));
            textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // A selector color list lets setSelected change the text color together with the icon
            // state.
            textView.setTextColor(context.getResources().getColorStateList(R.color.toolbar_text_color_selector));
            TextViewDrawables.setDrawables(context,textView,0,buttonIcons[i],0,0);
            textView.setOnClickListener(clickListener);
            addView(textView);
            textViews.add(textView);
            i++;
        }
        // With an empty or shorter list textViews may have no entry at curPosition; then no tab is selected.
        if (curPosition < textViews.size()) {
            textViews.get(curPosition).setSelected(true);
        }
    }

    /**
     * Stores the tapped index in curPosition, then forwards it only when it differs from
     * lastPosition; the selected state is left to setCurPosition.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            curPosition = id;
            if (curPosition == lastPosition) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(id);
            }
        }
    };

    public void setOnItemClickListener(HScrollTitleBar.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
