/*
 * Shows a stock's sell and buy queues in two grids, each with a total in 手 and an average in 手 per
 * order. loadData builds one adapter per grid and then subscribes to EventBus. onVisible
 * subscribes again and onInvisible unsubscribes, so the sticky ItemSelection handler runs only
 * while the fragment is shown. Because the handler is sticky, it replays the latest selection on
 * each registration. Each event rewrites the four labels and replaces the data of both grids.
 */
package com.obnonia.wealth.hq.fragment;

import android.text.TextUtils;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.event.ItemSelection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class BuySellQueueFragment extends BaseLazyFragment {

    private static final String TAG = "BuySellQueueFragment";

    /**
     * The binding class writes these fields directly, so they are package-visible; unbind sets
     * them back to null.
     */
    @BindView(R.id.gvSell)
    GridView mGvSell;
    @BindView(R.id.gvBuy)
    GridView mGvBuy;
    @BindView(R.id.tv_sell_hand)
    TextView mTvSellHand;
    @BindView(R.id.tv_sell_unit)
    TextView mTvSellUnit;
    @BindView(R.id.tv_buy_hand)
    TextView mTvBuyHand;
    @BindView(R.id.tv_buy_unit)
    TextView mTvBuyUnit;

    /**
     * Both adapters stay null until loadData creates them.
     */
    private BaseAdapter2<StockEntry> sellAdapter;
    private BaseAdapter2<StockEntry> buyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_buysell_queue;
    }

    @Override
    public void loadData() {
        // Both adapters share one cell layout and bind the same way. A null or empty name shows as
        // "", and quantity is passed to setTextColor as its colour argument.
        sellAdapter = new BaseAdapter2<StockEntry>(context, new int[]{R.layout.ql_item_gridview_bsqueue}) {
            @Override
            protected void convert(ViewHolder holder, StockEntry stockEntry) {
                holder.setText(R.id.tv_value,TextUtils.isEmpty(stockEntry.name)?"":stockEntry.name);
                holder.setTextColor(R.id.tv_value,stockEntry.quantity);
            }
        };

        mGvSell.setAdapter(sellAdapter);
        buyAdapter = new BaseAdapter2<StockEntry>(context, new int[]{R.layout.ql_item_gridview_bsqueue}) {
            @Override
            protected void convert(ViewHolder holder, StockEntry stockEntry) {
                holder.setText(R.id.tv_value,TextUtils.isEmpty(stockEntry.name)?"":stockEntry.name);
                holder.setTextColor(R.id.tv_value,stockEntry.quantity);
            }
        };
        mGvBuy.setAdapter(buyAdapter);
        // The same guarded call is repeated in onVisible and reversed in onInvisible, so events
        // arrive only while the fragment is visible. Last, so the sticky quote finds the adapters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The isRegistered guard matters because EventBus throws if the same subscriber registers
     * twice, as it would after loadData has already registered.
     */
    @Override
    public void onVisible() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * While the fragment is hidden, posted selections are not delivered; the latest sticky one is
     * delivered when onVisible registers again.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        DebugLog.logInfoWithTag(TAG, "onUserInvisible");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN runs this on the UI thread, which the view updates need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ItemSelection itemSelection) {
        if (itemSelection == null || itemSelection.item == null) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "stock buysellqueue----------------hq10");

        mTvSellHand.setText(itemSelection.item.sellStartValue + "手");
        // average volume per order, guarded against a zero order count
        String sellUnit;
        // For example, sellStartValue 500 with sellEndValue 0 skips DecimalUtils and shows
        // "0.0手/笔".
        if(itemSelection.item.sellEndValue != 0) {
            sellUnit = DecimalUtils.divideIntToString(itemSelection.item.sellStartValue, itemSelection.item.sellEndValue, 1);
        } else {
            sellUnit = "0.0";
        }
        mTvSellUnit.setText(sellUnit + "手/笔");

        mTvBuyHand.setText(itemSelection.item.buyStartValue + "手");
        String buyUnit;
        if(itemSelection.item.buyEndValue != 0) {
            buyUnit = DecimalUtils.divideIntToString(itemSelection.item.buyStartValue, itemSelection.item.buyEndValue, 1);
        }else{
            buyUnit = "0.0";
        }
        mTvBuyUnit.setText(buyUnit + "手/笔");

        // onVisible may register before loadData has built the adapters; in that case these checks
        // skip the grid update.
        if (sellAdapter != null) {
            sellAdapter.setData(itemSelection.item.sellList);
        }
        if (buyAdapter != null) {
            buyAdapter.setData(itemSelection.item.buyList);
        }
    }
}
