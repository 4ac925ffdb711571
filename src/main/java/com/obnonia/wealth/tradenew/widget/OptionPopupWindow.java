/*
 * PopupWindow that drops down under an anchor with a list of Option labels, highlights the one
 * whose label matches a selected Option, and passes the tapped Option to OptionSelectListener. The
 * constructor builds the content view and adapter once. showItems() replaces the list and works
 * out the highlighted index, and toggle() opens or closes the popup.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.tradenew.common.bean.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用弹窗
 */
public class OptionPopupWindow extends PopupWindow {

  private Context context;
  private OptionSelectListener listener;
  private List<Option> items = new ArrayList<>();
  private ListView listView;
  private com.base.adapter.BaseAdapter2<Option> adapter;

  /**
   * -1 means no row is highlighted; convert() compares each row's position to this value.
   */
  private int selectedIndex=-1;

  public interface OptionSelectListener {
    void onItemSelected(Option option);
  }

  public OptionPopupWindow(Context context, int width, OptionSelectListener listener) {
    this.context = context;
    this.listener = listener;

    // Field initializers, itemClickListener among them, have already run when this body executes,
    // so createContentView() can attach that listener.
    setContentView(createContentView());
    setWidth(width);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    // Focusable and outside-touchable with a transparent background, so a tap outside closes the
    // popup.
    setFocusable(true);
    setOutsideTouchable(true);
    setBackgroundDrawable(new ColorDrawable(0x0));
    setAnimationStyle(R.style.popwin_anim_style);   //设置动画
    update();
  }

  public void showItems(List<Option> options, Option selected) {
    items.clear();
    items.addAll(options);
    selectedIndex = -1;
    for (int i = 0; i < options.size(); i++) {
      // The loop does not stop at a match, so the last matching label wins: for labels A, B, A
      // with A selected, the index is 2. selected must not be null.
      if(TextUtils.equals(options.get(i).label, selected.label)) {
        selectedIndex=i;
      }
    }
    adapter.setData(items);
    adapter.notifyDataSetChanged();
  }

  public void toggle(View anchor) {
    if(!isShowing()) {
      // The popup opens 5dp higher than the anchor's bottom, so it overlaps the anchor slightly; a
      // second toggle closes it.
      showAsDropDown(anchor, 0, - DensityUtils.dpToPx(context, 5.0F));
    }else {
      dismiss();
    }
  }

  private View createContentView() {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.ql_market_picker, null);

    int bgResId = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin() ?
      R.drawable.new_trade_dialog_bg_white :
      R.drawable.new_trade_dialog_bg_black;
    view.setBackgroundResource(bgResId);

    listView = (ListView) view.findViewById(R.id.lv_market_choose);
    adapter = new com.base.adapter.BaseAdapter2<Option>(context, new int[]{R.layout.ql_large_textview}) {
      @Override
      protected void convert(com.base.adapter.ViewHolder holder, Option item) {
        TextView value = (TextView) holder.getView(R.id.tv_value);
        value.setText(item.label);
        // Rows are highlighted by position, so the highlight follows selectedIndex rather than the
        // Option object.
        if(holder.getPosition() ==selectedIndex){
          value.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_basic_text));
        }else {
          value.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_main_text));
        }
      }
    };
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(itemClickListener);

    return view;
  }

  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // A position outside items is ignored, but the popup closes on every tap.
      if (position >= 0 && position < items.size()) {
        if (listener != null) {
          listener.onItemSelected(items.get(position));
        }
      }
      dismiss();
    }
  };
}
