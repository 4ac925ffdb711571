/*
 * Shows the user's stock holdings as a sortable table and keeps it current with timed reloads and
 * live quotes. initViews creates the loaders and builds the header view. onResume and visible-hint
 * changes register the loaders and call refreshData, which schedules a holdings request every 6
 * seconds. onTableLoaded builds rows off the UI thread, stores them in stockList and requests
 * quotes tagged 99. onListRefreshed fills in those quotes and calls filterByMarket, which redraws
 * the table and posts count and summary events through EventBus. A row click sends a quote request
 * tagged 98; onToggle caches that reply and asks for trend data, which onTypeSelected draws.
 */
package com.obnonia.wealth.tradenew.common.fragment;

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
import com.obnonia.wealth.tradenew.common.activity.TradeBuySellActivity;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.PriceInfo;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.common.event.MessageEvent;
import com.obnonia.wealth.tradenew.common.handler.QuoteRequester;
import com.obnonia.wealth.tradenew.common.handler.SimpleProtocolLoader;
import com.obnonia.wealth.tradenew.common.helper.TableDataBuilder;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.helper.TradePasswordHelper;
import com.obnonia.wealth.tradenew.common.listener.FieldTableCallback;
import com.obnonia.wealth.tradenew.common.jsonbean.HomePageConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.TradeHqMarketConfigBean;
import com.obnonia.wealth.tradenew.widget.MyHVListView;
import com.obnonia.wealth.tradenew.widget.MyStickyHeadView;
import com.obnonia.wealth.tradenew.widget.TradeListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenters created in this class are given `this`, so loader, quote and trend replies all
 * arrive through the callback methods below and share the fields of this fragment.
 */
public class TradeNewListHoldStockFrg extends BaseFragment implements ToggleCallback, TypeCallback, ListRefreshCallback, FieldTableCallback {

