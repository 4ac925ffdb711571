/*
 * Shows an order list in a sticky-header table and lets the user cancel or re-trade an order.
 * initViews loads the table config under protocolKey, creates the request helpers and wires the
 * header's row listeners. onResume and onHiddenChanged register the helpers and call
 * refreshOrders; the pause paths unregister them. Records arriving in onRecordsSelected go to the
 * header either directly or after a quote request answered in onListRefreshed. A cancel goes
 * through a confirm dialog, an optional password dialog and submitCancel, and its outcome is
 * handled in onSelectionCleared, onWarning, onError or onCheckError.
 */
package com.obnonia.wealth.tradenew.common.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.widget.ConfirmDialog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.tradenew.common.activity.NewTradeQueryActivity;
import com.obnonia.wealth.tradenew.common.activity.TradeBuySellActivity;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.common.handler.QueryHandler;
import com.obnonia.wealth.tradenew.common.handler.QuoteRequester;
import com.obnonia.wealth.tradenew.common.handler.CancelOrderLoader;
import com.obnonia.wealth.tradenew.common.helper.TradeBeanMapper;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.helper.TradePasswordHelper;
import com.obnonia.wealth.tradenew.common.helper.ToastUtil;
import com.obnonia.wealth.tradenew.common.listener.ProgressCallback;
import com.obnonia.wealth.tradenew.common.listener.SelectableListCallback;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.TradeHqMarketConfigBean;
import com.obnonia.wealth.tradenew.widget.MyHVListView;
import com.obnonia.wealth.tradenew.widget.MyStickyHeadView;
import com.obnonia.wealth.tradenew.widget.TradeListAdapter;
import com.obnonia.wealth.tradenew.widget.TradePwdClearDialog;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Every helper created in initViews is given this fragment, so each one reports back through one
 * of the implemented callback interfaces.
 */
