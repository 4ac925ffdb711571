/*
 * Lists the rows that queryHoldings returns in a horizontally scrolling list and sends cancel
 * requests through OptionAbandonModel for one chosen row or for every row. initViews registers
 * with EventBus, loads a column configuration, creates both handlers with this fragment as their
 * listener, builds the list header and starts the first query. onPositionListResult replaces
 * orders and rebuilds the rows. Each cancel reply arrives in onStockInfoResult, which counts down
 * pendingCount and queries again once it reaches zero. orders, selectedOrder and pendingCount are
 * shared by the click handler, the confirm callbacks and the result callbacks.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.widget.OrderConfirmDialog;
import com.obnonia.wealth.trade.optiontrade.handler.OptionAbandonModel;
import com.obnonia.wealth.trade.optiontrade.handler.OptionHoldingHandler;
import com.obnonia.wealth.trade.optiontrade.model.OptionViewState;
import com.obnonia.wealth.trade.optiontrade.view.PositionListener;
import com.obnonia.wealth.trade.optiontrade.view.StockInfoListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptionCancleFragment extends BaseFragment implements StockInfoListener, PositionListener {

    private final String TAG = OptionCancleFragment.class.getSimpleName();

    private QlMobileApp app;
    /**
     * Column layout loaded once in initViews. items supplies the header names, with the first one
     * used for the fixed column. ids picks, in order, which entries of each state's items map fill
     * the cells of a row.
     */
    private QueryResult headerConfig;

    private OptionHoldingHandler queryPresenter;
    private OptionAbandonModel cancelPresenter;

    /**
     * Kept in the same order as the list rows, so a clicked position indexes straight into it.
     * Each non-null query result replaces its contents rather than adding to them.
     */
    private List<OptionViewState> orders = new ArrayList<>();
    private OptionViewState selectedOrder;

    // number of cancel requests still waiting for a reply
    private int pendingCount = 0;

    @BindView(R.id.scrollListView)
    SigleLineHVScrollView mScrollListView;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_option_cancle;
    }

    @Override
    protected void initViews() {
        // Guarded because EventBus throws when the same subscriber registers twice, and onStart
        // registers as well.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        app = QlMobileApp.getInstance();

        // The key is "menu_" followed by the same text that names the dialog in the click handler.
        headerConfig = TradeConfig.getInstance(context).loadQueryWithFields("menu_"+"撤单");

        queryPresenter = new OptionHoldingHandler(this);
        cancelPresenter = new OptionAbandonModel(this);

        queryPresenter.register();
        cancelPresenter.register();

        mScrollListView.setScrollFiledNum(3);
        // items[0] becomes the fixed header and the rest become the scrolling headers. An empty
        // items list makes subList and get(0) throw here.
        mScrollListView.setHeadGroupData(headerConfig.items.subList(1, headerConfig.items.size()));
        mScrollListView.setFixHead(headerConfig.items.get(0).name);
        mScrollListView.setIsSupportSort(false);
        mScrollListView.setIsShowFixTextView(true);

        mScrollListView.setHeadGroupBackColor(R.color.qlColorTitleBar);

        // Only starts the request; rows appear once onPositionListResult delivers the result.
        queryPresenter.queryHoldings(headerConfig);

        mScrollListView.setOnItemClickedListener(new SigleLineHVScrollView.OnItemClickedListener() {
            @Override
            public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the row position matching the index in orders. Before the confirm
                // dialog shows the order, the account number and contract code are copied onto the
                // selected state from the app-wide option account info.
                selectedOrder = orders.get(position);
                selectedOrder.accountNo = app.optionAccountInfo.info.account;
                selectedOrder.contractCode = app.optionAccountInfo.info.code;
                List<String> orderContent = new ArrayList<>();
                Bundle data = new Bundle();
                data.putString("order_name", "撤单");
                orderContent.add("资金账号：" + selectedOrder.accountNo);
                orderContent.add("股东账号：" + selectedOrder.tag);
                orderContent.add("委托编号：" + selectedOrder.exchangeCode);
                orderContent.add("委托状态：" + selectedOrder.securityName);
                orderContent.add("合约代码：" + selectedOrder.remark);
                orderContent.add("合约名称：" + selectedOrder.contractName);
                orderContent.add("标的代码：" + selectedOrder.orderType);
                orderContent.add("委托价格：" + selectedOrder.expiryDate);
                orderContent.add("委托数量：" + selectedOrder.strikePrice);

                // The cast holds because orderContent was created as an ArrayList just above.
                data.putStringArrayList("order_content",(ArrayList<String>)orderContent);
                OrderConfirmDialog orderConfirmDialog = OrderConfirmDialog.newInstance(data);
                // confirmListener reads selectedOrder only when the user confirms, so a row
                // clicked later before confirming replaces the order that gets sent.
                orderConfirmDialog.setConfirmListener(confirmListener);
                orderConfirmDialog.show(getFragmentManager(), "orderConfirmDialog");
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the register call in initViews and onStart, so events stop while the
        // fragment is stopped.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private OrderConfirmDialog.OnConfirmListener confirmListener = new OrderConfirmDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            if(selectedOrder != null){
                // Set to 1 rather than incremented, so the single reply brings the count to zero
                // and triggers the success alert and a new query.
                pendingCount = 1;
                cancelPresenter.sendAbandon(selectedOrder);
            }
        }
    };

    public void cancelAll() {
        // With no rows there is nothing to send, so only a notice is shown.
        if (orders.size() == 0){
            showAlert(context, "提示", "无单可撤!");
            return;
        }

        showAlert(context, "提示", "您确定撤销所有?", false);

        alertDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Reset, then incremented once per request, so the count equals the number of
                // replies expected. For example, 3 orders give 3, and only the third reply shows
                // the alert and queries again.
                pendingCount = 0;
                for (OptionViewState order : orders) {

                    pendingCount++;
                    cancelPresenter.sendAbandon(order);
                }
            }

            @Override
            public void onCancel() {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Called once per cancel reply. Neither code nor response is read; the reply only counts down.
     */
    @Override
    public void onStockInfoResult(String code, FieldTable response) {

        pendingCount--;

        // Only an exact zero triggers this, so the alert and the new query happen once per batch.
        if (pendingCount == 0){
            showAlert(context, "提示", "委托成功!");
            queryPresenter.queryHoldings(headerConfig);
        }
    }

    @Override
    public void onPositionListResult(List<OptionViewState> options, FieldTable response) {
        // A null result leaves the previous orders and rows in place.
        if (options != null) {
            orders.clear();
            orders.addAll(options);
            // Holds one inner list per state, with one StockEntry per id in headerConfig.ids. Cell
            // order therefore follows ids, and each cell's name is the state's value for that id.
            List<List<StockEntry>> entryLists = new ArrayList<>();

            for (OptionViewState state : options) {

                List<StockEntry> entries = new ArrayList<>();
                for (Integer id: headerConfig.ids) {
                    StockEntry entry = new StockEntry();
                    entry.name = state.items.get(id);
                    entries.add(entry);
                }
                entryLists.add(entries);
            }

            mScrollListView.setListData(entryLists);
        }
    }

    /**
     * Delivered on the main thread, so showAlert can touch the UI directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {

        // Events pass only with type 5, main type 16 and result 102; all others return here.
        if(messageEvent.getType() != 5
                || messageEvent.getMainType() != 16
                || messageEvent.getResult() != 102) {
            return;
        }

        // For sub types 4 and 11, string data is shown as an alert; data of any other type is
        // ignored.
        if(messageEvent.getSubType() == 4 || messageEvent.getSubType() == 11 ){
            if( messageEvent.getData() instanceof String){
                showAlert(context, "提示", (String)messageEvent.getData());
            }
        }
    }

}
