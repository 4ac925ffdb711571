/*
 * Shows the day's orders in a table, filters them by status, lets the user cancel an order or open
 * a buy screen from a row, and refreshes the data on a timer. Order rows arrive in
 * onFirstProtocolData and are built off the main thread. requestQuotes then asks for quotes, and
 * the reply in onListRefreshed fills quote values into the rows. That reply then calls
 * applyFilter, which narrows the rows by entrustFilter and then by stateFilterSet before handing
 * them to the sticky header view. The helpers are created in initViews, registered while the page
 * is resumed or visible, and unregistered on pause, stop or hide. A row click starts a chain of
 * requests marked 96 that ends with trend data for that row.
 */
package com.obnonia.wealth.tradenew.common.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;
import com.obnonia.wealth.common.widget.ConfirmDialog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TrendPoint;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.hq.helper.MarketTypeResolver;
import com.obnonia.wealth.hq.helper.QuoteFormatter;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.tradenew.common.activity.TradeBuySellActivity;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.FilterItem;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.common.event.MessageEvent;
import com.obnonia.wealth.tradenew.common.handler.DualProtocolLoader;
import com.obnonia.wealth.tradenew.common.handler.QueryHandler;
import com.obnonia.wealth.tradenew.common.handler.QuoteRequester;
import com.obnonia.wealth.tradenew.common.helper.EntrustUtils;
import com.obnonia.wealth.tradenew.common.helper.TableDataBuilder;
import com.obnonia.wealth.tradenew.common.helper.TradeBeanMapper;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.helper.TradePasswordHelper;
import com.obnonia.wealth.tradenew.common.helper.ToastUtil;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.TradeHqMarketConfigBean;
import com.obnonia.wealth.tradenew.common.listener.FieldTableUpdateCallback;
import com.obnonia.wealth.tradenew.common.listener.ProgressCallback;
import com.obnonia.wealth.tradenew.widget.MyHVListView;
import com.obnonia.wealth.tradenew.widget.MyStickyHeadView;
import com.obnonia.wealth.tradenew.widget.TradeListAdapter;
import com.obnonia.wealth.tradenew.widget.TradeListNewItemSecondLineView;
import com.obnonia.wealth.tradenew.widget.TradePwdClearDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 交易 - 查询 - 当日委托
 */
