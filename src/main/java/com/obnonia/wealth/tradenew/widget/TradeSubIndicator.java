/*
 * Draws a row of equal-width text tabs with an underline indicator that slides beneath them as a
 * pager scrolls. setTitles() rebuilds the tabs and selects the first; onPageScrolled() moves the
 * indicator; setSelected() recolours tabs. A tab click only reports its position to
 * OnTabClickListener, so the owner must call setSelected itself. The indicator width depends on
 * both tab count and view width, so it is recomputed in setTitles() and onSizeChanged().
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.QlresAttributes;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

public class TradeSubIndicator extends LinearLayout {

    private String[] titles;
    private int indicatorWidth;
    /**
     * Horizontal shift in pixels applied before drawing the indicator, set by onPageScrolled and
     * reset to 0 by setTitles.
     */
    private float indicatorOffset;
    private int viewWidth;
    private int mainTextColor = Color.BLACK, selectedTextColor = Color.BLACK;
    private int indicatorColor = Color.RED;

    private int selectedIndex;
    private int tabCount;
    /**
     * 默认选中第0个tab，设置过tab以后可用
     */
    private int defaultIndex;

    /**
     * Chosen from the bgColorType attribute, where 0 and 1 select one of two colour resources;
     * refreshColors reuses it after a skin change.
     */
    private int bgColorRes;

    private Paint paint = new Paint();
    private List<TextView> tabViews = new ArrayList<>();
    private Context context;

    private OnTabClickListener onItemClickListener;

    /**
     * An out-of-range position is caught and printed, leaving all tabs unchanged.
     */
    public void setTabText(String str, int position) {
        try {
            TextView tv = tabViews.get(position);
            if (tv != null) {
                tv.setText(str);
            }
        } catch (Exception mE) {
            mE.printStackTrace();
        }

    }

    public TradeSubIndicator(Context context) {
        this(context, null);
    }

    public TradeSubIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        // bgColorType is read from the layout attributes, defaulting to 0.
        int bgColorType = QlresAttributes.getInt(attrs, "bgColorType", 0);

        switch (bgColorType) {
            case 0:
                bgColorRes = R.color.color_main_bg;
                break;
            case 1:
                bgColorRes = R.color.color_second_main_bg;
                break;
        }

        mainTextColor = SkinManager.getInstance().getColor(R.color.color_main_text);

        if (QlMobileApp.getInstance().qsdm == 10024){//该qsdm的选中文字和Indicator使用单独的颜色
            selectedTextColor = SkinManager.getInstance().getColor(R.color.color_jiayin_clickable);
            paint.setColor(getResources().getColor(R.color.color_jiayin_clickable));
        } else {
            selectedTextColor = SkinManager.getInstance().getColor(R.color.color_basic_text);
            // indicatorColor is still its red default here, because setIndicatorColor cannot have
            // run during construction.
            paint.setColor(indicatorColor);
        }

        // A 4 px stroke centred at getHeight() - 2 in dispatchDraw covers the bottom 4 px of the
        // view.
        paint.setStrokeWidth(4f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width is always recorded; the indicator width is computed only once tabs exist.
        // If titles are set before layout, the indicator width stays 0 until the next size change.
        viewWidth = w;
        if (tabCount == 0) {
            return;
        }
        if (tabCount == 1) {
            // One tab gets 80% of the width, more tabs 60% of a tab's width. For example, w=1000
            // gives 800, or 300 with two tabs.
            indicatorWidth = (int) (w * 0.8);
        } else {
            indicatorWidth = (int) (w * 0.6 / tabCount);
        }
    }

    /**
     * titles must be non-null and non-empty, because initTabs selects index 0.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
        tabCount = titles.length;
        if (tabCount != 0) {
            indicatorOffset = 0;
            if (tabCount == 1) {
                // Uses the last width from onSizeChanged, which is 0 before the first layout pass.
                indicatorWidth = (int) (viewWidth * 0.8);
            } else {
                indicatorWidth = (int) (viewWidth * 0.6 / tabCount);
            }
            invalidate();
        }
        defaultIndex = 0;
        initTabs();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        paint.setColor(indicatorColor);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the line over the tab backgrounds.
        super.dispatchDraw(canvas);

        canvas.save();
        canvas.translate(indicatorOffset, getHeight() - 2); //画到底部
        // Centred in the first tab. With w=1000 and two tabs, the line runs from 100 to 400,
        // plus the scroll offset.
        float start = ((float) viewWidth / tabCount - indicatorWidth) / 2;
        canvas.drawLine(start, 0, (float) indicatorWidth + start, 0, paint);
        canvas.restore();
    }

    /**
     * The offset is the tab width times position plus fraction. The tab width uses integer
     * division, so width 1001 with two tabs gives 500, and position 0 at 0.5 gives 250.
     */
    public void onPageScrolled(int position, float positionOffset) {
        indicatorOffset = getWidth() / tabCount * ((float) position + positionOffset);
        invalidate();
    }

    /**
     * Replaces any previous tabs. weightSum equals the tab count and each tab has weight 1, so the
     * tabs share the width equally, and each tab's listener is given its index.
     */
    private void initTabs() {
        if (getChildCount() > 0) {
            this.removeAllViews();
        }

        int tabCount = titles.length;
        this.setWeightSum(tabCount);

        tabViews.clear();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = new TextView(getContext());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            textParams.weight = 1;
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(mainTextColor);
            tab.setText(titles[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tab.setBackgroundColor(SkinManager.getInstance().getColor(bgColorRes));
            tab.setLayoutParams(textParams);
            tab.setOnClickListener(new TabClickListener(i));
            addView(tab);
            tabViews.add(tab);
        }

        tabViews.get(defaultIndex).setSelected(true);
        tabViews.get(defaultIndex).setTextColor(selectedTextColor);
        selectedIndex = defaultIndex;
    }

    /**
     * 设置选中的项
     *
     * @param position 选中项的索引
     */
    public void setSelected(int position) {
        // Selecting the current index does nothing; an index outside the tabs throws.
        if (position == selectedIndex) {
            return;
        }

        tabViews.get(position).setSelected(true);
        tabViews.get(selectedIndex).setSelected(false);

        tabViews.get(position).setTextColor(selectedTextColor);
        tabViews.get(selectedIndex).setTextColor(mainTextColor);

        selectedIndex = position;
    }

    /**
     * Re-reads text colours after a skin change and repaints every tab's background and text, then
     * the selected tab last. The indicator paint is not changed here.
     */
    public void refreshColors() {
        mainTextColor = SkinManager.getInstance().getColor(R.color.color_main_text);
        selectedTextColor = SkinManager.getInstance().getColor(QlMobileApp.getInstance().qsdm == 10024
                ? R.color.color_jiayin_clickable : R.color.color_basic_text);
        if (tabViews.size() > 0) {
            for (TextView tab : tabViews) {
                tab.setBackgroundColor(SkinManager.getInstance().getColor(bgColorRes));
                tab.setTextColor(mainTextColor);
            }

            tabViews.get(selectedIndex).setTextColor(selectedTextColor);
        }
    }

    /**
     * Clicking the already selected tab does nothing; other clicks only report the position and
     * leave the selection as it was.
     */
    private class TabClickListener implements OnClickListener {

        public int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (selectedIndex == position) {
                return;
            }

            if (onItemClickListener != null) {
                onItemClickListener.onTabClick(position);
            }
        }

    }

    public void setOnItemClickListener(OnTabClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
