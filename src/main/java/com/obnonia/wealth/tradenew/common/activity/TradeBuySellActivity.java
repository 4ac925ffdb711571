package com.obnonia.wealth.tradenew.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.common.util.ResourceNameMapper;
import com.obnonia.wealth.common.widget.StickyNavLayout;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.widget.StockTrendLayout;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.tradenew.common.bean.AccountInfo;
import com.obnonia.wealth.tradenew.common.bean.CapitalInfoBean;
import com.obnonia.wealth.tradenew.common.bean.ClientRecord;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.IndexSelection;
import com.obnonia.wealth.tradenew.common.bean.LabelPair;
import com.obnonia.wealth.tradenew.common.bean.Option;
import com.obnonia.wealth.tradenew.common.bean.OrderBookBean;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.common.bean.ValuePair;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.event.IndexEvent;
import com.obnonia.wealth.tradenew.common.event.ResetEvent;
import com.obnonia.wealth.tradenew.common.handler.OrderBookLoader;
import com.obnonia.wealth.tradenew.common.handler.FeeHandler;
import com.obnonia.wealth.tradenew.common.handler.MatchHandler;
import com.obnonia.wealth.tradenew.common.handler.QueryHandler;
import com.obnonia.wealth.tradenew.common.handler.QuoteRequester;
import com.obnonia.wealth.tradenew.common.handler.SignHandler;
import com.obnonia.wealth.tradenew.common.handler.SimpleProtocolLoader;
import com.obnonia.wealth.tradenew.common.handler.TradeActionHandler;
import com.obnonia.wealth.tradenew.common.handler.MarketListLoader;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.common.helper.TableDataBuilder;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.helper.TradePasswordHelper;
import com.obnonia.wealth.tradenew.common.helper.TradeTypeChecker;
import com.obnonia.wealth.tradenew.common.jsonbean.HomePageConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.listener.CheckableCallback;
import com.obnonia.wealth.tradenew.common.listener.MarketListCallback;
import com.obnonia.wealth.tradenew.common.listener.LabelPairCallback;
import com.obnonia.wealth.tradenew.common.listener.ValuePairCallback;
import com.obnonia.wealth.tradenew.common.listener.FieldTableCallback;
import com.obnonia.wealth.tradenew.common.listener.ProgressCallback;
import com.obnonia.wealth.tradenew.common.listener.CapitalInfoCallback;
import com.obnonia.wealth.tradenew.common.listener.CapitalInfoReceiver;
import com.obnonia.wealth.tradenew.common.listener.OrderBookCallback;
import com.obnonia.wealth.tradenew.login.TradeReloginEvent;
import com.obnonia.wealth.tradenew.widget.BuySellTenView;
import com.obnonia.wealth.tradenew.widget.BuySellTopView;
import com.obnonia.wealth.tradenew.widget.HoldStockPopup;
import com.obnonia.wealth.tradenew.widget.OrderConfirmDialog;
import com.obnonia.wealth.tradenew.widget.PriceAmountView;
import com.obnonia.wealth.tradenew.widget.StrategyTypeView;
import com.obnonia.wealth.tradenew.widget.StrategyView;
import com.obnonia.wealth.tradenew.widget.TradeHintDialog;
import com.obnonia.wealth.tradenew.widget.TradePwdClearDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 买入卖出
 */

