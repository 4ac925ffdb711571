/*
 * A vertical menu row that inflates its own layout into itself and binds a label and an info text.
 * setData shows the row label with the icon PageRouter picks for the page and skin. setRightLabel
 * shows the info text, or hides it when the text is empty.
 */
package com.obnonia.wealth.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.TextViewDrawables;

/**
 * 我的页面每一项的item
 */
public class MineItemView extends LinearLayout {
  private Context context;
  @BindView(R.id.tv_label)
  TextView tvLabel;
  @BindView(R.id.tv_info)
  TextView tvInfo;

  public MineItemView(Context context) {
    super(context);
    initView(context);
  }

  public MineItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    setOrientation(LinearLayout.VERTICAL);
    LayoutInflater.from(context).inflate(R.layout.ql_item_recyclerview_mine, this, true);
    ButterKnife.bind(this);
  }

  public void setData(ThirdLoginItem item, boolean dark) {
    tvLabel.setText(item.label);
    // The icon is drawn on the label's left as a compound drawable, with no top, right or bottom
    // drawable; setIconRes replaces only that icon on skin changes.
    setIconRes(PageRouter.getIconRes(item.page, dark));
  }

  public void setIconRes(int iconId) {
    TextViewDrawables.setDrawables(context, tvLabel, iconId, 0, 0, 0);
  }

  public void setRightLabel(String text) {
    // Empty or null text hides the info view and clears its text rather than showing a blank.
    tvInfo.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    tvInfo.setText(TextUtils.isEmpty(text) ? "" : text);
  }
}
