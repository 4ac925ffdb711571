/*
 * A row of equal-weight text tabs with a sliding underline. setTitles rebuilds one TextView per
 * title and highlights the first. Clicks on a non-selected tab are only forwarded to the
 * registered listener; the highlight moves only through setSelected. setScrollOffset slides the
 * underline, which dispatchDraw paints over the children at offsetX with width itemWidth.
 * itemWidth is derived from the view width divided by the tab count.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class StockSubIndicator extends LinearLayout {
    private static final String TAG = "StockSubIndicator";

    /**
     * Index currently highlighted; setSelected uses it to clear the old tab, so it has to be a
     * valid index into itemViews.
     */
    private int selectedIndex;
    private int defaultIndex;
    private int viewWidth;
    private int itemWidth;
    private int titleCount;

    private int textColorNormal;
    private int indicatorColor;
    private int colorBasic;

    private float offsetX;

    /**
     * Underline paint, colored once in initColors; setIndicatorColor changes only the field used
     * for selected tab text.
     */
    private Paint paint = new Paint();
    private String[] titles;
    private List<TextView> itemViews = new ArrayList<>();
    private OnIndicatorClickListener itemClickListener;
    private Context context;


    public StockSubIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initColors();
    }

    public StockSubIndicator(Context context) {
        this(context, null);
        this.context = context;
    }

    private void initColors() {
        textColorNormal = SkinManager.getInstance().getColor(R.color.qlColorSecondText);
        colorBasic = SkinManager.getInstance().getColor(R.color.qlColorBasic);
        indicatorColor = colorBasic;

        paint.setColor(indicatorColor);
        paint.setStrokeWidth(4);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Without titles there is no tab width to derive.
        if (titleCount == 0) {
            return;
        }
        // Integer division: a width of 1080 across 4 tabs gives 270, and a width of 1000 across 3
        // tabs gives 333, leaving one pixel at the right.
        itemWidth = viewWidth / titleCount;
    }

    public void setTitles(String[] items) {
        itemViews.clear();
        titles = items;
        titleCount = titles.length;

        if (titleCount == 0) {
            defaultIndex = 0;

            buildTabs();
            return;
        }

        offsetX = 0;
        // viewWidth is 0 before the first size change, giving itemWidth 0 until onSizeChanged
        // recomputes it.
        itemWidth = viewWidth / titleCount;
        invalidate();

        defaultIndex = 0;
        buildTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        DebugLog.logInfoWithTag(TAG, "dispatchDraw");

        // Underline of the current tab, drawn just above the bottom edge
        canvas.save();
        // With stroke width 4 centred on y = height - 2, the line covers the bottom four pixel
        // rows, e.g. y 96 to 100 in a 100 px tall view.
        canvas.translate(offsetX, this.getHeight() - 2);
        canvas.drawLine(0, 0, itemWidth, 0, paint);

        canvas.restore();
    }

    public void setScrollOffset(int position, float positionOffset) {
        // getWidth()/titleCount is integer division done before the float multiply. For example,
        // width 1080, 4 tabs, position 1 and offset 0.5 give 270 * 1.5 = 405.
        offsetX = getWidth() / titleCount * (position + positionOffset);
        invalidate();
    }

    private void buildTabs() {
        if (getChildCount() > 0) {
            this.removeAllViews();
        }

        int tabCount = titles.length;
        // The weight sum equals the tab count, and each tab has weight 1 and width 0, so the tabs
        // split the width evenly.
        this.setWeightSum(tabCount);

        for (int i = 0; i < tabCount; i++) {
            TextView tvItem = new TextView(this.getContext());
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;

            tvItem.setGravity(Gravity.CENTER);
            tvItem.setTextColor(textColorNormal);
            tvItem.setText(titles[i]);
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvItem.setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorSecondBg));
            tvItem.setLayoutParams(params);

            IndicatorItemClickListener clickListener = new IndicatorItemClickListener(i);
            tvItem.setOnClickListener(clickListener);

            addView(tvItem);
            itemViews.add(tvItem);
        }

        if (tabCount > 0) {
            // defaultIndex is only ever set to 0, so the first tab starts highlighted.
            itemViews.get(defaultIndex).setSelected(true);
            itemViews.get(defaultIndex).setTextColor(indicatorColor);
        }

        selectedIndex = defaultIndex;
    }

    /**
     * Both the selected state and the text color move. When index equals selectedIndex, the normal
     * color is written first and then replaced by the indicator color, so the tab stays
     * highlighted.
     */
    public void setSelected(int index) {
        itemViews.get(selectedIndex).setSelected(false);
        itemViews.get(index).setSelected(true);

        itemViews.get(selectedIndex).setTextColor(textColorNormal);
        itemViews.get(index).setTextColor(indicatorColor);

        selectedIndex = index;
    }

    private class IndicatorItemClickListener implements View.OnClickListener {

        public int position;

        public IndicatorItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            // Clicking the already selected tab does nothing; otherwise only the listener is told,
            // and the selection is left to it.
            if (selectedIndex == position) {
                return;
            }

            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    }

    public void setOnItemClickListener(OnIndicatorClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnIndicatorClickListener {
        void onItemClick(int index);
    }
}