public class TradeBuySellActivity extends BaseActivity implements ToggleCallback, TypeCallback, ListRefreshCallback,
        MarketListCallback, OrderBookCallback, CapitalInfoCallback, ProgressCallback, CapitalInfoReceiver, LabelPairCallback, CheckableCallback, ValuePairCallback, FieldTableCallback {

    /**
     * Log tag passed to DebugLog in the relogin event, the price edit listener and onFailure.
     */
    private static final String TAG = "TradeBuySellActivity";

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_back)
    ImageView ivBack;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_hold)
    ImageView ivHoldStock;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_hq)
    ImageView ivHq;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_market_icon)
    ImageView ivMarketIcon;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_setting)
    ImageView ivSetting;
    /**
     * Central input view: it owns the price and amount fields, their units and the order money,
     * and most validation and request builders below read their values from it.
     */
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.price_amount_view)
    PriceAmountView mPriceAmountView;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.line)
    FrameLayout line;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.ll_main)
    LinearLayout llMain;
    /**
     * Shown or hidden per market by showOrderBookPrice and showQuotePrice, and always hidden again
     * by resetViews.
     */
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.ll_yanshi)
    LinearLayout llYanshi;
    /**
     * Ten-level order book view, filled by showOrderBook or showQuote; tapping a level fills the
     * price through tenViewListener.
     */
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.buysell_tenview)
    BuySellTenView mBuySellTenView;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.mTrendLayout)
    StockTrendLayout mTrendLayout;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.btn_sub_mr)
    Button btnSubMr;
    /**
     * Supplies the selected quote type option, the account and the name used in the order detail
     * dialog; onQuoTypeChanged reports changes to it.
     */
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.buy_sell_top)
    BuySellTopView buySellTopView;
    /**
     * Holds the current security code; getCode reads this text, so the view itself is the only
     * place the code is kept, and clearing it in resetViews means "no security".
     */
    @BindView(2131493843)
    TextView mTvCode;
    @BindView(2131493845)
    TextView mTvCodeName;
    @BindView(2131493926)
    TextView mTvHint;
    @BindView(2131494143)
    TextView tvTitle;
    /**
     * Sticky header layout; iv_hq and stickyListener switch it between the locked and the
     * scroll-to-nav states.
     */
    @BindView(2131493634)
    StickyNavLayout snLyaout;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.new_price)
    TextView tvNewPrice;
    @BindView(2131494192)
    TextView tvZdf;
    @BindView(2131494196)
    TextView tvZqTitle;
    @BindView(2131494186)
    TextView tvYanshiHInt;
    @BindView(2131493556)
    RelativeLayout rlHq;
    @BindView(2131493661)
    StrategyView strategyView;
    @BindView(2131493663)
    StrategyTypeView strategyTypeView;

    private HoldStockPopup holdStockDialog;
    private QueryHandler tradePresenter;

    /**
     * Latest capital info from onCapitalInfoLoaded, set to null by onCapitalInfoError; it is
     * always passed together with buyBottomInfo to setRelateInfos.
     */
    private CapitalInfoBean priceQuote;

    /**
     * Last order book kept by onOrderBookLoaded, only when its level passed the permission check;
     * requestBuyInfo reads its quoteFlag and sendRevoke its reference.
     */
    private OrderBookBean stockInfo;
    /**
     * Parses app.qsTradeFile; it was built with this activity as callback, so the market list
     * arrives in onMarketListLoaded.
     */
    private MarketListLoader fileLoader;
    /**
     * Sends trend requests with a timeout for requestTrend.
     */
    private RetryRequestHandler quoteService;
    private Timer priceTimer;        //价格刷新
    /**
     * Polls capital info every 10 seconds, only for buy trade types.
     */
    private Timer positionTimer;
    private Timer protocolTimer;        //持仓
    private SortPresenter trendPresenter;
    /**
     * Markets offered to the search screen, rebuilt from the market list in onMarketListLoaded and
     * sent as the "markets" extra.
     */
    private IndexSelection marketFilter = new IndexSelection();
    /**
     * Sends quote requests; the tag it is given (22 for the current code, 95 for holdings) tells
     * onListRefreshed which branch the reply belongs to.
     */
    private QuoteRequester marketPresenter;

    /**
     * Security chosen from the search screen or the holdings popup; requestQuotes and the price
     * timer use it when there is no tradeOrder to take the code from.
     */
    private ClientRecord searchBean;
    /**
     * Security last accepted by loadTrend; the top view click and onTypeSelected read it, so
     * onTypeSelected depends on loadTrend having run first.
     */
    private Security currentQuote;
    /**
     * Order passed in the intent when entryFrom is 1 or 2; it stays null for a fresh entry.
     */
    private TradeOrder tradeOrder;
    /**
     * Asked with a market value code by initMarketValue and by the position timer.
     */
    private MatchHandler positionPresenter;
    /**
     * Fee requester; its answers come back through onLabelPairLoaded or onLabelPairError, which is
     * where pendingPreview is acted on.
     */
    private FeeHandler orderPresenter;
    /**
     * Sends the final order in one of its five forms; success and failure return through
     * onValuePairLoaded and onValuePairError.
     */
    private TradeActionHandler orderSender;
    /**
     * Order book loader; it answers through onOrderBookLoaded or onFailure, and both fall back to
     * a plain quote request when the order book cannot be used.
     */
    private OrderBookLoader stockQuotePresenter;
    /**
     * Loads the holdings table; replaced by initProtocolLoader on each call, and its answers
     * arrive in onTableLoaded.
     */
    private SimpleProtocolLoader protocolPresenter;
    /**
     * Last fee result, or null after a fee error; showOrderDetail passes it to the dialog's tax
     * section.
     */
    private LabelPair orderResult;
    /**
     * Last capital info received for a buy in onMatchedCapitalInfoLoaded.
     */
    private CapitalInfoBean buyBottomInfo;
    private OrderConfirmDialog orderDetailDialog;
    private HomePageConfigBean homePageConfig;
    private TableProtocolConfigBean tableProtocolConfig;
    /**
     * Custom price keypad, created anew on every touch of the price field.
     */
    private KeyboardHelper priceKeyboard;
    /**
     * Custom amount keypad, created anew on every touch of the amount field.
     */
    private KeyboardHelper amountKeyboard;
    private TradeHintDialog messageDialog;
    /**
     * Raw holdings table from the last onTableLoaded, read on the worker thread when rows are
     * built.
     */
    private FieldTable userAccount;
    /**
     * Set to this in initViews and passed to each KeyboardHelper.
     */
    private Activity currentActivity;
    private SignHandler checkPresenter;

    /**
     * Last quote accepted under tag 22; requestBuyInfo takes its mode as quoteFlag when quoteType
     * is 2.
     */
    private Security stockQuote;

    /**
     * Market of the current security; it can be changed by the intent, a search or holdings pick,
     * an order book reply, a market 16 quote and openSearch's mapping of 33, 34 and 35 to 32.
     */
    private int marketId;
    /**
     * Trade type code; TradeTypeChecker decides from it whether the screen buys or sells, and
     * which strategy and validation rules apply.
     */
    private String tradeType;
    /**
     * 0 for a fresh entry, 1 for changing an existing order, 2 for an entry that starts from an
     * order's code but still allows searching; resetViews sets it back to 0, so after a reset
     * every path behaves as a fresh entry.
     */
    private int entryFrom;

    /**
     * Raw value of the option chosen in strategyView; strategyTypeListener combines it with the
     * chosen type.
     */
    private int strategyValue;   //选择策略

    /**
     * Compared with 5 for nt014/nt015 and with 1 for nt001/nt002; those values require a valid
     * time in checkAndPreview and send it in sendBuy.
     */
    private int strategyType;    //策略类型

    /**
     * Set only by updateSubmitButton: true when a code, a price and an amount are all present.
     */
    private boolean canSubmit;
    /**
     * Set by topViewListener when the selected quote type option has value 1; it turns off the
     * price checks and ignores price taps.
     */
    private boolean isMarketPrice;    //是否市价
    /**
     * True from submitOrder until a success or failure callback; the relogin event uses it to warn
     * that a result may have been lost.
     */
    private boolean isSubmitting;
    /**
     * After a successful order, showOrderBook, showQuote and onToggle stop updating until a new
     * code is picked and clears it.
     */
    private boolean isSubmitted;    //是否委托成功
    /**
     * Set by checkHideQuotation for nt011/nt012; showOrderBook and showQuote then make rlHq
     * visible again once data arrives.
     */
    private boolean isHqHidden;    //行情是否隐藏
    /**
     * Whether ivHq is visible; stickyListener behaves differently on each value.
     */
    private boolean isHqShown;
    private boolean pendingPreview;    //费用返回后是否弹出订单明细

    /**
     * Appended to the latest price by showPriceChange and stripped again when that price is
     * tapped.
     */
    private String upArrow = "\u2191";
    private String downArrow = "\u2193";

    private boolean isStickyExpanded = false;    //行情是否展开显示

    /**
     * Decimals for the price difference, taken from the last order book price; e.g. "12.345" gives
     * dot index 2 and 6 - 2 - 1 = 3, while a price without a dot keeps the previous count.
     */
    private int decimalDigits = 2;
    /**
     * Holdings rows from the last non-empty table; onListRefreshed fills their quote values when
     * the tag 95 reply arrives.
     */
    private List<ColumnTable> holdStockList;

    /**
     * 0 before any data, 1 once an order book has been shown, 2 once a quote has been shown; it
     * picks what the price timer polls, what quoteFlag is sent and which validation errors stop
     * the preview.
     */
    private int quoteType;

    /**
     * Market configs from onMarketListLoaded; null until that callback has run.
     */
    private List<TradeConfig> marketList;

    /**
     * Whether the holdings popup can be opened; set by refreshHoldStockIcon and cleared when the
     * holdings table is empty or reset.
     */
    private boolean hasHoldStock = false;

    /**
     * One handler for every click bound by the annotation; each branch first hides the custom
     * keypads where it opens something else.
     */
    @OnClick({2131493212, 2131493348, 2131492995, 2131493241, 2131493239, 2131493408, 2131493178})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sub_mr) {//买卖
            hideKeyboards();
            if (canSubmit) {
                // When app.qsdm is 10024 the order is sent at once through quickSubmit without
                // validation or preview; every other value goes through checkAndPreview and the
                // fee request first.
                if (app.qsdm == 10024) {
                    quickSubmit();
                } else {
                    checkAndPreview();
                }
            }
        } else if (id == R.id.iv_back) {//返回
            finish();
        } else if (id == R.id.ll_code) {//证券代码
            hideKeyboards();
            // needSearch stays false for a change order, so its code cannot be replaced.
            if (needSearch)
                openSearch();
        } else if (id == R.id.iv_hq) {//展开行情
            // Toggles between the locked header and the scroll-to-nav state; stickyListener keeps
            // the flag in step when the user scrolls.
            isStickyExpanded = !isStickyExpanded;
            if (isStickyExpanded) {
                snLyaout.setNoScrollStick();
            } else {
                snLyaout.setStickNavAndScrollToNav();
            }
        } else if (id == R.id.iv_hold) {//持仓股票查询
            if (hasHoldStock)
                holdStockDialog.toggle(tvZqTitle);
        } else if (id == R.id.ll_price_zdf) {//最新价格选择
            // Copies the latest price into the price field; any "-" in the text, such as the "--"
            // placeholder, leaves the field as it is.
            String s = tvNewPrice.getText().toString();
            if (s.contains("-")) {
                return;
            }
            // The arrow added by showPriceChange is cut off first, e.g. "10.50↑" becomes "10.50".
            if (s.endsWith(upArrow) || s.endsWith(downArrow)) {
                s = s.substring(0, s.length() - 1);
            }
            if (!isMarketPrice) {
                mPriceAmountView.setTradePrice(s);
                mPriceAmountView.clearPriceFocus();
            }
        } else if (id == R.id.id_topview) {//跳转股票详情
            // Opens the security detail only for a code that loadTrend accepted; market 16 needs
            // the same login and permission as showQuote.
            if (currentQuote != null && !TextUtils.isEmpty(currentQuote.code)) {
                if (currentQuote.typeCode == 16 &&
                        (!app.isHqUserLogin || !PermissionUtils.hasUsPermission()))
                    return;
                StockNavigator.openExploreItem(this, currentQuote);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_buy_sell;
    }

    @Override
    protected void initViews() {
        ivBack.setVisibility(View.VISIBLE);
        ivSetting.setVisibility(View.GONE);

        currentActivity = this;
        // parseIntent must run first, since entryFrom, tradeType and marketId used by every step
        // below come from it.
        parseIntent();

        mPriceAmountView.setActivityInfo(this, llMain);
        // A change order relabels the submit button; for sell types both branches switch the price
        // view to its sell hint.
        if (entryFrom == 1) {
            btnSubMr.setText("改    单");
            if (TradeTypeChecker.isSellCode(tradeType))
                mPriceAmountView.setSellHint();
        } else {
            if (TradeTypeChecker.isSellCode(tradeType)) {
                btnSubMr.setText("卖    出");
                mPriceAmountView.setSellHint();
            }
        }

        if (TradeTypeChecker.isNt014Or015(tradeType)) {
            strategyView.setVisibility(View.VISIBLE);
        }

        hideTimeChooser();

        // No code is shown yet at this point, so this sets the disabled look; the edit listeners
        // update it later.
        updateSubmitButton();
        fileLoader = new MarketListLoader(this, this);
        quoteService = new RetryRequestHandler(this);
        trendPresenter = new SortPresenter(this);
        orderSender = new TradeActionHandler(this);
        stockQuotePresenter = new OrderBookLoader(this);
        marketPresenter = new QuoteRequester(this);
        orderPresenter = new FeeHandler(this);
        checkPresenter = new SignHandler(this);
        tradePresenter = new QueryHandler(this);

        positionPresenter = new MatchHandler(this);
        // The hint icon on the top view appears only for a change order.
        buySellTopView.setIvHIntVisiable(entryFrom == 1);
        checkHideQuotation();

        // initHoldStockConfig must come before initProtocolLoader, because the loader is built
        // from the tableProtocolConfig it picks.
        initHoldStockConfig();
        initProtocolLoader();
        initListeners();

        // Starts parsing the market list; the result goes to onMarketListLoaded.
        fileLoader.parseMarkets(app.qsTradeFile);
        // A change order shows its code and name, hides the holdings button and prefills price and
        // amount; the order book loader is registered here because registerPresenters runs only on
        // resume.
        if (entryFrom == 1 && tradeOrder != null) {
            ivHoldStock.setVisibility(View.INVISIBLE);
            mTvHint.setVisibility(View.GONE);
            mTvCode.setText(tradeOrder.code);
            mTvCodeName.setText(tradeOrder.name);
            buySellTopView.setchangeOrderQuoType(marketId, tradeOrder.quoteType);
            stockQuotePresenter.register();
            stockQuotePresenter.queryAccount(tradeOrder.code, tradeOrder.marketId);
            // The quote market id for the trend comes from the trade market's configuration, cast
            // to a byte.
            requestTrend((byte) TradeMarketUtils.findTradeHqMarket(this, tradeOrder.marketId).getHq_mid(), tradeOrder.code);
            mPriceAmountView.setIsChangeOrder(true);
            // In market price mode the order's price is not copied into the field.
            if (!isMarketPrice)
                mPriceAmountView.setTradePrice(tradeOrder.price);
            mPriceAmountView.setTradeAmount(tradeOrder.amount);
        } else if (entryFrom == 2) {
            needSearch = true;
            mTvHint.setVisibility(View.GONE);
            mTvCode.setText(tradeOrder.code);
            mTvCodeName.setText(tradeOrder.name);
            stockQuotePresenter.register();
            stockQuotePresenter.queryAccount(tradeOrder.code, tradeOrder.marketId);
            requestTrend((byte) TradeMarketUtils.findTradeHqMarket(this, tradeOrder.marketId).getHq_mid(), tradeOrder.code);
        } else {
            needSearch = true;
        }

        mPriceAmountView.setIsTradeCodeEmptyListener(this);

        initTitle();
        initMarketValue();
    }

    private void hideTimeChooser() {
        mPriceAmountView.setTimeChooseViewstatus(false);
    }

    /**
     * Hides the quote area for nt011/nt012; showOrderBook and showQuote make it visible again once
     * data arrives for a code.
     */
    private void checkHideQuotation() {
        //nt011 nt012 隐藏行情
        if (TradeTypeChecker.isNt011Or012(tradeType)) {
            isHqHidden = true;
            mPriceAmountView.hideQuotation();
            rlHq.setVisibility(View.GONE);
        }
    }

    /**
     * Title is market name + buy/sell name + order type name; the currency icon is looked up by
     * name, and an id of 0 means none was found, so the icon is hidden.
     */
    private void initTitle() {
        tvTitle.setText(TradeDisplayUtils.getMarketName(marketId) + TradeDisplayUtils.getBuySellName(tradeType)
                + TradeDisplayUtils.getOrderTypeName(entryFrom));
        mTvHint.setHint("输入" + TradeDisplayUtils.getMarketName(marketId) + "代码");

        int iconId = MipmapResolver.getMipmapId(context, ResourceNameMapper.getCurrencyName(marketId, marketList));
        if (iconId != 0) {
            ivMarketIcon.setVisibility(View.VISIBLE);
            ivMarketIcon.setImageResource(iconId);
        } else {
            ivMarketIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void initListeners() {
        snLyaout.setOnStickStateChangeListener(stickyListener);
        buySellTopView.setQuotationSwitchListener(topViewListener);
        strategyView.setStrategyListener(strategyListener);  //选择策略
        strategyTypeView.setStrategyTypeListener(strategyTypeListener);   //选择策略类型
        mPriceAmountView.setEditChangedListener(editChangedListener);
        mPriceAmountView.setEditTouchedListener(editTouchListener);
        mBuySellTenView.setTenViewItemClickListener(tenViewListener);

    }

    /**
     * Chooses the market value code: an order's marketValue when entering from an order that has
     * one, otherwise the value found in marketList for marketId. Buys also request capital info
     * with it; sells, when price and amount are both filled, request fees and refresh the order
     * money. E.g. tradeOrder.marketValue "2" gives requestByCode(2) and setMoneyTypeByCode(2).
     */
    private void initMarketValue() {

        if (TradeTypeChecker.isBuyCode(tradeType)) {
            if ((entryFrom == 1 || entryFrom == 2) && !TextUtils.isEmpty(tradeOrder.marketValue)) {
                Integer integer = Integer.valueOf(tradeOrder.marketValue);
                positionPresenter.requestByCode(integer.intValue());
                mPriceAmountView.setMoneyTypeByCode(integer.intValue());
            } else {
                int value = TradeDisplayUtils.findMarketValue(marketList, marketId);
                positionPresenter.requestByCode(value);
                mPriceAmountView.setMoneyTypeByCode(value);
            }
        } else if (TradeTypeChecker.isSellCode(tradeType)) {
            if ((entryFrom == 1 || entryFrom == 2) && !TextUtils.isEmpty(tradeOrder.marketValue)) {
                mPriceAmountView.setMoneyTypeByCode(Integer.valueOf(tradeOrder.marketValue).intValue());
            } else {
                mPriceAmountView.setMoneyTypeByCode(TradeDisplayUtils.findMarketValue(marketList, marketId));
            }

            if (!mPriceAmountView.isAmountEmpty() && !mPriceAmountView.isPriceEmpty()) {
                requestFees();
                mPriceAmountView.setOrderMoney(tradeType);
            }
        }
    }

    /**
     * Builds the buy info request from the current code, price, market value and quote type, and
     * returns without sending when there is no code or the price text is empty or "--".
     */
    private void requestBuyInfo() {
        // This local shadows the field of the same name; the field is reached below as
        // this.stockInfo.
        StockInfo stockInfo = new StockInfo();
        stockInfo.code = getCode();

        if (TextUtils.isEmpty(stockInfo.code))
            return;

        stockInfo.price = String.valueOf(mPriceAmountView.getTradePrice());

        if (TextUtils.isEmpty(stockInfo.price) || stockInfo.price.contains("--"))
            return;

        // A change order keeps its own market value and quote type; otherwise they come from
        // marketList and the top view, with "0" when no quote type is selected.
        if (entryFrom == 1) {
            stockInfo.marketValue = tradeOrder.marketValue;
            stockInfo.quoteType = tradeOrder.quoteType;
        } else {
            stockInfo.marketValue = String.valueOf(TradeDisplayUtils.findMarketValue(marketList, marketId));
            if (buySellTopView.getCurQuoType() != null) {
                stockInfo.quoteType = String.valueOf(buySellTopView.getCurQuoType().value);
            } else {
                stockInfo.quoteType = "0";
            }
        }
        stockInfo.marketId = marketId;

        // quoteFlag comes from whichever source was last shown: the order book when quoteType is
        // 1, the quote when it is 2, and it is left unset when it is 0.
        if (quoteType == 1 && this.stockInfo != null) {
            stockInfo.quoteFlag = String.valueOf(this.stockInfo.quoteFlag);
        } else if (quoteType == 2 && stockQuote != null) {
            stockInfo.quoteFlag = String.valueOf(stockQuote.mode);
        }

        checkPresenter.submitEncoded(stockInfo, tradeType);

    }

    /**
     * app.qsdm 108 uses the "holdstock_protocol_popwindow" table and every other value uses
     * "holdstock_protocol"; the popup is built with the same key. A change order gets no selection
     * listener, so picking a holding cannot switch its code.
     */
    private void initHoldStockConfig() {
        JsonConfig jsonConfig = JsonConfig.getInstance();
        if (app.qsdm == 108) {
            tableProtocolConfig = jsonConfig.getTableProtocolMap().get("holdstock_protocol_popwindow");
        } else {
            tableProtocolConfig = jsonConfig.getTableProtocolMap().get("holdstock_protocol");
        }

        homePageConfig = jsonConfig.getHomePage();
        mPriceAmountView.setBuySellRelateDatas(jsonConfig.getBuySellPage(), tradeType);

        if (app.qsdm == 108) {
            holdStockDialog = new HoldStockPopup(context, tableProtocolConfig, "holdstock_protocol_popwindow");
        } else {
            holdStockDialog = new HoldStockPopup(context, tableProtocolConfig, "holdstock_protocol");
        }

        if (entryFrom != 1) {
            holdStockDialog.setOnStockSelectedListener(holdStockListener);   //选择持仓回调
        }

    }

    /**
     * 请求持仓
     */
    private void initProtocolLoader() {
        // A fresh loader is built and registered on each call, from initViews and from the reset
        // event, and asked for the holdings table at once.
        protocolPresenter = new SimpleProtocolLoader(context, this, tableProtocolConfig);
        protocolPresenter.register();
        protocolPresenter.requestProtocol();
    }

    /**
     * Stores the table, builds the holdings rows on a worker thread and applies them on the UI
     * thread through RxJavaUtils.
     */
    @Override
    public void onTableLoaded(FieldTable response) {
        userAccount = response;
        new RxJavaUtils<List<ColumnTable>>().handleDataByThread(new RxScheduler<List<ColumnTable>>() {
            /**
             * 持仓数据
             */
            @Override
            public List<ColumnTable> doInThread() {
                return queryHoldings();
            }

            /**
             * 持仓数据
             */
            @Override
            public void doInUI(List<ColumnTable> columnTables) {
                applyHoldings(columnTables);

            }

            public List<ColumnTable> queryHoldings() {
                return TableDataBuilder.buildRows(userAccount, tableProtocolConfig, context);

            }

            public void applyHoldings(List<ColumnTable> columnTables) {
                // An empty table disables the holdings button right away; with rows, the button is
                // enabled only after the tag 95 quotes come back and refreshHoldStockIcon counts
                // them.
                if (columnTables.isEmpty() || columnTables.size() <= 0) {
                    hasHoldStock = false;
                    ivHoldStock.setBackgroundResource(R.mipmap.hold_position_disable_icon);
                } else {
                    holdStockList = columnTables;
                    // Requests quotes for every holding under tag 95; onListRefreshed adds them to
                    // holdStockList and hands the list to the popup.
                    TradeDisplayUtils.requestHoldingQuotes(context, columnTables, marketPresenter, 95);
                    // Sell types also turn each row into code, amount and description entries for
                    // the price view.
                    if (TradeTypeChecker.isSellCode(tradeType)) {
                        List<AccountInfo> accountInfos = new ArrayList<>();
                        AccountInfo accountInfo;
                        for (ColumnTable columnTable : columnTables) {
                            accountInfo = new AccountInfo();
                            accountInfo.code = columnTable.getValues().get(183);
                            // For a change order the order's own amount is combined, through
                            // addOrSubtract with true, with the row's column 212 value.
                            if (entryFrom == 1) {
                                if (tradeOrder != null) {
                                    accountInfo.title = NumberFormatUtils.addOrSubtract(tradeOrder.amount, columnTable.getValues()
                                            .get(212), true);
                                } else {
                                    accountInfo.title = columnTable.getValues().get(212);
                                }
                            } else {
                                accountInfo.title = columnTable.getValues().get(212);
                            }
                            accountInfo.description = columnTable.getValues().get(200);
                            accountInfos.add(accountInfo);
                        }

                        mPriceAmountView.setSellTradeInfos(accountInfos);    //传入持仓数据  计算可卖数量

                        // For nt012 with a code already shown, the maximum is recomputed at once,
                        // since the holdings may arrive after the code was picked.
                        if (tradeType.equals("nt012") && !TextUtils.isEmpty(getCode()))
                            mPriceAmountView.setSellMaxValue(tradeType, getCode());
                    }
                }
            }
        });
    }

    /**
     * Counts holdings for the current market in the popup; a missing popup counts as 0, and only a
     * positive count enables the button.
     */
    private void refreshHoldStockIcon() {
        int count = holdStockDialog == null ? 0 : holdStockDialog.filterStocks(marketId);
        if (count > 0) {
            hasHoldStock = true;
            ivHoldStock.setBackgroundResource(R.drawable.image_hold_bg);
        } else {
            hasHoldStock = false;
            ivHoldStock.setBackgroundResource(R.mipmap.hold_position_disable_icon);
        }
    }

    /**
     * Direct send for app.qsdm 10024: a change order (mode 1) keeps the order number and quote
     * type and combines the entered amount with originalAmount, while a new order (mode 2) takes
     * the quote type and market value from the screen.
     */
    private void quickSubmit() {
        if (entryFrom == 1) {
            TradeOrder order = new TradeOrder();
            order.market = marketId;
            order.orderNo = tradeOrder.orderNo;
            order.code = getCode();
            String mAmount = String.valueOf(mPriceAmountView.getTradeAmount());
            if (app.qsdm == 10024) {
                order.amount = NumberFormatUtils.addOrSubtract(mAmount, tradeOrder.originalAmount, true);
            } else {
                order.amount = mAmount;
            }
            order.price = String.valueOf(mPriceAmountView.getTradePrice());
            order.maxAmount = String.valueOf(mPriceAmountView.getFreightAmount(tradeType));
            order.quoteType = tradeOrder.quoteType;
            order.bsFlag = TradeDisplayUtils.getBuySellFlag(tradeType);
            tradePresenter.submitQuery(order, 1);
        } else {
            TradeOrder order = new TradeOrder();
            order.code = getCode();
            order.amount = String.valueOf(mPriceAmountView.getTradeAmount());
            order.price = String.valueOf(mPriceAmountView.getTradePrice());
            order.market = marketId;
            if (buySellTopView.getCurQuoType() != null) {
                order.quoteType = String.valueOf(buySellTopView.getCurQuoType().value);
            }
            order.marketValue = String.valueOf(TradeDisplayUtils.findMarketValue(marketList, marketId));
            order.maxAmount = String.valueOf(mPriceAmountView.getFreightAmount(tradeType));
            order.bsFlag = TradeDisplayUtils.getBuySellFlag(tradeType);
            tradePresenter.submitQuery(order, 2);
        }
    }

    /**
     * 买入卖出
     */
    private void checkAndPreview() {
        StringBuilder sb = new StringBuilder();
        if (!isMarketPrice) {
            float tradePrice = mPriceAmountView.getTradePrice();
            String tradePriceUnit = mPriceAmountView.getTradePriceUnit();
            if (mPriceAmountView.isPriceEmpty()) {
                sb.append("价格不得为空");
            } else if (tradePrice == 0) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append("，");
                }
                sb.append("价格不得为0");
            }

            if (app.qsdm != 10024) {
                // The price must be a whole multiple of the price unit, except when app.qsdm is
                // 10024 or before a quote has given the unit.
                if (tradePriceUnit != null && !NumberFormatUtils.isDivisible(mPriceAmountView.getTradePriceStr(), tradePriceUnit)) {//限价验证整除
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append("，");
                    }
                    sb.append("价格必须为" + tradePriceUnit + "的整数倍");
                }
            }
        }

        // The amount unit is what the price view holds, set to 1, 1000 or 100 by market when a
        // code is picked.
        long tradeAmount = mPriceAmountView.getTradeAmount();
        int tradeAmountUnit = mPriceAmountView.getTradeAmountUnit();

        if (mPriceAmountView.isAmountEmpty()) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append("，");
            }
            sb.append("数量不得为空");
        } else if (tradeAmount == 0) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append("，");
            }
            sb.append("数量不得为0");
        }


        // Lot checks are skipped for app.qsdm 10024 and for nt011/nt012. A sell in a
        // special-status market may be an odd lot only when it sells the whole sellable amount;
        // e.g. with unit 100 and 150 sellable, 150 passes and 120 fails.
        if (app.qsdm != 10024 && !TradeTypeChecker.isNt011Or012(tradeType)) {
            boolean flag = NumberFormatUtils.isDivisible(String.valueOf(tradeAmount), String.valueOf(tradeAmountUnit));
            if (TradeTypeChecker.isSellCode(tradeType) && TradeTypeChecker.isSpecialStatus(marketId)) {
                if (tradeAmount != mPriceAmountView.getFreightAmount(tradeType)) {
                    if (!flag) {
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append("，");
                        }
                        sb.append("数量必须为" + tradeAmountUnit + "的整数倍或者碎股全仓卖出");
                    }
                }
            } else {
                if (!flag) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append("，");
                    }
                    sb.append("数量必须为" + tradeAmountUnit + "的整数倍");
                }
            }
        }

        // A valid time is required exactly where sendBuy will send one: strategy type 5 for
        // nt014/nt015 and 1 for nt001/nt002.
        if (TradeTypeChecker.isNt014Or015(tradeType) && strategyType == 5
                && TextUtils.isEmpty(mPriceAmountView.getStrategyGTDTime())) {
            sb.append("请选择有效时间");
        } else if (TradeTypeChecker.isNt001Or002(tradeType) && strategyType == 1
                && TextUtils.isEmpty(mPriceAmountView.getStrategyGTDTime())) {
            sb.append("请选择有效时间");
        }

        // Collected validation errors stop the preview when quoteType is 1 or 2. With quoteType 0
        // the price and lot units are not known yet, so only a zero price or amount stops it.
        if (quoteType == 1 || quoteType == 2 || tradeAmount == 0
                || !isMarketPrice && mPriceAmountView.getTradePrice() == 0) {
            if (!TextUtils.isEmpty(sb.toString())) {
                showMessage(sb.append("，请重新输入！").toString(), false);
                return;
            }
        }

        // Set before the fee request so that its callback, whether success or error, opens the
        // preview once.
        pendingPreview = true;
        requestFees();
    }

    /**
     * 取买入卖出委托费用
     */
    private void requestFees() {
        TradeOrder tradeOrder = new TradeOrder();
        tradeOrder.bsFlag = TradeDisplayUtils.getBuySellFlag(tradeType);
        tradeOrder.code = getCode();
        tradeOrder.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        tradeOrder.price = String.valueOf(mPriceAmountView.getTradePrice());
        tradeOrder.market = marketId;
        // A change order reuses its own market value and quote type; otherwise quote type "0" is
        // sent when none is selected.
        if (entryFrom == 1) {
            tradeOrder.marketValue = this.tradeOrder.marketValue;
            tradeOrder.quoteType = this.tradeOrder.quoteType;
        } else {
            tradeOrder.marketValue = String.valueOf(TradeDisplayUtils.findMarketValue(marketList, marketId));
            if (buySellTopView.getCurQuoType() != null) {
                tradeOrder.quoteType = String.valueOf(buySellTopView.getCurQuoType().value);
            } else {
                tradeOrder.quoteType = "0";
            }
        }
        orderPresenter.submitFees(tradeOrder);
    }

    /**
     * Keeps the fee result; the flag is cleared before the dialog opens, so one request opens at
     * most one preview.
     */
    @Override
    public void onLabelPairLoaded(LabelPair response) {
        orderResult = response;

        if (pendingPreview) {
            pendingPreview = false;
            showOrderDetail();
        }
        mPriceAmountView.setOrderInfo(orderResult, tradeType, getCode());
    }

    /**
     * A fee error still opens a pending preview, with no fee result for the tax section.
     */
    @Override
    public void onLabelPairError(String msg) {
        orderResult = null;
        if (pendingPreview) {
            pendingPreview = false;
            showOrderDetail();
        }

        mPriceAmountView.setOrderInfo(null, tradeType, getCode());
    }

    /**
     * 买卖预览
     */
    private void showOrderDetail() {
        if (orderDetailDialog != null && orderDetailDialog.isShowing()) {
            orderDetailDialog.cancel();
            orderDetailDialog.dismiss();
            orderDetailDialog = null;
        }

        orderDetailDialog = new OrderConfirmDialog(this, "订单明细");
        orderDetailDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmOrder();
            }
            @Override
            public void onCancel() {
            }
        });
        orderDetailDialog.show();
        orderDetailDialog.setAccount(buySellTopView.getUserAccount());
        orderDetailDialog.setDirection(tradeType);
        orderDetailDialog.setCode(getCode());
        orderDetailDialog.setStockName(mTvCodeName.getText().toString());
        orderDetailDialog.setAmount(mPriceAmountView.getTradeAmount());
        orderDetailDialog.setPriceAndMoney(isMarketPrice, mPriceAmountView.getTradePrice(), mPriceAmountView.getOrderMoney());
        orderDetailDialog.setTaxInfo(orderResult, mPriceAmountView.getOrderMoney(), tradeType);

        // With app.qsdm 213 the quote type label is shown for every market; otherwise only for
        // market 9, and an empty label when no quote type is selected.
        if (app.qsdm == 213) {
            orderDetailDialog.setTitleInfo(buySellTopView.getQsName(),
                    buySellTopView.getCurQuoType() == null ? "" : buySellTopView.getCurQuoType().label,
                    String.valueOf(TradeDisplayUtils.findMarketValue(marketList, marketId)));
        } else {
            orderDetailDialog.setTitleInfo(buySellTopView.getQsName(),
                    buySellTopView.getCurQuoType() == null ? "" :
                            (marketId == 9 ? buySellTopView.getCurQuoType().label : ""),
                    String.valueOf(TradeDisplayUtils.findMarketValue(marketList, marketId)));
        }
        // The warning is shown when the price view reports the order money above the cash.
        orderDetailDialog.setHintVisible(mPriceAmountView.isOrderMoneyOverCash());
    }

    private void confirmOrder() {
        // When deployType is 1, the "setting_clear" value decides. An empty value or "A" always
        // asks. "B" asks only until app.isClearTradePwd is set. Any other value submits straight
        // away.
        if (app.newsAccountInfo.info.deployType == 1) {
            String clearType = app.spUtils.getString("setting_clear");
            if (TextUtils.isEmpty(clearType) || TextUtils.equals(clearType, "A")) {
                showClearPwdDialog();
            } else if (TextUtils.equals(clearType, "B")) {
                if (!app.isClearTradePwd)
                    showClearPwdDialog();
                else submitOrder();
            } else submitOrder();
        } else {
            submitOrder();
        }
    }

    /**
     * Password-clear dialog; showClearPwdDialog replaces it each time.
     */
    private TradePwdClearDialog protocolDialog;

    /**
     * 清除委托密码弹框
     */
    private void showClearPwdDialog() {
        if (protocolDialog != null && protocolDialog.isShowing()) {
            protocolDialog.dismiss();
        }
        protocolDialog = new TradePwdClearDialog(context);
        protocolDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitOrder();
            }
            @Override
            public void onCancel() {
            }
        });
        protocolDialog.show();
    }

    /**
     * 委托
     */
    private void submitOrder() {
        isSubmitting = true;
        if (TradeTypeChecker.isNt011Or012(tradeType)) {
            sendTransfer();
        } else if (entryFrom == 1) {
            sendChangeOrder();
        } else if (marketId == 9) {
            sendBuy();
        } else if (TradeTypeChecker.isPendingStatus(marketId)) {
            sendModify();
        } else if (TradeTypeChecker.isSpecialStatus(marketId)) {
            sendRevoke();
        }
    }

    /**
     * Transfer requests carry no maximum amount, strategy or valid time.
     */
    private void sendTransfer() {
        TradeOrder tradeOrder = new TradeOrder();
        tradeOrder.code = getCode();
        tradeOrder.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        tradeOrder.price = String.valueOf(mPriceAmountView.getTradePrice());
        tradeOrder.market = marketId;
        if (buySellTopView.getCurQuoType() != null) {
            tradeOrder.quoteType = String.valueOf(buySellTopView.getCurQuoType().value);
        }
        tradeOrder.marketValue = String.valueOf(TradeDisplayUtils.findMarketValue(marketList, marketId));
        orderSender.submitTransfer(tradeOrder, tradeType);
    }

    /**
     * 委托改单
     */
    private void sendChangeOrder() {
        TradeOrder tradeOrder = new TradeOrder();
        tradeOrder.market = marketId;
        tradeOrder.orderNo = this.tradeOrder.orderNo;
        tradeOrder.strategyType = this.tradeOrder.strategyType;
        tradeOrder.code = getCode();
        String mAmount = String.valueOf(mPriceAmountView.getTradeAmount());
        if (app.qsdm == 10024) {
            tradeOrder.amount = NumberFormatUtils.addOrSubtract(mAmount, this.tradeOrder.originalAmount, true);
        } else {
            tradeOrder.amount = mAmount;
        }
        tradeOrder.price = String.valueOf(mPriceAmountView.getTradePrice());
        tradeOrder.maxAmount = String.valueOf(mPriceAmountView.getFreightAmount(tradeType));
        orderSender.submitSell(tradeOrder, tradeType);
    }

    /**
     * Used for market 9 in both directions; the valid time is sent only for the strategy types
     * that checkAndPreview required it for.
     */
    private void sendBuy() {
        TradeOrder tradeOrder = new TradeOrder();
        tradeOrder.code = getCode();
        tradeOrder.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        tradeOrder.price = String.valueOf(mPriceAmountView.getTradePrice());
        tradeOrder.market = marketId;
        if (buySellTopView.getCurQuoType() != null) {
            tradeOrder.quoteType = String.valueOf(buySellTopView.getCurQuoType().value);
        }
        tradeOrder.marketValue = String.valueOf(TradeDisplayUtils.findMarketValue(marketList, marketId));
        tradeOrder.maxAmount = String.valueOf(mPriceAmountView.getFreightAmount(tradeType));
        tradeOrder.strategyType = strategyType;
        if (TradeTypeChecker.isNt014Or015(tradeType)) {
            if (strategyType == 5) {   //传值有效时间
                tradeOrder.validTime = mPriceAmountView.getStrategyGTDTime();
            }
        } else if (TradeTypeChecker.isNt001Or002(tradeType)) {
            if (strategyType == 1) {    //传值有效时间
                tradeOrder.validTime = mPriceAmountView.getStrategyGTDTime();
            }
        }
        orderSender.submitBuy(tradeOrder, tradeType);
    }

    private void sendModify() {
        TradeOrder tradeOrder = new TradeOrder();
        tradeOrder.code = getCode();
        tradeOrder.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        tradeOrder.price = String.valueOf(mPriceAmountView.getTradePrice());
        tradeOrder.market = marketId;
        orderSender.submitModify(tradeOrder, tradeType);
    }

    /**
     * The reference comes from the last order book; when only a quote was shown, none is set.
     */
    private void sendRevoke() {
        TradeOrder tradeOrder = new TradeOrder();
        tradeOrder.code = getCode();
        tradeOrder.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        tradeOrder.price = String.valueOf(mPriceAmountView.getTradePrice());
        tradeOrder.market = marketId;

        if (stockInfo != null) {
            tradeOrder.reference = stockInfo.reference;
        }

        tradeOrder.marketValue = String.valueOf(TradeDisplayUtils.findMarketValue(marketList, marketId));
        orderSender.submitRevoke(tradeOrder, tradeType);
    }

    /**
     * Reruns the whole validate-then-preview path.
     */
    @Override
    public void onFinish() {
        checkAndPreview();
    }

    @Override
    public void onCheckError(String msg) {
        showMessage(msg, false);
    }

    /**
     * Marks the trade password as cleared, so a "B" setting in confirmOrder stops asking. Sell
     * types reload holdings because the sellable amounts changed. resetViews then clears the code
     * and sets entryFrom to 0, so the next order starts fresh.
     */
    @Override
    public void onValuePairLoaded(ValuePair entity) {
        app.isClearTradePwd = true;
        isSubmitted = true;
        isSubmitting = false;
        if (TradeTypeChecker.isSellCode(tradeType))
            protocolPresenter.requestProtocol();

        if (entryFrom == 1) {
            showMessage("改单成功", true);
        } else {
            showMessage("委托成功,合约编号：" + entity.value, false);
        }
        hideKeyboards();
        resetViews();
        mTvHint.setVisibility(View.VISIBLE);
        mTvHint.setHint("输入" + TradeDisplayUtils.getMarketName(marketId) + "代码");
    }

    /**
     * Every failure except the exact wrong-password message also marks the password as cleared.
     */
    @Override
    public void onValuePairError(String msg) {
        hideKeyboards();
        isSubmitting = false;
        showMessage(msg, false);
        if (!msg.equals("委托密码有误")) {
            app.isClearTradePwd = true;
        }
    }

    /**
     * Closes any message still open before showing the new one, so only one is on screen.
     */
    private void showMessage(String msg, boolean isCBwith) {
        try {
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.cancel();
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = new TradeHintDialog(this, msg, "确定", isCBwith, null);
            messageDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 证券代码搜索
     */
    private void openSearch() {
        Intent intent = new Intent(this, TradeSearchActivity.class);
        intent.putExtra("title", tvTitle.getText().toString());
        if (marketId == 34 || marketId == 33 || marketId == 35) {
            marketId = 32;
        }
        intent.putExtra("marketid", marketId);
        intent.putExtra("tradeType", tradeType);
        intent.putExtra("markets", marketFilter);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 200) {
            // A result for another trade type is ignored, and searchBean, which requestQuotes
            // and the price timer use, keeps the code on screen.
            if(!data.getStringExtra("tradeType").equals(tradeType)){
                return;
            }
            searchBean = (ClientRecord) data.getSerializableExtra("searchBean");

            if (searchBean == null)
                return;

            if (TextUtils.isEmpty(searchBean.code))
                return;

            // Reset first: it clears the old code, quote and fields and sets entryFrom to 0 before
            // the new market and code are applied.
            resetViews();

            checkHideQuotation();

            switchMarket(searchBean);

            isSubmitted = false;
            mTvHint.setVisibility(View.GONE);
            mTvCode.setText(searchBean.code);
            mTvCodeName.setText(searchBean.name);
            // Minimum lot by market: 1 for 32, 1000 for 9, 100 for every other market.
            if (searchBean.marketId == 32) {
                mPriceAmountView.setMinTradeAmountUnit(1);
            } else if (searchBean.marketId == 9) {
                mPriceAmountView.setMinTradeAmountUnit(1000);
            } else {
                mPriceAmountView.setMinTradeAmountUnit(100);
            }

            // The order book is asked for first; onOrderBookLoaded falls back to a quote request
            // when it cannot be used.
            stockQuotePresenter.queryAccount(searchBean.code, searchBean.marketId);
            requestTrend(searchBean.hqMarket, searchBean.code);
        }
    }

    /**
     * A null reply falls back to a quote request. A positive market id in the reply replaces
     * marketId.
     */
    @Override
    public void onOrderBookLoaded(OrderBookBean response) {
        if (response == null) {
            requestQuotes();
            return;
        }

        if (response.marketId > 0) {
            marketId = response.marketId;
        }

        // The order book is shown only when its level is above the permission stored for its
        // market; otherwise the quote path is used. Its quote market comes from the search pick
        // or, without one, from the market configuration.
        if (response.level > app.tradeMarketPermMap.get(response.marketId).permission) {
            if (searchBean == null) {
                response.hqMid = (byte) TradeMarketUtils.findTradeHqMarket(this, response.marketId).getHq_mid();
            } else {
                response.hqMid = searchBean.hqMarket;
            }
            stockInfo = response;
            showOrderBook(response);
        } else {
            requestQuotes();
        }
    }

    /**
     * onOrderBookLoaded取行情异常
     *
     * @param msg
     */
    @Override
    public void onFailure(String msg) {
        DebugLog.logInfoWithTag(TAG, "show0X0600Error" + msg);
        requestQuotes();
    }

    /**
     * 最新价 涨跌幅
     *
     * @param response
     */
    @Override
    public void onListRefreshed(List<Security> response) {
        if (response == null || response.isEmpty())
            return;

        // Tag 22 matches the request sent by requestQuotes. Tag 95 matches the holdings quote
        // refresh started in onTableLoaded.
        if (response.get(0).status == 22) {
            stockQuote = response.get(0);
            // A market 16 quote moves marketId to 34 when subType is 3, and to 32 otherwise.
            if (stockQuote.typeCode == 16) {
                if (stockQuote.subType != 3) {
                    marketId = 32;
                } else {
                    marketId = 34;
                }
            }
            showQuote(response.get(0));
        } else if (response.get(0).status == 95) {//持仓
            // Copies the holdings quote values into holdStockList before the popup gets it, then
            // recounts the holdings for the current market.
            TradeDisplayUtils.fillHoldingValues(response, holdStockList, null, homePageConfig);
            /** 判断是否有可卖项*/
            holdStockDialog.setStocks(holdStockList);
            refreshHoldStockIcon();
        }
    }

    /**
     * 请求行情
     */
    private void requestQuotes() {
        List<Security> securityList = new ArrayList<>();
        Security security = new Security();
        if ((entryFrom == 1 || entryFrom == 2) && tradeOrder != null) {
            security.code = tradeOrder.code;
            security.typeCode = (byte) (TradeMarketUtils.findTradeHqMarket(this, tradeOrder.marketId).getHq_mid());
        } else if (searchBean != null) {
            security.code = searchBean.code;
            security.typeCode = searchBean.hqMarket;
        }
        if (TextUtils.isEmpty(security.code))
            return;

        securityList.add(security);

        List<Integer> list = new ArrayList<>();
        list.add(10);
        list.add(12);
        list.add(1);
        list.add(19);
        list.add(5);
        list.add(72);
        list.add(73);
        list.add(60);
        list.add(61);
        list.add(74);
        list.add(76);
        list.add(17);
        list.add(23);
        list.add(9);
        list.add(22);
        marketPresenter.requestQuotes(securityList, list, 22);
    }

    /**
     * 分时走势
     */
    private void requestTrend(byte hqMarket, String code) {
        mTrendLayout.clearSelectInfo();
        int typeInt = TradeTypeChecker.isBuyCode(tradeType) ? 12 : 13;
        quoteService.sendRequestWithTimeout(hqMarket, code, typeInt);
    }

    /**
     * A reply after a successful order clears the trend instead of loading it.
     */
    @Override
    public void onToggle(boolean isExpanded, Security security) {
        if (security == null)
            return;

        if (isSubmitted) {
            mTrendLayout.clearTrend();
            return;
        }

        if (TradeTypeChecker.isBuyCode(tradeType) && security.status == 12) {
            loadTrend(security);
        } else if (TradeTypeChecker.isSellCode(tradeType) && security.status == 13) {
            loadTrend(security);
        }

    }

    /**
     * 获取分时走势图数据
     */
    private void loadTrend(Security security) {
        currentQuote = security;
        if (!TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            ShortKeyItem key = new ShortKeyItem();
            key.key = security.code;
            key.type = security.typeCode;
            key.value = (short) 0;
            trendPresenter.requestSort(key);
        }
    }

    /**
     * Market 9 hides the delay row only at level 4; other markets always hide it. The last price
     * falls back to the base price when empty, and the percent change always uses 2 decimals.
     */
    private void showOrderBookPrice(OrderBookBean response) {

        if (response.marketId == 9) {
            llYanshi.setVisibility(response.level != 4 ? View.VISIBLE : View.INVISIBLE);
        } else {
            llYanshi.setVisibility(View.INVISIBLE);
        }

        String price = response.lastPrice;
        if (TextUtils.isEmpty(price)) {
            price = response.basePrice;
        }
        int indexDot = price.trim().indexOf(".");
        if (indexDot != -1) {
            decimalDigits = price.length() - indexDot - 1;
        }
        StockEntry priceInfo = NumberFormatUtils.buildPriceChange(this, price, response.basePrice);
        StockEntry diffInfo = NumberFormatUtils.buildDiffChange(this, price, response.basePrice, decimalDigits);
        StockEntry rateInfo = NumberFormatUtils.buildPercentChange(this, price, response.basePrice, 2);

        showPriceChange(priceInfo, diffInfo, rateInfo);
    }

    /**
     * The quote area comes back even after a successful order, but nothing else is updated then.
     * Pending-status markets ignore levels below 3. quoteType 1 makes the price timer poll the
     * order book from now on.
     */
    private void showOrderBook(OrderBookBean response) {

        if (isHqHidden)
            rlHq.setVisibility(View.VISIBLE);

        if (isSubmitted)
            return;

        if (TradeTypeChecker.isPendingStatus(response.marketId) && response.level < 3) {
            return;
        }

        quoteType = 1;

        // Only a change order takes the name from the reply; other entries keep the name from
        // search.
        if (!TextUtils.isEmpty(response.name) && entryFrom == 1) {
            mTvCodeName.setText(response.name);
        }

        showOrderBookPrice(response);
        mPriceAmountView.setStockInfo(response, tradeType);
        mBuySellTenView.updateTradeData(response);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * Market 16 quotes need a logged-in quote user with permission. quoteType 2 makes the price
     * timer request quotes from now on.
     */
    private void showQuote(Security response) {
        if (isHqHidden)
            rlHq.setVisibility(View.VISIBLE);

        if (isSubmitted)
            return;

        if (response.typeCode == 16 && (!app.isHqUserLogin ||
                !PermissionUtils.hasUsPermission()))
            return;

        quoteType = 2;

        if (!TextUtils.isEmpty(response.name) && entryFrom == 1) {
            mTvCodeName.setText(response.name);
        }

        mPriceAmountView.setStockInfo(response, tradeType);
        showQuotePrice(response);
        mBuySellTenView.updateQuoteData(response);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * Market 3 shows the delay row only without the HK permission.
     */
    private void showQuotePrice(Security response) {
        if (response.typeCode == 3) {
            llYanshi.setVisibility(PermissionUtils.hasHkPermission() ? View.INVISIBLE : View.VISIBLE);
        } else {
            llYanshi.setVisibility(View.INVISIBLE);
        }

        StockEntry priceInfo = QuoteFormatter.createChangeInfoDetailed(this, response.amplitude, response.volume, response.securityType, response.securityType);
        StockEntry diffInfo = QuoteFormatter.createValueInfo(this, response.pageSize, response.securityType, response.securityType, true);
        StockEntry rateInfo = QuoteFormatter.createValueInfo(this, response.bidPrice, 2, 2, true);

        showPriceChange(priceInfo, diffInfo, rateInfo);
    }

    /**
     * The price text gets an up arrow for offset 0, a down arrow for -2 and none for -1; any other
     * offset leaves the old text in place. A "--" placeholder is shown as it is. The colors come
     * from each entry's quantity field.
     */
    private void showPriceChange(StockEntry price, StockEntry diff, StockEntry rate) {
        tvNewPrice.setTextColor(price.quantity);
        if (price.name.contains("--")) {
            tvNewPrice.setText(price.name);
        } else {
            if (price.offset == 0) {
                tvNewPrice.setText(price.name + upArrow);
            } else if (price.offset == -2) {
                tvNewPrice.setText(price.name + downArrow);
            } else if (price.offset == -1) {
                tvNewPrice.setText(price.name);
            }
        }
        tvZdf.setText("(" + diff.name + "\b\b" + rate.name + "%)");
        tvZdf.setTextColor(diff.quantity);
    }

    /**
     * 分时数据回显
     */
    @Override
    public void onTypeSelected(StockGroup group) {
        if (group != null && group.id == 33) {
            if (currentQuote.typeCode == 16 && (!app.isHqUserLogin ||
                    !PermissionUtils.hasUsPermission())) {
                ivHq.setVisibility(View.INVISIBLE);
                snLyaout.setStickNavAndScrollToNav();
                return;
            }
            if (currentQuote.typeCode == 3 &&
                    (!PermissionUtils.hasHkPermission() && !PermissionUtils.hasFuturesPermission())) {
                ivHq.setVisibility(View.INVISIBLE);
                isHqShown = false;
            } else {
                ivHq.setVisibility(View.VISIBLE);
                isHqShown = true;
            }
            mTrendLayout.setTrendData(group);
            mTrendLayout.setTrendInfo(currentQuote);

            if (currentQuote.typeCode == 3) {
                tvYanshiHInt.setVisibility(PermissionUtils.hasHkPermission() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Both outcomes refresh the price view, with null on error, so stale capital info is not
     * shown.
     */
    @Override
    public void onCapitalInfoLoaded(CapitalInfoBean response) {
        priceQuote = response;
        mPriceAmountView.setRelateInfos(priceQuote, buyBottomInfo, tradeType);
    }

    @Override
    public void onCapitalInfoError(String msg) {
        priceQuote = null;
        mPriceAmountView.setRelateInfos(priceQuote, buyBottomInfo, tradeType);
    }

    @Override
    public void onError(String msg) {

    }

    /**
     * 买入底部信息回调
     *
     * @param response response
     */
    @Override
    public void onMatchedCapitalInfoLoaded(CapitalInfoBean response) {
        if (TradeTypeChecker.isBuyCode(tradeType)) {
            buyBottomInfo = response;
            if (needBuyBottomItems) {
                needBuyBottomItems = false;
                mPriceAmountView.setBuyBottomShowItems(response);
            }
            if (!TextUtils.isEmpty(getCode())) {
                if (!mPriceAmountView.isPriceEmpty()) {
                    mPriceAmountView.setOrderMoney(tradeType);
                    if (TradeTypeChecker.isBuyCode(tradeType))
                        requestBuyInfo();
                    if (!mPriceAmountView.isAmountEmpty())
                        requestFees();

                } else {
                    mPriceAmountView.setRelateInfos(priceQuote, buyBottomInfo, tradeType);
                }
            }
        }
    }

    /**
     * Lets the price view ask whether a code is on screen; set as its listener in initViews.
     */
    @Override
    public boolean isCodeEmpty() {
        return TextUtils.isEmpty(getCode());
    }

    /**
     * True for fresh entries and entry 2; false for a change order.
     */
    private boolean needSearch = false;

    /**
     * Reset to true by resetViews, so the first capital info after each reset sets the bottom
     * items.
     */
    private boolean needBuyBottomItems = true;

    /**
     * Trimmed text of the code view; it is empty after resetViews and before any pick.
     */
    private String getCode() {
        return mTvCode.getText().toString().trim();
    }

    /**
     * Called from onResume, so every handler listens again before the timers restart.
     */
    private void registerPresenters() {
        quoteService.register();
        trendPresenter.register();
        orderSender.register();
        stockQuotePresenter.register();
        marketPresenter.register();
        protocolPresenter.register();
        orderPresenter.register();
        positionPresenter.register();
        checkPresenter.register();
        tradePresenter.register();
    }

    /**
     * Called from onPause; the null checks cover handlers not yet created.
     */
    private void unregisterPresenters() {
        if (quoteService != null)
            quoteService.unregister();
        if (trendPresenter != null)
            trendPresenter.unregister();
        if (orderSender != null)
            orderSender.unregister();
        if (stockQuotePresenter != null)
            stockQuotePresenter.unregister();
        if (marketPresenter != null)
            marketPresenter.unregister();
        if (protocolPresenter != null)
            protocolPresenter.unregister();
        if (orderPresenter != null)
            orderPresenter.unregister();
        if (positionPresenter != null)
            positionPresenter.unregister();
        if (checkPresenter != null)
            checkPresenter.unregister();
        if (tradePresenter != null)
            tradePresenter.unregister();
    }

    /**
     * Entries 1 and 2 require a "tradeOrder" extra and derive the trade type from its bsFlag and
     * strategyType. A fresh entry reads "marketid", which defaults to -1, and maps 0 to 9, e.g. a
     * missing extra gives -1 and an extra of 0 gives 9.
     */
    private void parseIntent() {
        Intent data = getIntent();
        entryFrom = data.getIntExtra("wherefrom", 0);
        if (entryFrom == 1 || entryFrom == 2) {
            tradeOrder = (TradeOrder) data.getSerializableExtra("tradeOrder");
            marketId = tradeOrder.marketId;
            tradeType = TradeDisplayUtils.getEntrustCode(tradeOrder.bsFlag, tradeOrder.strategyType);
        } else {
            marketId = data.getIntExtra("marketid", -1);
            if (marketId == 0)
                marketId = 9;
            tradeType = data.getStringExtra("tradeType");
        }
    }

    private void hideKeyboards() {
        if (priceKeyboard != null && priceKeyboard.isKeyboardVisible()) {
            priceKeyboard.hide();
        }
        if (amountKeyboard != null && amountKeyboard.isKeyboardVisible()) {
            amountKeyboard.hide();
        }
    }

    /**
     * 控制买入、卖出是否能点击
     */
    private void updateSubmitButton() {
        if (TradeTypeChecker.isBuyCode(tradeType)) {
            if (!TextUtils.isEmpty(getCode()) && !mPriceAmountView.isPriceEmpty() && !mPriceAmountView.isAmountEmpty()) {
                canSubmit = true;
                if (app.qsdm == 10024) {
                    btnSubMr.setBackgroundResource(R.drawable.bg_jiayin_can_click);
                } else {
                    btnSubMr.setBackgroundResource(R.drawable.btn_trade_red_full);
                }
                btnSubMr.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
            } else {
                canSubmit = false;
                if (app.qsdm == 10024) {
                    btnSubMr.setBackgroundResource(R.drawable.bg_jiayin_nouse_click);
                } else {
                    btnSubMr.setBackgroundResource(R.drawable.btn_buy_nouse);
                }
                btnSubMr.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_buy_text_btn_disable));
            }
        } else if (TradeTypeChecker.isSellCode(tradeType)) {
            if (!TextUtils.isEmpty(getCode()) && !mPriceAmountView.isPriceEmpty() && !mPriceAmountView.isAmountEmpty()) {
                canSubmit = true;
                if (app.qsdm == 10024) {
                    btnSubMr.setBackgroundResource(R.drawable.bg_jiayin_sell_can_click);
                } else {
                    btnSubMr.setBackgroundResource(R.drawable.sell_btn_full);
                }
                btnSubMr.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_sell_text_btn_enable));
            } else {
                canSubmit = false;
                if (app.qsdm == 10024) {
                    btnSubMr.setBackgroundResource(R.drawable.bg_jiayin_sell_no_click);
                } else {
                    btnSubMr.setBackgroundResource(R.drawable.sell_btn_disable);
                }
                btnSubMr.setTextColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.color_sell_text_btn_disable));
            }
        }
    }

    /**
     * No option gives 0 for both fields; strategyTypeListener later replaces strategyType with a
     * value resolved from strategyValue.
     */
    private StrategyView.OnStrategyListener strategyListener = new StrategyView.OnStrategyListener() {
        @Override
        public void onStrategySelected(Option option) {
            strategyValue = option == null ? 0 : option.value;
            strategyType = option == null ? 0 : option.value;
        }
    };

    /**
     * Restarts every timer after a reconnect and, if a submission was waiting for its result,
     * tells the user to check today's orders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeReloginEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        startTimers();
        if (isSubmitting) {
            showMessage("由于网络原因您的委托结果未能成功返回，请到今日订单查看当前委托结果。", false);
        }
    }

    /**
     * Sticky, so an event posted before this screen subscribed also closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent event) {
        finish();
    }

    //重置
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResetEvent event) {
        TradePasswordHelper.showChangePasswordIfNeeded(context);

        hasHoldStock = false;
        ivHoldStock.setBackgroundResource(R.mipmap.hold_position_disable_icon);
        resetViews();
        mTvHint.setVisibility(View.VISIBLE);
        mTvHint.setHint("输入" + TradeDisplayUtils.getMarketName(marketId) + "代码");
        fileLoader.parseMarkets(app.qsTradeFile);

        initHoldStockConfig();
        initProtocolLoader();
        initMarketValue();
        startTimers();
    }

    /**
     * Each start cancels its own earlier timer first, so repeated calls leave one timer of each
     * kind.
     */
    private void startTimers() {
        startProtocolTimer();
        startPriceTimer();
        startPositionTimer();
    }

    /**
     * 定时取价格
     */
    private void startPriceTimer() {
        if (app.qsdm == 101) {
            return;
        }

        if (priceTimer != null) {
            priceTimer.cancel();
            priceTimer.purge();
            priceTimer = null;
        }
        priceTimer = new Timer();
        priceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (quoteType == 1) {
                    if ((entryFrom == 1 || entryFrom == 2) && tradeOrder != null) {
                        stockQuotePresenter.queryAccount(tradeOrder.code, tradeOrder.marketId);
                    } else if (entryFrom != 1 && searchBean != null) {
                        stockQuotePresenter.queryAccount(searchBean.code, searchBean.marketId);
                    }
                } else if (quoteType == 2) {
                    requestQuotes();
                }
            }
        }, 3000, 3000);
    }

    /**
     * 定时取持仓数据
     */
    private void startProtocolTimer() {
        if (protocolTimer != null) {
            protocolTimer.cancel();
            protocolTimer.purge();
            protocolTimer = null;
        }
        protocolTimer = new Timer();
        protocolTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    protocolPresenter.requestProtocol();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, 6000, 6000);
    }

    /**
     * Buy types only; it picks the market value code every 10 seconds in the same way as
     * initMarketValue.
     */
    private void startPositionTimer() {
        if (TradeTypeChecker.isBuyCode(tradeType)) {
            if (positionTimer != null) {
                positionTimer.cancel();
                positionTimer.purge();
                positionTimer = null;
            }
            positionTimer = new Timer();
            positionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if ((entryFrom == 1 || entryFrom == 2) && !TextUtils.isEmpty(tradeOrder.marketValue)) {
                        positionPresenter.requestByCode(Integer.valueOf(tradeOrder.marketValue).intValue());
                    } else {
                        positionPresenter.requestByCode(TradeDisplayUtils.findMarketValue(marketList, marketId));
                    }
                }
            }, 10000, 10000);
        }
    }

    /**
     * Does nothing when the market is unchanged. Otherwise it redoes the title and icon as
     * initTitle does, reapplies that market's config, market value and holdings count; marketList
     * must already be loaded.
     */
    private void switchMarket(ClientRecord searchBean) {
        if (searchBean.marketId != marketId) {
            this.marketId = searchBean.marketId;
            hideTimeChooser();
            tvTitle.setText(TradeDisplayUtils.getMarketName(marketId) + TradeDisplayUtils.getBuySellName(tradeType)
                    + TradeDisplayUtils.getOrderTypeName(entryFrom));

            int iconId = MipmapResolver.getMipmapId(context, ResourceNameMapper.getCurrencyName(marketId, marketList));
            if (iconId != 0) {
                ivMarketIcon.setVisibility(View.VISIBLE);
                ivMarketIcon.setImageResource(iconId);
            } else {
                ivMarketIcon.setVisibility(View.INVISIBLE);
            }

            // Here marketId is matched as it stands, without the 34-to-32 mapping used in
            // onMarketListLoaded.
            for (TradeConfig fundConfig : marketList) {
                if (this.marketId == fundConfig.type) {
                    if (this.marketId == 9 && TradeTypeChecker.isNt014Or015(tradeType)) {
                        strategyView.setStrategyInfo(fundConfig.strategyInfo);
                    } else if (this.marketId == 9 && TradeTypeChecker.isNt001Or002(tradeType)) {
                        strategyTypeView.setStrategyInfo(fundConfig.strategyInfo);
                    }

                    buySellTopView.setQuotationinfo(fundConfig.quotationInfo, marketId, tradeType);
                    mPriceAmountView.setMinStep(fundConfig.priceStep, fundConfig.amountStep, marketId);
                }
            }

            initMarketValue();
            refreshHoldStockIcon();
        }
    }

    /**
     * Clears the code, quote display, fields and trend. entryFrom 0 sends later requests down the
     * fresh-entry path, and quoteType 0 stops price polling until a new order book or quote is
     * shown.
     */
    private void resetViews() {

        needBuyBottomItems = true;

        entryFrom = 0;
        quoteType = 0;

        mTvCode.setText("");
        mTvCodeName.setText("");
        llYanshi.setVisibility(View.INVISIBLE);
        tvNewPrice.setText("");
        tvZdf.setText("");
        ivHq.setVisibility(View.INVISIBLE);
        isHqShown = false;
        snLyaout.setStickNavAndScrollToNav();
        tvYanshiHInt.setVisibility(View.GONE);
        mPriceAmountView.reset();
        mBuySellTenView.resetView();
        line.setVisibility(View.GONE);
        mTrendLayout.clearTrend();

        updateSubmitButton();
    }

    /**
     * Rebuilds the search filter and applies the config of the current market, treating 34 as 32
     * for matching. The labels map is not cleared, only overwritten per type. Strategy info is
     * passed on only for market 9.
     */
    @Override
    public void onMarketListLoaded(List<TradeConfig> response) {
        marketList = response;
        TradeDisplayUtils.refreshMarketPerms(response, app);

        marketFilter.indexes.clear();

        int tempMarketId = marketId == 34 ? 32 : marketId;
        for (TradeConfig config : response) {
            marketFilter.indexes.add(config.type);
            marketFilter.labels.put(config.type, config.name);
            if (tempMarketId == config.type) {
                if (marketId == 9 && TradeTypeChecker.isNt014Or015(tradeType)) {
                    strategyView.setStrategyInfo(config.strategyInfo);
                } else if (marketId == 9 && TradeTypeChecker.isNt001Or002(tradeType)) {
                    strategyTypeView.setStrategyInfo(config.strategyInfo);
                }
                buySellTopView.setQuotationinfo(config.quotationInfo, marketId, tradeType);
                mPriceAmountView.setMinStep(config.priceStep, config.amountStep, marketId);
            }
        }
    }

    /**
     * Only type 4 is handled: codes 207, 208 and 210 close the screen, and the top view is
     * released for any code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        int messageType = eventMessage.getType();
        int messageCode = eventMessage.getCode();
        if (messageType == 4) {
            if (messageCode == 207 || messageCode == 208 || messageCode == 210) {
                finish();
            }
            buySellTopView.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEvent indexEvent) {
        buySellTopView.onLoginCallback(indexEvent.index);
    }


    /**
     * Each timer is cancelled, purged and set to null, so a later start builds a new one.
     */
    private void stopTimers() {
        if (priceTimer != null) {
            priceTimer.cancel();
            priceTimer.purge();
            priceTimer = null;
        }
        if (protocolTimer != null) {
            protocolTimer.cancel();
            protocolTimer.purge();
            protocolTimer = null;
        }
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer.purge();
            positionTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != buySellTopView){
            buySellTopView.release();
        }
    }

    /**
     * With a nonzero operator type and app.qsdm 106 the screen is asked to finish, but the rest of
     * this method still runs. Handlers are registered before the timers start, so the first polls
     * have listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (app.newsAccountInfo.info.operatorType != 0) {
            if (app.qsdm == 106)
                finish();
        }
        registerPresenters();
        resumeTopView();
        startTimers();
    }

    /**
     * Nothing polls or listens while paused; onResume restores both.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterPresenters();
        stopTimers();
        dismissDialogs();
    }

    /**
     * Closes the message dialog, the top view popups and the holdings popup, and releases the
     * price view.
     */
    private void dismissDialogs(){
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (buySellTopView != null)
            buySellTopView.dismissPopups();

        if (holdStockDialog != null && holdStockDialog.isShowing())
            holdStockDialog.dismiss();

        if (mPriceAmountView != null)
            mPriceAmountView.release();
    }

    private void resumeTopView(){
        buySellTopView.refreshAccountInfo();
    }

    /**
     * Strategy types 1 and 5 show the time chooser, matching the types for which checkAndPreview
     * requires a valid time.
     */
    private StrategyTypeView.OnStrategyTypeListener strategyTypeListener = new StrategyTypeView.OnStrategyTypeListener() {
        @Override
        public void onTypeSelected(int type) {
            strategyType = TradeTypeChecker.resolveDirection(tradeType, strategyValue, type);   //策略类型
            if (strategyType != 1 && strategyType != 5)
                mPriceAmountView.setTimeChooseViewstatus(false);
            else
                mPriceAmountView.setTimeChooseViewstatus(true);
        }
    };

    /**
     * A tapped order book price is ignored in market price mode; focus is cleared before the price
     * is set.
     */
    private BuySellTenView.OnTenViewItemClickListener tenViewListener = new BuySellTenView.OnTenViewItemClickListener() {
        @Override
        public void onPriceClick(String price) {
            if (!isMarketPrice) {
                mPriceAmountView.clearPriceFocus();
                mPriceAmountView.setTradePrice(price);
            }
        }
    };

    /**
     * 买入卖出数据监听
     */
    private PriceAmountView.EditTouchListener editTouchListener = new PriceAmountView.EditTouchListener() {
        @Override
        public void onPriceEditTouched(EditText edit_price) {
            if (isMarketPrice) {
                hideKeyboards();
            } else {
                priceKeyboard = new KeyboardHelper(context, edit_price, 1, currentActivity, tradeType);
                priceKeyboard.disableSystemKeyboard();
                priceKeyboard.show();
                priceKeyboard.setOnConfirmListener(tradeDialogListener);
            }
        }

        @Override
        public void onAmountEditTouched(EditText edit_amount) {
            amountKeyboard = new KeyboardHelper(context, edit_amount, 2, currentActivity, tradeType);
            amountKeyboard.disableSystemKeyboard();
            amountKeyboard.show();
            amountKeyboard.setOnConfirmListener(tradeDialogListener);
            amountKeyboard.setOnQuantityListener(priceTextListener);
        }
    };

    /**
     * Confirm on either keypad follows the same path as the submit button.
     */
    private KeyboardHelper.OnConfirmListener tradeDialogListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            hideKeyboards();
            if (canSubmit) {
                if (app.qsdm == 10024) {
                    quickSubmit();
                } else {
                    checkAndPreview();
                }
            }
        }
    };

    /**
     * A quantity picked on the amount keypad is applied to the amount as a ratio by the price
     * view.
     */
    private KeyboardHelper.OnQuantityListener priceTextListener = new KeyboardHelper.OnQuantityListener() {

        @Override
        public void onQuantitySelected(String quantity) {
            mPriceAmountView.setAmountByRatio(quantity);
        }
    };

    /**
     * Without a visible quote, leaving the stuck state returns the layout to scroll-to-nav; with
     * one, the flag follows the stuck state so iv_hq toggles from the right side.
     */
    private StickyNavLayout.OnStickStateChangeListener stickyListener = new StickyNavLayout.OnStickStateChangeListener() {
        @Override
        public void onStickStateChanged(boolean isTrue) {

            if (!isHqShown) {//未有行情ivHq不显示时候 可以锁定和滑动
                if (!isTrue) {
                    isStickyExpanded = false;
                    snLyaout.setStickNavAndScrollToNav();
                }
            }

            if (isHqShown) {
                if (isTrue) {//有行情ivHq显示时候 可以锁定和滑动
                    isStickyExpanded = false;
                } else {//上滑中锁定lock状态
                    isStickyExpanded = true;
                }
            }
        }

        public void onScrolled(float fraction) {
        }
    };

    /**
     * Any option other than value 1, or no option, means limit price; market price clears price
     * focus first. A reset of the quote type stops all timers until resume, relogin or reset
     * restarts them.
     */
    private BuySellTopView.QuotationSwitchListener topViewListener = new BuySellTopView.QuotationSwitchListener() {
        @Override
        public void onQuoTypeChanged(Option type) {
            if (type != null) {
                if (type.value == 1) {//市价
                    isMarketPrice = true;
                    mPriceAmountView.clearPriceFocus();
                    mPriceAmountView.setQuotationInfoAndTradeType(isMarketPrice, tradeType, getCode());
                } else {
                    isMarketPrice = false;
                    mPriceAmountView.setQuotationInfoAndTradeType(isMarketPrice, tradeType, getCode());
                }
            } else {
                isMarketPrice = false;
                mPriceAmountView.setQuotationInfoAndTradeType(isMarketPrice, tradeType, getCode());
            }
        }

        @Override
        public void onQuoTypeReset() {
            stopTimers();
        }
    };

    /**
     * Each edit refreshes the button and the order money. A real price also requests buy info for
     * buys with a code, and fees once both fields are filled; an amount edit requests fees only.
     */
    private PriceAmountView.EditChangedListener editChangedListener = new PriceAmountView.EditChangedListener() {

        @Override
        public void onPriceChanged(String price) {
            updateSubmitButton();
            mPriceAmountView.setOrderMoney(tradeType);
            DebugLog.logInfoWithTag(TAG, "editPriceChanged:" + price);
            if (!TextUtils.isEmpty(price) && !price.contains("--")) {
                if (TradeTypeChecker.isBuyCode(tradeType) && !TextUtils.isEmpty(getCode())) {
                    requestBuyInfo();
                }

                if (!mPriceAmountView.isAmountEmpty() && !mPriceAmountView.isPriceEmpty()) {
                    requestFees();
                }
            }
        }

        @Override
        public void onAmountChanged(String amount) {

            updateSubmitButton();
            mPriceAmountView.setOrderMoney(tradeType);
            if (!mPriceAmountView.isAmountEmpty() && !mPriceAmountView.isPriceEmpty()) {
                requestFees();
            }
        }
    };

    /**
     * Takes the same steps as a search result, but with no trade type check; attached only when
     * entryFrom is not 1.
     */
    private HoldStockPopup.OnStockSelectedListener holdStockListener = new HoldStockPopup.OnStockSelectedListener() {
        @Override
        public void onStockSelected(ClientRecord clientRecord) {
            if (clientRecord == null)
                return;
            searchBean = clientRecord;
            if (TextUtils.isEmpty(searchBean.code))
                return;

            resetViews();

            checkHideQuotation();

            switchMarket(searchBean);

            isSubmitted = false;
            mTvHint.setVisibility(View.GONE);
            mTvCode.setText(searchBean.code);
            mTvCodeName.setText(searchBean.name);

            if (searchBean.marketId == 32) {
                mPriceAmountView.setMinTradeAmountUnit(1);
            } else if (searchBean.marketId == 9) {
                mPriceAmountView.setMinTradeAmountUnit(1000);
            } else {
                mPriceAmountView.setMinTradeAmountUnit(100);
            }
            stockQuotePresenter.queryAccount(searchBean.code, searchBean.marketId);
            requestTrend(searchBean.hqMarket, searchBean.code);
        }
    };
}