    // ==================== View 绑定 ====================
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.StickyHeadView)
    MyStickyHeadView mStickyHeadView;

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.id_stickynavlayout_innerscrollview)
    MyHVListView mHVListView;

    /**
     * Hint line above the table; refreshInfoBar sets its text and visibility.
     */
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.info)
    TextView info;

    /**
     * Shown in place of mHVListView when a load returns no rows; TradeDisplayUtils.toggleEmptyView
     * switches between the two.
     */
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.query_empty_ll)
    View queryEmptyView;

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.query_empty_iv)
    ImageView queryEmptyImageView;

    // ==================== 核心字段 ====================
    /** 持仓列表数据 */
    private List<ColumnTable> stockList = new ArrayList<>();

    /**
     * Looked up by protocolKey in loadConfig. setupListView calls getOther_config on it straight
     * away, so the key must exist in the table protocol map.
     */
    private TableProtocolConfigBean protocolConfig;
    /**
     * Passed to the helpers that fill quote values and build the summary items.
     */
    private HomePageConfigBean homePageConfig;

    private QlMobileApp app;
    String permissions;
    /**
     * Public and read only in loadConfig and setupListView, so a different value takes effect only
     * if it is set before initViews runs.
     */
    public String protocolKey = "holdstock_protocol"; // 协议Key

    // ==================== 请求器与定时器 ====================
    /** 表格数据请求器 */
    private SimpleProtocolLoader holdPresenter;

    /** 实时行情订阅 */
    private QuoteRequester stockSubscriber;

    /** 分时图数据订阅 */
    private SortPresenter trendSubscriber;

    /** 单只股票行情请求器 */
    private RetryRequestHandler quoteSubscriber;

    /**
     * Non-null only while a periodic refresh is scheduled; stopTimer cancels it and sets it back
     * to null.
     */
    private Timer refreshTimer;

    // ==================== 状态记录 ====================
    /** 当前市场筛选状态 (0=全部) */
    private int marketType;

    /** 信息栏提示所用的状态映射 */
    private SparseArray<Integer> statusMap = new SparseArray<>();

    // ==================== 分时图相关 ====================
    /** 当前查看的分时图代码与市场ID */
    String selectedCode;
    /**
     * Set together with selectedCode on a row click, and only when a HQ market is found; onToggle
     * puts both into the trend request.
     */
    byte marketId;

    /** 上一个接收到的行情回包缓存 */
    private Security lastReply;

    // ==================== 生命周期状态 ====================
    private boolean resumed;
    /**
     * Never set back to true, so after the first onResume every visibility change subscribes or
     * unsubscribes.
     */
    private boolean visibilityIgnored = true; // 首次 onResume 之前忽略可见性变化

    /**
     * 【总控】清空持仓列表
     * <p>
     * 重置列表并发送数量归零事件。
     */
    public void clearStockList() {
        stockList.clear();
        // Hands the now-empty list instance to the header view, so the table is drawn with no
        // rows.
        mStickyHeadView.setSortItems(stockList);

        // 通知列表数量归零
        EventBus.getDefault().post(new MessageEvent.MessageEventWithCount(1, 0, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before refreshData so that it starts the repeating timer rather than sending a
        // single request.
        resumed = true;
        visibilityIgnored = false;
        // Registering first lets replies to the request sent by refreshData reach this fragment.
        subscribeAll();
        refreshData();
    }

    /**
     * 【总控】暂停所有网络订阅与定时器
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        unsubscribeAll();
        // Without this, the timer thread would go on requesting holdings while the fragment is
        // paused.
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the pause cleanup; stopTimer does nothing if the timer is already null.
        unsubscribeAll();
        stopTimer();
    }

    /**
     * 【总控】注册所有网络订阅
     */
    private void subscribeAll() {
        // The null checks are needed because trendSubscriber and quoteSubscriber exist only when
        // the quick menu is supported, and none of these exist before initViews.
        if (this.holdPresenter != null) this.holdPresenter.register();
        if (this.stockSubscriber != null) this.stockSubscriber.register();
        if (this.quoteSubscriber != null) this.quoteSubscriber.register();
        if (this.trendSubscriber != null) this.trendSubscriber.register();
    }

    /**
     * 【总控】取消所有网络订阅
     */
    private void unsubscribeAll() {
        if (this.holdPresenter != null) this.holdPresenter.unregister();
        if (this.stockSubscriber != null) this.stockSubscriber.unregister();
        if (this.quoteSubscriber != null) this.quoteSubscriber.unregister();
        if (this.trendSubscriber != null) this.trendSubscriber.unregister();
    }

    /**
     * 【可见性】设置 Fragment 可见性
     * <p>
     * 不可见时取消订阅并停止定时器，可见时重新订阅并刷新数据。
     *
     * @param visible 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Hint changes before the first onResume only reach super, since the loaders may not be
        // built yet.
        if (visibilityIgnored) return;
        if (visible) {
            subscribeAll();
            // If the fragment is not resumed, refreshData sends one request and schedules no
            // timer.
            refreshData();
        } else {
            unsubscribeAll();
            stopTimer();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_list_frg;
    }

    /**
     * 【初始化】初始化表头列表与快捷图
     * <p>
     * 加载配置后，根据协议设置 MyStickyHeadView 的列表，
     * 并初始化快捷分时图订阅器。
     */
    private void setupListView() {
        // Must run first, because protocolConfig is read on the next lines.
        loadConfig();

        // 初始化快捷分时图订阅器
        if (protocolConfig.getOther_config().isSupport_quickmenu()) {
            // Both are created only in this branch; otherwise they stay null and the row click
            // below does nothing.
            this.trendSubscriber = new SortPresenter(this);

            this.quoteSubscriber = new RetryRequestHandler(this);

            this.trendSubscriber.register();
            this.quoteSubscriber.register();
        }

        this.mStickyHeadView.setListViewAndTitle(this.protocolConfig, this.mHVListView, false, MyStickyHeadView.defaultIndex, this.protocolKey);

        // 行点击：请求该股票行情
        this.mStickyHeadView.setOnItemClickedListener(new MyStickyHeadView.ItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                // The position indexes the adapter's display list, which can be a market-filtered
                // subset of stockList.
                ColumnTable columnTable = mStickyHeadView.adapter.getDisplayList().get(position);

                // 解析代码与市场ID
                String code = columnTable.getValues().get(183);
                // Column 183 holds the code and column 22 the market type; a non-numeric market
                // value throws NumberFormatException.
                int mk = Integer.parseInt(columnTable.getValues().get(22));

                // 根据市场类型映射 HQ ID
                TradeHqMarketConfigBean hqMarketConfigBean = TradeMarketUtils.findTradeHqMarket(context, mk);
                if (hqMarketConfigBean != null && quoteSubscriber != null) {
                    byte marketId = (byte) hqMarketConfigBean.getHq_mid();
                    // The tag 98 is what onToggle checks in security.status to recognise this
                    // reply.
                    quoteSubscriber.sendRequestWithTimeout(marketId, code, 98);
                    // Stored so that onToggle can build the trend request for the same stock.
                    TradeNewListHoldStockFrg.this.marketId = marketId;
                    selectedCode = code;
                }
            }
        });

        // 行内交易按钮回调
        this.mStickyHeadView.setOnItemTrendClickListener(new TradeListAdapter.TradeRowListener() {
            // onPositionChanged, onEdit and onBuy are left empty, so only sell and cancel open a
            // screen.
            @Override
            public void onPositionChanged(int position) {
            }

            @Override
            public void onSell(ColumnTable columnTable) {
                // When a new trade login is needed, the change-password prompt is shown and no
                // screen is opened.
                if (TradePasswordHelper.needsNewTradeLogin()) {
                    TradePasswordHelper.showChangePasswordIfNeeded(context);
                    return;
                }
                Intent intent = new Intent(context, TradeBuySellActivity.class);
                TradeOrder item = new TradeOrder();
                item.code = columnTable.getValues().get(183);
                item.name = columnTable.getValues().get(184);
                item.marketId = Integer.parseInt(columnTable.getValues().get(22));
                // onSell and onCancel build the same TradeOrder and differ only in bsFlag: 1 here, 2
                // in onCancel.
                item.bsFlag = 1;
                // Market value comes from the default values under key 200, not from getValues.
                item.marketValue = columnTable.getDefaultValues().get(200);
                // Both handlers pass wherefrom 2 along with the order.
                intent.putExtra("wherefrom", 2);
                intent.putExtra("tradeOrder", item);
                context.startActivity(intent);
            }

            @Override
            public void onEdit(ColumnTable columnTable) {
            }

            @Override
            public void onBuy(ColumnTable columnTable) {
            }

            @Override
            public void onCancel(ColumnTable columnTable) {
                if (TradePasswordHelper.needsNewTradeLogin()) {
                    TradePasswordHelper.showChangePasswordIfNeeded(context);
                    return;
                }
                Intent intent = new Intent(context, TradeBuySellActivity.class);
                TradeOrder item = new TradeOrder();
                item.code = columnTable.getValues().get(183);
                item.name = columnTable.getValues().get(184);
                item.marketId = Integer.parseInt(columnTable.getValues().get(22));
                item.bsFlag = 2;
                item.marketValue = columnTable.getDefaultValues().get(200);
                intent.putExtra("wherefrom", 2);
                intent.putExtra("tradeOrder", item);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 【内部】加载基础配置
     * <p>
     * 从全局 Map 中读取当前 key 对应的协议配置。
     */
    private void loadConfig() {
        // The map returns null if protocolKey has no entry.
        this.protocolConfig = JsonConfig.getInstance().getTableProtocolMap().get(this.protocolKey);
        this.homePageConfig = JsonConfig.getInstance().getHomePage();
    }

    @Override
    protected void initViews() {
        // app must be set before refreshData runs, since refreshData reads app.qsdm.
        this.app = QlMobileApp.getInstance();
        this.permissions = this.app.permissionsListStr;
        this.setupListView();
        // Created after setupListView so that protocolConfig has already been loaded.
        this.holdPresenter = new SimpleProtocolLoader(this.context, this, this.protocolConfig);
        this.stockSubscriber = new QuoteRequester(this);
    }

    /**
     * 【核心】启动定时刷新任务
     * <p>
     * 使用 Timer 每隔 6秒 请求持仓数据。
     * 券商代码为 10024 时不请求；未 resume 时只请求一次。
     */
    public void refreshData() {
        // When qsdm is 10024 nothing is requested, and an already running timer is not stopped
        // here.
        if (app.qsdm != 10024) {
            // Stopping first keeps repeated calls, such as onResume followed by a visible hint,
            // from stacking several timers.
            stopTimer();
            if (resumed) {
                refreshTimer = new Timer();
                // First run after 100 ms, then every 6000 ms on the Timer's own thread. The
                // RuntimeException catch matters because an uncaught exception ends a
                // java.util.Timer thread and stops all later runs.
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            if (holdPresenter != null) {
                                holdPresenter.requestProtocol();
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }, 100, 6000);
            } else {
                // Not resumed: one request now and no repeat.
                if (holdPresenter != null) {
                    holdPresenter.requestProtocol();
                }
            }
        }
    }

    /**
     * 触发持仓请求
     */
    public void requestHoldings() {
        // Sends one request with no timer and without the qsdm check used in refreshData.
        if (holdPresenter != null) {
            holdPresenter.requestProtocol();
        }
    }

    /**
     * 【订阅】重新订阅持仓行情
     * <p>
     * 重置各行的排序标志，并针对所有持仓行订阅行情。
     */
    public void refreshQuotes() {
        if (stockList != null && !stockList.isEmpty()) {
            for (ColumnTable columnTable : stockList) {
                // Sort flags are reset on every row before the quotes tagged 99 are requested
                // again.
                columnTable.setSortFlag(false);
            }
            TradeDisplayUtils.requestHoldingQuotes(this.context, stockList, this.stockSubscriber, 99);
        }
    }

    /**
     * 【回调】持仓数据加载成功 (核心)
     * <p>
     * 1. 异步构建列表行。
     * 2. 更新内存缓存。
     * 3. 订阅最新行情。
     * 4. 无数据时发送空事件并显示空视图。
     */
    @Override
    public void onTableLoaded(final FieldTable fieldTable) {
        new RxJavaUtils<List<ColumnTable>>().handleDataByThread(new RxScheduler<List<ColumnTable>>() {
            @Override
            public List<ColumnTable> doInThread() {
                // Builds the rows in doInThread; the result is handed to doInUI, which touches the
                // views.
                return TableDataBuilder.buildRows(fieldTable, protocolConfig, context);
            }

            @Override
            public void doInUI(List<ColumnTable> list) {
                if (!list.isEmpty()) {
                    // 有数据：隐藏空视图
                    TradeDisplayUtils.toggleEmptyView(mHVListView, queryEmptyView, queryEmptyImageView, false);

                    stockList.clear();
                    // stockList now refers to the new list; filterByMarket with type 0 passes this
                    // same instance to the header view.
                    stockList = list;

                    // 订阅行情并刷新列表显示
                    TradeDisplayUtils.requestHoldingQuotes(context, stockList, stockSubscriber, 99);
                } else {
                    // 无数据
                    clearStockList();
                    EventBus.getDefault().post(new MessageEvent(0, null));
                    TradeDisplayUtils.toggleEmptyView(mHVListView, queryEmptyView, queryEmptyImageView, true);
                }
            }
        });
    }

    /**
     * 【回调】快捷图(分时图)数据返回
     * <p>
     * 当持仓列表点击某只股票时，接收到分时数据后的处理。
     */
    @Override
    public void onTypeSelected(StockGroup stockGroup) {
        // A null group is ignored.
        if (null == stockGroup) return;

        // Only the trend reply for the stock picked by a row click, tag 98, is drawn.
        if (stockGroup.id == 98) {
            List<TrendPoint> klineDatas;

            // 该类行情需先过滤分时数据
            if (MarketTypeResolver.classifyQuote(lastReply) == 8) {
                klineDatas = QuoteFormatter.filterItemsByRange(stockGroup, lastReply);
                stockGroup.items.clear();
                stockGroup.items.addAll(klineDatas);
            }

            // 直接渲染分时图
            this.mStickyHeadView.setTrendData(stockGroup, lastReply);
        }
    }

    /**
     * 【回调】行情数据返回
     * <p>
     * 缓存所选股票的行情，并据此请求分时数据。
     */
    @Override
    public void onToggle(boolean showTrend, Security security) {
        // Only the reply to the row-click request (status 98) is cached and followed up; other
        // statuses are ignored.
        if (security.status == 98) {
            lastReply = security;
            ShortKeyItem item = new ShortKeyItem();
            // The trend request carries the code and market id saved at the row click, with value
            // 0 and the same tag 98.
            item.key = selectedCode;
            item.type = marketId;
            item.value = 0;
            this.trendSubscriber.requestSortWithType(item, 98);
        }
    }

    /**
     * 【刷新】发送持仓汇总数据
     * <p>
     * 不论筛选哪个市场，汇总所有持仓数据并通过 EventBus 发送。
     */
    private void refreshInfoBarData() {
        // Built from the whole stockList, so the summary does not change with the market filter.
        List<PriceInfo> items = TradeDisplayUtils.buildHoldingItems(stockList, homePageConfig);
        EventBus.getDefault().post(new MessageEvent(0, items));
    }

    /**
     * 【筛选】按市场类型筛选持仓
     * @param type 0=全部, 其他=指定市场类型
     */
    public void filterByMarket(int type) {
        // Stored before refreshInfoBar, which reads marketType to build the hint.
        this.marketType = type;
        this.refreshInfoBar();
        List<ColumnTable> filterList = new ArrayList<>();
        if (type == 0) {
            // Type 0 shows stockList itself, not a copy.
            filterList = stockList;
        } else {
            for (ColumnTable v : stockList) {
                String marketStr = v.getValues().get(22);
                // For example, a row with "33" becomes "32" and matches filter type 32, while
                // filter types 33 and 34 never match any row.
                marketStr = normalizeMarketType(marketStr);
                if (marketStr.equals(String.valueOf(type)))
                    filterList.add(v);
            }
        }
        int count = filterList.size();
        this.mStickyHeadView.setSortItems(filterList);
        // The count posted is the number of rows shown after filtering.
        EventBus.getDefault().post(new MessageEvent.MessageEventWithCount(1, 0, count));

        this.refreshInfoBarData();
    }

    /**
     * 【工具】标准化市场类型字符串
     * <p>
     * 将 32/33/34 统一映射为 32。
     * @param type 原始 MK 类型
     * @return 标准化后的 MK 类型
     */
    private String normalizeMarketType(String type) {
        // The switch throws NullPointerException on a null string, so every row needs a value
        // under key 22.
        switch (type) {
            case "32":
            case "33":
            case "34":
                return "32";
            default:
                return type;
        }
    }

    /**
     * 【回调】持仓行情推送刷新
     * <p>
     * 填充行情数据后，按当前筛选条件重新显示列表。
     */
    @Override
    public void onListRefreshed(List<Security> replys) {
        // A null or empty batch skips filling but still redraws below; a batch whose first reply
        // is not tagged 99 returns without redrawing.
        if (replys != null && !replys.isEmpty()) {
            Security security = replys.get(0);

            // 仅处理请求类型为 99 的数据
            if (security.status == 99) {
                // Cleared so that the hint reflects only the statuses from this batch.
                statusMap.clear();

                // 填充行情数据
                TradeDisplayUtils.fillHoldingValues(replys, stockList, statusMap, homePageConfig);
            } else {
                return;
            }
        }

        // 根据当前筛选条件重新过滤列表显示
        this.filterByMarket(marketType);
    }

    /**
     * 【内部】刷新信息栏提示
     */
    private void refreshInfoBar() {
        // The hint depends on marketType and on statusMap from the last batch tagged 99.
        String text = TradeDisplayUtils.buildMarketHint(marketType, statusMap);
        // The text colour is changed only for qsdm 10024 and is not set back in other cases.
        if (QlMobileApp.getInstance().qsdm == 10024) {
            info.setTextColor(this.getContext().getResources().getColor(R.color.color_jiayin_clickable));
        }
        if (!TextUtils.isEmpty(text)) {
            info.setVisibility(View.VISIBLE);
            info.setText(text);
        } else {
            info.setVisibility(View.GONE);
        }

        // Checked last, so for qsdm 213 the hint is hidden whatever text was built.
        if (QlMobileApp.getInstance().qsdm == 213) {
            info.setVisibility(View.GONE);
        }
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            // purge drops the cancelled task from the timer queue; setting the field to null then
            // tells later calls that no timer is running.
            this.refreshTimer.purge();
            this.refreshTimer = null;
        }
    }

    /**
     * Load errors are ignored, so the table keeps whatever rows it last showed.
     */
    @Override
    public void onError(String error) {

    }
}
