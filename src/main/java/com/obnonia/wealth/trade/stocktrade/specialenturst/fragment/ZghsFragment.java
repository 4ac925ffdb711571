/*
 * Drives a screen for putting back or converting convertible bonds. The user picks a bond from the
 * holdings table, the search popup or an OrderItem event, sees its quote and trend, fills price
 * and amount through custom keyboards, confirms in a dialog and submits. The query, quote,
 * holding, order, price and trend handlers are built in initViews with this fragment, which
 * implements their callback interfaces. They are registered on resume or when shown, and
 * unregistered on pause or when hidden. tradeType (142 or 111111) is shared state: it comes from
 * the arguments and the entrust-type label, and it filters events, price requests, quote updates
 * and the available-quantity display.
 */
package com.obnonia.wealth.trade.stocktrade.specialenturst.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.hq.widget.StockTrendLayout;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.callback.TradeOrderListListener;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.DataListQuery;
import com.obnonia.wealth.trade.common.handler.HoldingListQuery;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class ZghsFragment extends BaseFragment implements ToggleCallback, TypeCallback,
        OrderStatusListener, TradeOrderListListener, TradeOrderCallback,
        TradeViewCallback {

    /**
     * Shows "marketName:account" for the entry at accountIndex; showConfirmDialog strips the
     * prefix from this text.
     */
    @BindView(R.id.tv_gzdh)
    TextView mTvGdzh;

    /**
     * Its text is the entrust type; wtlxWatcher turns each change into tradeType, and submitOrder
     * reads it again.
     */
    @BindView(R.id.tv_wtlx)
    TextView mTvWtlX;

    @BindView(R.id.et_sub_price)
    EditText mEtSubPrice;

    @BindView(R.id.et_sub_amount)
    EditText mEtSubAmount;


    @BindView(R.id.fl_hv_groups)
    HVListView mHVListView;

    @BindView(R.id.sticky_head_view)
    StickyHeadView mStickyHeadView;

    @BindView(R.id.btn_sub_mr)
    Button mBtnSubMr;

    /**
     * Holds the bond code; checkAndSubmit requires exactly six characters and updateAvailableMoney
     * matches holdings against it.
     */
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;

    @BindView(R.id.ll_position)
    LinearLayout mLlPosition;

    @BindView(R.id.tv_available_amount)
    TextView mTvAvaiableAmount;

    /**
     * Filled from sellHoldQuantity or a holding's availableAmount; the tv_money_all click copies
     * it into the amount field.
     */
    @BindView(R.id.tv_available_money)
    TextView mTvAvaiableMoney; //可用资金

    @BindView(R.id.trend_layout)
    StockTrendLayout mTrendLayout;

    @BindView(R.id.stock_five_view)
    StockFiveView mStockFiveView;

    @BindView(R.id.rl_dt_zt)
    RelativeLayout mRlDtZt;

    /**
     * Source of the price and amount read by checkAndSubmit, showConfirmDialog and submitOrder;
     * resetView takes tradeType.
     */
    @BindView(R.id.amount_layout)
    TradePriceAmountView mPriceAmountView;

    /**
     * Rows from onQuoteList, indexed by the clicked position in headClickListener.
     */
    private List<List<StockEntry>> stockGroups;

    private DataListQuery queryPresenter ;

    private OrderSubmitHandler orderPresenter ;
    private RetryRequestHandler priceRequester ;

    private HoldingListQuery holdingPresenter ;

    private TradeOrderHandler quotePresenter;

    private SortPresenter trendPresenter ;

    /**
     * Kept so closeSearch can clear the popup flag of the last search opened.
     */
    private QLSearchCodeFragment searchFragment ;

    /**当前委托类型 可转债回售142 / 可转债转股 111111*/
    private int tradeType ;
        private String entrustTypeName;
        /**
         * Set by onAccountSummary; its ids are needed to decode a clicked row.
         */
        private QueryResult queryResult;
    /**
     * Holdings from onOrderList; starts empty, so updateAvailableMoney shows "0" for a 142 order
     * until a list arrives.
     */
    private List<StockInfo> stockList;

    /**
     * Both keyboard helpers are rebuilt on every field touch and kept only so dismissPopups can
     * hide them.
     */
    private KeyboardHelper priceHelper;
    private KeyboardHelper amountHelper;
    /**
     * Code and market id of the bond on screen; used for price requests and trend info, and
     * replaced by each live quote in updatePriceView.
     */
    private Security currentQuote;

    /**
     * Replaced in onTradeOrder; its market and stockType go into the order, and its prices seed
     * the price field.
     */
    private StockInfo selectedStock; //选中的证券

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_sjwt_zghs;
    }

    /**
     * type becomes tradeType and listId picks the list config loaded by requestList; both are read
     * back in readArguments.
     */
    public static ZghsFragment newInstance(int type,int listId){
        ZghsFragment fragment = new ZghsFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", type);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        mEtSubPrice.setHint("委托价格");
        mEtSubAmount.setHint("委托数量");
        mLlPosition.setVisibility(View.GONE);
        mTvAvaiableAmount.setVisibility(View.GONE);
        // app must be set before getAccountText runs below, since that method reads
        // app.stockAccountInfo.
        app = QlMobileApp.getInstance();
        selectedStock = new StockInfo();
        holdingPresenter = new HoldingListQuery(this);
        quotePresenter = new TradeOrderHandler(this);
        orderPresenter = new OrderSubmitHandler(this);
        queryPresenter = new DataListQuery(this);
        stockGroups = new ArrayList<>();
        stockList = new ArrayList<>();

        trendPresenter = new SortPresenter(this);
        currentQuote = new Security();
        priceRequester = new RetryRequestHandler(this);
        selectedStock = new StockInfo();
        // accountIndex is still 0 here, so the first shareholder account is shown until one is
        // picked or matched.
        mTvGdzh.setText(getAccountText(accountIndex));
        readArguments();
        bindListeners();
    }



    private void bindListeners(){
        mStickyHeadView.setOnItemClickedListener(headClickListener);
        mTvWtlX.addTextChangedListener(wtlxWatcher);
        mPriceAmountView.setEditTouchedListener(inputClickListener);
    }


    private int accountIndex ;
    private QlMobileApp app;


    /**
     * Returns "" when index is out of range. For example, with no shareholder accounts, index 0
     * gives "".
     */
    private String getAccountText(int index){
        String result = "";
        if(app.stockAccountInfo.shareholderAccounts.size() > index) {
            result = app.stockAccountInfo.shareholderAccounts.get(index).marketName + ":" + app.stockAccountInfo.shareholderAccounts.get(index).account;
        }
        return result;
    }


    private void showAccountPicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> list = new ArrayList<>();
        // Items are added in account order, so the index the dialog reports is used directly as
        // accountIndex.
        for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
            TextItem item = new TextItem(getAccountText(i));
            list.add(item);
        }
        dialog.initViews().setTitle("选择账户").setItems(list, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, TextItem item) {
                mTvGdzh.setText(item.text);
                accountIndex = index;
            }
        });
        dialog.show();
    }


    /**
     * Falls back to the first account, then switches to the first account whose market equals
     * exchangeId. With account markets [2, 1] and exchangeId 1, accountIndex becomes 1; with no
     * match it stays 0.
     */
    private void selectAccount(int exchangeId) {
        accountIndex = 0;
        mTvGdzh.setText(getAccountText(accountIndex));
        for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
            if (exchangeId == app.stockAccountInfo.shareholderAccounts.get(i).market) {
                accountIndex = i;
                mTvGdzh.setText(getAccountText(accountIndex));
                break;
            }
        }
    }


    @OnClick({R.id.tv_gzdh,R.id.tv_wtlx, R.id.rl_sub_code, R.id.tv_money_all,R.id.btn_sub_mr})
    public void onClick(View v){
        if (v.getId() == R.id.tv_gzdh) {
            showAccountPicker();
        }
        else if (v.getId() == R.id.tv_wtlx) {
            showEntrustTypePicker();
        }
        else if(v.getId() == R.id.rl_sub_code){
            openSearch(mTvCode.getText().toString());
        }

        else if(v.getId() == R.id.tv_money_all){
            mEtSubAmount.setText(mTvAvaiableMoney.getText().toString());
        }

        else if(v.getId() == R.id.btn_sub_mr){ //转股
            checkAndSubmit();
        }
    }




    /**
     * afterTextChanged also fires on setText calls made in code, such as the one in
     * headClickListener. Only the exact put-back label gives 142; any other text, empty included,
     * gives 111111 and the conversion button label.
     */
    TextWatcher wtlxWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(mTvWtlX.getText().toString().equals("可转债回售")){
                mBtnSubMr.setText("可转债回售");
                tradeType = 142;
            } else {
                mBtnSubMr.setText("可转债转股");
                tradeType = 111111;
            }
        }
    };



    /**
     * Checks run in order and only the first failure is shown. A price or amount of 0 is rejected;
     * only input that passes every check reaches the confirm dialog.
     */
    private void checkAndSubmit(){
        if(TextUtils.isEmpty(mTvCode.getText().toString())){
            showMessage("请输入股票代码！");
            return;
        }
        if(mTvCode.getText().toString().length() != 6){
            showMessage("股票代码不正确！");
            return;
        }
        if(mPriceAmountView.getTradePrice() == 0){
            showMessage("请输入行权价格！");

            return;
        }
        if(mPriceAmountView.getTradeAmount() == 0){
            showMessage("请输入行权数量！");
            return;
        }

        showConfirmDialog();
    }



    /** 点击回售弹出的界面的处理 */
    private void showConfirmDialog() {
        // Lines shown in the confirmation; the empty entry leaves a blank line before the
        // question.
        List<String> dataList = new ArrayList<>();
        dataList.add("资金账户：" + app.stockAccountInfo.info.account);
        String gdString = mTvGdzh.getText().toString();
        // Drops the "market:" prefix from the account label. A 14-character label drops 4
        // characters and keeps the last 10. Any other length drops 3, so a 13-character label also
        // keeps 10. A label shorter than 3 characters is kept as it is.
        if(gdString.length() == 14) {
            gdString = gdString.substring(4);
        }else if(gdString.length() >= 3){
            gdString = gdString.substring(3);
        }

        dataList.add("股东账号：" + gdString);
        dataList.add("回售证券：" + mTvCode.getText().toString());
        dataList.add("名称：" + mTvCodeName.getText().toString());
        dataList.add("交易类型：回售");
        dataList.add("回售价格：" + mPriceAmountView.getTradePrice());
        dataList.add("回售数量：" + mPriceAmountView.getTradeAmount());
        dataList.add("");
        dataList.add("确认委托吗？");
        ToastDialog dialog = new ToastDialog(getContext(), "转股回售", "",dataList, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // The order goes out only from here, after the user confirms.
                submitOrder();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

        });
    }


    /**在showConfirmDialog中的onConfirm触发*/
    private void submitOrder() {
        // Builds a fresh StockInfo from the screen text rather than reusing selectedStock, copying
        // only market and stockType from it.
        StockInfo info = new StockInfo();
        info.code = mTvCode.getText().toString();
        info.name = mTvCodeName.getText().toString();
        info.price = String.valueOf(mPriceAmountView.getTradePrice());
        info.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        info.market = selectedStock.market;
        if (mTvCodeName.getText().equals("14德兴债")) {
            info.market = 1;
        }
        info.stockType = selectedStock.stockType;
        // A market of 0 is taken from the code first, so the 204/131 checks below see it.
        if(info.market == 0){
            info.market = MarketCodes.getTradeMarket(info.code);
        }
        // A stockType already at 11 is kept. Otherwise a market-1 code starting "204" or a
        // market-2 code starting "131" gets 11; for example, market 1 with "204001" becomes
        // stockType 11.
        if (info.stockType != 11) {
            if (info.market == 1 && info.code.startsWith("204")) {
                info.stockType = 11;
            }
            if (info.market == 2 && info.code.startsWith("131")) {
                info.stockType = 11;
            }
        }

        // The label is read again at send time, so the conversion label always sends 111111 even
        // if tradeType was set elsewhere.
        entrustTypeName = mTvWtlX.getText().toString();
        if(mTvWtlX.getText().toString().equals("可转债转股")){
            tradeType = 111111;
        }

        orderPresenter.sendOrder(info, tradeType, true,entrustTypeName);
    }


    /**
     * Hides the custom keyboards first, then stacks the search fragment over fl_content on the
     * back stack so closeSearch can pop it. The code on screen becomes the search keyword.
     */
    private void openSearch(String keyword) {
        dismissPopups();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        searchFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(keyword, tradeType);
        transaction.add(R.id.fl_content, searchFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        transaction.commit();
        searchFragment.isPopupShown = true;
    }

    /**
     * Without arguments, tradeType and listId stay 0.
     */
    private void readArguments(){
        Bundle args = getArguments();
        if(args != null){
            tradeType = args.getInt("trade_type");
            listId = args.getInt("list_id");

        }
    }

    /**
     * Skipped while hidden; onHiddenChanged does the same work when the fragment is shown. The
     * isRegistered guard is needed because EventBus throws on a second register call.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            startPresenters();

            requestList();
        }
    }

    /**
     * Registers every handler built in initViews; stopPresenters undoes this for the same
     * handlers.
     */
    private void startPresenters(){
        priceRequester.register();
        trendPresenter.register();
        queryPresenter.register();
        orderPresenter.register();
        quotePresenter.register();
        holdingPresenter.register();
    }

    int listId ;
    private void requestList() {
        queryPresenter.loadConfig(listId);
    }

    /**
     * EventBus is unregistered only here, so events still arrive while paused or hidden; onEvent
     * filters them by tradeType.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Replaces the holdings list, then refreshes the available quantity for the code on screen.
     */
    @Override
    public void onOrderList(List<StockInfo> list) {
        stockList = list;
        updateAvailableMoney();
    }


    /**
     * Each handler is null-checked before it is unregistered.
     */
    private void stopPresenters() {
        if (priceRequester != null) {
            priceRequester.unregister();
        }
        if(trendPresenter != null){
            trendPresenter.unregister();
        }
        if(queryPresenter != null){
            queryPresenter.unregister();
        }
        if(orderPresenter != null){
            orderPresenter.unregister();
        }
        if(quotePresenter != null){
            quotePresenter.unregister();
        }
        if(holdingPresenter != null){
            holdingPresenter.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPresenters();
    }



    /**
     * Inputs are reset on both transitions. Showing repeats onResume's work after hiding
     * keyboards; hiding pops the search popup and unregisters the handlers.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        resetInputs();
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            dismissPopups();
            startPresenters();
            requestList();
        } else {
            closeSearch();
            stopPresenters();
            resetInputs();
        }
    }


    /**
     * Pops the child back stack whether or not the search fragment is on top of it.
     */
    private void closeSearch() {
        if (searchFragment != null) {
            searchFragment.isPopupShown = false;
        }
        getChildFragmentManager().popBackStack();
    }



    /**
     * Attached only to the amount keyboard in onAmountEditTouched; the chosen quantity string is
     * passed to fillAmountByRatio.
     */
    private KeyboardHelper.OnQuantityListener priceTextListener = new KeyboardHelper.OnQuantityListener() {
        @Override
        public void onQuantitySelected(String quantity) {
            mPriceAmountView.fillAmountByRatio(quantity);
        }
    };
    /**
     * The price keyboard is built with 1 and the amount keyboard with 2, both with tradeType. The
     * system keyboard is disabled so only the custom one appears.
     */
    private TradePriceAmountView.EditTouchedListener inputClickListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText priceReference) {
            priceHelper = new KeyboardHelper(context, priceReference, 1, rootView, tradeType);
            priceHelper.disableSystemKeyboard();
            priceHelper.show();
            priceHelper.setOnConfirmListener(keyboardListener);
        }

        @Override
        public void onAmountEditTouched(EditText amountReference) {
            amountHelper = new KeyboardHelper(context, amountReference, 2, rootView, tradeType);
            amountHelper.disableSystemKeyboard();
            amountHelper.show();
            amountHelper.setOnConfirmListener(keyboardListener);
            amountHelper.setOnQuantityListener(priceTextListener);
        }
    };


    /**
     * Confirm on either custom keyboard does nothing beyond what KeyboardHelper itself does.
     */
    private KeyboardHelper.OnConfirmListener keyboardListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {

        }
    };


    /**
     * Decodes the clicked row with the summary's ids and 100021, clears the old bond, then shows
     * and queries the new one. Setting the put-back label fires wtlxWatcher, so a row click always
     * switches tradeType to 142 before updateAvailableMoney runs.
     */
    private StickyHeadView.OnItemClickListener headClickListener = new StickyHeadView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<StockEntry> group = stockGroups.get(position);
            StockInfo stock = StockInfoDecoder.decodeStockInfoWithIndex(group, queryResult.ids, 100021);
            resetInputs();
            mTvCode.setText(stock.code);
            mTvCodeName.setText(stock.name);
            quotePresenter.sendStockQuery(stock.code);
            currentQuote.code = stock.code;
            //市场ID
            currentQuote.typeCode = (byte) MarketCodes.getHqMarket(stock.code);
            mTvWtlX.setText("可转债回售");
            updateAvailableMoney();
        }
    };

    /**
     * Returned by getTradeParam, which rebuilds it if it is null.
     */
    TradeQueryRequest tradeData = new TradeQueryRequest();

    /**
     * Events are ignored unless flags equals tradeType and the code is non-empty. A type of 0 is
     * derived from the code, and a holdings query is sent along with the quote query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem event){
        if(event.flags != tradeType){
            return;
        }
        if(TextUtils.isEmpty(event.code)){
            return;
        }
        if(event.type == 0){
            event.type = (byte) MarketCodes.getHqMarket(event.code);
        }
        resetInputs();
        mTvCode.setText(event.code);
        mTvCodeName.setText(event.name);
        quotePresenter.sendStockQuery(event.code);
        holdingPresenter.sendQuery(tradeType);
        currentQuote.code = event.code;
        currentQuote.typeCode = event.type;
    }

    /**
     * Clears the code, name, quantity and quote views, but not the entrust-type label, so
     * tradeType keeps its value.
     */
    private void resetInputs(){
        mTvCode.setText("");
        mTvCodeName.setText("");
        mTvAvaiableMoney.setText("");
        mPriceAmountView.resetView(tradeType);
        mStockFiveView.refresh();
        mTrendLayout.clearTrend();
    }


    /**
     * A null result changes nothing. Item 0 becomes the fixed first-column header and items 1
     * onward the scrolling headers: 5 items give one fixed header and 4 scrolling ones.
     */
    @Override
    public void onAccountSummary(QueryResult result) {
        queryResult = result;
        List newHeadData = new ArrayList<>();
        if(queryResult != null){
            mStickyHeadView.setListView(mHVListView);
            mStickyHeadView.setScrollFiledNum(3);

            for (int i = 1; i < queryResult.items.size(); i++) {
                newHeadData.add(queryResult.items.get(i));
            }

            mStickyHeadView.setHeadGroupData(newHeadData);
            if (queryResult.items.size() > 0) {
                // 列表首列的标头
                mStickyHeadView.setFixHead(queryResult.items.get(0).name);
            }
            mStickyHeadView.setIsSupportSort(false);
            mStickyHeadView.setIsShowFixTextView(true);
            queryPresenter.refresh("trade_query_stock");
        }

    }

    /**
     * Replaces the row list that headClickListener indexes into.
     */
    @Override
    public void onQuoteList(List<List<StockEntry>> list) {
        stockGroups = list;
        mStickyHeadView.setData(stockGroups);
    }

    /**
     * Success is counted only when entrustNo is non-empty; any other result leaves the screen as
     * it is.
     */
    @Override
    public void onOrderResult(EntrustResult result) {
        if(!TextUtils.isEmpty(result.entrustNo)){
            showMessage("委托成功,合约编号：" + result.entrustNo);
            dismissPopups();
            resetInputs();
        }
    }

    /**
     * On failure the message is shown and the inputs are cleared, so the user starts the order
     * again.
     */
    @Override
    public void onOrderError(String message) {
        showMessage(message);
        resetInputs();
        dismissPopups();
    }

    @Override
    public TradeQueryRequest getTradeParam() {
        if(tradeData == null){
            tradeData = new TradeQueryRequest();
        }
        return tradeData;
    }

    private void showMessage(String content){
        showAlert(getContext(), "提示", content);
    }



    private void dismissPopups() {
        if (priceHelper != null && priceHelper.isKeyboardVisible()) {
            priceHelper.hide();
        }
        if (amountHelper != null && amountHelper.isKeyboardVisible()) {
            amountHelper.hide();
        }
    }

    /**
     * Picks the shareholder account for the bond's market, then requests a price for currentQuote,
     * which the row click or onEvent set before. The limit-up and limit-down prices go to the
     * price view.
     */
    @Override
    public void onTradeOrder(StockInfo info) {
        selectedStock = info;
        selectAccount(info.market);
        requestPrice(currentQuote.typeCode, currentQuote.code);
        mPriceAmountView.setPriceZT(info.limitUpPrice, getContext());
        mPriceAmountView.setPriceDT(info.limitDownPrice, getContext());
    }

    // 回售请求类型12的行情，转股请求类型13
    private void requestPrice(byte market, String code) {
        // Any tradeType other than 142, including 0, requests type 13.
        priceRequester.sendRequestWithTimeout(market, code, tradeType == 142 ? 12 : 13);
    }


    /**
     * Drops a null quote and any quote whose status does not match the request kind. 142 takes
     * status 12 and 111111 takes 13; any other tradeType drops every quote.
     */
    @Override
    public void onToggle(boolean fromCache, Security quote) {
        if(quote == null){
            return;
        }

        if(tradeType == 142 && quote.status == 12){
            updatePriceView(fromCache, quote);
        }
        else if(tradeType == 111111 && quote.status == 13){
            updatePriceView(fromCache, quote);
        }
    }

    /**
     * The five-price view updates only while a name is shown, and a trend request goes out only
     * while the trend layout is visible. A cached quote refreshes these views but does not touch
     * currentQuote, the price or the quantity.
     */
    private void updatePriceView(boolean fromCache, Security quote) {
        if(!TextUtils.isEmpty(mTvCodeName.getText().toString())){
            mStockFiveView.onQuoteUpdate(quote);
        }
        if(mTrendLayout.getVisibility() == View.VISIBLE){
            ShortKeyItem item = new ShortKeyItem();
            item.key = quote.code;
            item.type = quote.typeCode;
            item.value = 0;
            trendPresenter.requestSort(item);
        }
        if(!fromCache){
            currentQuote = quote;
            DebugLog.logInfo("mPriceAmountView:" + mPriceAmountView);

            // Chooses the first price that is not "0.00". If bidPrice is "0.00" and
            // lastPrice is "101.50", the price becomes 101.50. If both are "0.00",
            // preClosePrice is used whatever its value.
            if(!selectedStock.bidPrice.toString().equals("0.00")) {
                mPriceAmountView.setTradePrice(selectedStock.bidPrice);
            }else if(!selectedStock.lastPrice.toString().equals("0.00")) {
                mPriceAmountView.setTradePrice(selectedStock.lastPrice);
            }else{
                mPriceAmountView.setTradePrice(selectedStock.preClosePrice);
            }

            //String类型的默认
            if(TextUtils.isEmpty(selectedStock.sellHoldQuantity)) {
                mTvAvaiableMoney.setText("0");
            } else {
                mTvAvaiableMoney.setText(selectedStock.sellHoldQuantity);
            }
            updateAvailableMoney();
        }
    }


    /**
     * Only for 142 orders, and only for codes not starting with 204 or 131. The first holding with
     * the same code supplies availableAmount. A non-empty list with no match leaves the previous text
     * in place. An empty list shows "0".
     */
    private void updateAvailableMoney(){
        if(tradeType == 142 && !mTvCode.getText().toString().startsWith("204")
                && !mTvCode.getText().toString().startsWith("131")){
            if(stockList.size() != 0) {
                for (StockInfo info : stockList) {
                    if (TextUtils.equals(mTvCode.getText().toString(), info.code)) {
                        mTvAvaiableMoney.setText(info.availableAmount);
                        break;
                    }
                }
            }else{
                mTvAvaiableMoney.setText("0");
            }
        }
    }



    /**
     * Only group id 33 fills the trend layout, paired with the current quote; a null group or any
     * other id is ignored.
     */
    @Override
    public void onTypeSelected(StockGroup group) {
        if(group == null)
            return;
        if(group.id == 33){
            mTrendLayout.setTrendData(group);
            mTrendLayout.setTrendInfo(currentQuote);
        }

    }

        /**
         * This screen ignores the readiness, expiry and trade-order error callbacks.
         */
        @Override
    public void onStockTradeReady() {
    }



    @Override
    public void onStockTradeExpired() {

    }


    @Override
    public void onTradeOrderError(String error) {

    }


    /**
     * Setting the chosen label fires wtlxWatcher, which updates the button text and tradeType.
     */
    private void showEntrustTypePicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> list = new ArrayList<>();
        TextItem item0 = new TextItem("可转债回售");
        TextItem item1 = new TextItem("可转债转股");
        list.add(item0);
        list.add(item1);
        dialog.initViews().setTitle("委托类型").setItems(list, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, TextItem item) {
                mTvWtlX.setText(item.text);
            }
        });
        dialog.show();
    }

}
