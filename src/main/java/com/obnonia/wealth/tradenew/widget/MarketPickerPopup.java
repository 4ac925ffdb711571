/*
 * Shows a list of Filter entries in a dialog placed under a given view and reports the tapped
 * entry through MarketSelectListener. build() inflates the skin-dependent layout and sets up the
 * adapter. showItems() marks the entry whose code equals the selected id and loads the list.
 * show(View) creates the Dialog on first use and positions it from the anchor's on-screen top. The
 * click handler reads the copy of the list kept by showItems() and then closes the dialog.
 */
package com.obnonia.wealth.tradenew.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.tradenew.common.bean.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情选择界面生成Dialog
 */
public class MarketPickerPopup {

  /**
   * Holds the entries from the latest showItems call, so the click handler can check positions and
   * look up the tapped entry.
   */
  private List<Filter> items = new ArrayList<>();
  private View contentView;
  private ListView listView;
  private com.base.adapter.BaseAdapter2<Filter> adapter;
  private MarketSelectListener listener;
  private Context context;
  private Dialog dialog;
  private Display display;
  /**
   * A position outside items is ignored, but the dialog is still closed on every tap.
   */
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (position >= 0 && position < items.size()) {
        if (listener != null) {
          listener.onSelect(position, items.get(position));
        }
      }
      if(dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    }
  };

  public interface MarketSelectListener {
    void onSelect(int position, Filter filter);
  }

  public MarketPickerPopup(Context context) {
    this.context = context;
    this.display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
  }

  public MarketPickerPopup build() {
    contentView = LayoutInflater.from(context).inflate(R.layout.ql_market_picker, null);

    // The background drawable follows the current skin, white or black.
    int bgResId = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin() ?
        R.drawable.new_trade_dialog_bg_white :
        R.drawable.new_trade_dialog_bg_black;
    contentView.setBackgroundResource(bgResId);
    // A zero MeasureSpec means UNSPECIFIED, so the view is measured at its natural size.
    contentView.measure(0, 0);

    listView = (ListView) contentView.findViewById(R.id.lv_market_choose);

    adapter = new com.base.adapter.BaseAdapter2<Filter>(context, new int[]{R.layout.ql_new_trade_item}) {
      @Override
      protected void convert(com.base.adapter.ViewHolder holder, Filter item) {
        TextView title = (TextView) holder.getView(R.id.tv_title);
        title.setText(item.name);
        TextView value = (TextView) holder.getView(R.id.tv_value);
        value.setText(item.code);
        // The checked entry uses the basic text color and every other entry the main text color,
        // both read through SkinManager so they follow the skin.
        if(item.checked) {
          title.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_basic_text));
          value.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_basic_text));
        }else {
          title.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_main_text));
          value.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_main_text));
        }
      }
    };
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(itemClickListener);

    return this;
  }

  public void showItems(List<Filter> filters, String selectedId) {
    items.clear();
    // Clearing every flag first drops a mark left from an earlier call; these flags are set on the
    // caller's own Filter objects.
    for (Filter filter : filters) {
      filter.checked = false;
    }
    for(Filter filter : filters) {
      // The break marks only the first entry with a matching code; a null selectedId matches none.
      if(filter.code .equals(selectedId)) {
        filter.checked = true;
        break;
      }
    }
    items.addAll(filters);
    adapter.setData(filters);
    adapter.notifyDataSetChanged();
  }

  public void show(View v) {
    if (dialog == null) {
      int[] location = new int[2];
      v.getLocationOnScreen(location);
      // Position and size are computed only when the Dialog is created, so later show() calls
      // reuse them until dismiss() clears the Dialog.
      dialog = new Dialog(context, R.style.popDialogStyle);
      if (contentView.getParent() instanceof ViewGroup) {
        ((ViewGroup) contentView.getParent()).removeView(contentView);
      }
      dialog.setContentView(contentView);
      Window dialogWindow = dialog.getWindow();
      dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
      dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      // x at 4/7 of the width minus 10dp plus a width of 3/7 puts the right edge 10dp from the
      // screen edge; at 1050px with 10dp as 20px, x is 580 and the window ends at 1030.
      lp.x = display.getWidth() * 4 / 7 - DensityUtils.dpToPx(context, 10.0F);
      // Placed 5dp below the anchor's top edge on screen, measured from the top-left gravity.
      lp.y = location[1] + DensityUtils.dpToPx(context, 5.0F);
      lp.width = display.getWidth() * 3/7;
      dialogWindow.setAttributes(lp);
    }
    dialog.show();
  }

  public void dismiss() {
    if (dialog != null) {
      // The dialog is dismissed and cancelled only while it is showing; the field is cleared
      // either way.
      if (dialog.isShowing()) {
        dialog.dismiss();
        dialog.cancel();
      }
      dialog = null;
    }
  }

  public void setListener(MarketSelectListener listener) {
    this.listener = listener;
  }
}
