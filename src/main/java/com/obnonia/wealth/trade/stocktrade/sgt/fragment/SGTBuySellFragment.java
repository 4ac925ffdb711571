/*
 * Drives a Hong Kong connect buy or sell order screen, with sell used when the trade type is 182
 * and buy otherwise. A chosen stock comes from an EventBus OrderItem or a tap on the holdings
 * list. It then flows through a quote lookup (onTradeOrder) into a tagged detail poll (onToggle),
 * which fills the five-level book, the trend chart and the price field. The order type and effect
 * type lists are loaded as named configs, and their selected codes are kept in fields. Submitting
 * runs validateAndConfirm, then a confirm dialog, then submitOrder. The handlers are registered
 * while the fragment is visible and unregistered when it is paused or hidden.
 */
package com.obnonia.wealth.trade.stocktrade.sgt.fragment;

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

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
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
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.DataListQuery;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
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

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Buy/sell screen that implements every callback its handlers report to; each handler is built
 * with this fragment as its callback target.
 */
public class SGTBuySellFragment extends BaseFragment implements ToggleCallback,TypeCallback,TradeOrderCallback,TradeViewCallback,StockListWithTitleCallback
,TradeQueryCallback,MessageCallback,ListCallback{

    private static final String logTag = SGTCancleFragment.class.getSimpleName();
    private ConfigListLoader tradeCommonPresenter = null;
    @BindView(R.id.id_bottomview) HVListView mHVListView;// 可委托列表
    @BindView(R.id.StickyHeadView)
    StickyHeadView mStickyHeadView;// 查询的gridView
    @BindView(R.id.price_amount_view)    TradePriceAmountView mPriceAmountView;//价格数量输入
    @BindView(R.id.btn_sub_mr) Button mBtnCommit;
    @BindView(R.id.iv_switch_land) ImageView mIvSwitchLand;
    @BindView(R.id.mTrendLayout)
    StockTrendLayout mTrendLayout;// 股票分时图
    @BindView(R.id.tv_code) TextView mTvCode;// 股票代码
    @BindView(R.id.tv_codename)    TextView mTvCodeName;// 股票名称
    @BindView(R.id.rl_code)
    RelativeLayout mRlCode;// 股票代码name部分
    @BindView(R.id.stock_five_view)    StockFiveView mStockFiveView;// 五档
    @BindView(R.id.tv_wt_type) TextView mTvWtType;//委托类型
    @BindView(R.id.tv_msgs) TextView mTvMsgs;// 每手股数
    @BindView(R.id.tv_zt) TextView mTvZT;// 涨停价
    @BindView(R.id.tv_dt) TextView mTvDT;// 跌停价
    @BindView(R.id.tv_gzdh2) TextView mTv_gzdh2;// 股东号
    @BindView(R.id.tv_effect_type) TextView mTvEffectType;//有效类型

    private int accountIndex;
    private int tradeType;
    private int listId;

    private SortPresenter trendPresenter;
    private DataListQuery stockQueryHelper; //用于获取当前股票列表的数据
    private RetryRequestHandler hqPresenter;
    private OrderSubmitHandler orderPresenter;
    private PositionListHandler cancelPresenter;
    private TradeOrderHandler quotePresenter;
    private OrderNoHandler submitPresenter;

    private QLSearchCodeFragment searchCodeFragment;

    //五档输入法
    private KeyboardHelper buyPriceWatcher;
    private KeyboardHelper sellPriceWatcher;

    private QlMobileApp app;

    /**
     * Last holdings summary; its ids are needed to decode a tapped row in stickyItemClickListener,
     * and its first item supplies the fixed header.
     */
    private QueryResult tradeQuery;          //可委托数据

    /**
     * Result of the last code lookup from onTradeOrder; submitOrder reads its market before
     * recomputing it.
     */
    private StockInfo stockDetail;

    /**
     * Rows shown in the sticky list, indexed by the position passed to stickyItemClickListener.
     */
    private List<List<StockEntry>> groupedStockList;//stickyHeadState

    /**
     * Puts the trade type and the list id into the arguments bundle, where readArguments reads
     * them back under the same keys.
     */
    public static SGTBuySellFragment newInstance(int type, int listId) {
        SGTBuySellFragment fragment = new SGTBuySellFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", type);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_ggt_buy_sell;
    }

    /**
     * Handlers start only when the fragment is visible; the isRegistered guard is needed because
     * EventBus throws when the same subscriber registers twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            startPresenters();
        }
    }

    /**
     * Showing the fragment again re-registers for events, hides custom keyboards, restarts the
     * handlers and reloads the stock list. Hiding it pops the search page, stops the handlers and
     * wipes the entered order. EventBus stays registered while hidden, so onEvent still filters by
     * trade type.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            closePopups();
            startPresenters();
            stockQueryHelper.refresh("trade_query_stock");
        } else {
            hideSearchCodeFragment();
            stopPresenters();
            clearInputs();
        }
    }

    /**
     * Only the handlers stop here; EventBus is released in onDestroyView.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPresenters();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views are torn down so that no OrderItem event reaches views that
        // are already gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Tapping a level in the five-level book copies that level's price into the price input.
     */
    private StockFiveView.FiveItemClickListener fiveViewClickListener = new StockFiveView.FiveItemClickListener() {
        @Override
        public void onItemClick(String price) {
            mPriceAmountView.setTradePrice(price);
        }
    };

    /**
     * Security being shown; its code and typeCode are set by onEvent and by list taps, and
     * onTradeOrder polls details for it. onToggle replaces it.
     */
    private Security stockInfo;
    private List<GgtOrder> orderList;
    /**
     * Creates the lists and handlers before readArguments and initViewState, because initViewState
     * already calls tradeCommonPresenter and stockQueryHelper and needs tradeType to choose the
     * sell or buy setup.
     */
    @Override
    public void initViews() {
        stockInfo = new Security();
        stockDetail = new StockInfo();
        orderList = new ArrayList<>();

        tradeQuery = new QueryResult();
        groupedStockList = new ArrayList<>();
        wtTypeList = new ArrayList<>();
        effectTypeList = new ArrayList<>();

        hqPresenter = new RetryRequestHandler(this);
        trendPresenter = new SortPresenter(this);
        stockQueryHelper = new DataListQuery(this);
        tradeCommonPresenter = new ConfigListLoader(this);
        orderPresenter = new OrderSubmitHandler(this);
        quotePresenter = new TradeOrderHandler(this);
        cancelPresenter = new PositionListHandler(this);
        submitPresenter = new OrderNoHandler(this);

        app = QlMobileApp.getInstance();
        readArguments();// 初始化Activity参数
        initViewState();
        bindListeners();

        // Picks the first shareholder account whose market name is 深港通 and shows it as
        // "name:account". Each non-matching entry before it clears the label. If none matches, the
        // label stays empty, which later blocks validateAndConfirm and onEvent's quote lookup.
        List<TradeQueryData.QueryItem> listItem = app.stockAccountInfo.shareholderAccounts;
        for (int i = 0; i < listItem.size(); i++) {
            if(listItem.get(i).marketName.equals("深港通")){
                mTv_gzdh2.setText(app.stockAccountInfo.shareholderAccounts.get(i).marketName + ":" + app.stockAccountInfo.shareholderAccounts.get(i).account);
                break;
            }
            mTv_gzdh2.setText("");
        }

        //获取有效类型等基础数据
        tradeCommonPresenter.loadConfigs("titles_港股通有效类型");
    }

    /**
     * Returns "" when the index is past the end of the shareholder list; otherwise it returns the
     * same "marketName:account" form that initViews builds.
     */
    private String getAccountLabel(int index) {
        if (app.stockAccountInfo.shareholderAccounts.size() <= index) {
            return "";
        }
        return app.stockAccountInfo.shareholderAccounts.get(index).marketName + ":"
                + app.stockAccountInfo.shareholderAccounts.get(index).account;
    }

    /**
     * Without arguments, tradeType and listId keep their default of 0, which initViewState treats
     * as buy.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            tradeType = arguments.getInt("trade_type");
            listId = arguments.getInt("list_id");
        }
    }

    /**
     * The sell type 182 gets blue styling, a 卖出 button and the sell order-type config; any other
     * type loads the buy config. The maximum amount starts at "0" until onMessage supplies one.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViewState() {
        if (null != mIvSwitchLand) {
            mIvSwitchLand.setVisibility(View.GONE);
        }
        if (tradeType == 182) {
            mBtnCommit.setBackground(getResources().getDrawable(R.drawable.btn_blue_full));
            mRlCode.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_blue));
            mBtnCommit.setText("卖出");

            tradeCommonPresenter.loadConfigs("titles_港股通委托类别_卖");
        }else{
            //买入
            tradeCommonPresenter.loadConfigs("titles_港股通委托类别_买");
        }

        mPriceAmountView.setViewType(tradeType);
        mPriceAmountView.setTradeMaxAmount("0", tradeType);

        stockQueryHelper.loadConfig(listId);
    }

    private void bindListeners() {

        mPriceAmountView.setEditPriceChangedListener(priceChangedListener);
        mPriceAmountView.setEditTouchedListener(editTouchedListener);
        mStickyHeadView.setOnItemClickedListener(stickyItemClickListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewClickListener);
    }

    /**
     * Needs both a code and a non-zero price. The label of the selected order type maps to a code:
     * 竞价限价盘 gives "0", 增强限价盘 gives "1", and any other label, including the "请选择委托类别" placeholder,
     * gives "2".
     */
    private void requestPriceCheck() {

        if (TextUtils.isEmpty(mTvCode.getText().toString())
                || mPriceAmountView.getTradePrice() == 0f) {
            return;
        }
        StockInfo info = new StockInfo();
        info.code = mTvCode.getText().toString();
        info.price = String.valueOf(mPriceAmountView.getTradePrice());
        info.market = MarketCodes.getTradeMarketByType(info.code, tradeType);
        if(mTvWtType.getText().equals("竞价限价盘")){
            info.orderType = "0";//竞价限价盘
        }else if(mTvWtType.getText().equals("增强限价盘")){
            info.orderType = "1";//增强限价盘
        }else{
            info.orderType = "2";//零股盘
        }

        orderPresenter.submitOrder(info, tradeType);
    }

    /**
     * Branches are matched by view id against the annotation's list; a clicked id with no matching
     * branch does nothing.
     */
    @OnClick({R.id.rl_code, R.id.btn_sub_mr, R.id.id_topview, R.id.tv_wt_type,R.id.tv_effect_type,R.id.tv_gzdh2})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_sub_code) {
            showSearchCodeFragment(mTvCode.getText().toString());
        } else if (id == R.id.btn_sub_mr) {
            closePopups();
            validateAndConfirm();
        }else if (id == R.id.id_topview) {
            DebugLog.logInfoWithTag(logTag,"onClick:mStockInfo");
            // Opens the stock's detail page only after a code has been chosen.
            if (stockInfo != null && !TextUtils.isEmpty(stockInfo.code)) {
                StockNavigator.openExploreItem(getContext(), stockInfo);
            }
        }else if (id == R.id.tv_wt_type) {
            showWtTypePicker();
        }else if (id == R.id.tv_effect_type) {
            showEffectTypePicker();
        }
    }

    /**
     * Checks run in order and stop at the first failure. The code must be exactly 5 characters,
     * price and amount must be non-zero, and a shareholder label must be present. Only then is the
     * confirm dialog shown.
     */
    private void validateAndConfirm() {

        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showDialog("请输入股票代码！");
            return;
        }
        if (mTvCode.getText().toString().length() != 5) {
            showDialog("股票代码不正确！");
            return;
        }
        if (mPriceAmountView.getTradePrice() == 0) {
            showDialog("请输入您买入证券的价格！");
            return;
        }
        if (mPriceAmountView.getTradeAmount() == 0) {
            showDialog("请输入您买入证券的数量！");
            return;
        }

        if (TextUtils.isEmpty(mTv_gzdh2.getText().toString())) {
            showDialog("股东账号为空，无法交易！");
            return;
        }

        showConfirmDialog();

    }

    /**
     * Builds the confirmation text line by line; an empty entry gives a blank line before the
     * question.
     */
    private void showConfirmDialog() {
         //确认弹出框
        List<String> messages = new ArrayList<>();

        messages.add("资金账号：" + app.stockAccountInfo.info.account);
        messages.add("交易盘别：" + mTvWtType.getText().toString());
        // The effect type is listed only for order types other than 增强限价盘 and 零股盘, which matches
        // the picker hiding that field for those types.
        if(!(mTvWtType.getText().toString().equals("增强限价盘") || mTvWtType.getText().toString().equals("零股盘")) ){
            messages.add("有效类型：" + mTvEffectType.getText().toString());
        }
        // Strips the market prefix from the "name:account" label. A 14-character label loses four
        // characters (for example "深港通:"), and any other label loses three.
        String text = mTv_gzdh2.getText().toString();
        if(text.length()==14){
            text = text.substring(4);
        }else{
            text = text.substring(3);
        }
        messages.add("股东账号：" + text);
        messages.add((tradeType == 191 ? "买入证券：" : "卖出证券：") + mTvCode.getText().toString() + "(" + mTvCodeName.getText().toString().trim() + ")");

        messages.add("委托数量：" + mPriceAmountView.getTradeAmount());
        messages.add("");
        messages.add("你是否确认以上委托");
        String title = tradeType == 191 ? "买入" : "卖出";
        final ToastDialog dialog = new ToastDialog(getContext(), title, "", messages, false);
        dialog.show();
        // Confirming sends the order through submitOrder, and cancelling dismisses the dialog.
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
     * Builds the order from the current inputs and the codes selected in the two pickers, then
     * sends it with the trade type through submitPresenter. The reply comes back through onResult
     * or onOrderError.
     */
    private void submitOrder() {//提交委托
        GgtOrder order = new GgtOrder();
        order.code = mTvCode.getText().toString();
        order.name = mTvCodeName.getText().toString();
        order.price = String.valueOf(mPriceAmountView.getTradePrice());
        order.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        order.entrustType = wtTypeCode;
        order.wtTypeName = mTvWtType.getText().toString();
        order.effectType = effectTypeCode;
        order.effectTypeName = mTvEffectType.getText().toString();
        // When the effect type field is hidden (any order type but 竞价限价盘), the order carries an
        // empty effect type and name.
        if(mTvEffectType.getVisibility() == View.GONE){
            order.effectType = "";
            order.effectTypeName = "";
        }
        order.market = stockDetail.market;
        // The market is worked out from the code and the trade type rather than taken from the
        // lookup result.
        order.market = MarketCodes.getTradeMarketByType(mTvCode.getText().toString(), tradeType);

        if (order.market == 0) {
            order.market = MarketCodes.getTradeMarketByType(mTvCode.getText().toString(), tradeType);
        }
        // The account is whatever follows the first four characters of the label, which for the
        // "深港通:" prefix is the account number.
        String s = mTv_gzdh2.getText().toString();
        s=s.substring(4);
        DebugLog.logInfo("我是：+"+s);
        order.account = s;

        submitPresenter.sendQueryRequest(tradeType,order);
    }

    /**
     * The search page is added as a child on the back stack so that hideSearchCodeFragment can
     * remove it with popBackStack.
     */
    private void showSearchCodeFragment(String code) {
        closePopups();
        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        searchCodeFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(code, tradeType);
        transaction.add(R.id.fl_content, searchCodeFragment)
                .addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        transaction.commit();
        searchCodeFragment.isPopupShown = true;
    }

    private void hideSearchCodeFragment() {
        if (searchCodeFragment != null) {
            searchCodeFragment.isPopupShown = false;
        }
        getChildFragmentManager().popBackStack();
    }

    /**
     * Takes stock choices posted on the bus, and only those whose flags equal this screen's trade
     * type. Blank codes are ignored. Inputs are cleared first so that old quotes and prices do not
     * mix with the new stock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem order) {
        if (order.flags != tradeType)
            return;

        DebugLog.logInfoWithTag(logTag,"StockChangeEvent--->zqdm:" + order.code + " market:" + order.type + "zqmc:" + order.name);
        if (TextUtils.isEmpty(order.code))
            return;

        clearInputs(); // 先清空所有信息
        mTvCode.setText(order.code);// 股票代码
        // Name display and the quote lookup happen only when a shareholder account is shown;
        // stockInfo below is updated in every case.
        if( !TextUtils.isEmpty(mTv_gzdh2.getText().toString()) ){
            mTvCodeName.setText(order.name);// 股票名称
        }

        if( !TextUtils.isEmpty(mTv_gzdh2.getText().toString()) ){
            quotePresenter.sendStockQuery(order.code);// 获取涨停价、跌停价、当前市场不同的单位
        }
        stockInfo.typeCode = order.type;
        stockInfo.code = order.code;
    }

    /**
     * mType is not read. The market comes from the code, and the tag is 12 for buy and 13
     * otherwise, which onToggle checks to accept only replies to this screen's request.
     */
    private void requestStockDetail(byte mType, String stockCode) {// 获取股票详情
        hqPresenter.sendRequestWithTimeout(MarketCodes.getHqMarket(stockCode), stockCode,tradeType == 191 ? 12 : 13);
    }

    /**
     * Drops null snapshots and any whose status is not the tag this trade type requested (12 for
     * 191, 13 for 182), so replies meant for the other screen are ignored.
     */
    @Override
    public void onToggle(boolean succ, Security stock) { // 股票详情轮训方法
        if (stock == null) {
            return;
        }

        if (tradeType==191 && stock.status == 12) {

            handleStockInfo(succ, stock);

        } else if (tradeType == 182 && stock.status == 13) {

            handleStockInfo(succ, stock);

        }
    }

    /**
     * Codes that are not 5 characters are ignored. The book and trend are refreshed only once a
     * name is shown. When succ is false, the snapshot becomes stockInfo, the price is filled from
     * it and a price check is sent.
     */
    private void handleStockInfo(boolean succ, Security stock) {

        if (stock.code.length() != 5)
            return;

        if (!TextUtils.isEmpty(mTvCodeName.getText().toString())) {// 未显示股票名称时不更新五档和分时
            mStockFiveView.onQuoteUpdate(stock);
            if (mTrendLayout.getVisibility() == View.VISIBLE) {
                ShortKeyItem request = new ShortKeyItem();
                request.key = stock.code;
                request.type = stock.typeCode;
                request.value = 0;
                trendPresenter.requestSort(request);
            }

        }

        if (!succ) {
            this.stockInfo = stock;
            bindPriceAmount();
            requestPriceCheck();
        }

    }

    /**
     * Stores the lookup, fills the name if it is still blank, starts the detail poll, and shows
     * the limit prices, using a "----" placeholder for any that is missing.
     */
    @Override
    public void onTradeOrder(StockInfo detail) {
        this.stockDetail = detail;
        // a typed code comes without a name (the search posts it with ""): the lookup's name shows
        if (TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mTvCodeName.setText(detail.name);
        }
        requestStockDetail(stockInfo.typeCode,stockInfo.code); // 轮训获取股票详情

        if (TextUtils.isEmpty(detail.ztPrice)) {
            mTvZT.setText("涨停：----");
        } else {
            mTvZT.setText(detail.ztPrice.toString()); // 涨停价
        }

        if (TextUtils.isEmpty(detail.dtPrice)) {
            mTvDT.setText("跌停：----");
        } else {
            mTvDT.setText(detail.dtPrice); // 跌停价
        }

        DebugLog.logInfo("我是"+detail.amountUnit);

        // amountUnit must be whole-number text, since Integer.parseInt throws on anything else;
        // the view uses it as the lot size for amounts.
        mTvMsgs.setText(detail.amountUnit);//每手股数
        mPriceAmountView.setAmountUnit(Integer.parseInt(detail.amountUnit));
    }

    /**
     * When the lookup fails, the shareholder account is still chosen by the code's market and the
     * detail poll still starts, so the book and price can fill in.
     */
    @Override
    public void onTradeOrderError(String errorMessage) {
        selectAccount(MarketCodes.getTradeMarket(mTvCode.getText().toString())); // 滤出对应市场的股东账号
        requestStockDetail(stockInfo.typeCode,stockInfo.code);
    }

    /**
     * Sets price decimals from the security type, then takes the first-level value (levelCounts
     * for type 301, levelPrices otherwise). A zero falls back to amplitude, then to volume. The
     * limits are cast to int before being passed on.
     */
    private void bindPriceAmount() {
        mPriceAmountView.setPriceDots(stockInfo.securityType);

        if ( tradeType == 301 ) {
            mPriceAmountView.setTradePrice(stockInfo.levelCounts[0]);
        } else {
            mPriceAmountView.setTradePrice(stockInfo.levelPrices[0]);
        }


        if (mPriceAmountView.getTradePrice() == .0f) {
            mPriceAmountView.setTradePrice(stockInfo.amplitude);
        }

        if (mPriceAmountView.getTradePrice() == .0f) {
            mPriceAmountView.setTradePrice(stockInfo.volume);
        }

        mPriceAmountView.setPriceDT((int) stockInfo.lowerLimit, getContext());
        mPriceAmountView.setPriceZT((int) stockInfo.upperLimit, getContext());
    }

    /**
     * Only group id 33 feeds the trend chart; null and other groups are ignored.
     */
    @Override
    public void onTypeSelected(StockGroup group) { //股票详情部分
        if (group == null)
            return;

        if (group.id == 33) {
            //股票分时
            mTrendLayout.setTrendData(group);
            mTrendLayout.setTrendInfo(stockInfo);
        }

    }

    /**
     * The incoming string becomes the maximum tradable amount for the current trade type.
     */
    @Override
    public void onMessage(String strMsg) {
        DebugLog.logInfoWithTag(logTag,"showTrade0905Info:maxAmount" + strMsg);
        mPriceAmountView.setTradeMaxAmount(strMsg, tradeType);
    }

    private void showDialog(String str) {
        showAlert(getContext(), "提示", str);
    }

    /**
     * Success is shown only when an entrust number comes back; a result without one changes
     * nothing on screen.
     */
    @Override
    public void onResult(EntrustResult result) {
        if(!TextUtils.isEmpty(result.entrustNo)){
            showDialog("委托成功,合约编号："+result.entrustNo);
            closePopups();
            clearInputs();
        }
    }

    /**
     * A failed order shows the message and clears the inputs, just like a success does.
     */
    @Override
    public void onOrderError(String errmsg) {

        showDialog(errmsg);
        clearInputs();
        closePopups();
    }


    /**
     * Always returns the same request object, re-created only if it was nulled, so every caller
     * shares one set of query parameters.
     */
    @Override
    public TradeQueryRequest getTradeParam() {
        if (commonData == null) {
            commonData = new TradeQueryRequest();
        }

        return commonData;
    }

    private TradeQueryRequest commonData = new TradeQueryRequest();

    /**
     * Leaves the shareholder account and the order and effect type choices as they are, so they
     * carry over to the next stock.
     */
    private void clearInputs() {// 清空所有页面信息
        mTvCode.setText("");// 股票代码
        mTvCodeName.setText("");// 股票代码名称
        mPriceAmountView.resetView(tradeType);
        mStockFiveView.refresh();
        mTrendLayout.clearTrend();
        mTvMsgs.setText("");
    }

    /**
     * Item 0 supplies the fixed header name and items 1 onward become the header columns. With
     * four items, for example, item 0 is the header and items 1 to 3 are the groups. The row data
     * is then reloaded, and a null summary leaves the list as it was.
     */
    @Override
    public void onAccountSummary(QueryResult queryResult) {
        tradeQuery = queryResult;
        List<StockEntry> tempStocks = new ArrayList<>();
        if (tradeQuery != null) {
            mStickyHeadView.setListView(mHVListView);
            mStickyHeadView.setScrollFiledNum(3);
            for(int i=1;i<tradeQuery.items.size(); i++) {
                tempStocks.add(tradeQuery.items.get(i));
            }
            mStickyHeadView.setHeadGroupData(tempStocks);
            if (tradeQuery.items.size() > 0)
                mStickyHeadView.setFixHead(tradeQuery.items.get(0).name);
            mStickyHeadView.setIsSupportSort(false);
            mStickyHeadView.setIsShowFixTextView(true);

            stockQueryHelper.refresh("trade_query_stock");

        }
    }


    /**
     * Replaces the rows; positions in this list are what stickyItemClickListener decodes.
     */
    @Override
    public void onQuoteList(List<List<StockEntry>> list) {
        groupedStockList = list;
        mStickyHeadView.setData(groupedStockList);
    }

    /**
     * Each list entry's label is shown to the user and its hint is the code sent with the order.
     */
    private List<PriceInfo> effectTypeList;//有效类型列表
    private List<PriceInfo> wtTypeList;//委托类型列表
    private String effectTypeCode;//有效类型
    private String wtTypeCode;//委托类型
    /**
     * The buy and sell configs are handled the same way, both feeding the order-type picker. The
     * first entry becomes the default. An empty list shows a placeholder and leaves the code as
     * "". Config names not listed here are ignored.
     */
    @Override
    public void onConfigsLoaded(List<PriceInfo> list, String filename) {//委托类别
        if(filename.equals("titles_港股通委托类别_买")){//买入
            wtTypeList = list;
            mTvWtType.setText(list.size()>0 ? list.get(0).label : "请选择委托类别");  //设置默认值
            wtTypeCode = list.size()>0 ? list.get(0).hint : "";
        }else if(filename.equals("titles_港股通委托类别_卖")){//卖出
            wtTypeList = list;
            mTvWtType.setText(list.size()>0 ? list.get(0).label : "请选择委托类别");  //设置默认值
            wtTypeCode = list.size()>0 ? list.get(0).hint : "";
        }else if(filename.equals("titles_港股通有效类型")){ //有效类型
            effectTypeList = list;
            mTvEffectType.setText(list.size()>0 ? list.get(0).label : "请选择有效类型");  //设置默认值
            effectTypeCode = list.size()>0 ? list.get(0).hint : "";
        }
    }


    /**
     * Starts from index 0 and switches to the first account whose market matches. With no
     * accounts, the label becomes "".
     */
    private void selectAccount(int market) {
        accountIndex = 0;
        mTv_gzdh2.setText(getAccountLabel(accountIndex));

        for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
            if (market == (app.stockAccountInfo.shareholderAccounts.get(i).market)) {
                accountIndex = i;
                mTv_gzdh2.setText(getAccountLabel(accountIndex));
                break;
            }
        }
    }

    /**
     * Does nothing until the order-type config has loaded. The dialog items follow wtTypeList's
     * order, so the selected index maps straight back to its code.
     */
    private void showWtTypePicker() {
        if(wtTypeList == null || wtTypeList.size() == 0){
            return;
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items=new ArrayList<>();
        for(int i=0;i<wtTypeList.size();i++){
            items.add(new TextItem(wtTypeList.get(i).label));
        }
        dialog.initViews().setTitle("委托类别").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int which, TextItem item) {

                mTvWtType.setText(item.text);
                wtTypeCode = wtTypeList.get(which).hint;

                // The effect type field is shown only for 竞价限价盘; submitOrder and the confirm
                // dialog both rely on this visibility.
                mTvEffectType.setVisibility((item.text.equals("竞价限价盘") ? View.VISIBLE :View.GONE));

            }
        });

        dialog.show();


    }

    /**
     * 显示有效类型选择框
     */
    private void showEffectTypePicker() {

        if(effectTypeList == null || effectTypeList.size() == 0){
            return;
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items=new ArrayList<>();
        for(int i=0;i<effectTypeList.size();i++){
            items.add(new TextItem(effectTypeList.get(i).label));
        }

        dialog.initViews().setTitle("有效类型").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int which, TextItem item) {

                mTvEffectType.setText(item.text);
                effectTypeCode = effectTypeList.get(which).hint;

            }
        });

        dialog.show();
    }

    /**
     * Stores the orders delivered by the list handler.
     */
    @Override
    public void onListLoaded(List<GgtOrder> orders) {
        orderList = orders;
    }

    /**
     * Registers every handler, then asks cancelPresenter for its list.
     */
    private void startPresenters() {
        hqPresenter.register();
        trendPresenter.register();
        stockQueryHelper.register();
        orderPresenter.register();
        quotePresenter.register();
        submitPresenter.register();
        cancelPresenter.register();
        cancelPresenter.requestList();
    }

    /**
     * Null checks let this run even before initViews has created the handlers.
     */
    private void stopPresenters() {// 对小组件的释放
        if (hqPresenter != null) {
            hqPresenter.unregister();
        }

        if (trendPresenter != null) {
            trendPresenter.unregister();
        }

        if (stockQueryHelper != null) {
            stockQueryHelper.unregister();
        }

        if (orderPresenter != null) {
            orderPresenter.unregister();
        }

        if(submitPresenter != null){
            submitPresenter.unregister();
        }

        if(quotePresenter != null){
            quotePresenter.unregister();
        }

        if(cancelPresenter != null){
            cancelPresenter.unregister();
        }
    }

    @Override
    public void onStockTradeReady() {

    }

    @Override
    public void onStockTradeExpired() {

    }

    /**
     * Hides whichever custom keyboard is open: the price keyboard, the amount keyboard, or both.
     */
    private void closePopups() { // 关闭自定义键盘
        if (buyPriceWatcher != null && buyPriceWatcher.isKeyboardVisible()) {
            buyPriceWatcher.hide();
        }

        if (sellPriceWatcher != null && sellPriceWatcher.isKeyboardVisible()) {
            sellPriceWatcher.hide();
        }
    }


    /**
     * Each touch creates a new keyboard helper that replaces the field's previous one: mode 1 for
     * price and mode 2 for amount. The system keyboard is turned off first, and confirming on the
     * keyboard runs the same checks as the submit button.
     */
    private TradePriceAmountView.EditTouchedListener editTouchedListener = new TradePriceAmountView.EditTouchedListener() {
        @Override // 触摸事件的处理
        //买入价
        public void onPriceEditTouched(EditText editText) {
            buyPriceWatcher = new KeyboardHelper(getActivity(), editText,
                    1, rootView, tradeType);
            buyPriceWatcher.disableSystemKeyboard();
            buyPriceWatcher.show();
            buyPriceWatcher.setOnConfirmListener(keyboardListener);
        }

        @Override
        //买入量
        public void onAmountEditTouched(EditText editText) {
            sellPriceWatcher = new KeyboardHelper(getActivity(), editText,
                    2, rootView, tradeType);
            sellPriceWatcher.disableSystemKeyboard();
            sellPriceWatcher.show();
            sellPriceWatcher.setOnConfirmListener(keyboardListener);
            // Only the amount keyboard offers ratio buttons, which fill the amount through the
            // price view.
            sellPriceWatcher.setOnQuantityListener(priceFillListener);
        }
    };

    private KeyboardHelper.OnConfirmListener keyboardListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            validateAndConfirm();
        }
    };

    private KeyboardHelper.OnQuantityListener priceFillListener = new KeyboardHelper.OnQuantityListener() {
        @Override
        public void onQuantitySelected(String quantityRatio) {
            mPriceAmountView.fillAmountByRatio(quantityRatio);
        }
    };

    /**
     * Re-checks the price on every edit, but only for buy orders (191) with a full 5-character
     * code.
     */
    private TradePriceAmountView.EditPriceChangedListener priceChangedListener = new TradePriceAmountView.EditPriceChangedListener() {
        @Override
        public void onPriceTextChanged(String newText) {
            if (!TextUtils.isEmpty(mTvCode.getText().toString())
                    && mTvCode.getText().toString().length() == 5
                    && (tradeType == 191)) {
                requestPriceCheck();
            }
        }
    };

    private StickyHeadView.OnItemClickListener stickyItemClickListener = new StickyHeadView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                 long id) {
            // Decodes the tapped row using the summary's column ids and the id 100021. The inputs
            // are then cleared, the code and name are filled, a quote lookup is started, and
            // stockInfo is pointed at the stock with its quote market.
            StockInfo curStockInfo = StockInfoDecoder.decodeStockInfoWithIndex(groupedStockList.get(position), tradeQuery.ids, 100021);


            clearInputs(); //先清空所有信息
            mTvCode.setText(curStockInfo.code); // 股票代码
            mTvCodeName.setText(curStockInfo.name);// 股票代码名称
            requestPriceCheck();

            String substring = mTv_gzdh2.getText().toString().length() >= 14 ? mTv_gzdh2.getText().toString().substring(4, 14) : "";

            quotePresenter.sendStockQuery(curStockInfo.code);//获取涨停价、跌停价

            stockInfo.code = curStockInfo.code;
            stockInfo.typeCode = (byte) MarketCodes.getHqMarket(curStockInfo.code);
        }
    };

}
