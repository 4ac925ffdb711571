/*
 * Shows an order book as two lists, sell levels and buy levels, where each row holds a level
 * label, a colored price and a volume. Callers push a snapshot with updateTradeData or
 * updateQuoteData. Each one rebuilds buyItems and sellItems from the snapshot's arrays, choosing
 * one, five or ten levels by market or type code, then hands the lists to the two adapters and
 * toggles the divider and the delay hint. resetView empties all of it. The adapters' convert
 * callbacks draw each row and stretch it to the list height, and a tap on a row passes that row's
 * price text to the registered OnTenViewItemClickListener.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.SelectedStock;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.tradenew.common.bean.OrderBookBean;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class BuySellTenView extends LinearLayout{
    /**
     * Kept for inflating the layout, for the adapters and for NumberFormatUtils; updateQuoteData
     * uses getContext() instead.
     */
    private Context context;
    private ScrollListView buyList;
    private ScrollListView sellList;
    /**
     * Divider between the two lists. Any update branch that fills the lists shows it, and within
     * this class only resetView hides it.
     */
    private FrameLayout line;
    /**
     * Delay hint, made visible only by the one-level fallback branches of the two update methods.
     */
    private TextView delayText;

    /**
     * Backing rows for the buy list, where list position equals index. buyClickListener reads this
     * list, and both adapters read its size for row height.
     */
    private List<SelectedStock> buyItems = new ArrayList<>();
    private List<SelectedStock> sellItems = new ArrayList<>();

    private BaseAdapter2<SelectedStock> buyAdapter;
    private BaseAdapter2<SelectedStock> sellAdapter;

    /**
     * May be null; rows are then still clickable, but taps do nothing.
     */
    private OnTenViewItemClickListener listener;

    public BuySellTenView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BuySellTenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this
     * LinearLayout and findViewById can find them. Both constructors call it, so every field below
     * is set before any public method runs.
     */
    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.ql_view_buy_sell_ten_view,this,true);
        buyList = (ScrollListView)findViewById(R.id.lv_buy);
        sellList = (ScrollListView)findViewById(R.id.lv_sell);
        line = (FrameLayout) findViewById(R.id.line2);
        delayText = (TextView)findViewById(R.id.tv_yanshi);

        // Must follow the lookups above, because initAdapters calls setAdapter on buyList and
        // sellList.
        initAdapters();
    }

    private void initAdapters(){
        buyAdapter = new BaseAdapter2<SelectedStock>(context,new int[]{R.layout.ql_item_listview_buy_sell_ten}) {
            @Override
            protected void convert(ViewHolder holder, SelectedStock item) {
                // An empty or null name shows a blank label rather than the text "null".
                holder.setText(R.id.tv_five_label, TextUtils.isEmpty(item.name) ? "" : item.name);
                TextView textView = (TextView) holder.getView(R.id.tv_five_price);
                 // When stock is null, the price text and color are not set by this call.
                 if (item.stock != null) {
                    textView.setText(item.stock.name);
                    // The stock object's quantity field is passed to setTextColor as the color
                    // value, so whatever builds stock must place the color there.
                    textView.setTextColor(item.stock.quantity);
                }

                // The buy side shows "----" for a missing volume, while the sell adapter shows a
                // blank.
                holder.setText(R.id.tv_five_vol, TextUtils.isEmpty(item.remark) ? "----" : item.remark);

                // stretch the rows so that they fill the list's height
                if(buyItems.size() > 0){
                    // Row height is the list height minus one divider per row, split evenly by
                    // integer division. For example, with a height of 500, a divider of 2 and 10
                    // rows, (500 - 2*10) / 10 = 48 pixels per row. The size check above prevents
                    // division by zero.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,(buyList.getHeight() - buyList.getDividerHeight() * buyItems.size()) / buyItems.size());
                    holder.getView(R.id.ll_main).setLayoutParams(params);
                }
            }
        };

        sellAdapter = new BaseAdapter2<SelectedStock>(context,new int[]{R.layout.ql_item_listview_buy_sell_ten}) {
            @Override
            protected void convert(ViewHolder holder, SelectedStock item) {
                holder.setText(R.id.tv_five_label, TextUtils.isEmpty(item.name) ? "" : item.name);
                TextView textView = (TextView) holder.getView(R.id.tv_five_price);
                if (item.stock != null) {
                    textView.setText(item.stock.name);
                    textView.setTextColor(item.stock.quantity);
                }

                holder.setText(R.id.tv_five_vol, TextUtils.isEmpty(item.remark) ? "" : item.remark);

                // stretch the rows so that they fill the list's height
                if(buyItems.size() > 0){
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,(buyList.getHeight() - buyList.getDividerHeight() * buyItems.size()) / buyItems.size());
                    holder.getView(R.id.ll_main).setLayoutParams(params);
                }
            }
        };

        // buyClickListener and sellClickListener are field initializers. Java runs them after
        // super() returns and before the constructor calls initViews, so they are non-null here.
        buyList.setAdapter(buyAdapter);
        buyList.setOnItemClickListener(buyClickListener);

        sellList.setAdapter(sellAdapter);
        sellList.setOnItemClickListener(sellClickListener);
    }

    /**
     * Clears both lists first, so the result reflects only this data. If no branch matches, both
     * lists stay empty and neither the divider nor the delay hint is updated. data must not
     * be null.
     */
    public void updateTradeData(OrderBookBean data){
        // Clearing first and pushing the empty lists means that a snapshot matching no branch
        // leaves both lists blank instead of showing the previous levels.
        buyItems.clear();
        sellItems.clear();
        buyAdapter.setData(buyItems);
        sellAdapter.setData(sellItems);

        // Market 9 has two layouts: ten levels when level is 4, otherwise one level with the delay
        // hint.
        if(data.market == 9){
            // ten levels on each side
            if( data.level== 4){
                SelectedStock item;
                // Sell rows use legTexts for prices and legExtras for volumes, and both need at
                // least ten entries. Level i reads index i - 1, so the third row, "卖" plus the
                // marker for 3, is built from legTexts[2] and legExtras[2].
                for (int i = 1; i <= 10; i++) {
                    item = new SelectedStock();
                    item.name = "卖" + TradeDisplayUtils.getSerialCircleNumber(i);
                    item.stock = NumberFormatUtils.buildPriceChange(context, data.legTexts[i - 1], data.basePrice);
                    // The volume text is String.valueOf of the array entry, passed through
                    // stripTrailingDot.
                    item.remark = NumberFormatUtils.stripTrailingDot(String.valueOf(data.legExtras[i - 1]));
                    sellItems.add(item);
                }

                // Buy rows read legNames for prices and legValues for volumes, with the same
                // indexing as the sell loop.
                for (int i = 1; i <= 10; i++) {
                    item = new SelectedStock();
                    item.name = "买" + TradeDisplayUtils.getSerialCircleNumber(i);
                    item.stock = NumberFormatUtils.buildPriceChange(context, data.legNames[i - 1], data.basePrice);
                    item.remark = NumberFormatUtils.stripTrailingDot(String.valueOf(data.legValues[i - 1]));
                    buyItems.add(item);
                }

                buyAdapter.setData(buyItems);
                sellAdapter.setData(sellItems);
                // Both lists hold ten rows at this point, so the divider is always shown and the
                // hint hidden.
                if (sellItems.size() > 0 || buyItems.size() > 0) {
                    showLine();
                    delayText.setVisibility(GONE);
                }
            }
            // only the first level, shown with the delay hint
            else {
                // Only index 0 of each array is read here, so arrays of length one are enough.
                SelectedStock sell = new SelectedStock();
                sell.name =  "卖" + TradeDisplayUtils.getSerialCircleNumber(1);
                sell.stock = NumberFormatUtils.buildPriceChange(context, data.legTexts[0], data.basePrice);
                sell.remark = NumberFormatUtils.stripTrailingDot(String.valueOf(data.legExtras[0]));
                sellItems.add(sell);

                SelectedStock buy = new SelectedStock();
                buy.name = "买" + TradeDisplayUtils.getSerialCircleNumber(1);
                buy.stock = NumberFormatUtils.buildPriceChange(context, data.legNames[0], data.basePrice);
                buy.remark = NumberFormatUtils.stripTrailingDot(String.valueOf(data.legValues[0]));
                buyItems.add(buy);

                buyAdapter.setData(buyItems);
                sellAdapter.setData(sellItems);
                if (sellItems.size() > 0 || buyItems.size() > 0) {
                    showLine();
                    // The hint becomes visible only on this path, which marks this one-level view
                    // as the delayed one.
                    delayText.setVisibility(VISIBLE);
                }
            }
        }
        // only the first level
        else if(data.market == 32){
            // Same one-level rows as the fallback above, but delayText is not touched, so it keeps
            // whatever visibility the last call left.
            SelectedStock sell = new SelectedStock();
            sell.name =  "卖" + TradeDisplayUtils.getSerialCircleNumber(1);
            sell.stock = NumberFormatUtils.buildPriceChange(context, data.legTexts[0], data.basePrice);
            sell.remark = NumberFormatUtils.stripTrailingDot(String.valueOf(data.legExtras[0]));
            sellItems.add(sell);

            SelectedStock buy = new SelectedStock();
            buy.name = "买" + TradeDisplayUtils.getSerialCircleNumber(1);
            buy.stock = NumberFormatUtils.buildPriceChange(context, data.legNames[0], data.basePrice);
            buy.remark = NumberFormatUtils.stripTrailingDot(String.valueOf(data.legValues[0]));
            buyItems.add(buy);

            buyAdapter.setData(buyItems);
            sellAdapter.setData(sellItems);
            if (sellItems.size() > 0 || buyItems.size() > 0) {
                showLine();
            }
        }
        // five levels on each side
        else if( (data.market == 12||data.market == 128) && data.level== 3){
            SelectedStock item;
            for (int i = 1; i <= 5; i++) {
                item = new SelectedStock();
                item.name = "卖" + TradeDisplayUtils.getSerialCircleNumber(i);
                item.stock = NumberFormatUtils.buildPriceChange(context, data.legTexts[i - 1], data.basePrice);
                item.remark = NumberFormatUtils.stripTrailingDot(String.valueOf(data.legExtras[i - 1]));
                sellItems.add(item);
            }

            for (int i = 1; i <= 5; i++) {
                item = new SelectedStock();
                item.name = "买" + TradeDisplayUtils.getSerialCircleNumber(i);
                item.stock = NumberFormatUtils.buildPriceChange(context, data.legNames[i - 1], data.basePrice);
                item.remark = NumberFormatUtils.stripTrailingDot(String.valueOf(data.legValues[i - 1]));
                buyItems.add(item);
            }

            buyAdapter.setData(buyItems);
            sellAdapter.setData(sellItems);

            if(sellItems.size() > 0 || buyItems.size() > 0){
                showLine();
            }
        }
    }

    /**
     * Uses the same structure as updateTradeData, but prices go through QuoteFormatter with
     * securityType against the previous close (volume). Volumes are formatted with the lot
     * (multiplier) and typeCode.
     */
    public void updateQuoteData(Security data){
        // Clearing works as in updateTradeData: with a typeCode outside 1, 2, 3 and 16, both lists
        // stay empty while the divider and hint stay as they were.
        buyItems.clear();
        sellItems.clear();
        buyAdapter.setData(buyItems);
        sellAdapter.setData(sellItems);

        if(data.typeCode == 3){
            // ten levels on each side
            if(PermissionUtils.hasHkPermission()){
                SelectedStock item;
                for (int i = 1; i <= 10; i++) {
                    item = new SelectedStock();
                    item.name = "卖" + TradeDisplayUtils.getSerialCircleNumber(i);
                    // Sell prices come from tickTimes, and each price view is built against
                    // data.volume, with securityType passed as both of the last two arguments.
                    item.stock = QuoteFormatter.createChangeInfoDetailed(getContext(), data.tickTimes[i - 1], data.volume, data.securityType, data.securityType);
                    // Sell volumes come from tickAmounts, scaled and formatted with multiplier and
                    // typeCode.
                    item.remark = NumberFormatter.formatWithDigits(data.tickAmounts[i - 1], data.multiplier, data.typeCode);
                    sellItems.add(item);
                }

                for (int i = 1; i <= 10; i++) {
                    item = new SelectedStock();
                    item.name = "买" + TradeDisplayUtils.getSerialCircleNumber(i);
                    // Buy prices come from tickPrices and buy volumes from tickVolumes, both
                    // indexed like the sell loop.
                    item.stock = QuoteFormatter.createChangeInfoDetailed(getContext(), data.tickPrices[i - 1], data.volume, data.securityType, data.securityType);
                    item.remark = NumberFormatter.formatWithDigits(data.tickVolumes[i - 1], data.multiplier, data.typeCode);
                    buyItems.add(item);
                }

                buyAdapter.setData(buyItems);
                sellAdapter.setData(sellItems);
                if (sellItems.size() > 0 || buyItems.size() > 0) {
                    showLine();
                    delayText.setVisibility(GONE);
                }
            }
            // only the first level, shown with the delay hint
            else {
                SelectedStock sell = new SelectedStock();
                sell.name =  "卖" + TradeDisplayUtils.getSerialCircleNumber(1);
                // This path uses the scalar askPrice/askVolume and bidPrice/bidVolume instead of
                // the tick arrays, so it works even when those arrays are absent.
                sell.stock = QuoteFormatter.createChangeInfoDetailed(getContext(), data.askPrice, data.volume, data.securityType, data.securityType);
                sell.remark = NumberFormatter.formatWithDigits(data.askVolume, data.multiplier, data.typeCode);
                sellItems.add(sell);

                SelectedStock buy = new SelectedStock();
                buy.name = "买" + TradeDisplayUtils.getSerialCircleNumber(1);
                buy.stock = QuoteFormatter.createChangeInfoDetailed(getContext(), data.bidPrice, data.volume, data.securityType, data.securityType);
                buy.remark = NumberFormatter.formatWithDigits(data.bidVolume, data.multiplier, data.typeCode);
                buyItems.add(buy);

                buyAdapter.setData(buyItems);
                sellAdapter.setData(sellItems);
                if (sellItems.size() > 0 || buyItems.size() > 0) {
                    showLine();
                    delayText.setVisibility(VISIBLE);
                }
            }
        }
        // only the first level
        else if(data.typeCode == 16){
            // typeCode 16 shows one level from the same ask and bid fields, leaving delayText
            // unchanged.
            SelectedStock sell = new SelectedStock();
            sell.name =  "卖" + TradeDisplayUtils.getSerialCircleNumber(1);
            sell.stock = QuoteFormatter.createChangeInfoDetailed(getContext(), data.askPrice, data.volume, data.securityType, data.securityType);
            sell.remark = NumberFormatter.formatWithDigits(data.askVolume, data.multiplier, data.typeCode);
            sellItems.add(sell);

            SelectedStock buy = new SelectedStock();
            buy.name = "买" + TradeDisplayUtils.getSerialCircleNumber(1);
            buy.stock = QuoteFormatter.createChangeInfoDetailed(getContext(), data.bidPrice, data.volume, data.securityType, data.securityType);
            buy.remark = NumberFormatter.formatWithDigits(data.bidVolume, data.multiplier, data.typeCode);
            buyItems.add(buy);

            buyAdapter.setData(buyItems);
            sellAdapter.setData(sellItems);
            if (sellItems.size() > 0 || buyItems.size() > 0) {
                showLine();
            }
        }
        // five levels on each side
        else if(data.typeCode == 1 || data.typeCode == 2){
            SelectedStock item;
            for (int i = 1; i <= 5; i++) {
                item = new SelectedStock();
                item.name = "卖" + TradeDisplayUtils.getSerialCircleNumber(i);
                item.stock = QuoteFormatter.createChangeInfoDetailed(getContext(), data.tickTimes[i - 1], data.volume, data.securityType, data.securityType);
                item.remark = NumberFormatter.formatWithDigits(data.tickAmounts[i - 1], data.multiplier, data.typeCode);
                sellItems.add(item);
            }

            for (int i = 1; i <= 5; i++) {
                item = new SelectedStock();
                item.name = "买" + TradeDisplayUtils.getSerialCircleNumber(i);
                item.stock = QuoteFormatter.createChangeInfoDetailed(getContext(), data.tickPrices[i - 1], data.volume, data.securityType, data.securityType);
                item.remark = NumberFormatter.formatWithDigits(data.tickVolumes[i - 1], data.multiplier, data.typeCode);
                buyItems.add(item);
            }

            buyAdapter.setData(buyItems);
            sellAdapter.setData(sellItems);

            if(sellItems.size() > 0 || buyItems.size() > 0){
                showLine();
            }
        }
    }

    /**
     * Empties both lists and hides the divider and the hint. It is the only method in this class
     * that calls hideLine.
     */
    public void resetView(){
        buyItems.clear();
        sellItems.clear();
        buyAdapter.setData(buyItems);
        sellAdapter.setData(sellItems);
        hideLine();
        delayText.setVisibility(GONE);
    }

    public void showLine(){
        this.line.setVisibility(VISIBLE);
    }

    public void hideLine(){
        this.line.setVisibility(GONE);
    }

    /**
     * position indexes buyItems directly, because the adapter's rows follow that list's order. For
     * example, tapping the top buy row sends buyItems.get(0).stock.name, which is the level-1
     * price text.
     */
    private AdapterView.OnItemClickListener buyClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if(listener != null){
                listener.onPriceClick(buyItems.get(position).stock.name);
            }
        }
    };

    /**
     * Works like the buy listener but indexes sellItems, whose index 0 is sell level 1.
     */
    private AdapterView.OnItemClickListener sellClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if(listener != null){
                listener.onPriceClick(sellItems.get(position).stock.name);
            }
        }
    };

    /**
     * Replaces any earlier listener; passing null makes row taps do nothing.
     */
    public void setTenViewItemClickListener(OnTenViewItemClickListener listener){
        this.listener = listener;
    }

    /**
     * onPriceClick receives the stock.name text shown in the tapped row's price cell.
     */
    public static interface OnTenViewItemClickListener{
        void onPriceClick(String price);
    }
}
