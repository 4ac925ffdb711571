/*
 * Shows a standalone ten-row order book: five sell levels above five buy levels in one ListView.
 * Construction inflates the layout and fills every row with "----" placeholders. onQuoteUpdate
 * replaces them with formatted prices and volumes, and refresh restores the placeholders. A row
 * click passes that row's price text to a FiveItemClickListener. Rows and the items list share
 * positions 0 to 9, so clicks map directly to a level.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;
import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.SelectedStock;
import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情-概况五档
 */
public class StockFiveView extends FrameLayout {

    /**
     * listview
     */
    private ListView listView;
    /**
     * 上下文引用
     */
    private Context context;
    /**
     * 五档适配器
     */
    private BaseAdapter2<SelectedStock> adapter;
    /**
     * 五档条目
     */
    private List<SelectedStock> items = new ArrayList<SelectedStock>();
    /**
     * 项目点击监听
     */
    private FiveItemClickListener itemClickListener;

    /**
     * 五档项目点击监听
     */
    public interface FiveItemClickListener {

        /**
         * 点击处理
         *
         * @param price 该档的价格文本
         */
        void onItemClick(String price);
    }


    public StockFiveView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public StockFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // The layout is attached to this FrameLayout, so the ListView can be found right after
        // inflation.
        LayoutInflater.from(context).inflate(R.layout.ql_view_stock_five, this, true);
        listView = (ListView) findViewById(R.id.listview);
        initAdapter();
        listView.setOnItemClickListener(itemClickHandler);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {

        adapter = new BaseAdapter2<SelectedStock>(getContext(), new int[]{R.layout.ql_item_listview_trend_five}) {
            @Override
            protected void convert(ViewHolder holder, SelectedStock item) {

                holder.setText(R.id.tv_five_label, TextUtils.isEmpty(item.name) ? "" : item.name);
                TextView tvFivePrice = (TextView) holder.getView(R.id.tv_five_price);
                if (item.stock != null) {
                    tvFivePrice.setText(item.stock.name);
                    tvFivePrice.setTextColor(item.stock.quantity);
                }
                holder.setText(R.id.tv_five_vol, TextUtils.isEmpty(item.remark) ? "" : item.remark);
                if (StockFiveView.this.items.size() > 0) {
                    // Rows are sized so all rows fill the list. For example, a height of 400, a
                    // divider of 0 and 10 items gives 40 pixels per row. Rows bound before the
                    // list is laid out get a height of 0.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (listView.getHeight() - listView.getDividerHeight() * StockFiveView.this.items.size()) / StockFiveView.this.items.size());
                    holder.getView(R.id.ll_main).setLayoutParams(params);
                }
            }
        };

        listView.setAdapter(adapter);
        // Placeholders are set right after the adapter, so the view never shows an empty list.
        fillEmptyItems();
    }

    /**
     * 填充空的五档
     */
    private void fillEmptyItems() {

        items.clear();
        // 显示卖五到卖一
        for (int i = 4; i >= 0; i--) {
            SelectedStock selectedStock = new SelectedStock();
            selectedStock.name = "卖" + (i + 1);
            // Each placeholder has a stock entry, so a click on it reports "----" as the price.
            selectedStock.stock = new StockEntry("----", SkinManager.getInstance().getColor(R.color.qlColorTextmain));
            selectedStock.remark = "----";
            items.add(selectedStock);
        }

        // 显示买一到买五
        for (int i = 0; i < 5; i++) {
            SelectedStock selectedStock = new SelectedStock();
            selectedStock.name = "买" + (i + 1);
            selectedStock.stock = new StockEntry("----", SkinManager.getInstance().getColor(R.color.qlColorTextmain));
            selectedStock.remark = "----";
            items.add(selectedStock);
        }
        adapter.setData(items);
    }

    /**
     * 主推五档
     * @param data
     */
    public void onQuoteUpdate(Security data) {

        int totalVol;
        // For typeCode 18 or 19, openInterest replaces volume as the base passed to the price
        // formatter.
        if (data.typeCode == 18 || data.typeCode == 19) {
            totalVol = data.openInterest;
        } else {
            totalVol = data.volume;
        }
        items.clear();
        // 显示卖五到卖一
        for (int i = 4; i >= 0; i--) {
            SelectedStock item = new SelectedStock();
            item.name = "卖" + (i + 1);
            // Sell prices come from tickTimes and sell volumes from tickAmounts, each at index i.
            item.stock = QuoteFormatter.createChangeInfoDetailed(getContext(),
                    data.tickTimes[i], totalVol, data.securityType,
                    data.securityType);
            // Volumes here are formatted with the multiplier only, without a digits argument.
            item.remark = NumberFormatter.format(data.tickAmounts[i], data.multiplier);
            items.add(item);
        }

        // 买一到买五
        for (int i = 0; i < 5; i++) {
            SelectedStock item = new SelectedStock();
            item.name = "买" + (i + 1);
            // Buy prices come from tickPrices and buy volumes from tickVolumes.
            item.stock = QuoteFormatter.createChangeInfoDetailed(getContext(),
                    data.tickPrices[i], totalVol, data.securityType,
                    data.securityType);

            item.remark = NumberFormatter.format(data.tickVolumes[i], data.multiplier);
            items.add(item);
        }
        adapter.setData(items);
    }

    /**
     * 点击监听
     */
    private AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (null != itemClickListener) {
                // The position indexes items directly, because the adapter's rows are exactly the
                // items list.
                itemClickListener.onItemClick(items.get(position).stock.name);
            }
        }
    };

    /**
     * 设置项目点击监听
     *
     * @param l
     */
    public void setFiveViewItemClickLiestener(FiveItemClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * 刷新五档数据
     */
    public void refresh() {
        // Resets all ten rows to "----" placeholders, discarding the last pushed quote.
        fillEmptyItems();
    }
}