public class TradeNewChangeOrderQueryFragment extends BaseFragment implements ToggleCallback,
        TypeCallback,
        ListRefreshCallback,
        NewTradeQueryActivity.DateRangeListener,
        ProgressCallback,
        SelectableListCallback {

    @BindView(R.id.head_view)
    public MyStickyHeadView mHeadView;

    @BindView(R.id.list_view)
    public MyHVListView mHVListView;

    @BindView(R.id.query_empty_iv)
    ImageView queryEmptyImageView;
    @BindView(R.id.query_empty_ll)
    View queryEmptyView;


    /**
     * Last type index from onTypeIndexChanged; it is re-applied with getItemType after each data
     * update so the chosen view is kept when new records arrive.
     */
    private int topIndex;


    public static TradeNewChangeOrderQueryFragment newInstance() {
        return new TradeNewChangeOrderQueryFragment();
    }

    /**
     * Key into the table protocol map; it selects the column config read in initViews and is also
     * passed to the header in initHeadView.
     */
    private String protocolKey = "disentrust_order_protocol";

    private QlMobileApp app;
    private CancelOrderLoader orderCancelHelper;
    private QuoteRequester quoteQueryHelper;
    private TableProtocolConfigBean protocolConfig;
    private SortPresenter trendHqTask;
    private RetryRequestHandler quickMenuSubscriber;

    private TradePwdClearDialog passwordDialog;

    /**
     * Used for the extra submitQuery step in submitCancel, and registered and unregistered
     * together with the other request helpers.
     */
    QueryHandler autoRefresher;

    /**
     * Rows currently shown; each non-empty selection replaces it, and quote results are merged
     * into it by fillHoldingValuesSimple before it goes to the header.
     */
    private List<ColumnTable> orders = new ArrayList<>();

    /**
     * Security from the last onToggle with status 97, handed to the header when a group with id 33
     * arrives in onTypeSelected.
     */
    private Security trendRequest;

    /**
     * Market and code of the last tapped row whose market has a config entry; onToggle builds its
     * key from them, so before such a tap they hold 0 and null.
     */
    byte marketId;
    String stockCode;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_new_trade_change_order_query;
    }

    @Override
    protected void initViews() {
        app = QlMobileApp.getInstance();
        if (this.getActivity() instanceof NewTradeQueryActivity) {
            ((NewTradeQueryActivity) this.getActivity()).setDateRangeListener(this);
        }
        // The same config object is later passed to the header and to CancelOrderLoader.
        protocolConfig = JsonConfig.getInstance().getTableProtocolMap().get(protocolKey);
        // The quote and trend handlers exist only when the quick menu is enabled. onToggle uses
        // them without a null check, so that path depends on this flag.
        if (protocolConfig.getOther_config().isSupport_quickmenu()) {
            trendHqTask = new SortPresenter(this);
            quickMenuSubscriber = new RetryRequestHandler(this);
            trendHqTask.register();
            quickMenuSubscriber.register();
        }
        orderCancelHelper = new CancelOrderLoader(context, this, protocolConfig);
        quoteQueryHelper = new QuoteRequester(this);

        autoRefresher = new QueryHandler(this);

        // Must run after protocolConfig is loaded, because initHeadView passes it to the header.
        initHeadView();
    }

    //每个fragment写表头内容集合
    private void initHeadView() {
        // Links the header to the list view and sets its columns from protocolConfig under
        // protocolKey.
        mHeadView.setListViewAndTitle(protocolConfig, mHVListView, false, MyStickyHeadView.defaultIndex, protocolKey);

        mHeadView.setOnItemClickedListener(new MyStickyHeadView.ItemClickListener() {
            @Override
            public void onItemSelected(int positoin) {
                scrollPosition = positoin;
                ColumnTable stock = mHeadView.adapter.getDisplayList().get(positoin);
                String code = stock.getValues().get(183);
                int market = Integer.parseInt(stock.getValues().get(22));
                TradeHqMarketConfigBean tradeHqMarketConfigBean = TradeMarketUtils.findTradeHqMarket(context, market);
                if (tradeHqMarketConfigBean != null) {
                    byte marketId = (byte) tradeHqMarketConfigBean.getHq_mid();
                    if (quickMenuSubscriber != null) {
                        quickMenuSubscriber.sendRequestWithTimeout(marketId, code, 97);
                    }
                    TradeNewChangeOrderQueryFragment.this.marketId = marketId;
                    TradeNewChangeOrderQueryFragment.this.stockCode = code;
                }
            }
        });
        mHeadView.setOnItemTrendClickListener(new TradeListAdapter.TradeRowListener() {
            @Override
            public void onEdit(final ColumnTable order) {
                if (!TradePasswordHelper.needsNewTradeLogin()) {
                    final TradeOrder tradeDetail = TradeBeanMapper.toTradeDetail(order);
                    new ConfirmDialog(context,
                            getString(R.string.disentrust_order_title),
                            getString(R.string.disentrust_order_msg),
                            getString(R.string.ql_ok),
                            getString(R.string.ql_cancel)
                    ).setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View positiveButton, DialogInterface dlg, int which) {
                            confirmCancelOrder(tradeDetail, dlg);
                        }

                        @Override
                        public void onCancel(View negativeButton, DialogInterface dlg, int which) {
                            dlg.dismiss();
                        }
                    }).showDialog();
                } else {
                    TradePasswordHelper.showChangePasswordIfNeeded(context);
                }
            }


            @Override
            public void onPositionChanged(int yPos) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        scrollHandler.sendMessage(msg);
                    }
                }).start();
            }

            @Override
            public void onBuy(ColumnTable order) {
                if (!TradePasswordHelper.needsNewTradeLogin()) {
                    final TradeOrder tradeDetail = TradeBeanMapper.toTradeDetailFull(order);
                    Intent intent = new Intent(context, TradeBuySellActivity.class);
                    intent.putExtra("wherefrom", 1);
                    intent.putExtra("tradeOrder", tradeDetail);
                    context.startActivity(intent);
                } else {
                    TradePasswordHelper.showChangePasswordIfNeeded(context);
                }
            }

            @Override
            public void onSell(ColumnTable order) {
            }

            @Override
            public void onCancel(ColumnTable order) {

            }
        });

    }

    /**
     * Row index set in onItemSelected and read by scrollHandler, so a scroll before any tap goes
     * to row 0.
     */
    int scrollPosition;
    /**
     * Only message 1 scrolls: the row at scrollPosition is placed at the top with zero offset and
     * zero duration.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mHVListView.smoothScrollToPositionFromTop(scrollPosition, 0, 0);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only deploy type 1 may ask for the password again. With setting_clear empty or "A" it
     * always asks. With "B" it asks unless isClearTradePwd is set. Any other value, or any other
     * account type, submits at once.
     */
    private void confirmCancelOrder(final TradeOrder tradeOrder,
                                    final DialogInterface dialog) {
        if (app.newsAccountInfo.info.deployType == 1) {
            // The setting is read again on each confirm, so a change to it applies to the next
            // cancel.
            String accountSetting = QlMobileApp.getInstance().spUtils.getString("setting_clear");
            if (TextUtils.isEmpty(accountSetting) || TextUtils.equals(accountSetting, "A")) {
                //重新输入
                showPasswordDialog(tradeOrder, dialog);
            } else if (TextUtils.equals(accountSetting, "B")) {
                //判断是否需要输入
                if (QlMobileApp.getInstance().isClearTradePwd) {
                    //不需要重新输入
                    submitCancel(tradeOrder, dialog);
                } else {
                    //重新输入
                    showPasswordDialog(tradeOrder, dialog);
                }
            } else {
                //不需要重新输入
                submitCancel(tradeOrder, dialog);
            }
        } else {
            submitCancel(tradeOrder, dialog);
        }
    }

    private void showPasswordDialog(final TradeOrder tradeOrder,
                                    final DialogInterface dialog) {
        // Any password dialog still showing is dismissed first, so passwordDialog always refers to
        // the one on screen.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        passwordDialog = new TradePwdClearDialog(context);
        // Confirming submits the cancel; cancelling does nothing, so the order confirm dialog
        // stays open and the user can confirm again.
        passwordDialog.setConfirmListener(new ConfirmListener() {

            @Override
            public void onConfirm() {
                submitCancel(tradeOrder, dialog);
            }

            @Override
            public void onCancel() {

            }
        });
        passwordDialog.show();
    }

    private void submitCancel(final TradeOrder tradeOrder, final DialogInterface dialog) {
        // When qsdm is 10024 the order is kept in pendingOrder and first sent through
        // autoRefresher.submitQuery, and onFinish submits it afterwards. Any other qsdm submits
        // straight to orderCancelHelper. Both branches dismiss the confirm dialog right after
        // sending.
        if(QlMobileApp.getInstance().qsdm == 10024){
            pendingOrder = tradeOrder;
            autoRefresher.submitQuery(tradeOrder,0);
            dialog.dismiss();
        }else {
            orderCancelHelper.submitOrder(tradeOrder);
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The helpers are registered before the refresh request is sent.
        resumeRequests();
        refreshOrders();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment repeats what onResume does; hiding it repeats what onPause does.
        if (!isHidden()) {
            resumeRequests();
            refreshOrders();
        }else {
            pauseRequests();
            cancelRefreshTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRequests();
        cancelRefreshTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseRequests();
        cancelRefreshTimer();
    }

    /**
     * The null checks let this run before initViews has created the helpers.
     */
    private void pauseRequests(){     //暂停Request请求
        if (autoRefresher != null){
            autoRefresher.unregister();
        }
        if (orderCancelHelper != null){
            orderCancelHelper.unregister();
        }
        if (quoteQueryHelper != null){
            quoteQueryHelper.unregister();
        }
    }

    private void resumeRequests(){     //开始Request请求
        if (autoRefresher != null){
            autoRefresher.register();
        }
        if (orderCancelHelper != null){
            orderCancelHelper.register();
        }
        if (quoteQueryHelper != null){
            quoteQueryHelper.register();
        }
    }

    @Override
    public void onTypeIndexChanged(int topIndex) {
        // Stored first so that later data updates can re-apply the same type index.
        this.topIndex = topIndex;
        mHeadView.getItemType(topIndex);
    }

    @Override
    public void onRecordsSelected(List<ColumnTable> filtered) {
        // A non-empty result hides the empty view and replaces orders. When qsdm is 106 the rows
        // go straight to the header; otherwise quotes are requested and display waits for
        // onListRefreshed. An empty result only shows the empty view and leaves the previous rows
        // in orders.
        if (!filtered.isEmpty()) {
            TradeDisplayUtils.toggleEmptyView(mHVListView, queryEmptyView, queryEmptyImageView, false);
            orders.clear();
            this.orders = filtered;

            if(106 == app.qsdm){
                mHeadView.setSortItems(orders);
                mHeadView.getItemType(topIndex);
            }else {
                requestQuotes();
            }

        } else {
            TradeDisplayUtils.toggleEmptyView(mHVListView, queryEmptyView, queryEmptyImageView, true);
        }
    }

    @Override
    public void onSelectionCleared() {
        // Sets isClearTradePwd, so with setting_clear "B" the next cancel skips the password
        // dialog, then shows the success toast and reloads the list.
        QlMobileApp.getInstance().isClearTradePwd = true;
        ToastUtil.showToast(context, getString(R.string.disentrust_success));
        refreshOrders();
    }

    @Override
    public void onError(String error) {
        ToastUtil.showToast(context, error);
    }

    @Override
    public void onWarning(String warning) {
        ToastUtil.showToast(context, warning);
        // Any warning other than this exact password-error text also sets isClearTradePwd; after
        // that exact text the flag is left as it was, so the password dialog can still appear.
        if(!warning.equals("委托密码有误")){
            QlMobileApp.getInstance().isClearTradePwd = true;
        }
    }

    @Override
    public void onTypeSelected(StockGroup group) {
        // Only group id 33 is handled, and it is combined with the security saved by the last
        // matching onToggle.
        if (group != null && group.id == 33) {
            mHeadView.setTrendData(group, trendRequest);
        }
    }

    @Override
    public void onToggle(boolean isOpen, Security stock) {
        // Only status 97, the tag sent from onItemSelected, is handled: the security is kept for
        // onTypeSelected, and trend data is requested with a key made from the last tapped row's
        // code and market and a value of 0.
        if (stock.status == 97) {
            this.trendRequest = stock;
            ShortKeyItem key = new ShortKeyItem();
            key.key = stockCode;
            key.type = marketId;
            key.value = 0;
            trendHqTask.requestSort(key);
        }
    }
    public void refreshOrders(){        //刷新订单
        // Timer cleanup comes first, then the protocol data request, which runs only once the
        // cancel helper exists.
        cancelRefreshTimer();    //在获取新数据之前取消上次定时器
        if (orderCancelHelper != null){
            orderCancelHelper.requestTodayProtocol();
        }
    }
    private void requestQuotes() {
        // Builds one Security per order, in list order. typeCode is set only when the row's market
        // maps to a config entry, so unmatched rows keep their default. Six column ids are
        // requested, and the request is tagged 96, which onListRefreshed checks.
        if (!orders.isEmpty()) {
            List<Security> requests = new ArrayList<>();
            for (ColumnTable order : orders) {
                Security security = new Security();
                security.code = order.getValues().get(183);
                String marketValue = order.getValues().get(22);
                TradeHqMarketConfigBean tradeHqMarketConfigBean = TradeMarketUtils.findTradeHqMarket(context, Integer.parseInt(marketValue));
                if (tradeHqMarketConfigBean != null) {
                    security.typeCode = (byte) tradeHqMarketConfigBean.getHq_mid();
                }
                requests.add(security);
            }
            List<Integer> columnIds = new ArrayList<>();
            columnIds.add(10);
            columnIds.add(12);
            columnIds.add(1);
            columnIds.add(5);
            columnIds.add(9);
            columnIds.add(19);
            quoteQueryHelper.requestQuotes(requests, columnIds, 96);
        }
    }

    @Override
    public void onListRefreshed(List<Security> requests) {
        // Only the first element's status is checked to tell this answer apart from other list
        // refreshes; null or empty results are ignored and the header is not updated.
        if (requests != null && !requests.isEmpty() && requests.get(0).status == 96) {
            TradeDisplayUtils.fillHoldingValuesSimple(requests, orders, null);

            mHeadView.setSortItems(orders);
            mHeadView.getItemType(topIndex);
        }
    }

    private Timer refreshTimer;

    /**
     * cancel stops further runs, purge removes cancelled tasks from the queue, and nulling the
     * field lets the next call skip this work.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Set only on the qsdm 10024 path in submitCancel and read by onFinish.
     */
    TradeOrder pendingOrder;

    @Override
    public void onFinish() {
        if(pendingOrder != null && QlMobileApp.getInstance().qsdm == 10024){
            orderCancelHelper.submitOrder(pendingOrder);
        }
    }

    @Override
    public void onCheckError(String error) {
        // Shows the check error in a dialog with only a positive label; both buttons just dismiss
        // it, and no order is submitted here.
        new ConfirmDialog(context, "订单检查", error, "确定", "").setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View positiveButton, DialogInterface dlg, int which) {
                dlg.dismiss();
            }

            @Override
            public void onCancel(View negativeButton, DialogInterface dlg, int which) {
                dlg.dismiss();
            }
        }).showDialog();
    }
}
