/*
 * Drives the trading home screen. It binds the account, currency-asset, total-count, market-tag
 * and secondary-entry views, plus a two-page pager that holds a holdings list and a today's-order
 * list. Data arrives through loader callbacks (market list, account list, notify stream) and
 * through EventBus events (prices, tab counts, reset, login, reconnect). The price event computes
 * market value, close value and asset for each currency and caches them in three maps keyed by
 * money type. The next account-list response copies those cached values back onto the shared
 * holdingList. Refresh runs on a 6000 ms Timer: either a repeating account query or, when qsdm is
 * 10024, a notify poll that queries only when the stream reports something new.
 */
package com.obnonia.wealth.tradenew.common.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.StickyNavLayoutViewpager;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;
import com.obnonia.wealth.hq.dict.DictServiceProvider;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.tradenew.common.activity.NewTradeQueryActivity;
import com.obnonia.wealth.tradenew.common.activity.TradeBuySellActivity;
import com.obnonia.wealth.tradenew.common.activity.TradeSettingActivity;
import com.obnonia.wealth.tradenew.common.bean.FeeInfo;
import com.obnonia.wealth.tradenew.common.bean.PriceInfo;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;
import com.obnonia.wealth.tradenew.common.event.IndexEvent;
import com.obnonia.wealth.tradenew.common.event.MessageEvent;
import com.obnonia.wealth.tradenew.common.event.ResetEvent;
import com.obnonia.wealth.tradenew.common.handler.HomePageLoader;
import com.obnonia.wealth.tradenew.common.handler.NewNotifyLoader;
import com.obnonia.wealth.tradenew.common.handler.MarketListLoader;
import com.obnonia.wealth.tradenew.common.helper.ConfirmDialogManager;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradePasswordHelper;
import com.obnonia.wealth.tradenew.common.helper.TradeTypeChecker;
import com.obnonia.wealth.tradenew.common.jsonbean.HomePageConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.JiayinStreamBean;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.listener.ActionCallback;
import com.obnonia.wealth.tradenew.common.listener.MarketListCallback;
import com.obnonia.wealth.tradenew.common.listener.HqListCallback;
import com.obnonia.wealth.tradenew.common.listener.JiayinStreamCallback;
import com.obnonia.wealth.tradenew.ipo.IPOQueryActivity;
import com.obnonia.wealth.tradenew.widget.AccountDetailView;
import com.obnonia.wealth.tradenew.widget.CurrencyAssetView;
import com.obnonia.wealth.tradenew.widget.MarketTagView;
import com.obnonia.wealth.tradenew.widget.MyViewPager;
import com.obnonia.wealth.tradenew.widget.SecondaryTansactionView;
import com.obnonia.wealth.tradenew.widget.TotalCountView;
import com.obnonia.wealth.tradenew.widget.TradeSubIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the loader callbacks and widget click listeners itself, so initPresenters and
 * bindListeners can pass this fragment directly.
 */
