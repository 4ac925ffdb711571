/*
 * Runs a single stock buy or sell order screen. The trade type and list id from the arguments set
 * the button styling, the confirmation wording, and the quote status and field id that are used. A
 * stock code can come from a tapped holdings row, an EventBus OrderItem or the quick-order values
 * kept in app preferences. Each of these clears the form, fills in the code and name, and calls
 * stockInfoPresenter.sendStockQuery. Its onTradeOrder reply picks a shareholder account and
 * requests quotes, which come back through onToggle into the five-level view, the price panel and
 * the trend. Presenters are registered on resume or show and unregistered on pause or hide.
 * Submitting validates the form, shows a confirmation list, then sends a buy through
 * commitPresenter or a sell through orderPresenter.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.StringUtil;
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
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.KeyValue;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.MaxAmountListener;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.callback.TradeBalanceListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.callback.TradeOrderListListener;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.HoldingListQuery;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.common.handler.StockRequestHandler;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.handler.TradeQueryHandler;
import com.obnonia.wealth.trade.common.handler.TradeSubmitHandler;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;
import com.obnonia.wealth.trade.stocktrade.common.activity.StockShowBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements every callback interface that the handlers built in initViews report to, because each
 * handler is created with this fragment as its callback.
 */
public class StockBuySellFragment extends BaseFragment implements ToggleCallback, TypeCallback,OrderStatusListener,MaxAmountListener,
TradeOrderListListener,TradeOrderCallback,TradeBalanceListener,TradeViewCallback{
    private static final String  TAG = StockBuySellFragment.class.getSimpleName();
    @BindView(R.id.tv_gzdh)
    TextView mTvGdzh;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.rl_sub_code)
    RelativeLayout mRlCode;
    @BindView(R.id.stockfiveview)
    StockFiveView mStockFiveView;
    @BindView(R.id.price_amount_view)
    TradePriceAmountView mPriceAmountView;
    @BindView(R.id.mTrendLayout)
    StockTrendLayout mTrendLayout;
    @BindView(R.id.StickyHeadView)
    StickyHeadView mStickyHeadView;
    @BindView(R.id.id_bottomview)
    HVListView mHVListView;
    @BindView(R.id.btn_sub_mr)
    Button mBtnCommit;

    /**
     * Compared against 301 and 302 throughout; the 302 branch labels the button with the sell text
     * and the 301 branches use the buy text, so these two values select the buy and sell
     * behaviour.
     */
    private int tradeType;
    /**
     * Index into app.stockAccountInfo.shareholderAccounts. It can point past the end of that list,
     * in which case accountLabel returns an empty label and submitSellOrder stops with a tip.
     */
    private int accountIndex;
    private int listId;//列表id

    private KeyboardHelper buyDialogHelper;
    private KeyboardHelper sellDialogHelper;
    private QLSearchCodeFragment searchCodeFragment;

    private StockRequestHandler quotePresenter;
    private OrderSubmitHandler orderPresenter;
    private TradeOrderHandler stockInfoPresenter;
    private HoldingListQuery accountPresenter;
    private TradeSubmitHandler commitPresenter;
    private TradeQueryHandler queryPresenter;
    private RetryRequestHandler quoteDataPresenter;
    private SortPresenter trendPresenter;

    /**
     * Quote-side record for the current code. Its code and typeCode are set by each selection
     * route before quotes are requested, and the whole object is replaced when a live quote
     * arrives in handleStockInfo.
     */
    private Security stockInfo;
    /**
     * Trade-side details from the latest onTradeOrder reply; its market and stockType feed
     * requestPreTrade and submitSellOrder.
     */
    private StockInfo selectedStock;
    /**
     * Returned by getTradeParam, which recreates it if it has become null.
     */
    private TradeQueryRequest tradeLimitHelper = new TradeQueryRequest();
    private QueryResult stockQueryResult;
    /**
     * Raw table rows shown in the sticky table; row positions clicked in stickyItemListener index
     * directly into this list.
     */
    private List<List<StockEntry>> stockGroups;
    /**
     * Holdings list from onOrderList; updateMaxAmount looks up a code's available amount here.
     */
    private List<StockInfo> stockList;
    private QlMobileApp app;
    private Fragment self;

    /**
     * Set by a holdings-row tap so that the next selectAccountByMarket matches pendingAccountCode
     * instead of matching by market; it is consumed once.
     */
    private boolean pendingAccountSelect;
    private String pendingAccountCode;


    /**
     * The keys "trade_type" and "list_id" must match the ones read in readArguments.
     */
    public static StockBuySellFragment newInstance(int stockType,int listId) {
        StockBuySellFragment fragment = new StockBuySellFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", stockType);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_trade_buy_sell;
    }

    /**
     * A hidden fragment can still be resumed, so work is done only when it is visible. The
     * isRegistered check is needed because EventBus throws when the same subscriber registers
     * twice. Presenters are registered before queryStockList so that the reply has a listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()){
            if (!EventBus.getDefault().isRegistered(StockBuySellFragment.this)) {
                EventBus.getDefault().register(StockBuySellFragment.this);
            }
            startPresenters();
            queryStockList();
            handleQuickOrder();
        }
    }

    private void queryStockList(){
        // Loads the list configuration for listId; this needs queryPresenter to be registered
        // first, which both callers do.
        queryPresenter.loadFunctionConfig(listId);
    }


    /**
     * The form is cleared on both show and hide. On show, any custom keyboard is hidden, the
     * presenters are re-registered and the list is reloaded. On hide, the search child is popped
     * and the presenters are released.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        clearStockInfo();
        if (!hidden) {
            dismissPopups();
            startPresenters();
            queryStockList();
        }else {
            restoreSearchFragment();
            releasePresenters();
            clearStockInfo();
        }

    }

    /**
     * EventBus registration lasts until destroy, while the presenters are released on every pause
     * or hide.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(StockBuySellFragment.this)){
            EventBus.getDefault().unregister(StockBuySellFragment.this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with startPresenters in onResume, so handler callbacks stop while the
        // fragment is not in the foreground.
        releasePresenters();
    }

    /**
     * Creates every field that the callbacks use before reading the arguments. startPresenters
     * dereferences the presenters without null checks, so it depends on this method having run
     * first.
     */
    @Override
    public void initViews() {
        self = this;
        stockInfo = new Security();
        selectedStock = new StockInfo();
        stockQueryResult = new QueryResult();
        stockGroups = new ArrayList<>();
        stockList = new ArrayList<>();
        quoteDataPresenter = new RetryRequestHandler(this);
        trendPresenter = new SortPresenter(this);
        queryPresenter = new TradeQueryHandler(this);
        quotePresenter = new StockRequestHandler(this);
        orderPresenter = new OrderSubmitHandler(this);
        stockInfoPresenter = new TradeOrderHandler(this);
        accountPresenter = new HoldingListQuery(this);
        commitPresenter = new TradeSubmitHandler(this);
        app = QlMobileApp.getInstance();
        readArguments();
        initViewByType();
        bindListeners();
        // With no shareholder accounts this shows an empty label, because accountLabel returns ""
        // when the index is out of range.
        mTvGdzh.setText(accountLabel(accountIndex));

    }

    /**
     * With no arguments, tradeType and listId stay 0, so none of the 301 or 302 branches match.
     */
    private void readArguments(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }
    }

    /**
     * Only the sell type restyles the button and the code area; the buy type keeps the layout
     * defaults. In both cases the max amount starts at "0".
     */
    private void initViewByType(){
        if(tradeType == 302){
            mBtnCommit.setBackgroundResource(R.drawable.btn_blue_full);
            mRlCode.setBackgroundResource(R.drawable.bg_rectangle_blue);
            mBtnCommit.setText("卖出");
            mPriceAmountView.setViewType(tradeType);
        }
        mPriceAmountView.setTradeMaxAmount("0",tradeType);
    }

    private void bindListeners(){
        mPriceAmountView.setEditPriceChangedListener(editPriceListener);
        mPriceAmountView.setEditTouchedListener(editTouchListener);
        mStickyHeadView.setOnItemClickedListener(stickyItemListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewListener);
    }

    /**
     * Each touch builds a new KeyboardHelper and replaces the previous one, so dismissPopups can
     * only hide the most recent price and amount keyboards.
     */
    private TradePriceAmountView.EditTouchedListener editTouchListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText editText) {
            // Mode 1 is passed for the price field and mode 2 for the amount field.
            buyDialogHelper = new KeyboardHelper(context, editText, 1, rootView,
                    tradeType);
            buyDialogHelper.disableSystemKeyboard();
            buyDialogHelper.show();
            buyDialogHelper.setOnConfirmListener(dialogListener);
        }

        @Override
        public void onAmountEditTouched(EditText editText) {
            sellDialogHelper = new KeyboardHelper(context, editText, 2, rootView,
                    tradeType);
            sellDialogHelper.disableSystemKeyboard();
            sellDialogHelper.show();
            sellDialogHelper.setOnConfirmListener(dialogListener);
            // Only the amount keyboard gets a quantity listener, so quick quantity picks apply
            // only to the amount field.
            sellDialogHelper.setOnQuantityListener(priceChangedListener);
        }
    };

    private KeyboardHelper.OnConfirmListener dialogListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            // Confirming on either custom keyboard runs the same checks as the commit button.
            validateAndConfirm();
        }
    };

    private KeyboardHelper.OnQuantityListener priceChangedListener = new KeyboardHelper.OnQuantityListener() {
        @Override
        public void onQuantitySelected(String quantity) {
            // The selected quantity string is handed to fillAmountByRatio, which fills the amount
            // field from it.
            mPriceAmountView.fillAmountByRatio(quantity);
        }
    };

    private TradePriceAmountView.EditPriceChangedListener editPriceListener = new TradePriceAmountView.EditPriceChangedListener() {
        @Override
        public void onPriceTextChanged(String text) {
            DebugLog.logInfoWithTag(TAG,"editPriceChanged:"+text);
            // Every change to the price text can trigger a pre-trade query.
            requestPreTrade();
        }
    };

    /**
     * Builds a local StockInfo, separate from the field of the same name, from the shown code, the
     * current price and selectedStock's market and type. A market of 0 is replaced using the code.
     * A type other than 11 becomes 11 for market 1 with a "204" prefix or market 2 with a "131"
     * prefix. Example: a sell of "131000" in market 2 with type 1 becomes type 11 and is queried
     * if the price is not 0, while the same code in market 1 keeps type 1 and sends nothing.
     */
    private void requestPreTrade(){
        StockInfo stockInfo = new StockInfo();
        stockInfo.code = mTvCode.getText().toString();
        stockInfo.price = String.valueOf(mPriceAmountView.getTradePrice());
        stockInfo.stockType = selectedStock.stockType;
        stockInfo.market = selectedStock.market;
        if (stockInfo.market == 0) {
            stockInfo.market = MarketCodes.getTradeMarket(stockInfo.code);
        }
        if (stockInfo.stockType != 11) {
            if (stockInfo.market == 1 && stockInfo.code.startsWith("204")) {
                stockInfo.stockType = 11;
            }
            if (stockInfo.market == 2 && stockInfo.code.startsWith("131")) {
                stockInfo.stockType = 11;
            }
        }
        // Buys always query, but sells query only when the type is 11; in both cases a code and a
        // non-zero price are required.
        if ((tradeType == 301
                || (tradeType == 302 && stockInfo.stockType == 11))
                && !(TextUtils.isEmpty(mTvCode.getText().toString())) && mPriceAmountView.getTradePrice() != 0) {
            quotePresenter.sendStockQuery(stockInfo,tradeType);
        }
    }

    private StickyHeadView.OnItemClickListener stickyItemListener = new StickyHeadView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Decodes the clicked row with the column ids from the last onAccountSummary result
            // and the field id 100021.
            StockInfo stockInfo = StockInfoDecoder.decodeStockInfoWithIndex(stockGroups.get(position),stockQueryResult.ids,100021);
            // Clearing happens before the new code is written, because clearStockInfo empties the
            // code and name views.
            clearStockInfo();
            mTvCode.setText(stockInfo.code);
            mTvCodeName.setText(stockInfo.name);
            stockInfoPresenter.sendStockQuery(stockInfo.code);
            StockBuySellFragment.this.stockInfo.code = stockInfo.code;
            // Sets the quote market from the code, because the later requestStockInfo reads
            // stockInfo.typeCode.
            StockBuySellFragment.this.stockInfo.typeCode = (byte) MarketCodes.getHqMarket(stockInfo.code);
            // Runs now that the code is shown, so a sell can take the row's available amount from
            // stockList.
            updateMaxAmount();
            pendingAccountSelect = true;
            // The row's account is kept so that the next onTradeOrder selects it instead of the
            // first account for the market.
            pendingAccountCode = stockInfo.account;
        }
    };

    /**
     * 单击事件
     */
    @OnClick({2131493580, 2131492995, 2131493178, 2131493920})
    public void onClick(View view) {
        // Dispatches on the clicked view id.
        int id = view.getId();
        if (id == R.id.rl_sub_code) {
            searchCode(mTvCode.getText().toString());

        } else if (id == R.id.btn_sub_mr) {
            dismissPopups();
            validateAndConfirm();

        } else if (id == R.id.id_topview) {
            DebugLog.logInfoWithTag(TAG, "onClick:mStockInfo");
            // Opens the stock detail only when a quote code is known; with no code the click does
            // nothing.
            if(stockInfo==null||TextUtils.isEmpty(stockInfo.code)){

            }else {
                StockNavigator.openExploreItem(getContext(),stockInfo);
            }

        } else if (id == R.id.tv_gzdh) {
            // The account picker is not opened while the search popup is marked as shown.
            if (searchCodeFragment != null && searchCodeFragment.isPopupShown) {
                return;
            }
            showAccountPicker();

        }
    }

    /**
     * Builds one label per shareholder account, in list order, so the selected dialog index can be
     * stored directly as accountIndex.
     */
    private void showAccountPicker(){
        final SingleChoiceDialog accountDialog = new SingleChoiceDialog(getContext());
        List<TextItem> texts = new ArrayList<>();
        for (int i = 0;i<app.stockAccountInfo.shareholderAccounts.size();i++){
            texts.add(new TextItem(accountLabel(i)));
        }
        accountDialog.initViews()
                .setTitle("选择账户")
                .setItems(texts, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int index, TextItem item) {
                        mTvGdzh.setText(item.text);
                        accountIndex = index;

                    }
                });
        accountDialog.show();
    }


    /**
     * The checks run in order: the code is not empty, the code has exactly 6 characters, the price
     * is not 0, and the amount is not 0. The first one that fails shows a tip and stops. For
     * example, "60000" has 5 characters and gets the incorrect-code tip.
     */
    private void validateAndConfirm() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showTip("请输入股票代码！");
            return;
        }
        if (mTvCode.getText().toString().length() != 6) {
            showTip("股票代码不正确！");
            return;
        }
        if (mPriceAmountView.getTradePrice() == 0) {
            showTip("请输入您买入证券的价格！");
            return;
        }
        if (mPriceAmountView.getTradeAmount() == 0) {
            showTip("请输入您买入证券的数量！");
            return;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog(){
        List<String> list = new ArrayList<>();
        list.add("资金账户："+app.stockAccountInfo.info.account);
        // Takes a ':'-separated field from the shown label, which accountLabel builds as
        // marketName:account.
        list.add("股东账户："+ StringUtil.getField(mTvGdzh.getText().toString().trim(),2,':'));
        if(tradeType==301){
            list.add("买入证券："+mTvCode.getText().toString()+"("+mTvCodeName.getText().toString()+")");
        }else {
            list.add("卖出证券："+mTvCode.getText().toString()+"("+mTvCodeName.getText().toString()+")");
        }
        if(tradeType==301){
            list.add("交易类型："+"买入");
            list.add("买入价格："+mPriceAmountView.getTradePrice());
            list.add("买入数量："+mPriceAmountView.getTradeAmount());
        }else {
            list.add("交易类型："+"卖出");
            list.add("卖出价格："+mPriceAmountView.getTradePrice());
            list.add("卖出数量："+mPriceAmountView.getTradeAmount());
        }
        list.add("");
        list.add("你是否确认以上委托");
        // Also used as the dialog title, so the buy and sell confirmations are titled differently.
        String placeholder = tradeType==301?"买入":"卖出";
        final ToastDialog dialog = new ToastDialog(getContext(),placeholder,"",list,false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Only confirm submits; cancel just dismisses the dialog.
                submitOrder();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * A buy sends only the code and its trade market to commitPresenter. A sell builds the full
     * order right away, and onBalance and onError also lead into submitSellOrder.
     */
    private void submitOrder(){
        if(tradeType == 301){
            commitPresenter.submitOrder(mTvCode.getText().toString(),
                    MarketCodes.getTradeMarket(mTvCode.getText().toString()));
        }else {
            submitSellOrder();
        }
    }

    /**
     * Shows keyValue.value as the message. OK opens the trade detail screen and cancel only closes
     * the dialog.
     */
    private void showTradeAlert(KeyValue keyValue){
        final ToastDialog dialog = new ToastDialog(getContext(),"提示", keyValue.value,null,false);
        dialog.show();
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                gotoTradeDetail();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void gotoTradeDetail(){
        Intent intent = new Intent(getContext(), StockShowBaseActivity.class);
        Bundle bundle = new Bundle();
        // The detail activity receives the current trade type under the key "tradeType".
        bundle.putInt("tradeType",tradeType);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    /**
     * Builds the order from the shown code, name, price and amount plus selectedStock's market and
     * type, then sends it with the current tradeType.
     */
    private void submitSellOrder(){
        StockInfo sotckinfo = new StockInfo();
        sotckinfo.code = mTvCode.getText().toString();
        sotckinfo.name = mTvCodeName.getText().toString();
        sotckinfo.price = String.valueOf(mPriceAmountView.getTradePrice());
        sotckinfo.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        sotckinfo.market = selectedStock.market;
        sotckinfo.stockType = selectedStock.stockType;
        // Checking the size before get avoids an IndexOutOfBoundsException when accountIndex is
        // past the end of the list.
        if (app.stockAccountInfo.shareholderAccounts.size() <= accountIndex) {
            showTip("未找到股东账户！");
            return;
        }
        sotckinfo.account = app.stockAccountInfo.shareholderAccounts.get(accountIndex).account;
        if (sotckinfo.market == 0) {
            sotckinfo.market = MarketCodes.getTradeMarket(sotckinfo.code);
        }
        // Same type-11 rule as in requestPreTrade, after the same market-0 fallback.
        if (sotckinfo.stockType != 11) {
            if (sotckinfo.market == 1 && sotckinfo.code.startsWith("204")) {
                sotckinfo.stockType = 11;
            }
            if (sotckinfo.market == 2 && sotckinfo.code.startsWith("131")) {
                sotckinfo.stockType = 11;
            }
        }
        orderPresenter.submitOrder(sotckinfo,tradeType);
    }

    /**
     * Adds the search fragment to fl_content on the child back stack. The isPopupShown flag it
     * sets is what blocks the account picker in onClick.
     */
    private void searchCode(String key) {
        dismissPopups();
        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        searchCodeFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(key,tradeType);
        transaction.add(R.id.fl_content, searchCodeFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        transaction.commit();
        searchCodeFragment.isPopupShown = true;
    }

    /**
     * Clears the popup flag before popping. popBackStack does nothing when the child back stack is
     * empty.
     */
    private void restoreSearchFragment(){
        if(searchCodeFragment!=null){
            searchCodeFragment.isPopupShown = false;
        }
        getChildFragmentManager().popBackStack();
    }

    /**
     * Delivered on the main thread, so views can be updated directly. Events whose flags differ
     * from tradeType belong to the other buy or sell screen and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem event) {
        if(event.flags != tradeType){
            return;
        }
        DebugLog.logInfoWithTag(TAG," StockChangeEvent--->zqdm:"+event.code+" market:"+event.type);
        if(TextUtils.isEmpty(event.code)){
            return;
        }
        // A type of 0 is replaced from the code, and this writes into the event object itself.
        if(event.type == 0){
            event.type = (byte) MarketCodes.getHqMarket(event.code);
        }
        //清理旧数据
        clearStockInfo();

        mTvCode.setText(event.code);
        mTvCodeName.setText(event.name);

        stockInfoPresenter.sendStockQuery(event.code);
        stockInfo.code = event.code;
        stockInfo.typeCode = event.type;
    }

    @Override
    public void onToggle(boolean fromCache, Security info) {
        if(info==null){
            return;
        }
        if(tradeType== 301&&info.status==12){
            handleStockInfo(fromCache,info);
        }else if(tradeType==302&&info.status==13){
            handleStockInfo(fromCache,info);
        }
    }

    /**
     * A cached reply does not replace stockInfo or the price panel; it only refreshes the
     * five-level view and trend. A live reply replaces stockInfo, fills the panel and updates the
     * max amount. Both are skipped once clearStockInfo has emptied the name, and a trend is
     * requested only while the trend layout is visible.
     */
    private void handleStockInfo(boolean fromCache,Security info){
        if(!fromCache){
            stockInfo = info;
            applyStockInfo(info);
            updateMaxAmount();
        }
        if(!TextUtils.isEmpty(mTvCodeName.getText().toString())){
            mStockFiveView.onQuoteUpdate(info);
            if(mTrendLayout.getVisibility() == View.VISIBLE){
                ShortKeyItem item = new ShortKeyItem();
                item.key = info.code;
                item.type = info.typeCode;
                item.value = 0;
                trendPresenter.requestSort(item);
            }
        }
    }
    /**
     * The name is filled only when empty, so a name already set from a row, event or quick order
     * is kept.
     */
    private void applyStockInfo(Security security){
        if(TextUtils.isEmpty(mTvCodeName.getText().toString())){
            mTvCodeName.setText(security.name);
        }
        mPriceAmountView.setStockInfo(security,tradeType);
    }

    @Override
    public void onTypeSelected(StockGroup group) {
        if(group==null){
            return;
        }
        if(group.id== 33){
            mTrendLayout.setTrendData(group);
            mTrendLayout.setTrendInfo(stockInfo);
        }
    }

    @Override
    public void showMaxAmount(String amount) {
        DebugLog.logInfoWithTag(TAG,"showTrade0500Info:maxAmount"+amount);
        // The amount string is passed through unchanged.
        mPriceAmountView.setTradeMaxAmount(amount,tradeType);
    }

    private void showTip(String toast) {
        showAlert(getContext(),"提示", toast);
    }

    @Override
    public void onStockTradeReady() {

    }

    @Override
    public void onStockTradeExpired() {

    }

    /**
     * Only a non-empty entrustNo counts as success; it shows the number and resets the form.
     * Otherwise nothing happens here.
     */
    @Override
    public void onOrderResult(EntrustResult result) {
        if(!TextUtils.isEmpty(result.entrustNo)){
            showTip("委托成功,合约编号："+result.entrustNo);
            dismissPopups();
            clearStockInfo();
        }
    }

    /**
     * Stores the trade details, picks an account, then requests quotes using the typeCode and code
     * that the selection route set on stockInfo earlier.
     */
    @Override
    public void onTradeOrder(StockInfo sotckinfo) {
        selectedStock = sotckinfo;
        selectAccountByMarket(selectedStock.market);
        requestStockInfo(stockInfo.typeCode,stockInfo.code);
    }

    private void requestStockInfo(byte quoteType,String stockCode){
        // The field id is 12 for a buy and 13 for anything else, which matches the statuses
        // accepted in onToggle.
        int fieldId = tradeType==301?12:
                13;
        quoteDataPresenter.sendRequestWithTimeout(quoteType,stockCode,fieldId);
    }

    /**
     * On error selectedStock keeps its previous value, but an account is still picked from the
     * code's market and quotes are still requested.
     */
    @Override
    public void onTradeOrderError(String errorInfo) {
        selectAccountByMarket(MarketCodes.getTradeMarket(mTvCode.getText().toString()));
        requestStockInfo(stockInfo.typeCode,stockInfo.code);
    }

    /**
     * The alert is shown only when keyValue is not null, its name equals the shown code and its
     * code is 2. In every other case the sell goes ahead.
     */
    @Override
    public void onBalance(KeyValue keyValue) {
        if(keyValue==null||!TextUtils.equals(mTvCode.getText().toString(),keyValue.name)||keyValue.code!=2){
            submitSellOrder();
        }else {
            showTradeAlert(keyValue);
        }
    }

    @Override
    public void onError(String code) {
        // An error also goes ahead with the sell instead of stopping it.
        submitSellOrder();
    }

    /**
     * Resets to index 0 first, so the label is never left over from a previous stock. The pending
     * path matches the saved account string and then clears it. Otherwise the first account with
     * an equal market wins. Example: accounts with markets [1, 2] and marketType 2 give index 1,
     * and no match leaves index 0.
     */
    private void selectAccountByMarket(int marketType){
        accountIndex = 0;
        mTvGdzh.setText(accountLabel(accountIndex));
        if(pendingAccountSelect){
            pendingAccountSelect = false;
            for (int i=0; i<app.stockAccountInfo.shareholderAccounts.size(); i++) {
                if(TextUtils.equals(app.stockAccountInfo.shareholderAccounts.get(i).account,pendingAccountCode)){
                    accountIndex = i;
                    mTvGdzh.setText(accountLabel(accountIndex));
                    break;
                }
            }
            pendingAccountCode = "";
        }else {
            for (int i=0; i<app.stockAccountInfo.shareholderAccounts.size(); i++) {
                if(marketType == app.stockAccountInfo.shareholderAccounts.get(i).market){
                    accountIndex = i;
                    mTvGdzh.setText(accountLabel(accountIndex));
                    break;
                }
            }
        }

    }

    /**
     * Applies only to sells, and codes starting with "204" or "131" are skipped whatever their
     * market. The first stockList entry with an equal code sets the max amount, and with no match
     * the shown value is left alone.
     */
    private void updateMaxAmount(){
        if(tradeType==302&&(!mTvCode.getText().toString().startsWith("204"))&&
                (!mTvCode.getText().toString().startsWith("131"))){
            for (StockInfo item : stockList) {
                if(TextUtils.equals(mTvCode.getText().toString(),item.code)){
                    mPriceAmountView.setTradeMaxAmount(item.availableAmount,tradeType);
                    break;
                }
            }
        }
    }

    @Override
    public void onOrderError(String alertMsg) {
        // Shows the message, then resets the form and hides any open keyboard.
        showTip(alertMsg);
        clearStockInfo();
        dismissPopups();
    }

    @Override
    public TradeQueryRequest getTradeParam() {
        if(tradeLimitHelper ==null){
            tradeLimitHelper = new TradeQueryRequest();
        }
        return tradeLimitHelper;
    }

    /**
     * Resets only the views. stockInfo, selectedStock and accountIndex keep their values until the
     * next selection.
     */
    private void clearStockInfo(){
        mTvCode.setText("");
        mTvCodeName.setText("");
        mPriceAmountView.resetView(tradeType);
        mStockFiveView.refresh();
        mTrendLayout.clearTrend();
    }
    @Override
    public void onAccountSummary(final QueryResult result) {
        stockQueryResult = result;
        List headList = new ArrayList<>();
        if(stockQueryResult!=null){
            // 设置表结构
            mStickyHeadView.setListView(mHVListView);

            // 设置滑动显示个数
            mStickyHeadView.setScrollFiledNum(3);

            //设置表头可以左右移动
            for(int i=1;i<stockQueryResult.items.size();i++){
                headList.add(stockQueryResult.items.get(i));
            }
            mStickyHeadView.setHeadGroupData(headList);

            //设置表头的某个字段固定
            if(stockQueryResult.items.size() > 0){
                mStickyHeadView.setFixHead(stockQueryResult.items.get(0).name);
            }

            mStickyHeadView.setIsSupportSort(false);
            mStickyHeadView.setIsShowFixTextView(true);

            queryPresenter.queryAccountInfo("trade_query_stock");
        }
    }

    @Override
    public void onQuoteList(List<List<StockEntry>> data) {
        // Stored so that row clicks decode the same list that the table shows.
        stockGroups = data;
        mStickyHeadView.setData(stockGroups);
    }

    /**
     * Tapping a price level copies that price into the trade price field.
     */
    private StockFiveView.FiveItemClickListener fiveViewListener = new StockFiveView.FiveItemClickListener() {
        @Override
        public void onItemClick(String price) {
            // 设置成交价格
            mPriceAmountView.setTradePrice(price);
        }
    };

    /**
     * Hides only the keyboards that are open, using the latest helper instances.
     */
    private void dismissPopups(){
        if (buyDialogHelper != null && buyDialogHelper.isKeyboardVisible())
            buyDialogHelper.hide();
        if (sellDialogHelper != null && sellDialogHelper.isKeyboardVisible())
            sellDialogHelper.hide();
    }

    /**
     * Returns "marketName:account" for a valid index and "" when the index is not below the list
     * size.
     */
    private String accountLabel(int index) {
        String code = "";
        if (app.stockAccountInfo.shareholderAccounts.size() > index) {
            code = app.stockAccountInfo.shareholderAccounts.get(index).marketName+":";
            code += app.stockAccountInfo.shareholderAccounts.get(index).account;
        }
        return code;
    }

    @Override
    public void onOrderList(List<StockInfo> list) {
        // Replaces the holdings list wholesale; updateMaxAmount reads it.
        stockList = list;
    }

    /**
     * These calls have no null checks, so the presenters must already exist.
     */
    private void startPresenters() {
        quoteDataPresenter.register();
        trendPresenter.register();
        queryPresenter.register();
        quotePresenter.register();
        orderPresenter.register();
        stockInfoPresenter.register();
        accountPresenter.register();
        commitPresenter.register();
    }

    /**
     * Null checks let this run even if initViews has not created the presenters.
     */
    private void releasePresenters() {
        if (quoteDataPresenter != null) {
            quoteDataPresenter.unregister();
        }
        if (trendPresenter != null) {
            trendPresenter.unregister();
        }
        if (queryPresenter != null) {
            queryPresenter.unregister();
        }
        if (quotePresenter != null) {
            quotePresenter.unregister();
        }
        if (orderPresenter != null) {
            orderPresenter.unregister();
        }
        if (stockInfoPresenter != null) {
            stockInfoPresenter.unregister();
        }
        if (accountPresenter != null) {
            accountPresenter.unregister();
        }
        if (commitPresenter != null) {
            commitPresenter.unregister();
        }
    }

    /**
     * 一键买入/卖出
     */
    private void handleQuickOrder(){
        // The flag is cleared first, so a quick order is used only once even when the saved code
        // is empty. This runs only from onResume, not from onHiddenChanged. The saved market is
        // cast to byte for typeCode.
        if(app.isQuickOrder){
            app.isQuickOrder = false;
            String stockCode = app.spUtils.getString("quick_order_stock_code");
            String stockName = app.spUtils.getString("quick_order_stock_name");
            int stockMarket = app.spUtils.getInt("quick_order_stock_market");
            if(!TextUtils.isEmpty(stockCode)){
                mTvCode.setText(stockCode);
                mTvCodeName.setText(stockName);
                stockInfoPresenter.sendStockQuery(stockCode);
                stockInfo.code = stockCode;
                stockInfo.typeCode = (byte) stockMarket;
            }
        }
    }
}
