/*
 * Runs one order screen for a single trade type, passed in the arguments. A security is chosen
 * from the search popup, a row of the sticky list, or an OrderItem EventBus event. Each of these
 * sends entrustPresenter.sendStockQuery. onTradeOrder then stores the limits, selects the matching
 * account and calls queryFund, whose quote comes back through onToggle into updateQuote to prefill
 * the price. The direction text in tvMmfx ("买入" or "卖出") decides whether the available quantity
 * comes from tradeQueryPresenter or from the holdings list. An order passes validateAndConfirm,
 * showConfirmDialog and submitOrder, and the reply lands in onOrderResult or onOrderError.
 * Presenters are registered while the fragment is resumed and visible and unregistered on pause or
 * hide; EventBus is only unregistered in onDestroy.
 */
package com.obnonia.wealth.trade.stocktrade.guz.fragment;

import android.os.Bundle;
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

import com.obnonia.net.FieldTable;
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
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.hq.widget.StockTrendLayout;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.MaxAmountListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.callback.TradeOrderListListener;
import com.obnonia.wealth.trade.common.callback.TradeRecordListener;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.DataListQuery;
import com.obnonia.wealth.trade.common.handler.HoldingListQuery;
import com.obnonia.wealth.trade.common.handler.StockRequestHandler;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.handler.TradeQueryListHandler;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondOrderCallback;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondPriceCallback;
import com.obnonia.wealth.trade.stocktrade.guz.presenter.BondOrderPresenter;
import com.obnonia.wealth.trade.stocktrade.guz.presenter.BondPricePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each presenter built in initViews receives this fragment as its callback target. onError,
 * onStockTradeReady, onStockTradeExpired and onTradeOrderError have empty bodies here.
 */