public class TradeNewListTodayOrderFrg extends BaseFragment implements
        ToggleCallback, TypeCallback,
        ListRefreshCallback, ProgressCallback, FieldTableUpdateCallback {

    /**
     * Set by the view binding class and set back to null on unbind.
     */
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.StickyHeadView)
    MyStickyHeadView mStickyHeadView;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.id_stickynavlayout_innerscrollview)
    MyHVListView mHVListView;

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.info)
    TextView info;

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.query_empty_ll)
    View queryEmptyView;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.query_empty_iv)
    ImageView queryEmptyImageView;

    /**
     * Holds the rows from the last non-empty order reply. requestQuotes replaces it with the rows
     * it keeps, and applyFilter reads it, so it holds every row before either filter runs.
     */
    private List<ColumnTable> orderList = new ArrayList<>();
    /**
     * Drives the main table. nextProtocolConfig is looked up by this config's next-protocol name
     * and drives the second line of each row.
     */
    private TableProtocolConfigBean protocolConfig;
    private TableProtocolConfigBean nextProtocolConfig;

    /**
     * Used as the key into the table protocol map and also passed to the header view, so changing
     * it affects both.
     */
    public String protocolKey = "today_order_protocol";
    int selectedPosition;

    /**
     * Come from the last clicked row whose market config was found; onToggle builds its sort
     * request from these two values.
     */
    String stockCode;
    byte hqMid;

    SortPresenter quickMenuTask;
    RetryRequestHandler quickMenuFetcher;

    TradeOrder tradeOrder;
    private QlMobileApp app;

    /**
     * Cleared and refilled from each quote reply by fillHoldingValuesSimple, then read by
     * buildMarketHint in updateInfoText.
     */
    private SparseArray<Integer> filterCounts = new SparseArray<>();

    /**
     * Empties the table at once and re-runs the current filter, so the counts and the posted event
     * are rebuilt from no rows until the next order reply arrives.
     */
    public void reloadList() {
        orderList.clear();
        mStickyHeadView.setSortItems(orderList);
        applyFilter(entrustFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be set before startTimerRefresh, which schedules the repeating timer only when this
        // flag is true.
        resumed = true;
        startRefresh();
        if (quickMenuTask != null) {
            quickMenuTask.register();
        }
        if (quickMenuFetcher != null) {
            quickMenuFetcher.register();
        }
        startTimerRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        stopRefresh();
        cancelTimer();
        if (mStickyHeadView != null) {
            mStickyHeadView.dismissPopup();
        }
    }

    @Override
    public void onStop() {
        // The quick-menu helpers are unregistered only here and not in onPause; onResume registers
        // them again.
        super.onStop();
        if (quickMenuTask != null) {
            quickMenuTask.unregister();
        }
        if (quickMenuFetcher != null) {
            quickMenuFetcher.unregister();
        }
        stopRefresh();
        cancelTimer();
    }

    private DualProtocolLoader orderRefreshHelper;
    private QuoteRequester entrustQuoteHelper;
    QueryHandler clearPwdHelper;

    /**
     * Each helper is null until initViews runs, and setUserVisibleHint can call this earlier, so
     * every call is null-checked.
     */
    private void startRefresh() {
        if (clearPwdHelper != null) {
            clearPwdHelper.register();
        }
        if (orderRefreshHelper != null) {
            orderRefreshHelper.register();
        }
        if (entrustQuoteHelper != null) {
            entrustQuoteHelper.register();
        }
    }

    private void stopRefresh() {
        if (clearPwdHelper != null) {
            clearPwdHelper.unregister();
        }
        if (orderRefreshHelper != null) {
            orderRefreshHelper.unregister();
        }
        if (entrustQuoteHelper != null) {
            entrustQuoteHelper.unregister();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Runs the same steps as onResume and onPause: visible starts the helpers and the timer,
        // hidden stops them and closes the popup.
        if (visible) {
            startRefresh();
            startTimerRefresh();
        } else {
            stopRefresh();
            cancelTimer();
            if (mStickyHeadView != null) {
                mStickyHeadView.dismissPopup();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_list_frg;
    }

    private boolean resumed;

    /**
     * Reads the configs and wires the header view's click, row-action and status listeners, so the
     * bound view fields must already be set.
     */
    private void initListViews() {
        loadProtocolConfigs();
        // Without quick-menu support, both quick-menu helpers stay null, and onResume and onStop
        // skip them.
        if (protocolConfig.getOther_config().isSupport_quickmenu()) {
            quickMenuTask = new SortPresenter(this);
            quickMenuFetcher = new RetryRequestHandler(this);
            quickMenuTask.register();
            quickMenuFetcher.register();
        }
        // These three qsdm values pass 4 instead of 3 as the header view's fourth argument.
        if (QlMobileApp.getInstance().qsdm == 10024 || QlMobileApp.getInstance().qsdm == 108 || QlMobileApp.getInstance().qsdm == 106) {
            mStickyHeadView.setListViewAndTitle(protocolConfig,
                    mHVListView, false, 4, protocolKey);
        } else {
            mStickyHeadView.setListViewAndTitle(protocolConfig,
                    mHVListView, false, 3, protocolKey);
        }
        mStickyHeadView.setOnItemClickedListener(new MyStickyHeadView.ItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                selectedPosition = position;
                // The second-line data for the rows comes back in onSecondProtocolData.
                orderRefreshHelper.requestSecondProtocol();
                ColumnTable item = mStickyHeadView.adapter.getDisplayList().get(position);
                // Key 183 supplies the code. The value at key 22 must parse as an int, or parseInt
                // throws NumberFormatException.
                String code = item.getValues().get(183);
                int marketCode = Integer.parseInt(item.getValues().get(22));
                TradeHqMarketConfigBean findTradeHqMarket = TradeMarketUtils.findTradeHqMarket(context, marketCode);
                if (findTradeHqMarket != null) {
                    byte hqMid = (byte) findTradeHqMarket.getHq_mid();
                    if (quickMenuFetcher != null) {
                        // The reply arrives in onToggle with status 96, which asks quickMenuTask
                        // for sort data; that reply then reaches onTypeSelected with id 96.
                        quickMenuFetcher.sendRequestWithTimeout(hqMid, code, 96);
                    }
                    // Saved only when a market config is found. Otherwise onToggle reuses
                    // the values from the previously clicked row.
                    TradeNewListTodayOrderFrg.this.hqMid = hqMid;
                    stockCode = code;
                }
            }
        });
        mStickyHeadView.setOnItemTrendClickListener(new TradeListAdapter.TradeRowListener() {

            @Override
            public void onPositionChanged(int position) {

            }

            @Override
            public void onEdit(final ColumnTable entity) {
                // When a new trade login is needed, only the password prompt appears and no cancel
                // dialog opens.
                if (TradePasswordHelper.needsNewTradeLogin()) {
                    TradePasswordHelper.showChangePasswordIfNeeded(context);
                    return;
                }
                // Confirming this dialog starts the cancel flow in cancelOrderWithPassword.
                final TradeOrder order = TradeBeanMapper.toTradeDetail(entity);
                final ConfirmDialog confirmdialog = new ConfirmDialog(
                        context, getString(R.string.disentrust_order_title),
                        getString(R.string.disentrust_order_msg),
                        getString(R.string.ql_ok),
                        getString(R.string.ql_cancel));
                confirmdialog.setListener(
                        new ConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onConfirm(View view, DialogInterface dialog, int which) {
                                cancelOrderWithPassword(order,dialog);
                            }

                            @Override
                            public void onCancel(View view, DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).showDialog();
            }

            @Override
            public void onBuy(ColumnTable entity) {
                if (TradePasswordHelper.needsNewTradeLogin()) {
                    TradePasswordHelper.showChangePasswordIfNeeded(context);
                    return;
                }
                // Opens the buy/sell screen with the full mapping of the row and wherefrom set to
                // 1.
                TradeOrder orderDetail = TradeBeanMapper.toTradeDetailFull(entity);
                Intent intent = new Intent(context, TradeBuySellActivity.class);
                intent.putExtra("wherefrom", 1);
                intent.putExtra("tradeOrder", orderDetail);
                context.startActivity(intent);
            }

            @Override
            public void onSell(ColumnTable entity) {

            }

            @Override
            public void onCancel(ColumnTable entity) {

            }
        });
        mStickyHeadView.setOnEntrustStateClickListener(new MyStickyHeadView.EntrustStateListener() {
            @Override
            public void onStatusSelected(Set checkedItems) {
                // Applied after the entrustFilter pass, as a second filter on top of it.
                stateFilterSet = checkedItems;
                applyFilter(entrustFilter);
            }
        });
    }

    /**
     * At most one password dialog is kept; a showing one is dismissed before a new one is built.
     */
    private TradePwdClearDialog clearPwdDialog;

    private void cancelOrderWithPassword(final TradeOrder order, final DialogInterface dialog) {
        // A password prompt can appear only when deployType is 1. Any other value cancels
        // directly.
        if (app.newsAccountInfo.info.deployType == 1) {
            // isClearTradePwd becomes true in onCancelOrderSuccess, and in onCancelOrderFailed
            // unless the message is the password-error text. Example: in mode B with the flag
            // false, the prompt shows; once a cancel succeeds and sets the flag, the next cancel
            // in mode B submits directly.
            String mode = app.spUtils.getString("setting_clear");

            //未设置模式或为A模式时先弹出交易密码输入框
            if (TextUtils.isEmpty(mode) || TextUtils.equals(mode, "A")) {
                showClearPwdDialog(order,dialog);
            } else if (TextUtils.equals(mode, "B") && !app.isClearTradePwd) {
                //B模式且isClearTradePwd为false时同样先输入密码，确认后再撤单
                showClearPwdDialog(order,dialog);
            } else {
                doCancelOrder(order, dialog);
            }
        }else {
            doCancelOrder(order, dialog);
        }
    }

    private void showClearPwdDialog(final TradeOrder order, final DialogInterface dialog) {
        if (clearPwdDialog != null && clearPwdDialog.isShowing()) {
            clearPwdDialog.dismiss();
        }
        clearPwdDialog = new TradePwdClearDialog(context);
        // Only a confirm here leads to the cancel; closing this dialog sends nothing.
        clearPwdDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                doCancelOrder(order, dialog);
            }

            @Override
            public void onCancel() {

            }
        });
        clearPwdDialog.show();
    }

    private void doCancelOrder(TradeOrder order, DialogInterface dialog) {
        // For qsdm 10024, cancelling takes two steps: submitQuery runs first, and onFinish
        // then submits the saved tradeOrder. Other values submit at once. Either way the confirm
        // dialog closes on submission, before any result arrives.
        if (QlMobileApp.getInstance().qsdm == 10024) {
            tradeOrder = order;
            clearPwdHelper.submitQuery(order,0);
            dialog.dismiss();
        }else {
            orderRefreshHelper.submitOrder(order);
            dialog.dismiss();
        }
    }

    /**
     * The second lookup reads the first config, so protocolKey must have an entry in the map.
     */
    private void loadProtocolConfigs() {
        protocolConfig = JsonConfig.getInstance().getTableProtocolMap().get(protocolKey);
        nextProtocolConfig = JsonConfig.getInstance().getTableProtocolMap()
                .get(protocolConfig.getBase_config().getNext_protocal());
    }

    @Override
    protected void initViews() {
        // initListViews must come first because it loads the two configs the loader below is built
        // with.
        app = QlMobileApp.getInstance();
        permissionsStr = app.permissionsListStr;

        initListViews();
        orderRefreshHelper = new DualProtocolLoader(this, protocolConfig, nextProtocolConfig);
        entrustQuoteHelper = new QuoteRequester(this);
        clearPwdHelper = new QueryHandler(this);
        updateInfoText();
    }

    @Override
    public void onFinish() {
        // tradeOrder is set only in doCancelOrder's qsdm 10024 branch, so for other values this
        // never submits.
        if (tradeOrder != null && QlMobileApp.getInstance().qsdm == 10024) {
            orderRefreshHelper.submitOrder(tradeOrder);
        }
    }

    @Override
    public void onCheckError(String message) {
        // The second button has empty text, and either button only closes the dialog.
        new ConfirmDialog(context, "订单检查", message, "确定", "").setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view, DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(View view, DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).showDialog();
    }

    @Override
    public void onFirstProtocolData(FieldTable table) {
        // Rows built here are not shown yet. requestQuotes first drops rows and asks for quotes,
        // and onListRefreshed then filters and shows them.
        new RxJavaUtils<List<ColumnTable>>().handleDataByThread(new RxScheduler<List<ColumnTable>>() {
            @Override
            public List<ColumnTable> doInThread() {
                return TableDataBuilder.buildRowsAlt(table,
                        protocolConfig, context);
            }

            @Override
            public void doInUI(List<ColumnTable> list) {
                if (!list.isEmpty()) {
                    TradeDisplayUtils.toggleEmptyView(mHVListView, queryEmptyView, queryEmptyImageView, false);
                    orderList.clear();
                    orderList = list;
                    requestQuotes();
                } else {
                    // An empty reply only shows the empty view; orderList and the header rows stay
                    // as they were.
                    TradeDisplayUtils.toggleEmptyView(mHVListView, queryEmptyView, queryEmptyImageView, true);
                }
            }
        });
    }

    @Override
    public void onSecondProtocolData(FieldTable table) {
        // Second-line items are built off the main thread from nextProtocolConfig and go straight
        // to the header view without filtering.
        new RxJavaUtils<List<TradeListNewItemSecondLineView.TradeListBargItem>>().handleDataByThread(new RxScheduler<List<TradeListNewItemSecondLineView.TradeListBargItem>>() {
            @Override
            public List<TradeListNewItemSecondLineView.TradeListBargItem> doInThread() {
                return TableDataBuilder.buildSecondLineRows(table,
                        nextProtocolConfig);
            }

            @Override
            public void doInUI(List<TradeListNewItemSecondLineView.TradeListBargItem> list) {
                mStickyHeadView.setNextData(list);
            }
        });

    }

    private Timer refreshTimer;

    public void startTimerRefresh() {
        // qsdm 10024 gets no automatic refresh. For other values, any old timer is cancelled so
        // only one runs. When resumed, the first request fires after 100 ms and repeats every
        // 30000 ms on the timer's own thread; when not resumed, a single request is made at once.
        if (QlMobileApp.getInstance().qsdm != 10024) {
            cancelTimer();
            if (resumed) {
                refreshTimer = new Timer();
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A RuntimeException is only printed so the timer keeps firing; an
                        // uncaught exception would end the Timer thread and stop every later run.
                        try {
                            if (orderRefreshHelper != null) {
                                orderRefreshHelper.requestFirstProtocol();
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }, 100L, 30000L);
            } else if (orderRefreshHelper != null) {
                orderRefreshHelper.requestFirstProtocol();
            }
        }
    }

    /**
     * Refreshes once without touching the timer.
     */
    public void refreshOrders() {
        if (orderRefreshHelper != null) {
            orderRefreshHelper.requestFirstProtocol();
        }
    }

    private Set stateFilterSet;

    String permissionsStr;

    /**
     * Clears each row's sort flag before asking for fresh quotes; the reply reapplies the filter.
     */
    public void refreshQuotes() {
        if (orderList != null) {
            for (ColumnTable entity : orderList) {
                entity.setSortFlag(false);
            }
        }
        requestQuotes();
    }

    private Security trendResponse;

    @Override
    public void onTypeSelected(StockGroup stock) {
        // Only replies with id 96, from the row-click chain, are handled. When classifyQuote
        // returns 8 for the saved trendResponse, stock.items is replaced in place by the points
        // filterItemsByRange keeps.
        if (stock != null && stock.id == 96) {
            if (MarketTypeResolver.classifyQuote(trendResponse) == 8) {
                List<TrendPoint> trendPointList = QuoteFormatter.filterItemsByRange(stock, trendResponse);
                stock.items.clear();
                stock.items.addAll(trendPointList);
            }
            mStickyHeadView.setTrendData(stock, trendResponse);
        }
    }

    @Override
    public void onToggle(boolean autoReq, Security response) {
        // Keeps the response for onTypeSelected and asks for sort data with the code and market id
        // saved by the last row click, with value fixed at 0.
        if (response.status == 96) {
            trendResponse = response;
            ShortKeyItem keyItem = new ShortKeyItem();
            keyItem.key = stockCode;
            keyItem.type = hqMid;
            keyItem.value = 0;
            quickMenuTask.requestSortWithType(keyItem, 96);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is nulled and startTimerRefresh builds
     * a new one.
     */
    public void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    public void onRequestFailed(String message) {
    }

    private int entrustFilter;

    /**
     * State 0 keeps every row and passes orderList itself on. Any other state keeps rows whose
     * key-22 value, after normalizeState, equals the state as a string. Example: state 32 keeps
     * rows with 32, 33, 34 or 35 and drops a row with 31.
     */
    public void applyFilter(int state) {
        List<ColumnTable> filteredList = new ArrayList<>();
        // Stored before updateInfoText so the hint matches the new state.
        entrustFilter = state;
        updateInfoText();
        if (state == 0) {
            filteredList = orderList;
        } else {
            for (ColumnTable entity : orderList) {
                String status = entity.getValues().get(22);
                String normalizedStatus = normalizeState(status);
                if (normalizedStatus.equals(String.valueOf(state))) {
                    filteredList.add(entity);
                }
            }
        }
        // Counts come from the filtered rows. Index 1 is read next, so countByStatus must return
        // at least two items.
        ArrayList<FilterItem> statusDataList = EntrustUtils.countByStatus(filteredList);
        mStickyHeadView.setStatusData(statusDataList);
        int entrustCount = statusDataList.get(1).getCount();
        // Posts the count at index 1 and the number of filtered rows, before the status-set filter
        // narrows the list further.
        EventBus.getDefault().post(new MessageEvent.MessageEventWithCount(1, 1, new int[]{entrustCount,filteredList.size()}));
        filterByState(stateFilterSet, filteredList);

    }

    /**
     * Maps 33, 34 and 35 to 32 and returns any other value unchanged, so the filter treats those
     * four as one state.
     */
    private String normalizeState(String status) {
        switch (status) {
            case "32":
            case "33":
            case "34":
            case "35":
                status = "32";
                break;
        }
        return status;
    }

    /**
     * A null or empty set shows every row given. Otherwise it keeps rows whose key-1921 value is
     * in the set, checked with contains against that String.
     */
    private void filterByState(Set stateSet, List<ColumnTable> resultList) {
        List<ColumnTable> filteredList = new ArrayList<>();
        if (stateSet == null || stateSet.isEmpty()) {
            mStickyHeadView.setSortItems(resultList);
        } else {
            for (ColumnTable entity : resultList) {
                String status = entity.getValues().get(1921);
                if (stateSet.contains(status)) {
                    filteredList.add(entity);
                }
            }
            mStickyHeadView.setSortItems(filteredList);
        }
    }

    @Override
    public void onCancelOrderSuccess() {
        // Marking the password as cleared lets mode B skip the prompt next time; the order list is
        // then reloaded.
        app.isClearTradePwd = true;
        ToastUtil.showToast(context, getString(R.string.disentrust_success));
        orderRefreshHelper.requestFirstProtocol();
    }

    @Override
    public void onError(String message) {
        ToastUtil.showToast(context, message);
    }

    @Override
    public void onCancelOrderFailed(String message) {
        ToastUtil.showToast(context, message);
        // Only this exact message leaves isClearTradePwd unchanged, so a wrong password keeps the
        // mode-B prompt, and any other failure sets the flag true.
        if (!message.equals("委托密码有误")) {
            app.isClearTradePwd = true;
        }
    }

    /**
     * Rows whose key 574 equals New are skipped and also left out of the new orderList. Each kept
     * row gets one Security, so stocks and the kept rows match in count and order.
     */
    private void requestQuotes() {
        if (!orderList.isEmpty()) {
            List<Security> stocks = new ArrayList<>();
            ArrayList<ColumnTable> delList = new ArrayList<>();
            for (int i = 0; i < orderList.size(); i++) {
                ColumnTable orderBarg = orderList.get(i);
                if (orderBarg.getValues().containsKey(574) && (orderBarg.getValues().get(
                        574)).equals("New")) {//字段574为New的记录不请求行情
                    continue;
                } else {
                    delList.add(orderBarg);
                }
                Security stock = new Security();
                stock.code = orderBarg.getValues().get(183);
                String marketCodeStr = orderBarg.getValues().get(22);
                // Key 22 must parse as an int. When no market is found, typeCode keeps its
                // default.
                TradeHqMarketConfigBean hqMarketBean = TradeMarketUtils.findTradeHqMarket(context, Integer.parseInt(marketCodeStr));
                if (hqMarketBean != null) {
                    stock.typeCode = (byte) hqMarketBean.getHq_mid();
                }
                stocks.add(stock);
            }
            orderList = delList;
            // The same six field ids are sent with every quote request.
            List<Integer> hqList = new ArrayList<>();
            hqList.add(10);
            hqList.add(12);
            hqList.add(1);
            hqList.add(5);
            hqList.add(9);
            hqList.add(19);
            // Id 97 is checked again in onListRefreshed.
            entrustQuoteHelper.requestQuotes(stocks, hqList, 97);
        }
    }

    @Override
    public void onListRefreshed(List<Security> securities) {
        if (securities != null && !securities.isEmpty()) {
            // The reply kind is read from the first item only, and 97 matches requestQuotes.
            // Counts are cleared and refilled from the quotes into orderList before the filter
            // runs, so the hint and table use the new values; other statuses are ignored.
            int status = securities.get(0).status;
            switch (status) {
                case 97:
                    filterCounts.clear();
                    TradeDisplayUtils.fillHoldingValuesSimple(securities, orderList, filterCounts);
                    applyFilter(entrustFilter);
                    break;
                default:
                    break;
            }
        } else {
            // A null or empty reply still re-applies the filter so the current rows are shown.
            applyFilter(entrustFilter);
        }
    }

        private void updateInfoText() {
        // The hint is hidden when buildMarketHint returns empty. For qsdm 213 it is hidden in
        // every case because that check comes last, while 10024 only changes its color.
        String infoString = TradeDisplayUtils.buildMarketHint(entrustFilter, filterCounts);
        if (QlMobileApp.getInstance().qsdm == 10024) {
            info.setTextColor(getContext().getResources().getColor(R.color.color_jiayin_clickable));
        }
        if (!TextUtils.isEmpty(infoString)) {
            info.setVisibility(View.VISIBLE);
            info.setText(infoString);
        } else {
            info.setVisibility(View.GONE);
        }
        if (QlMobileApp.getInstance().qsdm == 213) {
            info.setVisibility(View.GONE);
        }
    }

}
