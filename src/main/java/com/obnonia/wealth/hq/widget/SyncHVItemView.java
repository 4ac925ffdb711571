/*
 * Builds one row of a list whose fixed name and code cells sit beside horizontally scrolled value
 * cells, plus a collapsible trend panel. The constructor creates the value cells and records every
 * text cell in display order, and setData later fills them by that same index from a list of
 * entries. Tapping the icons, name or code flips the expanded flag and tells the listener, while
 * setExpandTrend is what actually shows or hides the panel. updateTrend only feeds the panel while
 * the flag is set.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.helper.SelfStockUtils;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class SyncHVItemView extends RelativeLayout {

    public static final String TAG = "SyncHVItemView";
    private TextView nameView;

    private TextView codeView;

    private ImageView typeView;

    private ImageView stateView;
    private Context context;

    /**
     * Text cells in the order setData fills them: name, code, then the fieldNum - 2 scrolled
     * cells.
     */
    private List<TextView> itemViews = new ArrayList<TextView>();

    private boolean expanded = false;

    private TrendSelfLayout trendLayout;

    /**
     * Only clears the trend, toggles the flag and notifies the listener; the icon and panel
     * visibility change only through setExpandTrend, so without a listener that calls it the panel
     * stays as it was.
     */
    private View.OnClickListener clickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            trendLayout.clearTrend();
            expanded = !expanded;
            if (expandListener != null) {
                expandListener.onExpandChanged(expanded);
            }
        }
    };
    private ExpandTrendListener expandListener = null;

    public SyncHVItemView(Context context, int fieldNum) {
        super(context);
        this.context = context;
        int textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        itemViews.clear();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Each scrolled cell takes a third of the screen width left after 100dp; for example
        // 1080px wide at density 3 gives (1080 - 300) / 3 = 260px.
        int scrollItemWidth = (metrics.widthPixels - DensityUtils.dpToPx(context,
                100.0F)) / 3;
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.ql_item_sync_hvlist,
                this, true);
        LinearLayout scrollItemView = (LinearLayout) itemView
                .findViewById(R.id.ll_group);
        nameView = (TextView) itemView.findViewById(R.id.tv_zqmc);
        itemViews.add(nameView);
        codeView = (TextView) itemView.findViewById(R.id.tv_zqdm);
        itemViews.add(codeView);

        // 滑动的数据区域
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/digital.ttf");
        // Name and code count toward fieldNum, hence the minus two; a fieldNum of 2 or less adds
        // no scrolled cells.
        for (int i = 0; i < fieldNum - 2; i++) {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scrollItemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                    .getDimension(R.dimen.L_Font));
            textView.setPadding(0, DensityUtils.dpToPx(this.context, 5.0F), 0,
                    DensityUtils.dpToPx(this.context, 5.0F));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            textView.setTypeface(typeFace);

            scrollItemView.addView(textView, params);
            itemViews.add(textView);
        }

        typeView = (ImageView) itemView.findViewById(R.id.iv_type);
        stateView = (ImageView) itemView.findViewById(R.id.iv_state);
        typeView.setOnClickListener(clickHandler);
        stateView.setOnClickListener(clickHandler);
        nameView.setOnClickListener(clickHandler);
        codeView.setOnClickListener(clickHandler);

        trendLayout = (TrendSelfLayout) itemView.findViewById(R.id.self_trend);
    }

    public void setExpandTrend(boolean expand) {
        // The icon offers the opposite action: the show icon while collapsed, the hide icon while
        // expanded.
        stateView.setImageResource(!expand ? R.mipmap.ic_self_trend_show
                : R.mipmap.ic_self_trend_hide);
        trendLayout.setVisibility(expand ? View.VISIBLE : View.GONE);
        // Setting the flag here keeps the click toggle in step, so the next tap reports the
        // opposite of this state.
        this.expanded = expand;
    }

    public void setData(List<StockEntry> rowDatas) {
        setData(rowDatas, false);
    }
    public void setStockType(int type) {
        SelfStockUtils.setStockIcon(typeView, type);
    }

    /**
     * Entry i goes to the i-th non-null cell, so rowDatas needs at least one entry per cell; a
     * shorter list throws inside the try, leaving the earlier cells updated and the rest
     * unchanged.
     */
    public void setData(List<StockEntry> rowDatas, boolean isShowZFbgColor) {
        try {
            int i = 0;
            for (TextView view : itemViews) {
                if (view != null) {
                    StockEntry entry = rowDatas.get(i);
                    view.setText(entry.name);

                    // A quantity of 0 means no colour, so the cell keeps its previous text colour.
                    if (entry.quantity != 0 && !isShowZFbgColor) {
                        view.setTextColor(entry.quantity);
                    }

                    // In this mode sortType carries the background colour, with -2 and -1 as the
                    // special cases below; any other value is drawn as a 3dp rounded fill.
                    if (isShowZFbgColor) {
                        // -2: 只设置文字颜色; -1: 透明背景
                        if (entry.sortType == -2) {
                            view.setTextColor(entry.quantity);
                        } else {
                            int color;
                            if (entry.sortType == -1) {
                                color = Color.parseColor("#00000000");
                            } else {
                                color = rowDatas.get(i).sortType;
                            }
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setCornerRadius(DensityUtils.dpToPx(context, 3.0F));
                            drawable.setColor(color);
                            view.setBackgroundDrawable(drawable);

                            // The transparent case uses the skin's main text colour; a coloured
                            // fill uses the fixed content colour.
                            int textColor = entry.sortType == -1 ? SkinManager.getInstance().getColor(R.color.qlColorTextmain) : context.getResources()
                                    .getColor(R.color.qlColorContent);
                            view.setTextColor(textColor);

                        }
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            DebugLog.logErrorWithTag(TAG, e.toString());
        }
    }

    public void setOnExpandTrendListener(ExpandTrendListener expandListener) {
        this.expandListener = expandListener;
    }

    public void updateTrend(StockGroup stockGroup, Security security) {
        // Data sent to a collapsed row is ignored, so it has to be pushed again after expanding.
        if (!expanded || stockGroup == null || security == null) {
            return;
        }

        trendLayout.setTrendData(stockGroup);
        trendLayout.updateTrendInfo(security);
    }

    public interface ExpandTrendListener {

        void onExpandChanged(boolean expand);
    }
}