public class GzlwtsFragment extends BaseFragment implements ToggleCallback, TypeCallback, MaxAmountListener, TradeOrderListListener, TradeRecordListener, TradeOrderCallback, TradeViewCallback, BondOrderCallback, BondPriceCallback {
    private static final String TAG = "GzlwtsFragment";
    @BindView(R.id.btn_sub_mr2)
    Button mSubMr2;
    @BindView(R.id.rl_sub_code)
    RelativeLayout mRlCode;
    @BindView(R.id.tv_gzdh)
    TextView mTvGdzh;
    @BindView(R.id.tv_mmfx)
    TextView tvMmfx;
    @BindView(R.id.tv_money_all)
    TextView mTvMoneyAll;
    @BindView(R.id.btn_sub_mr)
    Button mSubMr;
    @BindView(R.id.tv_avaiable_money_text)
    TextView tvAvaiableMoneyText;
    @BindView(R.id.tv_avaiable_money)
    TextView mTvAvaiableMoney;
    @BindView(R.id.tv_avaiable_amount)
    TextView mTvAvaiableAmount;
    @BindView(R.id.tv_ds)
    EditText mDs;
    @BindView(R.id.tv_gdh)
    EditText mGdh;
    @BindView(R.id.tv_yd)
    EditText mYd;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.rl_position)
    LinearLayout llPosition;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.sticky_search_head)
    StickyHeadView mStickyHeadView;
    @BindView(R.id.hv_trade_view)
    HVListView mHVListView;
    @BindView(R.id.sfv_layout)
    StockFiveView mStockFiveView;
    @BindView(R.id.tpav_layout)
    TradePriceAmountView mPriceAmountView;
    @BindView(R.id.stl_group)
    StockTrendLayout mTrendLayout;
    /**
     * Read from the "trade_type" argument in readArguments. Only the value 159 enables the
     * available-quantity logic, the order preview and quote handling in onToggle. It is also
     * passed to the search fragment, keyboards and presenters.
     */
    private int tradeType;

    /**
     * Updated from the serial number in onPriceLoaded and sent as contractNo by submitOrder. It
     * stays 0 until a non-empty serial number arrives.
     */
    int entrustNo = 0;
    Boolean showZeroWhenEmpty = true;
    /**
     * Holds the last StockInfo from onTradeOrder. Its market and stockType feed the preview and
     * the order, and its ask, bid, last and previous-close prices are what updateQuote writes into
     * the price field.
     */
    private StockInfo currentStock;
    /**
     * Rows currently shown in the sticky list; headItemClickListener indexes this list with the
     * clicked position.
     */
    private List<List<StockEntry>> stockRows;
    /**
     * Column configuration from onAccountSummary; its ids are needed to decode a clicked row, so a
     * row click requires this to be set.
     */
    private QueryResult tradeTableInfo;
    /**
     * Its isPopupShown flag is set true in openSearchCode and false in hideSearch. While it is
     * true, the account dialog will not open.
     */
    private QLSearchCodeFragment searchCodeFragment;
    private HoldingListQuery holdingPresenter;

    private RetryRequestHandler stockHqPresenter;
    private DataListQuery queryPresenter;
    private BondPricePresenter quotePresenter;
    private BondOrderPresenter orderSubmitter;
    /**
     * Code, name and typeCode of the chosen security. queryFund and the trend layout read it, and
     * updateQuote replaces it with the incoming quote when needSyncPrice is false.
     */
    private Security currentQuote;
    private SortPresenter trendPresenter;
    private TradeQueryListHandler refreshPresenter;
    private StockRequestHandler tradeQueryPresenter;
    private TradeOrderHandler entrustPresenter;

    /**
     * Keyboard for the price field, mode 1, created on each touch of that field in
     * priceEditListener.
     */
    private KeyboardHelper buyEditHelper;
    /**
     * Keyboard for the amount field, mode 2, which also offers ratio quantities through
     * priceSelectListener.
     */
    private KeyboardHelper sellEditHelper;
    /**
     * Index into app.stockAccountInfo.shareholderAccounts. It starts at 0 and is changed by
     * showAccountDialog or selectAccountById. submitOrder reads the account at this index.
     */
    private int selectedAccountIndex;
    /**
     * Limit prices from onTradeOrder as text. When both are non-empty, priceChangeListener skips
     * the preview for a price outside them.
     */
    String upperLimit, lowerLimit;
    private TradeQueryRequest tradeData = new TradeQueryRequest();
    int listId;
    private QlMobileApp app;

    /**
     * Stores the type and list id as arguments; readArguments reads them back during initViews.
     */
    public static GzlwtsFragment newInstance(int type, int listId) {
        GzlwtsFragment fragment = new GzlwtsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", type);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_guz_trade_operate;
    }

    /**
     * All presenters are built with this fragment as callback before any listener is bound.
     * readArguments runs only after bindListeners and the first account label, so those steps
     * still see tradeType 0.
     */
    @Override
    protected void initViews() {
        stockRows = new ArrayList<>();
        currentQuote = new Security();
        stockList = new ArrayList<>();
        entrustPresenter = new TradeOrderHandler(this);
        tradeQueryPresenter = new StockRequestHandler(this);
        queryPresenter = new DataListQuery(this);
        refreshPresenter = new TradeQueryListHandler(this);
        orderSubmitter = new BondOrderPresenter(this);
        quotePresenter=new BondPricePresenter(this);
        holdingPresenter = new HoldingListQuery(this);
        stockHqPresenter = new RetryRequestHandler(this);
        trendPresenter = new SortPresenter(this);
        currentStock= new StockInfo();
        app=QlMobileApp.getInstance();
        llPosition.setVisibility(View.GONE);
        mDs.setVisibility(View.GONE);
        mGdh.setVisibility(View.GONE);
        mYd.setVisibility(View.GONE);
        mTvAvaiableAmount.setVisibility(View.GONE);
        // Picks the available-quantity label from the direction text the view starts with;
        // refreshTradeState repeats this check on every later change.
        if (tvMmfx.getText().toString().equals("卖出")) {
            tvAvaiableMoneyText.setText("可卖数量");
        } else if (tvMmfx.getText().toString().equals("买入")) {
            tvAvaiableMoneyText.setText("可买数量");
        }
        bindListeners();
        // Shows account 0, or "" when there are no shareholder accounts.
        mTvGdzh.setText(getAccountLabel(selectedAccountIndex));
        readArguments();
        resetAvailable();
    }

    /**
     * 买卖方向切换时刷新
     */
    private void refreshTradeState() {
        if (tvMmfx.getText().toString().equals("卖出")) {
            tvAvaiableMoneyText.setText("可卖数量");
        } else if (tvMmfx.getText().toString().equals("买入")) {
            tvAvaiableMoneyText.setText("可买数量");
        }
        refreshOrderPreview();
        entrustPresenter.sendStockQuery(mTvCode.getText().toString());
    }

    @OnClick({R.id.tv_mmfx, R.id.btn_sub_mr, R.id.rl_sub_code, R.id.tv_gzdh, R.id.btn_sub_mr2, R.id.tv_money_all})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_mmfx) {
            showDirectionDialog();
        } else if (viewId == R.id.btn_sub_mr) {
            validateAndConfirm();
        } else if (viewId == R.id.tv_gzdh) {
            // While the search popup is flagged as shown, a tap on the account field is ignored.
            if (searchCodeFragment != null && searchCodeFragment.isPopupShown) {
                return;
            }
            showAccountDialog();
        } else if (view.getId() == R.id.rl_sub_code) {
            // Opens search prefilled with the current code and also asks refreshPresenter for its
            // default query.
            openSearchCode(mTvCode.getText().toString());
            refreshPresenter.queryDefault();
        } else if (view.getId() == R.id.btn_sub_mr2) {
            // The reset button clears everything clearInputs clears, and mTvPrice as well.
            clearInputs();
            mTvPrice.setText("");
        } else if (view.getId() == R.id.tv_money_all) {
            // With no code, both maxAmount and the amount are cleared. Otherwise the amount is
            // copied from the displayed available text, whether that came from showMaxAmount or
            // from holdings.
            if (mTvCode.getText().toString().equals("")) {
                maxAmount = "";
                etSubAmount.setText("");
            } else {
                etSubAmount.setText(mTvAvaiableMoney.getText().toString());
            }
        }
    }

    @BindView(R.id.et_sub_amount)
    EditText etSubAmount;
    @BindView(R.id.et_sub_price)
    EditText etSubPrice;


    /**
     * The choice only sets tvMmfx. The text change then fires codeTextWatcher, which carries out
     * the refresh.
     */
    private void showDirectionDialog() {
        SingleChoiceDialog choiceDialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        TextItem mmItem = new TextItem("买入");
        TextItem mcItem = new TextItem("卖出");
        items.add(mmItem);
        items.add(mcItem);
        choiceDialog.initViews().setTitle("选择买卖方向").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                tvMmfx.setText(item.text);//买卖方向
            }
        });
        choiceDialog.show();
    }

    /**
     * Adds one item per shareholder account in list order, so the selected position is a valid
     * index for submitOrder.
     */
    private void showAccountDialog() {
        SingleChoiceDialog accountDialog = new SingleChoiceDialog(getContext());
        List<TextItem> accountItems = new ArrayList<>();
        int i=0;
        for (i=0;i<app.stockAccountInfo.shareholderAccounts.size();i++){
            accountItems.add(new TextItem(getAccountLabel(i)));
        }
        accountDialog.initViews().setTitle("选择账户").setItems(accountItems, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                mTvGdzh.setText(item.text);
                selectedAccountIndex=position;
            }
        });
        accountDialog.show();
    }

    /**
     * Called from onTradeOrder with the market of the looked-up stock, so each new code replaces
     * an account chosen by hand with the first account whose market matches.
     */
    private void selectAccountById(int market) {
        // When no account has this market, index 0 stays selected. The label is "" when there
        // are no accounts.
        selectedAccountIndex = 0;
        mTvGdzh.setText(getAccountLabel(selectedAccountIndex));
        for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
            if (market == app.stockAccountInfo.shareholderAccounts.get(i).market) {
                selectedAccountIndex = i;
                mTvGdzh.setText(getAccountLabel(selectedAccountIndex));
                break;
            }
        }
    }

    /**
     * Builds a label in the form "marketName:account". showConfirmDialog later strips the prefix
     * from this label to show the bare account.
     */
    private String getAccountLabel(int index) {
        if (app.stockAccountInfo.shareholderAccounts.size() > index) {
            return app.stockAccountInfo.shareholderAccounts.get(index).marketName + ":" + app.stockAccountInfo.shareholderAccounts.get(index).account;
        }
        return "";
    }


    /**
     * 隐藏输入法
     */
    private void dismissEditHelpers() {
        if (buyEditHelper != null && buyEditHelper.isKeyboardVisible()) {
            buyEditHelper.hide();
        }
        if (sellEditHelper != null && sellEditHelper.isKeyboardVisible()) {
            sellEditHelper.hide();
        }
    }

    /**
     * The search fragment is added into fl_content and pushed on the back stack; hideSearch
     * removes it with popBackStack.
     */
    private void openSearchCode(String code) {
        dismissEditHelpers();
        android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        searchCodeFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(code, tradeType);
        ft.add(R.id.fl_content, searchCodeFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        ft.commit();
        searchCodeFragment.isPopupShown = true;
    }

    /**
     * 根据持仓列表显示当前代码的可用数量
     */
    private void updateAvailableMoney() {
        if (tradeType == 159&& !mTvCode.getText().toString().startsWith("204")&&!mTvCode.getText().toString().startsWith("131")) {
            if (stockList.size() != 0) {
                for (StockInfo stockInfo : stockList) {
                    if (TextUtils.equals(mTvCode.getText().toString(), stockInfo.code)) {
                        mTvAvaiableMoney.setText(stockInfo.availableAmount);
                        break;
                    }else if(!TextUtils.isEmpty(mTvCode.getText().toString())){
                        mTvAvaiableMoney.setText("0");
                    }
                }
            } else if (!TextUtils.isEmpty(mTvCode.getText().toString())) {
                // showZeroWhenEmpty is never set back to true in this class. So only the first empty
                // holding list shows "0", and later ones blank the field.
                if (showZeroWhenEmpty) {
                    mTvAvaiableMoney.setText("0");
                    showZeroWhenEmpty = false;
                } else {
                    mTvAvaiableMoney.setText("");
                }

            }
        }
    }

    /**
     * Leaves mTvPrice, currentStock and currentQuote untouched; callers that need mTvPrice empty
     * clear it themselves.
     */
    private void clearInputs() {
        mTvCode.setText("");
        mTvCodeName.setText("");
        mTvAvaiableMoney.setText("");
        mPriceAmountView.resetView(tradeType);
        mStockFiveView.refresh();
        mTrendLayout.clearTrend();
    }

    /**
     * codeTextWatcher is attached to tvMmfx, the direction text, so it fires on direction changes,
     * not on code changes.
     */
    private void bindListeners() {
        mPriceAmountView.setEditPriceChangedListener(priceChangeListener);
        mStickyHeadView.setOnItemClickedListener(headItemClickListener);
        mPriceAmountView.setEditTouchedListener(priceEditListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewListener);
        tvMmfx.addTextChangedListener(codeTextWatcher);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem orderItem) {
        if (orderItem.flags != tradeType) return;
        if (TextUtils.isEmpty(orderItem.code)) return;
        if (orderItem.type == 0) {//no type
            orderItem.type = (byte) MarketCodes.getHqMarket(orderItem.code);
        }
        clearInputs();
        mTvCode.setText(orderItem.code);
        mTvCodeName.setText(orderItem.name);
        entrustPresenter.sendStockQuery(orderItem.code);
        quotePresenter.queryPrice(orderItem.code);
        holdingPresenter.sendQuery(tradeType);
        currentQuote.code = orderItem.code;
        currentQuote.name = orderItem.name;
        // currentQuote is filled after the requests are sent; onTradeOrder later passes its
        // typeCode and code to queryFund.
        currentQuote.typeCode = orderItem.type;
    }

    // 注册事件总线并开始请求
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            startRequests();
            loadEntrustData();
        }
    }

    /**
     * Registers the same nine presenters that releasePresenters unregisters.
     */
    private void startRequests() {
        stockHqPresenter.register();
        trendPresenter.register();
        queryPresenter.register();
        tradeQueryPresenter.register();
        orderSubmitter.register();
        quotePresenter.register();
        entrustPresenter.register();
        refreshPresenter.register();
        holdingPresenter.register();
    }

    @Override
    public void onTradeOrder(StockInfo stockInfo) {
        currentStock=stockInfo;
        selectAccountById(stockInfo.market);
        queryFund(currentQuote.typeCode, currentQuote.code);
        mPriceAmountView.setPriceZT(stockInfo.limitUpPrice, getContext());
        mPriceAmountView.setPriceDT(stockInfo.limitDownPrice, getContext());
        upperLimit = stockInfo.limitUpPrice;
        lowerLimit = stockInfo.limitDownPrice;
        mPriceAmountView.setAmountUnit(Integer.parseInt(stockInfo.amountUnit));//可买单位
    }

    /**
     * Derives market and stockType the same way submitOrder does, without the market 5 rule.
     * Example: market 1 with code "204…" or market 2 with code "131…" gets stockType 11. A request
     * goes out only for tradeType 159 with a code and a non-zero price. On sell, only the holdings
     * list is requested and info is not used.
     */
    private void refreshOrderPreview() {
        StockInfo info=new StockInfo();
        info.code=mTvCode.getText().toString();
        info.price=String.valueOf(mPriceAmountView.getTradePrice());
        info.stockType=currentStock.stockType;
        info.market=currentStock.market;
        if (info.market == 0) {//交易市场 trade market
            info.market = MarketCodes.getTradeMarket(info.code);
        }
        if(info.stockType!=11){
            if(info.market==1&&info.code.startsWith("204")){
                info.stockType=11;
            }
            if(info.market==2&&info.code.startsWith("131")){
                info.stockType=11;
            }
        }
        //主要就是要根据所选代码和方向获取  账户信息中可卖或可买数量
        if (tradeType == 159 && !TextUtils.isEmpty(mTvCode.getText().toString()) && mPriceAmountView.getTradePrice() != 0) {
            if (tvMmfx.getText().toString().equals("买入")) {
                tradeQueryPresenter.sendStockQuery(info,tradeType);
            } else if (tvMmfx.getText().toString().equals("卖出")) {
                holdingPresenter.sendQuery(tradeType);
            }
        }


    }

    @Override
    public void showMaxAmount(String maxBuyAmount) {
        DebugLog.logInfoWithTag(TAG,"showTrade0500Info:maxAmount"+maxBuyAmount);
        maxAmount=maxBuyAmount;
        mTvAvaiableMoney.setText(maxBuyAmount);
    }

    /**
     * maxAmount holds the last value from showMaxAmount and is cleared when tv_money_all is
     * pressed with no code.
     */
    String maxAmount = "", fallbackAmount = "";
    /**
     * The clicked row is decoded with tradeTableInfo.ids and 100021. It follows the same steps as
     * onEvent, except that no name is set on currentQuote and no holdings query is sent.
     * updateAvailableMoney runs at once on the holdings already stored.
     */
    private StickyHeadView.OnItemClickListener headItemClickListener = new StickyHeadView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<StockEntry> rows = stockRows.get(position);
            StockInfo stock = StockInfoDecoder.decodeStockInfoWithIndex(rows, tradeTableInfo.ids, 100021);
            clearInputs();
            mTvCode.setText(stock.code);
            mTvCodeName.setText(stock.name);
            entrustPresenter.sendStockQuery(stock.code);
            refreshPresenter.queryDefault();
            quotePresenter.queryPrice(stock.code);
            currentQuote.code=stock.code;
            currentQuote.typeCode = (byte) MarketCodes.getHqMarket(stock.code);
            updateAvailableMoney();
        }
    };

    /**
     * 买卖方向输入监听
     */
    TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshTradeState();
        }
    };

    /**
     * Copies the tapped price from the five-level view into the trade price.
     */
    private StockFiveView.FiveItemClickListener fiveViewListener = new StockFiveView.FiveItemClickListener() {
        @Override
        public void onItemClick(String price) {
            mPriceAmountView.setTradePrice(price);
        }
    };

    /**
     * Attached only to the amount keyboard; it passes the chosen value to fillAmountByRatio.
     */
    private KeyboardHelper.OnQuantityListener priceSelectListener = new KeyboardHelper.OnQuantityListener() {
        @Override
        public void onQuantitySelected(String amount) {
            mPriceAmountView.fillAmountByRatio(amount);
        }
    };

    /**
     * Each touch creates a new keyboard and replaces the stored reference. Its confirm key leads
     * to validateAndConfirm, the same path as the submit button.
     */
    private TradePriceAmountView.EditTouchedListener priceEditListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText editText) {

            buyEditHelper = new KeyboardHelper(context, editText, 1, rootView,tradeType);
            //禁止使用系统键盘
            buyEditHelper.disableSystemKeyboard();
            buyEditHelper.show();
            buyEditHelper.setOnConfirmListener(editDoneListener);

        }

        @Override
        public void onAmountEditTouched(EditText editText) {

            sellEditHelper = new KeyboardHelper(context, editText, 2, rootView,tradeType);
            sellEditHelper.disableSystemKeyboard();
            sellEditHelper.show();
            sellEditHelper.setOnConfirmListener(editDoneListener);
            sellEditHelper.setOnQuantityListener(priceSelectListener);

        }
    };

    private KeyboardHelper.OnConfirmListener editDoneListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            validateAndConfirm();

        }
    };

    /**
     * Example: limits "10.00" and "8.00" with price 10.5 send nothing, while 9.0 calls
     * refreshOrderPreview. Until both limits are known, every price change calls
     * refreshOrderPreview. Limit text that is not a number makes Float.parseFloat throw.
     */
    private TradePriceAmountView.EditPriceChangedListener priceChangeListener = new TradePriceAmountView.EditPriceChangedListener() {
        @Override
        public void onPriceTextChanged(String price) {
            DebugLog.logInfoWithTag(TAG, "editPriceChanged:" + price);
            if (!TextUtils.isEmpty(upperLimit) && !TextUtils.isEmpty(lowerLimit)) {
                if (mPriceAmountView.getTradePrice() > Float.parseFloat(upperLimit) || mPriceAmountView.getTradePrice() < Float.parseFloat(lowerLimit)) {

                } else {
                    refreshOrderPreview();
                }
            } else {
                refreshOrderPreview();
            }

        }
    };


    /**
     * Checks run in order: code present, code exactly 6 characters, non-zero price, non-zero
     * amount. The first failure shows an alert and stops.
     */
    private void validateAndConfirm() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showAlertText("请输入股票代码！");
            return;
        }

        if (mTvCode.getText().toString().length() != 6) {
            showAlertText("股票代码不正确！");
            return;
        }

        if (mPriceAmountView.getTradePrice() == 0) {
            showAlertText("请输入您买入证券的价格！");
            return;
        }

        if (mPriceAmountView.getTradeAmount() == 0) {
            showAlertText("请输入您买入证券的数量！");
            return;
        }
        showConfirmDialog();
    }

    private void showAlertText(String content) {
        showAlert(getContext(), "提示", content);
    }

    /**
     * 交易前弹窗
     */
    private void showConfirmDialog() {
        if (app.stockAccountInfo.shareholderAccounts.size() <= selectedAccountIndex) {
            showAlertText("未找到股东账户！");
            return;
        }
        List<String> contents = new ArrayList<>();

        contents.add("账户：" + this.app.stockAccountInfo.info.account);
        String gdh = mTvGdzh.getText().toString();
        // Drops the label prefix: 4 characters when the label is 14 long, otherwise 3. Example:
        // "XYZ:1234567890" is 14 characters and becomes "1234567890".
        gdh = gdh.length() == 14 ? gdh.substring(4) : gdh.substring(3);
        contents.add("股东账号：" + gdh);
        contents.add("代码：" + mTvCode.getText().toString());
        contents.add("名称：" + mTvCodeName.getText().toString());
        if (tvMmfx.getText().toString().equals("买入")) {
            contents.add("交易类型：买入");
        } else {
            contents.add("交易类型：卖出");
        }
        contents.add("申报价格：" + mPriceAmountView.getTradePrice());
        contents.add("申报数量：" + mPriceAmountView.getTradeAmount());
        contents.add("");
        contents.add("你是否确认以上委托");

        // Confirm sends the order and clears mTvPrice; cancel only dismisses the dialog.
        final ToastDialog toastDialog = new ToastDialog(getContext(), "两网退市或做市限价", "", contents, false);
        toastDialog.show();
        toastDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitOrder();
                mTvPrice.setText("");
            }

            @Override
            public void onCancel() {
                toastDialog.dismiss();
            }
        });

    }


    /**
     * Builds the order from the screen and currentStock, with entrustType "5" and contractNo taken
     * from entrustNo.
     */
    private void submitOrder() {
        StockInfo order = new StockInfo();
        order.code = mTvCode.getText().toString();
        order.name = mTvCodeName.getText().toString();
        order.account = app.stockAccountInfo.shareholderAccounts.get(selectedAccountIndex).account;
        order.market = currentStock.market;
        order.quantity = String.valueOf(mPriceAmountView.getTradeAmount());
        order.price =String.valueOf(mPriceAmountView.getTradePrice());
        order.entrustType = "5";//委托类别
        order.contractNo =entrustNo+"";//合约编号
        order.stockType = currentStock.stockType;
        if(order.market==0){//交易市场 trade market
            order.market=MarketCodes.getTradeMarket(order.code);
        }
        // The same stockType override as refreshOrderPreview, after the same market-0 fallback.
        if(order.stockType!=11){
            if(order.market==1&&order.code.startsWith("204")){
                order.stockType=11;
            }
            if(order.market==2&&order.code.startsWith("131")){
                order.stockType=11;
            }
        }
        // Market 5 is sent as market 2 unless the account label starts with "特A".
        if(order.market==5&&!mTvGdzh.getText().toString().startsWith("特A")){
            order.market=2;
        }
        // Buy sends tradeType and sell sends 400, both through orderSubmitter.cancelOrder; any
        // other direction text sends nothing.
        if(tvMmfx.getText().toString().equals("买入")){
            orderSubmitter.cancelOrder(order,tradeType);
        }else if(tvMmfx.getText().toString().equals("卖出")){
            orderSubmitter.cancelOrder(order,400);
        }

    }


    // 注销事件总线
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A quote without a name leaves the five-level view and the name unchanged. A trend request is
     * made only while the trend layout is visible.
     */
    private void updateQuote(boolean needSyncPrice, Security quote) {
        if (!TextUtils.isEmpty(quote.name)) {
            mStockFiveView.onQuoteUpdate(quote);
            mTvCodeName.setText(quote.name);
        }

        if (mTrendLayout.getVisibility() == View.VISIBLE) {//走势图
            ShortKeyItem shortKeyItem = new ShortKeyItem();
            shortKeyItem.key = quote.code;
            shortKeyItem.type = quote.typeCode;
            shortKeyItem.value = 0;
            trendPresenter.requestSort(shortKeyItem);
        }

        // The trade price is prefilled only when needSyncPrice is false, and it is taken from
        // currentStock rather than from the incoming quote. Buy prefers askPrice, sell prefers
        // bidPrice, then lastPrice, then preClosePrice. Example: askPrice "0.00" and lastPrice
        // "10.50" gives 10.50 on buy.
        if (!needSyncPrice) {
            currentQuote = quote;
            DebugLog.logInfo("mPriceAmountView:" + mPriceAmountView);
            if (tvMmfx.getText().toString().equals("买入")) {//买入取卖价
                if (!currentStock.askPrice.toString().equals("0.00")) {
                    mPriceAmountView.setTradePrice(currentStock.askPrice);
                } else if (!currentStock.lastPrice.toString().equals("0.00")) {
                    mPriceAmountView.setTradePrice(currentStock.lastPrice);
                } else {
                    mPriceAmountView.setTradePrice(currentStock.preClosePrice);
                }
            } else {
                if (!currentStock.bidPrice.toString().equals("0.00")) {
                    mPriceAmountView.setTradePrice(currentStock.bidPrice);
                } else if (!currentStock.lastPrice.toString().equals("0.00")) {
                    mPriceAmountView.setTradePrice(currentStock.lastPrice);
                } else {
                    mPriceAmountView.setTradePrice(currentStock.preClosePrice);
                }
            }

            // On sell, the available quantity is recomputed from the holdings already stored.
            if (tvMmfx.getText().toString().equals("卖出")) {
                updateAvailableMoney();
            }

        }

    }

    /**
     * Each presenter is null-checked before it is unregistered.
     */
    private void releasePresenters() {
        if (stockHqPresenter != null) {
            stockHqPresenter.unregister();
        }
        if (trendPresenter != null) {
            trendPresenter.unregister();
        }

        if (queryPresenter != null) {
            queryPresenter.unregister();
        }
        if (tradeQueryPresenter != null) {
            tradeQueryPresenter.unregister();
        }
        if (entrustPresenter != null) {
            entrustPresenter.unregister();
        }
        if (holdingPresenter != null) {
            holdingPresenter.unregister();
        }
        if (refreshPresenter != null) {
            refreshPresenter.unregister();
        }
        if (orderSubmitter != null) {
            orderSubmitter.unregister();
        }
        if (quotePresenter != null) {
            quotePresenter.unregister();
        }

    }


    // 停止所有请求
    @Override
    public void onPause() {
        super.onPause();
        releasePresenters();
    }


    @Override
    public void onTypeSelected(StockGroup group) {
        if (group == null) {
            return;
        } else {
            switch (group.id) {
                case 33://走势图
                    mTrendLayout.setTrendData(group);
                    mTrendLayout.setTrendInfo(currentQuote);
                    break;

                default:
                    break;
            }
        }
    }

    // 隐藏时关闭搜索并停止请求，显示时重新请求
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        clearInputs();
        if (hidden) {
            hideSearch();
            releasePresenters();
            clearInputs();
            mTvPrice.setText("");
        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            dismissEditHelpers();
            startRequests();
            loadEntrustData();
        }
    }

    /**
     * Clears the popup flag before popping, so the account dialog can open again; popBackStack
     * pops whatever child entry is on top.
     */
    private void hideSearch() {
        if (searchCodeFragment != null) {
            searchCodeFragment.isPopupShown = false;
        }
        getChildFragmentManager().popBackStack();
    }

    @Override
    public void onToggle(boolean needSyncPrice, Security sc) {
        if (sc == null) return;
        if (tradeType == 159 && sc.status == 12) {
            updateQuote(needSyncPrice, sc);
        } else if (tradeType == 159 && sc.status == 13) {
            updateQuote(needSyncPrice, sc);
        }
    }

    /**
     * Asks queryPresenter for the list configuration identified by the "list_id" argument.
     */
    private void loadEntrustData() {
        queryPresenter.loadConfig(listId);//配置
    }

    @Override
    public void onAccountSummary(QueryResult input) {
        QueryResult displayConfig = input;
        this.tradeTableInfo = displayConfig;
        List textBeans = new ArrayList<>();
        if (displayConfig != null) {
            mStickyHeadView.setListView(mHVListView);
            mStickyHeadView.setScrollFiledNum(3);
            for (int i = 1; i < this.tradeTableInfo.items.size(); i++) {
                textBeans.add(this.tradeTableInfo.items.get(i));
            }
            mStickyHeadView.setHeadGroupData(textBeans);
            if (this.tradeTableInfo.items.size() > 0) {
                mStickyHeadView.setFixHead(this.tradeTableInfo.items.get(0).name);
            }
            mStickyHeadView.setIsSupportSort(false);
            mStickyHeadView.setIsShowFixTextView(true);
            queryPresenter.refresh("trade_query_stock");
        }

    }

    /**
     * 显示股票列表
     *
     * @param rows 股票列表数据
     */
    @Override
    public void onQuoteList(List<List<StockEntry>> rows) {//表格数据刷新
        this.stockRows = rows;
        mStickyHeadView.setData(rows);
    }

    @Override
    public void onOrderResult(EntrustResult entrustResult) {

        if(!TextUtils.isEmpty(entrustResult.contractNo)){

            showAlertText("委托成功,合约编号："+entrustResult.contractNo);
            dismissEditHelpers();
            clearInputs();
            mTvPrice.setText("");
        }
    }

    @Override
    public void onOrderError(String error) {
        showAlertText(error);
        clearInputs();
        dismissEditHelpers();
    }


    @Override
    public TradeQueryRequest getTradeParam() {
        if (tradeData == null) {
            tradeData = new TradeQueryRequest();
        }
        return tradeData;
    }

    /**
     * Without arguments, tradeType and listId stay 0.
     */
    private void readArguments() {
        Bundle ext = getArguments();
        if (ext != null) {
            tradeType = ext.getInt("trade_type");
            listId = ext.getInt("list_id");
        }
    }

    /**
     * 清空可用数量
     */
    private void resetAvailable() {
        int labelId = tradeType;
        mTvAvaiableMoney.setText("");
    }

    private void queryFund(byte typeCode, String code) {
        int labelId = tradeType == 159 ? 12: 13;
        stockHqPresenter.sendRequestWithTimeout(typeCode, code, labelId);
    }


    @Override
    public void onRecordList(List<AccountItem> input, FieldTable fields) {
        for (AccountItem accountItem : input) {
            if (TextUtils.equals(accountItem.type, "1")) {
                mTvPrice.setText(accountItem.value);
                break;
            }
        }
    }

    /**
     * Holdings from onOrderList; starts as an empty list from initViews, which
     * updateAvailableMoney depends on.
     */
    private List<StockInfo> stockList;

    @Override
    public void onOrderList(List<StockInfo> list) {//持仓
        stockList = list;
        updateAvailableMoney();
    }

    @Override
    public void onError(String error) {

    }


    @Override
    public void onPriceLoaded(StockInfo info) {
        String entrustNoTemp =info.serialNo;
        if(!TextUtils.isEmpty(entrustNoTemp)) {
            entrustNo = Integer.parseInt(entrustNoTemp);
        }
    }

    /**
     * Empty body, so this event changes nothing on screen.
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
}
