/*
 * Runs one order-entry screen for five-digit stock codes, used for buying or selling depending on
 * the trade_type argument. A code arrives either through an OrderItem EventBus event or from a
 * tapped row of the account list. The fragment then asks tradeOrderHandler for the stock's details
 * and retryHandler for a quote, and the quote callbacks fill in the price, limits, five-level view
 * and trend. An order goes from validateAndConfirm through a confirmation dialog to submitOrder,
 * which passes a GgtOrder to orderNoHandler; onResult or onOrderError then clear the form. The
 * handlers are registered while the fragment is resumed and visible, and unregistered on pause or
 * hide, so their callbacks only land in between.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.hq.widget.StockTrendLayout;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.handler.TradeQueryHandler;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;
import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.ListCallback;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.MessageCallback;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.TradeQueryCallback;
import com.obnonia.wealth.trade.stocktrade.ggt.handler.OrderNoHandler;
import com.obnonia.wealth.trade.stocktrade.ggt.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.stocktrade.ggt.handler.PositionListHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each handler and presenter built in initViews takes this fragment as its callback, so replies
 * come back through the interface methods listed here.
 */
public class GGTBuySellFragment extends BaseFragment implements
        ToggleCallback,
        TypeCallback,
        TradeOrderCallback,
        TradeViewCallback,
        StockListWithTitleCallback,
        TradeQueryCallback,
        MessageCallback,
        ListCallback {
    private static final String TAG = "GGTBuySellFragment";

    /**
     * These five are created together in initViews and are registered and unregistered as a group
     * by registerHandlers and unregisterHandlers.
     */
    private SortPresenter sortPresenter;
    private OrderSubmitHandler orderSubmitHandler;
    private TradeOrderHandler tradeOrderHandler;
    private OrderNoHandler orderNoHandler;
    private PositionListHandler positionListHandler;

    @BindView(R.id.rl_sub_code)
    RelativeLayout mRlCode;
    /**
     * Holds the stock code as plain text. An empty value means no stock is selected, and
     * validation, price queries and price-change handling all check it first.
     */
    @BindView(2131493843)
    TextView mTvCode;
    /**
     * Holds the stock name. fillPriceFields writes it only when it is empty, and updateQuote skips
     * the five-level and trend updates while it is empty.
     */
    @BindView(2131493845)
    TextView mTvCodeName;
    /**
     * The shown label doubles as state: requestPriceQuery, showConfirmDialog and the entrust
     * picker all compare this text against fixed label literals.
     */
    @BindView(R.id.tv_wt_type)
    TextView mTvWtType;
    /**
     * Hidden when the chosen entrust label is anything but "竞价限价盘", and submitOrder then sends
     * blank effect fields.
     */
    @BindView(R.id.tv_effect_type)
    TextView mTvEffectType;
    @BindView(R.id.iv_trade_switchland)
    ImageView mIvSwitchLand;
    @BindView(R.id.hv_view)
    HVListView mHVListView;
    @BindView(R.id.two_lines_tip)
    StickyHeadView mStickyHeadView;
    @BindView(R.id.tv_msgs)
    TextView mTvMsgs;
    @BindView(R.id.view_price_amount)
    TradePriceAmountView mPriceAmountView;
    @BindView(R.id.stock_5_field_view)
    StockFiveView mStockFiveView;
    @BindView(R.id.trend_view)
    StockTrendLayout mTrendLayout;
    @BindView(R.id.btn_sub_mr)
    Button mBtnCommit;
    /**
     * Shows the matched shareholder account as "market:account". An empty text blocks ordering in
     * validateAndConfirm.
     */
    @BindView(R.id.tv_gzdh2)
    TextView mTv_gzdh2;

    /**
     * Latest quote. updateQuote replaces the whole object, while onEvent and a row click only
     * overwrite code and typeCode on the current one; resetView leaves it untouched.
     */
    private Security  security;
    /**
     * Set by onTradeOrder and replaced with a new object by resetView. submitOrder reads its
     * market and falls back to a code-derived market when that is 0.
     */
    private StockInfo stockInfo;
    /**
     * Replaced by onListLoaded.
     */
    private List<GgtOrder> orders;
    /**
     * Header data from onAccountSummary. Its ids are also used to decode a tapped row.
     */
    private QueryResult queryResult;
    /**
     * Rows from onQuoteList. A tapped row's position indexes straight into this list.
     */
    private List<List<StockEntry>> stockGroups;


    /**
     * Option lists from configLoader. Each entry's label is what is shown, and its hint is the
     * code that gets sent.
     */
    private List<PriceInfo> buyTypes;
    private List<PriceInfo> effectTypes;

    /**
     * Hint of the currently chosen option, copied into the order's entrustType and effectType.
     */
    private String buyTypeCode;
    private String effectTypeCode;
    // 买入或卖出
    private int tradeType;
    /**
     * Passed to queryHandler.loadFunctionConfig in initTradeView.
     */
    private int listId;

    private QlMobileApp app;
    private ConfigListLoader configLoader = null;
    /**
     * Created only when the price or amount field is touched, so both stay null until then and
     * dismissKeyboards checks for null.
     */
    private KeyboardHelper buyKeyboard;
    private KeyboardHelper sellKeyboard;
    /**
     * Last search child that was opened. closeSearch clears its isPopupShown flag before popping
     * the back stack.
     */
    private QLSearchCodeFragment searchFragment;

    private TradeQueryHandler queryHandler;

    private RetryRequestHandler retryHandler;
    /**
     * Returned by getTradeParam, which recreates it if it has become null.
     */
    private TradeQueryRequest queryRequest = new TradeQueryRequest();

    /**
     * The two values go into the arguments bundle and are read back by readArguments during
     * initViews.
     */
    public static GGTBuySellFragment newInstance(int tradeType, int listId) {
        GGTBuySellFragment fragment = new GGTBuySellFragment();

        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", listId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_ggt_buy_sell;
    }


    @Override
    public void onResume() {
        super.onResume();

        // EventBus throws if the same subscriber registers twice, hence the check. Registration
        // and handlers are skipped while isHidden() is true.
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // registerHandlers also asks positionListHandler for its list, so every visible resume
            // requests it again.
            registerHandlers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            dismissKeyboards();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            registerHandlers();
            queryHandler.queryAccountInfo("trade_query_stock");
        } else {
            closeSearch();
            unregisterHandlers();
            resetView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterHandlers();
    }

    @Override
    public void initViews() {

        security = new Security();
        stockInfo = new StockInfo();

        orders = new ArrayList<>();
        queryResult = new QueryResult();
        stockGroups = new ArrayList<>();

        buyTypes = new ArrayList<>();
        effectTypes = new ArrayList<>();

        retryHandler = new RetryRequestHandler(this);
        sortPresenter = new SortPresenter(this);
        queryHandler = new TradeQueryHandler(this);

        configLoader = new ConfigListLoader(this);
        orderSubmitHandler = new OrderSubmitHandler(this);
        tradeOrderHandler = new TradeOrderHandler(this);
        positionListHandler = new PositionListHandler(this);
        orderNoHandler = new OrderNoHandler(this);

        app = QlMobileApp.getInstance();

        readArguments();
        initTradeView();
        bindListeners();
        // Picks the first shareholder account whose market name is "沪港通". For accounts [X (other
        // market), Y ("沪港通")], the first pass clears the text and the second sets "沪港通:" plus Y's
        // account, then breaks. If nothing matches the text ends empty, and if the list is empty
        // the text is left unchanged.
        List<TradeQueryData.QueryItem> items = app.stockAccountInfo.shareholderAccounts;

        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).marketName.equals("沪港通")) {
                mTv_gzdh2.setText(app.stockAccountInfo.shareholderAccounts.get(index).marketName + ":" + app.stockAccountInfo.shareholderAccounts.get(index).account);
                break;
            } else {
                mTv_gzdh2.setText("");
            }
        }

        // This load runs after the entrust list load in initTradeView. onConfigsLoaded tells the
        // replies apart by path, so their order does not matter.
        configLoader.loadConfigs("titles_港股通有效类型");

    }
    /**
     * Without a bundle, tradeType and listId stay at 0, so the buy entrust list is loaded and
     * onToggle accepts no quote.
     */
    private void readArguments() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.tradeType = bundle.getInt("trade_type");
            this.listId = bundle.getInt("list_id");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initTradeView() {

        if (mIvSwitchLand != null) {
            mIvSwitchLand.setVisibility(View.GONE);
        }

        if (tradeType == 114) {
            mBtnCommit.setBackground(getResources().getDrawable(R.drawable.btn_blue_full));
            mRlCode.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_blue));
            mBtnCommit.setText("卖出");
            configLoader.loadConfigs("titles_港股通委托类别_卖");
        } else {
            configLoader.loadConfigs("titles_港股通委托类别_买");
        }

        mPriceAmountView.setViewType(tradeType);
        // The maximum amount starts at "0" and is only updated when onMessage delivers a value.
        mPriceAmountView.setTradeMaxAmount("0",tradeType);

        queryHandler.loadFunctionConfig(listId);
    }

    /**
     * The keyboard confirm and quantity listeners are not attached here; they are attached to each
     * KeyboardHelper when it is created on touch.
     */
    private void bindListeners() {
        mPriceAmountView.setEditPriceChangedListener(editPriceChangedListener);
        mPriceAmountView.setEditTouchedListener(editTouchedListener);

        mStickyHeadView.setOnItemClickedListener(stickyItemClickListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveItemClickListener);
    }

    /**
     * Does nothing unless a code is shown and the price is non-zero. orderType comes from the
     * entrust label: "竞价限价盘" gives "0", "增强限价盘" gives "1", and any other text, including the
     * placeholder, gives "2". The market is derived from the code by MarketCodes.getTradeMarket.
     */
    private void requestPriceQuery() {
        if (!TextUtils.isEmpty(mTvCode.getText().toString())) {
            if (this.mPriceAmountView.getTradePrice() != 0) {
                StockInfo info = new StockInfo();
                info.code = mTvCode.getText().toString();
                info.price = String.valueOf(mPriceAmountView.getTradePrice());
                info.market = MarketCodes.getTradeMarket(info.code);
                if(mTvWtType.getText().equals("竞价限价盘")){
                    info.orderType = "0";
                }else if(mTvWtType.getText().equals("增强限价盘")){
                    info.orderType = "1";
                }else{
                    info.orderType = "2";
                }
                orderSubmitHandler.submitOrder(info, tradeType);
            }
        }
    }

    @OnClick({R.id.rl_sub_code, R.id.btn_sub_mr, R.id.id_topview, R.id.tv_wt_type, R.id.tv_effect_type, R.id.tv_gzdh2})
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.rl_sub_code) {
            openSearch(mTvCode.getText().toString());
        } else if (viewId == R.id.btn_sub_mr) {
            dismissKeyboards();
            validateAndConfirm();
        } else if (viewId == R.id.id_topview) {
            DebugLog.logInfoWithTag(TAG, "onClick:mStockInfo");
            if (this.security != null) {
                if (!TextUtils.isEmpty(this.security.code)) {
                    StockNavigator.openExploreItem(getContext(), this.security);
                }
            }
        } else if (viewId == R.id.tv_wt_type) {
            showEntrustTypes();
        } else if (viewId == R.id.tv_effect_type) {
            showEffectTypes();
        }
    }

    /**
     * Checks run in order and only the first failing one shows its message. For example, a
     * four-character code such as "0070" passes the empty check and stops at the length check. The
     * submit button and both keyboards' confirm keys all come through here.
     */
    private void validateAndConfirm() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showMessage("请输入股票代码！");
        } else if (mTvCode.getText().toString().length() != 5) {
            showMessage("股票代码不正确！");
        } else if (mPriceAmountView.getTradePrice() == 0) {
            showMessage("请输入您买入证券的价格！");
        } else if (mPriceAmountView.getTradeAmount() == 0) {
            showMessage("请输入您买入证券的数量！");
        } else if (TextUtils.isEmpty(mTv_gzdh2.getText().toString()) ) {
            showMessage("股东账号为空，无法交易！");
        }  else {
            showConfirmDialog();
        }
    }

    /**
     * The effect-type line is listed only when the entrust label is neither "增强限价盘" nor "零股盘". The
     * dialog shows the amount but not the price.
     */
    private void showConfirmDialog() {

        List<String> contents = new ArrayList<>();

        contents.add("资金账号："+ app.stockAccountInfo.info.account);
        contents.add("交易盘别：" + mTvWtType.getText().toString());

        if(!mTvWtType.getText().toString().equals("增强限价盘")&&!mTvWtType.getText().toString().equals("零股盘")){
            contents.add("有效类型：" + mTvEffectType.getText().toString());
        }
        contents.add("股东账号："+ mTv_gzdh2.getText().toString());

        // 全角空格替换为半角空格
        String commodityName= mTvCodeName.getText().toString().replace('\u3000',' ').trim();
        // 113 gets the buy prefix, and every other tradeType gets the sell prefix.
        contents.add((tradeType == 113 ? "买入证券：" : "卖出证券：") + mTvCode.getText().toString() +"("+commodityName.toString().trim()+")");
        contents.add("委托数量：" + mPriceAmountView.getTradeAmount());
        contents.add("");
        contents.add("你是否确认以上委托");

        String title = tradeType==113 ? "买入":"卖出";

        ToastDialog dialog = new ToastDialog(getContext(), title, "", contents,false);
        dialog.show();

        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitOrder();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads every field from the views at confirm time. The effect code and name are blanked when
     * the effect view is GONE. When stockInfo.market is 0, the market is derived from the code
     * instead.
     */
    private void submitOrder() {
        GgtOrder order = new GgtOrder();
        order.code = mTvCode.getText().toString();
        order.name = mTvCodeName.getText().toString();
        order.price = String.valueOf(mPriceAmountView.getTradePrice());
        order.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        order.entrustType = buyTypeCode;
        order.entrustTypeName = mTvWtType.getText().toString();
        order.effectType = effectTypeCode;
        order.effectTypeName = mTvEffectType.getText().toString();
        if (mTvEffectType.getVisibility() == View.GONE) {
            order.effectType = "";
            order.effectTypeName = "";
        }
        order.market = stockInfo.market;
        if (order.market == 0) {
            order.market = MarketCodes.getTradeMarket(mTvCode.getText().toString());
        }
        orderNoHandler.sendOrderRequest(tradeType, order);
    }

    /**
     * Keyboards are hidden first. The search child is added to fl_content on the back stack, so
     * closeSearch can remove it with popBackStack.
     */
    private void openSearch(String code) {

        dismissKeyboards();

        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        searchFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(code, tradeType);

        transaction.add(R.id.fl_content, searchFragment)
                .addToBackStack(QLSearchCodeFragment.class.getSimpleName());

        transaction.commit();

        searchFragment.isPopupShown = true;
    }

    private void closeSearch() {
        if (searchFragment != null) {
            searchFragment.isPopupShown = false;
        }
        getChildFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem event) {
        if (event.flags != tradeType) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "StockChangeEvent--->zqdm:" + event.code
                + " market:" + event.type + "zqmc:" + event.name);
        if (TextUtils.isEmpty(event.code)) {
            return;
        }

        resetView();

        mTvCode.setText(event.code);
        mTvCodeName.setText(event.name);

        // The reply arrives through onTradeOrder or onTradeOrderError. Both then request the quote, so the
        // quote follows even when the stock query fails.
        tradeOrderHandler.sendStockQuery(event.code);
        this.security.typeCode = event.type;
        this.security.code = event.code;
    }

    /**
     * The market argument is not read, and name is sent as the request argument. The last argument
     * is 12 for tradeType 113 and 13 otherwise, which are the status values onToggle accepts for
     * the two trade types.
     */
    private void requestStockInfo(byte market, String name) {
        retryHandler.sendRequestWithTimeout(17, name,
                (tradeType == 113)
                        ? 12
                        : 13
        );
    }

    @Override
    public void onToggle(boolean trendQuote, Security security) {
        if (security == null) {
            return;
        }
        if (tradeType == 113
                && security.status == 12) {
            updateQuote(trendQuote, security);
        } else if (tradeType == 114 && security.status == 13) {
            updateQuote(trendQuote, security);
        }
    }

    /**
     * Codes that are not five characters long are dropped. A non-trend quote replaces security,
     * refills the price fields and re-runs the price query. The five-level view and trend request
     * follow only while a name is shown, and the trend request only while the trend layout is
     * visible.
     */
    private void updateQuote(boolean trendQuote, Security security) {
        if (security.code.length() != 5) {
            return;
        }
        if (!trendQuote) {
            this.security = security;
            fillPriceFields();
            requestPriceQuery();
        }

        if (!TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mStockFiveView.onQuoteUpdate(security);
            if (mTrendLayout.getVisibility() == View.VISIBLE) {
                ShortKeyItem mShortKeyItem = new ShortKeyItem();
                mShortKeyItem.key = security.code;//代码
                mShortKeyItem.type = security.typeCode;//市场
                mShortKeyItem.value = 0;
                sortPresenter.requestSort(mShortKeyItem);
            }
        }
    }

    @Override
    public void onTradeOrder(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
        requestStockInfo(security.typeCode, security.code);
        mTvMsgs.setText(stockInfo.amountUnit);
        // amountUnit must be a decimal integer string. An empty or non-numeric value makes parseInt
        // throw NumberFormatException after the message text is already set.
        mPriceAmountView.setAmountUnit(Integer.parseInt(stockInfo.amountUnit));
    }

    @Override
    public void onTradeOrderError(String error) {
        requestStockInfo(security.typeCode, security.code);
    }

    @Override
    public void onTypeSelected(StockGroup group) {
        if (group == null || group.id != 33) {
            return;
        }
        mTrendLayout.setTrendData(group);
        mTrendLayout.setTrendInfo(this.security);
    }

    /**
     * The price is picked in steps. tradeType 301 takes levelCounts[0] and other types take
     * levelPrices[0]; a zero result falls back to amplitude, and a zero again falls back to
     * volume. For example, levelPrices[0] = 0 and amplitude = 0 leave volume as the price. Both
     * arrays need at least one element, and both limits are cast to int before they are passed on.
     */
    private void fillPriceFields() {
        if (TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mTvCodeName.setText(security.name);
        }
        mPriceAmountView.setPriceDots(security.securityType);
        if (tradeType == 301) {
            mPriceAmountView.setTradePrice(security.levelCounts[0]);
        } else {
            mPriceAmountView.setTradePrice(security.levelPrices[0]);
        }
        if (mPriceAmountView.getTradePrice() == 0) {
            mPriceAmountView.setTradePrice(security.amplitude);
        }
        if (mPriceAmountView.getTradePrice() == 0) {
            mPriceAmountView.setTradePrice(security.volume);
        }
        mPriceAmountView.setPriceDT((int) security.lowerLimit, getContext());
        mPriceAmountView.setPriceZT((int) security.upperLimit, getContext());
    }

    @Override
    public void onMessage(String maxAmount) {
        DebugLog.logInfoWithTag(TAG, "showTrade0905Info:maxAmount" + maxAmount);
        mPriceAmountView.setTradeMaxAmount(maxAmount,tradeType);
    }

    private void showMessage(String message) {
        showAlert(getContext(), "提示", message);
    }

    @Override
    public void onResult(EntrustResult result) {
        if (!TextUtils.isEmpty(result.entrustNo)) {
            showMessage("委托成功,合约编号：" + result.entrustNo);
            dismissKeyboards();
            resetView();
        }
    }

    @Override
    public void onOrderError(String error) {
        showMessage(error);
        resetView();
        dismissKeyboards();
    }

    @Override
    public TradeQueryRequest getTradeParam() {
        if (queryRequest == null) {
            queryRequest = new TradeQueryRequest();
        }
        return queryRequest;
    }

    /**
     * Clearing the code also stops price queries until a new code is set. The new stockInfo makes
     * submitOrder fall back to the code-derived market, and security is not reset.
     */
    private void resetView() {
        mTvCode.setText("");
        mTvCodeName.setText("");
        mPriceAmountView.resetView(tradeType);
        mStockFiveView.refresh();
        mTrendLayout.clearTrend();
        mTvMsgs.setText("");
        stockInfo = new StockInfo();
    }

    @Override
    public void onAccountSummary(QueryResult result) {
        queryResult = result;
        List<StockEntry> dataList = new ArrayList<>();
        if (queryResult != null) {
            mStickyHeadView.setListView(mHVListView);
            mStickyHeadView.setScrollFiledNum(3);
            for (int i = 1; i < queryResult.items.size(); i++) {
                dataList.add(queryResult.items.get(i));
            }
            mStickyHeadView.setHeadGroupData(dataList);
            if (queryResult.items.size() > 0) {
                mStickyHeadView.setFixHead(queryResult.items.get(0).name);
            }
            mStickyHeadView.setIsSupportSort(false);
            mStickyHeadView.setIsShowFixTextView(true);

            queryHandler.queryAccountInfo("trade_query_stock");
        }
    }

    @Override
    public void onQuoteList(List<List<StockEntry>> stockGroups) {
        this.stockGroups = stockGroups;
        mStickyHeadView.setData(this.stockGroups);
    }

    @Override
    public void onStockTradeReady() {

    }

    @Override
    public void onStockTradeExpired() {

    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> items, String path) {
        if (path.equals("titles_港股通委托类别_买")) {
            buyTypes = items;
            mTvWtType.setText(items.size() > 0 ? items.get(0).label : "请选择委托类别");
            buyTypeCode = items.size() > 0 ? items.get(0).hint : "";
        } else if (path.equals("titles_港股通委托类别_卖")) {
            buyTypes = items;
            mTvWtType.setText(items.size() > 0 ?items.get(0).label : "请选择委托类别");
            buyTypeCode = items.size() > 0 ? items.get(0).hint : "";
        } else if (path.equals("titles_港股通有效类型")) {
            effectTypes = items;
            mTvEffectType.setText(items.size() > 0 ? items.get(0).label : "请选择有效类型");
            effectTypeCode = items.size() > 0 ? items.get(0).hint : "";
        }
    }

    /**
     * Does nothing while the list is empty. On selection, the label and hint come from the same
     * position, and the effect view is shown only for "竞价限价盘".
     */
    private void showEntrustTypes() {
        if (this.buyTypes == null || this.buyTypes.size() == 0) {
            return;
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());

        List<TextItem> items = new ArrayList<>();

        for (int i = 0; i < buyTypes.size(); i++) {
            items.add(new TextItem(buyTypes.get(i).label));
        }

        dialog.initViews()
                .setTitle("委托类别")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        mTvWtType.setText(item.text);
                        buyTypeCode = buyTypes.get(position).hint;
                        mTvEffectType.setVisibility(item.text.equals("竞价限价盘") ? View.VISIBLE : View.GONE);
                    }
                });
        dialog.show();
    }

    /**
     * Does nothing while the list is empty. On selection, the label and hint come from the same
     * position in effectTypes.
     */
    private void showEffectTypes() {
        if (this.effectTypes == null || this.effectTypes.size() == 0) {
            return;
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());

        List<TextItem> items = new ArrayList<>();

        for (int i = 0; i < effectTypes.size(); i++) {
            items.add(new TextItem(effectTypes.get(i).label));
        }

        dialog.initViews()
                .setTitle("有效类型")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        mTvEffectType.setText(item.text);
                        effectTypeCode = effectTypes.get(position).hint;
                    }
                });
        dialog.show();
    }

    @Override
    public void onListLoaded(List<GgtOrder> orders) {
        this.orders = orders;
    }

    /**
     * Must run after initViews has created the handlers. It ends by requesting the position list.
     */
    private void registerHandlers() {
        retryHandler.register();
        sortPresenter.register();
        queryHandler.register();
        orderSubmitHandler.register();
        tradeOrderHandler.register();
        orderNoHandler.register();
        positionListHandler.register();
        positionListHandler.requestList();
    }

    /**
     * The null checks let this run even when initViews has not yet created the handlers.
     */
    private void unregisterHandlers() {
        if (retryHandler != null) {
            retryHandler.unregister();
        }
        if (sortPresenter != null) {
            sortPresenter.unregister();
        }
        if (queryHandler != null) {
            queryHandler.unregister();
        }
        if (orderSubmitHandler != null) {
            orderSubmitHandler.unregister();
        }
        if (orderNoHandler != null) {
            orderNoHandler.unregister();
        }
        if (tradeOrderHandler != null) {
            tradeOrderHandler.unregister();
        }
        if (positionListHandler != null) {
            positionListHandler.unregister();
        }
    }

    /**
     * Each keyboard is hidden only if it has been created and is currently showing.
     */
    private void dismissKeyboards() {
        if (buyKeyboard != null && buyKeyboard.isKeyboardVisible()) {
            buyKeyboard.hide();
        }
        if (sellKeyboard != null && sellKeyboard.isKeyboardVisible()) {
            sellKeyboard.hide();
        }
    }


    /**
     * Attached only to the amount keyboard. It fills the amount from the chosen ratio string.
     */
    private KeyboardHelper.OnQuantityListener quantityListener = new KeyboardHelper.OnQuantityListener() {
        @Override
        public void onQuantitySelected(String quantity) {
            mPriceAmountView.fillAmountByRatio(quantity);
        }
    };

    /**
     * Both keyboards' confirm keys run the same validation as the submit button.
     */
    private KeyboardHelper.OnConfirmListener confirmListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            validateAndConfirm();
        }
    };

    /**
     * Every touch builds a new KeyboardHelper and replaces the earlier reference. The price field
     * gets mode 1 and the amount field gets mode 2.
     */
    private TradePriceAmountView.EditTouchedListener editTouchedListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText view) {
            buyKeyboard = new KeyboardHelper(getActivity(), view
                    , 1, rootView, tradeType);
            buyKeyboard.disableSystemKeyboard();
            buyKeyboard.show();
            buyKeyboard.setOnConfirmListener(confirmListener);
        }

        @Override
        public void onAmountEditTouched(EditText view) {
            sellKeyboard = new KeyboardHelper(getActivity(), view
                    , 2, rootView, tradeType);
            sellKeyboard.disableSystemKeyboard();
            sellKeyboard.show();
            sellKeyboard.setOnConfirmListener(confirmListener);
            sellKeyboard.setOnQuantityListener(quantityListener);
        }
    };

    /**
     * Re-queries only for tradeType 113 and only when the code has five characters.
     * requestPriceQuery still needs a non-zero price.
     */
    private TradePriceAmountView.EditPriceChangedListener editPriceChangedListener = new TradePriceAmountView.EditPriceChangedListener() {
        @Override
        public void onPriceTextChanged(String price) {
            if (!TextUtils.isEmpty(mTvCode.getText().toString())) {
                if (mTvCode.getText().toString().length() == 5) {
                    //查询委托价格对应的最大委托数量
                    if (tradeType == 113) {
                        requestPriceQuery();
                    }
                }
            }
        }
    };

    /**
     * Decodes the tapped row using queryResult.ids and the index 100021, then selects that stock.
     * The quote market comes from MarketCodes.getHqMarket, while submitOrder uses getTradeMarket.
     */
    private StickyHeadView.OnItemClickListener stickyItemClickListener = new StickyHeadView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StockInfo stockInfo = StockInfoDecoder.decodeStockInfoWithIndex(GGTBuySellFragment.this.stockGroups.get(position), GGTBuySellFragment.this.queryResult.ids, 100021);
            resetView();
            mTvCode.setText(stockInfo.code);
            mTvCodeName.setText(stockInfo.name);

            // resetView has just cleared the price, so this query runs only if mPriceAmountView.resetView(tradeType)
            // leaves a non-zero price behind.
            requestPriceQuery();
            tradeOrderHandler.sendStockQuery(stockInfo.code);
            security.code = stockInfo.code;
            security.typeCode = (byte) MarketCodes.getHqMarket(stockInfo.code);
        }
    };

    /**
     * The tapped value is used as the price, even though the parameter is named quantity.
     */
    private StockFiveView.FiveItemClickListener fiveItemClickListener = new StockFiveView.FiveItemClickListener() {
        @Override
        public void onItemClick(String quantity) {
            mPriceAmountView.setTradePrice(quantity);
        }
    };
}
