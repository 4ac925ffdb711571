/*
 * A horizontally scrolling tab bar. It inflates a LinearLayout container and reads colours and
 * flags from XML attributes. setTabs builds one vertical holder per title, holding a TextView
 * whose id is its index, an optional underline, and optional dividers between holders; every tab's
 * width is the screen width divided by the title count, capped at maxTabNum. Tab clicks and
 * setCurPosition both move the selection from lastPosition to curPosition: they swap the text
 * colours and underline visibility and scroll so the previous tab sits at the left edge. Only
 * clicks notify the listener.
 */
package com.obnonia.wealth.hq.widget;

import com.obnonia.wealth.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.QlresAttributes;
import com.obnonia.wealth.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平滚动可点击Tab
 */
public class HScrollTitleBar extends HorizontalScrollView {
  private static final String TAG = "HScrollTitleBar";
  private Context mContext;
  private LinearLayout container;
  private boolean underlineVisible;
  private boolean dividerVisible;
  private int textColor;
  private int textColorSelected;
  private int underlineColor;
  /**
   * Caps how many tabs share the screen width; setMaxTabNum can only raise it.
   */
  private int maxTabNum = 4;
  private int tabWidth;
  /**
   * curPosition is the tab being selected and lastPosition the one currently highlighted; clicks
   * and setCurPosition share both.
   */
  private int curPosition = 0;
  private int lastPosition = 0;

  public HScrollTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
    initAttrs(attrs);
  }

  private void initAttrs(AttributeSet attrs) {
    setHorizontalScrollBarEnabled(false);
    LayoutInflater.from(mContext).inflate(R.layout.ql_view_hscroll_titlebar, this, true);
    container = (LinearLayout) findViewById(R.id.ll_group);
    dividerVisible = QlresAttributes.getBoolean(attrs, "divider_visible");
    underlineVisible = QlresAttributes.getBoolean(attrs, "underline_visible");
    // Read as a plain int, unlike the text colours, and also used to paint the dividers.
    underlineColor = QlresAttributes.getInt(attrs,"underline_color");
    dividerVisible = QlresAttributes.getBoolean(attrs, "divider_visible");
    textColor = QlresAttributes.getColor(mContext, attrs, "textColor");
    textColorSelected = QlresAttributes.getColor(mContext, attrs, "textColorSelected");
  }

  /**
   * Must be called before setTabs to affect widths. A value of 4 or less is ignored, so
   * setMaxTabNum(3) keeps 4.
   */
  public void setMaxTabNum(int max) {
    if(max > maxTabNum) {
      this.maxTabNum = max;
    }
  }

  public void setTabs(List<String> tabTitles) {
    if(tabTitles == null || tabTitles.size() == 0) {
      return;
    }
    // On a 1080 px screen, 3 titles give 360 px tabs; 6 titles with the cap at 4 give 270 px tabs,
    // leaving two off-screen until scrolled.
    int winW = ScreenUtils.getScreenWidth(mContext);
    int totalCount = tabTitles.size();
    if(totalCount < maxTabNum) {
      tabWidth = winW/totalCount;
    } else {
      tabWidth = winW/maxTabNum;
    }
    int viewId = 0;
    for(String title: tabTitles) {
      // 创建容器
      LinearLayout holder = new LinearLayout(mContext);
      holder.setOrientation(LinearLayout.VERTICAL);

      // 创建文本
      TextView tvTitle = new TextView(mContext);
      tvTitle.setLayoutParams(new FrameLayout.LayoutParams(tabWidth, DensityUtils.dpToPx(mContext, 35)));
      // The index doubles as the view id, which the click listener reads back as the tab position.
      tvTitle.setId(viewId);
      tvTitle.setText(title);
      // Titles longer than five characters drop from 16sp to 13sp.
      tvTitle.setTextSize(title.length() > 5? 13: 16);
      tvTitle.setGravity(Gravity.CENTER);
      tvTitle.setTextColor(textColor);
      tvTitle.setOnClickListener(tabClickListener);
      holder.addView(tvTitle);
      textViews.add(tvTitle);

      // 创建下画线
      if (underlineVisible) {
        View lineView = new View(mContext);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(mContext, 60), DensityUtils.dpToPx(mContext ,3));
        lineParams.gravity = Gravity.CENTER_HORIZONTAL;
        lineView.setBackgroundColor(underlineColor);
        lineView.setVisibility(View.GONE);
        holder.addView(lineView, lineParams);
        underlineViews.add(lineView);
      }
      container.addView(holder);

      // 创建分隔符
      if (dividerVisible && viewId < totalCount-1) {
        View divider = new View(mContext);
        divider.setBackgroundColor(underlineColor);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(mContext, 0.5f), DensityUtils.dpToPx(mContext, 20));
        dividerParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(divider, dividerParams);
      }
      viewId++;
    }
    // Highlights curPosition, which is 0 unless setCurPosition ran earlier.
    textViews.get(curPosition).setTextColor(textColorSelected);
    if (underlineVisible){
      underlineViews.get(curPosition).setVisibility(View.VISIBLE);
    }
  }

  /** Tab 标题与下画线视图 */
  private List<TextView> textViews = new ArrayList<>();
  /**
   * Filled only when underlineVisible is set, so it is indexed only under that flag.
   */
  private List<View> underlineViews = new ArrayList<>();
  private View.OnClickListener tabClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      curPosition = id;
      if (curPosition == lastPosition) {
        // 不做任何处理
        return;
      } else {
        // Only tabs strictly between the first and last scroll. With 270 px tabs, clicking index 2
        // scrolls to 270, leaving tab 1 at the left edge.
        if(curPosition >= 1 && curPosition < textViews.size()-1) {
          smoothScrollTo((curPosition - 1) * tabWidth, 0);
        }
        textViews.get(curPosition).setTextColor(textColorSelected);
        textViews.get(lastPosition).setTextColor(textColor);
        if (underlineVisible) {
          underlineViews.get(curPosition).setVisibility(View.VISIBLE);
          underlineViews.get(lastPosition).setVisibility(View.GONE);
        }

        lastPosition = curPosition;
        // The listener is called only when the selection actually changes, with the tab index.
        if (listener != null) listener.onItemClick(id);
      }
    }
  };
  /**
   * Selects pos from code without notifying the listener. The scroll happens before the equality
   * check, so it runs even when pos is already selected.
   */
  public void setCurPosition(int pos) {
    this.curPosition = pos;
    if(curPosition >= 1 && curPosition < textViews.size()-1) {
      smoothScrollTo((curPosition - 1) * tabWidth, 0);
    }
    if((curPosition == 0 && lastPosition == 0 ) || curPosition==lastPosition) {
      lastPosition = curPosition;
      return;
    }
    textViews.get(curPosition).setTextColor(textColorSelected);
    textViews.get(lastPosition).setTextColor(textColor);
    if (underlineVisible) {
      underlineViews.get(curPosition).setVisibility(View.VISIBLE);
      underlineViews.get(lastPosition).setVisibility(View.GONE);
    }
    lastPosition = curPosition;
  }

  /**
   * Optional; a null listener just means clicks only change the highlight.
   */
  private OnItemClickListener listener;
  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(int index);
  }
}