public class NewTradeFrg extends BaseFragment implements JiayinStreamCallback,
        MarketListCallback, HqListCallback, CurrencyAssetView.MoneyTypeClickListener,
        MarketTagView.MarketTagClickListener, SecondaryTansactionView.OnSecondaryClickListener {

    private static final String TAG = "NewTradeFrg";

    // --- View bindings ---
    @BindView(R.id.accountView)
    AccountDetailView accountDetailView;
    @BindView(R.id.currencyAssetView)
    CurrencyAssetView mCurrencyAssetView;
    @BindView(R.id.totalcount_view)
    TotalCountView mTotalCountView;
    @BindView(R.id.market_view)
    MarketTagView marketTagView;
    @BindView(R.id.snLayout)
    StickyNavLayoutViewpager snLayout;
    @BindView(R.id.id_stickynavlayout_viewpager)
    MyViewPager mViewPager;
    @BindView(R.id.secondary_entry)
    SecondaryTansactionView secondaryEntryView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.id_stickynavlayout_indicator)
    TradeSubIndicator mIndicator;

    // --- Fragments ---
    private TradeNewListHoldStockFrg holdStockFrag;
    private TradeNewListTodayOrderFrg todayOrderFrag;
    /**
     * Backing list for the pager adapter; onTagSelected re-adds todayOrderFrag if it is absent,
     * and the adapter must then be notified.
     */
    private ArrayList<Fragment> fragmentList;
    private PageFragmentAdapter pagerAdapter;

    // --- Market state ---
    private HomePageConfigBean homePageConfig;
    /**
     * Stays null until onMarketListLoaded assigns it.
     */
    private List<TradeConfig> marketList;
    /**
     * Market whose type is sent with buy/sell intents and passed to the child filters; set to the
     * first entry on load and replaced on each tag click.
     */
    private TradeConfig currentMarket;
    private int selectedIndex = 0;
    /**
     * These three caches are keyed by money type and written by the price event handler (summed
     * market value, computed asset, summed close). onHqListLoaded reads them back so refreshed
     * account rows keep the last computed figures.
     */
    private Map<String, String> marketValueMap = new ConcurrentHashMap<>();
    private Map<String, String> assetMap = new ConcurrentHashMap<>();
    private Map<String, String> frozenMap = new ConcurrentHashMap<>();
    /**
     * Per-currency account rows shared by the account-list callback and the price event. They are
     * mutated in place when the row count is unchanged and replaced otherwise.
     */
    private List<AccountItem> holdingList;

    // --- Data loaders ---
    private HomePageLoader dataLoader;
    /**
     * Used only for the qsdm 10024 notify polling.
     */
    private NewNotifyLoader pushPresenter;
    private MarketListLoader tradeFileHelper;

    // --- Timers ---
    private Timer refreshTimer;
    private Timer pollTimer;
    /**
     * Highest message number seen from the notify stream; reset to -1 each time polling starts and
     * advanced only when the stream reports new notifications.
     */
    private long lastMsgNo = -1;

    // --- State ---
    private QlMobileApp app;
    /**
     * True between resume/show and pause/hide; gates the repeating timers and the reconnect
     * refresh.
     */
    private boolean resumed = false;
    /**
     * Set by the account view's timeout so the next ResetEvent shows the password prompt; cleared
     * on every reset and before opening the buy/sell or IPO screens.
     */
    private boolean pendingRefresh;

    // --- Callbacks ---
    private TradeSubIndicator.OnTabClickListener indicatorClickListener = new TradeSubIndicator.OnTabClickListener() {
        @Override
        public void onTabClick(int position) {
            // Tab taps switch pages, and pageChangeListener feeds page changes back to the
            // indicator, so the two stay in sync either way.
            mViewPager.setCurrentItem(position);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Forwards the scroll offset so the indicator can follow the drag between the two
            // tabs.
            mIndicator.onPageScrolled(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            mIndicator.setSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    TotalCountView.RatioUpdateListener ratioListener = new TotalCountView.RatioUpdateListener() {
        @Override
        public void onRatioChanged() {
            // Any ratio change collapses the sticky header.
            snLayout.collapse();
        }
    };

    private AccountDetailView.TimerCancelListener timerCancelListener = new AccountDetailView.TimerCancelListener() {
        @Override
        public void onTimeout() {
            // On timeout, every refresh source stops: this fragment's timers and both child pages'
            // timers.
            cancelTimers();
            if (holdStockFrag != null) {
                holdStockFrag.stopTimer();
            }
            if (todayOrderFrag != null) {
                todayOrderFrag.cancelTimer();
            }
            // Remembered so the next ResetEvent prompts through TradePasswordHelper.
            pendingRefresh = true;
        }
    };

    // --- Event handlers ---
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent reconnect) {
        // Refresh restarts only while visible; a paused or hidden fragment reloads on its next
        // onResume or show instead.
        DebugLog.logInfoWithTag(TAG, "网络重连");
        if (resumed) {
            loadHoldings();
            if (holdStockFrag != null) {
                holdStockFrag.refreshData();
            }
            if (todayOrderFrag != null) {
                todayOrderFrag.startTimerRefresh();
            }
        }
    }

    // --- Lifecycle ---
    @Override
    public void onResume() {
        super.onResume();
        // resumed must be true before loadHoldings, because scheduleHoldingQuery and startPolling
        // only start a repeating timer when it is set.
        resumed = true;
        startDataLoad();
        applySkin();
        loadHoldings();
        TradeDisplayUtils.refreshMarketPerms(marketList, app);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed, stopping the loaders and cancelling timers ends all refresh; popups
        // owned by child views are dismissed so they do not stay open over the paused screen.
        resumed = false;
        stopDataLoad();
        cancelTimers();
        if (accountDetailView != null) {
            accountDetailView.dismissPicker();
        }
        if (secondaryEntryView != null) {
            secondaryEntryView.dismissMorePopup();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Repeats the pause cleanup; cancelTimers does nothing when both timer fields are already
        // null.
        cancelTimers();
        stopDataLoad();
        if (accountDetailView != null) {
            accountDetailView.dismissDialogs();
        }
    }

    /**
     * dataLoader is created in initViews, so this must not run before it; rateLoader lives on
     * TotalCountView and may be null, so it is registered only when present.
     */
    private void startDataLoad() {
        dataLoader.register();
        if (mTotalCountView != null && mTotalCountView.rateLoader != null) {
            mTotalCountView.rateLoader.register();
        }
    }

    private void stopDataLoad() {
        dataLoader.unregister();
        if (mTotalCountView != null && mTotalCountView.rateLoader != null) {
            mTotalCountView.rateLoader.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Mirrors onResume and onPause for show/hide within the same host, where those callbacks
        // do not fire; unlike onResume it does not refresh market permissions.
        if (!isHidden) {
            resumed = true;
            startDataLoad();
            loadHoldings();
            applySkin();
        } else {
            resumed = false;
            stopDataLoad();
            cancelTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, matching the guarded register in initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onFailure(String errorMsg) {
    }

    // --- View initialization ---
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_trade_frg;
    }

    @Override
    protected void initViews() {
        // EventBus throws when an already-registered subscriber registers again, so the check
        // keeps a repeated initViews call safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        DictServiceProvider.getDictService().loadDict();
        app = QlMobileApp.getInstance();
        // The password prompt is skipped on the first entry after login and shown on later
        // entries; the flag is cleared right after, so only that first entry is skipped.
        if (!app.isFristEnterAfterLogin) {
            TradePasswordHelper.showChangePasswordIfNeeded(context);
        }
        app.isFristEnterAfterLogin = false;
        // loadHomePageConfig must run before initPresenters and the title line, because both read
        // homePageConfig.
        bindListeners();
        loadHomePageConfig();
        initPresenters();

        String[] titles = new String[]{"持仓", "今日订单"};
        mIndicator.setTitles(titles);
        mIndicator.setOnItemClickListener(indicatorClickListener);
        fragmentList = new ArrayList<>();
        holdStockFrag = new TradeNewListHoldStockFrg();
        todayOrderFrag = new TradeNewListTodayOrderFrg();
        fragmentList.add(holdStockFrag);
        fragmentList.add(todayOrderFrag);

        pagerAdapter = new PageFragmentAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(pagerAdapter);
        // With two pages the limit is 1, which keeps both child fragments created while the other
        // tab is shown.
        mViewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setScroll(false);
        tvTitle.setText(homePageConfig.getTitle());
    }

    private void loadHomePageConfig() {
        // Also called from the reset handler, so homePageConfig and the currency view are
        // refreshed together.
        homePageConfig = JsonConfig.getInstance().getHomePage();
        mCurrencyAssetView.setCurrencyData(homePageConfig);
    }

    private void initPresenters() {
        // Each loader receives this fragment, which implements the callback interfaces their
        // results come back through.
        dataLoader = new HomePageLoader(NewTradeFrg.this, homePageConfig);
        pushPresenter = new NewNotifyLoader(NewTradeFrg.this);
        tradeFileHelper = new MarketListLoader(getActivity(), NewTradeFrg.this);
        tradeFileHelper.parseMarkets(app.qsTradeFile);
    }

    @OnClick(R.id.iv_setting)
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), TradeSettingActivity.class);
        startActivity(intent);
    }

    // --- Holdings query ---
    private void scheduleHoldingQuery() {
        // The protocol pair is read once and captured as finals, so every timer tick sends the
        // same maintype/childtype.
        final int maintype = homePageConfig.getMoney_search_protocol().getMaintype();
        final int childtype = homePageConfig.getMoney_search_protocol().getChildtype();
        // Cancelling first keeps at most one timer alive and also stops any notify poll.
        cancelTimers();
        // When visible, the query is sent immediately and then every 6000 ms on the Timer's own
        // background thread; otherwise a single query is sent and no timer is started.
        if (resumed) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    dataLoader.requestAccountInfo(maintype, childtype);
                }
            }, 0, 6000L);
        } else {
            dataLoader.requestAccountInfo(maintype, childtype);
        }
    }

    // --- Data loaded callbacks ---
    @Override
    public void onHqListLoaded(List<AccountItem> data) {
        // The in-place merge happens only when an existing non-empty list has the same size. Rows
        // are matched by index, so the response must keep the previous order; for example, old
        // [HKD, USD] plus new [HKD, USD] updates both rows.
        if (holdingList != null && !holdingList.isEmpty() && holdingList.size() == data.size()) {
            for (int i = 0; i < data.size(); i++) {
                AccountItem response = data.get(i);
                AccountItem exist = holdingList.get(i);
                exist.stockName = response.stockName;
                exist.moneyType = response.moneyType;
                exist.convertedAsset = response.convertedAsset;
                exist.remark = response.remark;
                exist.market = response.market;
                exist.name = response.name;
                exist.lastPrice = response.lastPrice;
                exist.quantity = response.quantity;
                exist.costPrice = response.costPrice;
                exist.depositBalance = response.depositBalance;
                exist.availableBalance = response.availableBalance;
                exist.columns = response.columns;
                // asset, marketValue and closeValue come from the maps filled by the price-event
                // handler, not from the response.
                exist.asset = assetMap.get(response.moneyType);
                // An empty or "0" converted asset falls back to lastPrice. For example,
                // convertedAsset "0" with lastPrice "12.5" becomes "12.5".
                if (TextUtils.isEmpty(exist.convertedAsset) || exist.convertedAsset.equals("0")) {
                    exist.convertedAsset = exist.lastPrice;
                }
                if (TextUtils.isEmpty(exist.asset) || exist.asset.equals("0")) {
                    exist.asset = exist.lastPrice;
                }
                // A money type the price handler has not cached yet yields null, which is shown as
                // "0".
                exist.marketValue = marketValueMap.get(response.moneyType);
                if (TextUtils.isEmpty(exist.marketValue)) {
                    exist.marketValue = "0";
                }
                exist.closeValue = frozenMap.get(response.moneyType);
                if (TextUtils.isEmpty(exist.closeValue)) {
                    exist.closeValue = "0";
                }
                holdingList.set(i, exist);
            }
        } else {
            // On the first load, after a reset cleared the list, or when the entry count changed,
            // the response list itself is adopted.
            holdingList = data;
            // Unlike the merge path, the cached maps are not applied here: asset comes from the
            // response, and marketValue/closeValue stay as received until the next price event.
            for (AccountItem item : data) {
                if (TextUtils.isEmpty(item.convertedAsset) || item.convertedAsset.equals("0")) {
                    item.convertedAsset = item.lastPrice;
                }
                if (TextUtils.isEmpty(item.asset) || item.asset.equals("0")) {
                    item.asset = item.lastPrice;
                }
            }
        }
        // Both views receive the same list instance.
        mTotalCountView.updateData(holdingList, homePageConfig);
        mCurrencyAssetView.setMoneyTypes(holdingList);
    }

    @Override
    public void onMarketListLoaded(List<TradeConfig> data) {
        // The list must be non-empty, since get(0) throws IndexOutOfBoundsException otherwise.
        marketList = data;
        selectedIndex = 0;
        currentMarket = marketList.get(selectedIndex);
        // The tag strip is hidden when there is only one market to choose.
        if (marketList.size() <= 1) {
            marketTagView.setVisibility(View.GONE);
        } else {
            marketTagView.setVisibility(View.VISIBLE);
        }
        marketTagView.setTags(marketList);
        secondaryEntryView.setItems(currentMarket.groups);
        // Permissions are refreshed here and again on every onResume.
        TradeDisplayUtils.refreshMarketPerms(marketList, app);
    }

    // --- Setup listeners ---
    private void bindListeners() {
        mTotalCountView.setRatioUpdateListener(ratioListener);
        accountDetailView.setTimerCancleListener(timerCancelListener);
        marketTagView.setOnMarketClickListener(this);
        mCurrencyAssetView.setOnMoneyTypeItemClickListener(this);
        secondaryEntryView.setOnSecondaryClickListener(this);
    }

    private void applySkin() {
        boolean nightMode = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin();
        marketTagView.setNightMode(nightMode);
        secondaryEntryView.applyTheme(nightMode);
        mIndicator.refreshColors();
    }

    // --- Market tag click ---
    @Override
    public void onTagSelected(int position, TradeConfig data) {
        // If the order page is absent from the pager list, it is re-added with both titles, its
        // timer is restarted and the adapter is notified before filtering.
        selectedIndex = position;
        currentMarket = data;
        if (!fragmentList.contains(todayOrderFrag)) {
            String[] titles = new String[]{"持仓", "今日订单"};
            mIndicator.setTitles(titles);
            fragmentList.add(todayOrderFrag);
            todayOrderFrag.startTimerRefresh();
            pagerAdapter.notifyDataSetChanged();
        }
        secondaryEntryView.setItems(data.groups);
        // Both child lists filter by the selected market's type.
        applyMarket(currentMarket.type);
    }

    public void applyMarket(int marketid) {
        holdStockFrag.filterByMarket(marketid);
        todayOrderFrag.applyFilter(marketid);
    }

    private void updateHoldCountTitle(int count) {
        // For example, count 3 gives the holdings title with "(3)", and count 0 shows the plain
        // title.
        String title = "持仓(" + count + ")";
        if (count == 0) {
            title = "持仓";
        }
        mIndicator.setTabText(title, 0);
    }

    private void updateOrderCountTitle(int count, int total) {
        // For example, 2 of 5 gives "(2/5)". A count of 0/0 shows the plain title unless qsdm is
        // 108, which keeps "(0/0)".
        String title = "今日订单(" + count + "/" + total + ")";
        if (count == 0 && total == 0 && app.qsdm != 108) {
            title = "今日订单";
        }
        mIndicator.setTabText(title, 1);
    }

    @Override
    public void onItemClick(int position) {
        snLayout.collapse();
    }

    @Override
    public void onDataLoaded() {
        snLayout.collapse();
    }

    // --- Secondary menu click ---
    @Override
    public void onSecondaryItemClick(FeeInfo item) {
        // Dispatches on tradeType; a null item, an empty type or an unmatched type does nothing.
        if (item == null) {
            return;
        }
        String tradeType = item.tradeType;
        if (TextUtils.isEmpty(tradeType)) {
            return;
        }
        if (TradeTypeChecker.isNt003ToNt008(tradeType)) {
            // Types accepted by isNt003ToNt008 open the query list, passing the type as queryid
            // and the name as listname.
            Intent intent = new Intent(context, NewTradeQueryActivity.class);
            intent.putExtra("queryid", item.tradeType);
            intent.putExtra("listname", item.name);
            context.startActivity(intent);
        } else if (TradeTypeChecker.isNt001Group(tradeType)) {
            // When a new trade login is needed, the password prompt is shown and no screen opens.
            if (TradePasswordHelper.needsNewTradeLogin()) {
                TradePasswordHelper.showChangePasswordIfNeeded(context);
                return;
            }
            pendingRefresh = false;
            Intent intent = new Intent(context, TradeBuySellActivity.class);
            // The buy/sell screen receives the current market's type, so onMarketListLoaded or a
            // tag click must have set currentMarket.
            intent.putExtra("marketid", currentMarket.type);
            intent.putExtra("tradeType", item.tradeType);
            context.startActivity(intent);
        } else if ("nt009".equals(tradeType)) {
            pendingRefresh = false;
            Intent intent = new Intent(context, IPOQueryActivity.class);
            context.startActivity(intent);
        } else if ("nt010".equals(tradeType)) {
            // nt010 only shows a "bank transfer not yet available" toast.
            Toast.makeText(context, "银行转账暂未开通", Toast.LENGTH_SHORT).show();
        } else if ("nt013".equals(tradeType)) {
            // nt013 asks for confirmation first; only onConfirm launches an ACTION_VIEW intent for
            // the external browser.
            ConfirmDialogManager.getInstance().showConfirmWithCallback(context, "确定", "取消",
                    "浏览暗盘行情需跳转至外部浏览器，是否继续？", false, new ActionCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://quotes.example/pmp/gm/os/greymarket.htm"));
                            startActivity(intent);
                        }
                    });
        }
    }

    // --- Event handlers: price data ---
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Only code 0 carries price data, and its payload is cast unchecked to List<PriceInfo>.
        if (event.code == 0) {
            if (event.payload != null && !((List<PriceInfo>) event.payload).isEmpty()) {
                List<PriceInfo> prices = (List<PriceInfo>) event.payload;
                mTotalCountView.moneyDetailList = prices;
                // For each holding currency, marketValue and close are summed over all price rows
                // with the same moneyType. For example, HKD rows 100/90 and 50/40 give "150.0" and
                // "130.0".
                for (int i = 0; i < holdingList.size(); i++) {
                    AccountItem holding = holdingList.get(i);
                    String code = holding.moneyType;
                    double sumHigh = 0.0D;
                    double sumClose = 0.0D;
                    for (PriceInfo price : prices) {
                        if (TextUtils.equals(price.moneyType, code)) {
                            sumHigh += price.marketValue;
                            sumClose += price.close;
                        }
                    }
                    holding.marketValue = String.valueOf(sumHigh);
                    holding.closeValue = String.valueOf(sumClose);
                    // These values are cached so the next onHqListLoaded merge keeps them.
                    marketValueMap.put(code, holding.marketValue);
                    frozenMap.put(code, holding.closeValue);
                    // The default asset is available balance plus summed market value plus
                    // deposit; for example, 1000 + 150 + 200 gives 1350.0.
                    double asset = Double.parseDouble(holding.availableBalance)
                            + sumHigh
                            + Double.parseDouble(holding.depositBalance);
                    // For qsdm 213, 101, 103 and 109, asset is lastPrice plus summed market value,
                    // and 109 also subtracts deduction; for example, 500 + 150 − 20 gives 630.0.
                    if (213 == app.getQsdm() || app.getQsdm() == 101 || app.getQsdm() == 103 || app.qsdm == 109) {
                        asset = Double.parseDouble(holding.lastPrice) + sumHigh;
                        if (app.qsdm == 109) {
                            asset -= Double.parseDouble(holding.deduction);
                        }
                    }
                    DebugLog.logDebugWithTag(TAG, "总市值: " + sumHigh + ",可用资金: " + holding.availableFunds
                            + ",冻结资金: " + holding.frozenFunds + ",资产: " + asset);
                    holding.asset = String.valueOf(asset);
                    assetMap.put(code, holding.asset);
                    holdingList.set(i, holding);
                }
            } else {
                // A null or empty price list zeroes the market and close values, computes asset
                // from balances alone (or lastPrice for the same qsdm values), and resets the
                // profit/loss figures.
                mTotalCountView.moneyDetailList = null;
                for (int i = 0; i < holdingList.size(); i++) {
                    AccountItem holding = holdingList.get(i);
                    holding.marketValue = "0";
                    holding.closeValue = "0";
                    String code = holding.moneyType;
                    marketValueMap.put(code, "0");
                    frozenMap.put(code, "0");
                    double asset = Double.parseDouble(holding.availableBalance)
                            + Double.parseDouble(holding.depositBalance);
                    if (213 == app.getQsdm() || app.getQsdm() == 101 || app.getQsdm() == 103 || app.qsdm == 109) {
                        asset = Double.parseDouble(holding.lastPrice);
                        if (app.qsdm == 109) {
                            asset -= Double.parseDouble(holding.deduction);
                        }
                    }
                    DebugLog.logDebugWithTag(TAG, "总市值: 0,可用资金: " + holding.availableFunds
                            + ",冻结资金: " + holding.frozenFunds + ",资产: " + asset);
                    holding.asset = String.valueOf(asset);
                    assetMap.put(code, holding.asset);
                    holdingList.set(i, holding);
                }
                mTotalCountView.setZFDYKInfo(0.0D, 0.0D);
            }
            mTotalCountView.updateData(holdingList, homePageConfig);
            // refreshProfitLoss runs only after a non-empty price list.
            if (mTotalCountView.moneyDetailList != null
                    && !mTotalCountView.moneyDetailList.isEmpty()) {
                // Brokers 106 and 109 only refresh profit/loss when there is a single account
                boolean skipCheck = app.qsdm == 106 && holdingList.size() != 1;
                boolean skipCheck2 = app.qsdm == 109 && holdingList.size() != 1;
                if (!skipCheck && !skipCheck2) {
                    mTotalCountView.refreshProfitLoss();
                }
            }
            mCurrencyAssetView.setMoneyTypes(holdingList);
        }
    }

    // --- Count updates ---
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent.MessageEventWithCount event) {
        // count selects the tab. For 0 the payload is an Integer holdings count; for 1 it is an
        // int[] of {count, total} for orders.
        if (event.code == 1) {
            if (event.count == 0) {
                updateHoldCountTitle((Integer) event.payload);
            } else if (event.count == 1) {
                int[] counts = (int[]) event.payload;
                updateOrderCountTitle(counts[0], counts[1]);
            }
        }
    }

    // --- Reset event ---
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResetEvent event) {
        // The prompt appears only if an account-view timeout happened since the last reset.
        if (pendingRefresh) {
            TradePasswordHelper.showChangePasswordIfNeeded(context);
        }
        pendingRefresh = false;
        accountDetailView.refreshView(getActivity());
        loadHomePageConfig();
        mTotalCountView.resetAssetsText();
        if (holdingList != null) {
            // The list is cleared rather than nulled, so it is empty and the next onHqListLoaded
            // takes the replace path.
            holdingList.clear();
        }
        loadHoldings();
        holdStockFrag.clearStockList();
        todayOrderFrag.reloadList();
        // Except for qsdm 10024, the main thread blocks for 100 ms before the child pages restart
        // their refresh.
        if (app.qsdm != 10024) {
            try {
                Thread.sleep(100L);
                if (holdStockFrag != null) {
                    holdStockFrag.refreshData();
                }
                if (todayOrderFrag != null) {
                    todayOrderFrag.startTimerRefresh();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // --- Login result ---
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEvent event) {
        // Forwards the login result index to the account view.
        accountDetailView.onLoginResult(event.index);
    }

    // --- Holdings loading ---
    // Broker 10024 polls for new notifications instead of querying on a timer
    private void loadHoldings() {
        if (app.qsdm == 10024) {
            startPolling();
        } else {
            scheduleHoldingQuery();
        }
    }

    private void startPolling() {
        // Each restart resets lastMsgNo to -1 before the first poll. Unlike scheduleHoldingQuery,
        // nothing is requested when not resumed.
        cancelTimers();
        lastMsgNo = -1L;
        if (!resumed) {
            return;
        }
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs every 6000 ms on the Timer thread and reads lastMsgNo as last set by
                // onJiayinStreamLoaded.
                pushPresenter.checkNewNotify(lastMsgNo);
            }
        }, 0L, 6000L);
    }

    @Override
    public void onJiayinStreamLoaded(JiayinStreamBean bean) {
        // With new notifications, lastMsgNo advances, the account is queried once and both child
        // lists reload; otherwise the children only refresh quotes.
        if (bean == null) {
            return;
        }
        boolean hasNew = bean.isHasNewNotify();
        if (hasNew) {
            lastMsgNo = bean.getMaxMsgNo();
            requestHoldingsOnce();
            if (holdStockFrag != null) {
                holdStockFrag.requestHoldings();
            }
            if (todayOrderFrag != null) {
                todayOrderFrag.refreshOrders();
            }
        } else {
            if (holdStockFrag != null) {
                holdStockFrag.refreshQuotes();
            }
            if (todayOrderFrag != null) {
                todayOrderFrag.refreshQuotes();
            }
        }
    }

    private void requestHoldingsOnce() {
        // Sends a single query with the same protocol pair and leaves the timers alone, so polling
        // continues.
        int maintype = homePageConfig.getMoney_search_protocol().getMaintype();
        int childtype = homePageConfig.getMoney_search_protocol().getChildtype();
        dataLoader.requestAccountInfo(maintype, childtype);
    }

    private void cancelTimers() {
        // purge drops the cancelled tasks, and nulling the fields marks that no timer is running,
        // so repeated calls are harmless.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
    }

}
