/*
 * Shows a drop-down grid of labelled quote fields for one market type, with the labels and field
 * indexes read from the quote ini file. The constructor inflates the popup, builds the grid
 * adapter and loads the configured cells, then registers with EventBus. Each sticky ItemSelection
 * event rebuilds every cell's StockEntry from the selected item and that cell's configured index.
 * dishes and indexes are parallel lists, so position i of each describes the same cell. toggle
 * registers again before showing, and dismiss unregisters, so updates are received only while the
 * popup can be seen.
 */
package com.obnonia.wealth.hq.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.bean.NamedStock;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.helper.MarketNameResolver;
import com.obnonia.wealth.hq.helper.QuoteFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DishPopupWindow extends PopupWindow {
    private static final String TAG = "g";
    private Context context;
    private View contentView;
    private GridView gridView;
    private BaseAdapter2<NamedStock> dishAdapter;
    private List<Integer> indexes = new ArrayList<>();
    private List<NamedStock> dishes = new ArrayList<>();
    private int type = -1;

    public DishPopupWindow(Context context, int stock_type) {
        this.context = context;
        this.type = stock_type;
        initView();
        initGrid();
        loadDishes();
    }

    /**
     * A transparent background drawable is set so that outside touches dismiss the popup, since
     * setOutsideTouchable acts only when a background is present; update applies the new settings
     * to a popup that is already showing.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ql_ppw_stock_dish, null);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.update();

    }

    private void initGrid() {
        gridView = (GridView) contentView.findViewById(R.id.gridView);
        // Each cell shows the configured label and the entry's name, or "----" when the name is
        // empty, coloured by the entry's quantity value.
        dishAdapter = new BaseAdapter2<NamedStock>(context, new int[]{R.layout.ql_item_gridview_dish}) {
            @Override
            protected void convert(ViewHolder holder, NamedStock item) {
                holder.setText(R.id.tv_label, item.text);
                TextView tv = (TextView) holder.getView(R.id.tv_value);
                tv.setText(TextUtils.isEmpty(item.stock.name) ? "----" : item.stock.name);
                tv.setTextColor(item.stock.quantity);
            }
        };
        gridView.setAdapter(dishAdapter);
    }

    /**
     * 加载动态配置的栏目
     */
    private void loadDishes() {
        IniFile hqConfig = QlMobileApp.getInstance().getHqIniFile();
        dishes.clear();
        String section = MarketNameResolver.getMarketName(type);
        // The section is named after the market type, and its num key gives the cell count; a
        // missing key yields 0 cells and an empty grid.
        int num = hqConfig.getInt(section, "num", 0);
        for (int i = 0; i < num; i++) {
            NamedStock dish = new NamedStock();
            // Keys are numbered from 1, so with num = 3 the keys c1, c2 and c3 are read.
            int which = i + 1;
            String value = hqConfig.getValue(section, "c" + which, "");
            // Each value is split on commas: the field at position 1 becomes the label, and the
            // field at position 2 becomes the quote field index stored in the same slot of
            // indexes.
            String name = StringUtil.getField(value, 1, ',');
            int index = StringUtil.getIntField(value, 2, ',');
            dish.text = name;
            dishes.add(dish);
            indexes.add(index);
        }

        dishAdapter.setData(dishes);

        // 绑定行情信息变化的消息
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void toggle(View parent) {
        if (!isShowing()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            showAsDropDown(parent);
        } else {
            dismiss();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, registering delivers the last posted ItemSelection at
     * once, so the grid fills without waiting for a new selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ItemSelection event) {
        if (event == null || event.item == null)
            return;

        DebugLog.logInfoWithTag(TAG, "stock dish----------------" + "hq10");

        int n = dishes.size();
        for (int i = 0; i < n; i++) {
            int index = indexes.get(i);
            NamedStock dish = dishes.get(i);

            // The entry is rebuilt from the selected item using the field index that was stored
            // for this cell at load time.
            StockEntry item = QuoteFormatter.buildItemView(context, event.item, index);
            dish.stock = item;
        }
        dishAdapter.setData(dishes);
    }
}
