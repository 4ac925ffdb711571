/*
 * Runs an order screen for entering a fixed-price buy or sell of a security: the user picks a code
 * (from a search popup, an OrderItem event or a row of the table below), a direction, a
 * shareholder account, a price and an amount. The code text in mTvCode is the shared key that the
 * helpers read when they ask for the maximum amount, price data, quotes and positions, while
 * currentStock (filled by onTradeOrder) supplies the market and market flag used when an order is
 * built. Nine helper objects are registered in loadAll and unregistered in releasePresenters,
 * following onResume/onPause and onHiddenChanged, and each answers through the callback methods
 * below. An order passes validateOrder, then a confirmation dialog, then submitOrder, with the
 * result arriving in onOrderResult or onOrderError.
 */
package com.obnonia.wealth.trade.stocktrade.guz.fragment;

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
import com.obnonia.wealth.trade.stocktrade.guz.presenter.BondListPresenter;
import com.obnonia.wealth.trade.stocktrade.guz.presenter.BondOrderPresenter;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondListCallback;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondOrderCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 协议定价委托
 */
public class GzxydjFragment extends BaseFragment implements
        ToggleCallback, TypeCallback, MaxAmountListener, TradeOrderListListener,
        TradeRecordListener, TradeOrderCallback, TradeViewCallback, BondOrderCallback, BondListCallback {
    private static final String TAG = "GzxydjFragment";
    /**
     * Kept so the account picker can be blocked while the search popup is flagged as shown, and so
     * closeSearchFragment can clear that flag.
     */
    private QLSearchCodeFragment searchFragment;
    @BindView(R.id.rl_sub_code)
    RelativeLayout mRlCode;
    @BindView(R.id.tv_gzdh)
    TextView mTvGdzh;
    @BindView(R.id.et_ds)
    EditText mDs;
    @BindView(R.id.et_gdh)
    EditText mGdh;
    @BindView(R.id.et_yd)
    EditText mYd;

    @BindView(R.id.tv_avaiable_amount)
    TextView mTvAvaiableAmount;
    @BindView(R.id.ll_position)
    LinearLayout llPosition;
    @BindView(R.id.ex_fl_sticky_head)
    StickyHeadView mStickyHeadView;
    @BindView(R.id.ex_lv_sticky)
    HVListView mHVListView;
    @BindView(R.id.tv_mmfx)
    TextView tvMmfx;
    @BindView(R.id.price_amount_view)
    TradePriceAmountView mPriceAmountView;
    @BindView(R.id.tv_avaiable_money_text)
    TextView tvAvaiableMoneyText;
    @BindView(R.id.tv_avaiable_money)
    TextView mTvAvaiableMoney;
    @BindView(R.id.tv_money_all)
    TextView mTvMoneyAll;
    @BindView(R.id.tv_sub_code)
    TextView mTvCode;

    @BindView(R.id.tv_sub_code_name)
    TextView mTvCodeName;
    @BindView(R.id.et_sub_price)
    EditText etSubPrice; // 申报价格
    @BindView(R.id.et_sub_amount)
    EditText etSubAmount;// 申报数量
    @BindView(R.id.btn_sub_mr)
    Button mSubMr;
    @BindView(R.id.btn_sub_mr2)
    Button mSubMr2;

    @BindView(R.id.stock_five_view)
    StockFiveView mStockFiveView;
    @BindView(R.id.stock_trend_layout)
    StockTrendLayout mTrendLayout;


    /**
     * Last value given to showMaxAmount; it is cleared when the fill-all button is pressed with no
     * code entered.
     */
    String maxAmount = "";

    /**
     * Read from the arguments in readArguments; the value 156 turns on price queries, quote
     * handling and the position-based available amount.
     */
    private int tradeType;
    /**
     * Table rows from onQuoteList; a row click uses its position as an index into this list.
     */
    private List<List<StockEntry>> stockGroups;
    /**
     * Last security from onTradeOrder; submitOrder and sendPriceQuery take its market and
     * marketFlag, and handleQuote takes its prices.
     */
    private StockInfo currentStock;
    private RetryRequestHandler quotePresenter;
    private SortPresenter trendPresenter;
    /**
     * Code, name and quote market of the chosen security; onError restores the code and name
     * fields from it.
     */
    private Security quoteData;
    private DataListQuery queryPresenter;
    private TradeOrderHandler subscribePresenter;
    private BondListPresenter maxAmountPresenter;
    private BondOrderPresenter orderPresenter;
    private HoldingListQuery positionPresenter;
    private TradeQueryListHandler codeSearchPresenter;
    private StockRequestHandler buyPresenter;
    /**
     * Column layout from onAccountSummary; its ids are needed to decode a clicked row, so it must
     * arrive before rows can be clicked.
     */
    private QueryResult tableData;
    /**
     * Returned by getTradeParam, which recreates it if it is ever null.
     */
    private TradeQueryRequest tradeData = new TradeQueryRequest();
    private QlMobileApp mobileApp;
    /**
     * Quote market byte passed to requestQuote, set from quoteData.typeCode wherever that changes.
     */
    byte market;
    /**
     * Rebuilt on every touch of the price or amount field; dismissPricePopups hides whichever one
     * is visible.
     */
    private KeyboardHelper buyPricePopup, sellPricePopup;
    /**
     * Index into the shareholder account list, set by the account picker or selectAccount;
     * confirmOrderDialog checks it against the list size before anything reads the account at that
     * index.
     */
    private int accountIndex;
    /**
     * Holdings from onOrderList that updateAvailableMoney searches by code.
     */
    private List<StockInfo> positionList;
    @BindView(R.id.tv_price)
    TextView mTvPrice;

    /**
     * Selecting a table row loads that row's security into the form and refreshes the shown
     * amount.
     */
    private StickyHeadView.OnItemClickListener headItemClickListener = new StickyHeadView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Decodes the row using the column ids from tableData, so tableData must already be
            // set.
            StockInfo stock = StockInfoDecoder.decodeStockInfoWithIndex(stockGroups.get(position), tableData.ids, 100021);
            // Runs before the new code and name are written, because clearInputs blanks both
            // fields.
            clearInputs();
            mTvCode.setText(stock.code);
            mTvCodeName.setText(stock.name);
            subscribePresenter.sendStockQuery(stock.code);
            quoteData.code = stock.code;
            // The quote market is derived from the code alone, and the fragment-wide market
            // follows it.
            quoteData.typeCode = (byte) MarketCodes.getHqMarket(stock.code);
            market = quoteData.typeCode;
            updateAvailableMoney();
        }
    };

    /**
     * tvMmfx 填值后重新请求
     */
    TextWatcher tvMmfxWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {


        }

        // Any change to the direction text, including the one made by the buy/sell picker, re-runs
        // the amount, price and stock queries.
        @Override
        public void afterTextChanged(Editable s) {
            refreshAmounts();
        }
    };

    /**
     * 输入代码时，重刷可买卖 数量
     */
    TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {


        }

        // Asks only for the maximum amount, with 156 for buy and 100 for sell; unlike
        // refreshAmounts it sends no price or stock query.
        @Override
        public void afterTextChanged(Editable s) {

            StockInfo stock = new StockInfo();
            String code = mTvCode.getText().toString();
            String text = tvMmfx.getText().toString();
            stock.code = code;
            // Direction text other than 买入 or 卖出 sends no query.
            if (tvMmfx.getText().toString().equals("买入")) {
                maxAmountPresenter.submitQuery(stock, 156);

            } else if (tvMmfx.getText().toString().equals("卖出")) {
                maxAmountPresenter.submitQuery(stock, 100);
            }

        }
    };

    private StockFiveView.FiveItemClickListener fiveViewClickListener = new StockFiveView.FiveItemClickListener() {
        @Override
        public void onItemClick(String price) {
            // Tapping a price in the five-level view copies it into the price field.
            mPriceAmountView.setTradePrice(price);
        }
    };

    private KeyboardHelper.OnQuantityListener priceInputListener = new KeyboardHelper.OnQuantityListener() {
        @Override
        public void onQuantitySelected(String ratio) {
            // The ratio picked on the amount keyboard is passed on for the view to fill the
            // amount.
            mPriceAmountView.fillAmountByRatio(ratio);
        }
    };

    private TradePriceAmountView.EditTouchedListener editTouchedListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText edit) {
            // A new keyboard helper is built on each touch, with mode 1 for the price field; only
            // the amount keyboard (mode 2) also gets the quantity listener.
            buyPricePopup = new KeyboardHelper(context, edit, 1, rootView, tradeType);
            buyPricePopup.disableSystemKeyboard();
            buyPricePopup.show();
            buyPricePopup.setOnConfirmListener(popupDismissListener);
        }

        @Override
        public void onAmountEditTouched(EditText edit) {
            sellPricePopup = new KeyboardHelper(context, edit, 2, rootView, tradeType);
            sellPricePopup.disableSystemKeyboard();
            sellPricePopup.show();
            sellPricePopup.setOnConfirmListener(popupDismissListener);
            sellPricePopup.setOnQuantityListener(priceInputListener);
        }
    };

    private KeyboardHelper.OnConfirmListener popupDismissListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            // Confirming on the custom keyboard runs the same checks as the order button and can
            // open the confirmation dialog.
            validateOrder();
        }
    };

    private TradePriceAmountView.EditPriceChangedListener editPriceChangedListener = new TradePriceAmountView.EditPriceChangedListener() {
        @Override
        public void onPriceTextChanged(String text) {
            DebugLog.logInfoWithTag(TAG, "editPriceChanged:" + text);
            // Every price edit re-sends the price query, which sendPriceQuery skips when the price
            // is 0 or the code is empty.
            sendPriceQuery();
        }
    };


    /**
     * The two arguments are read back by readArguments during initViews.
     */
    public static GzxydjFragment newInstance(int tradeType, int listId) {

        GzxydjFragment f = new GzxydjFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", listId);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_guz_trade_operate;
    }

    /**
     * Creates the shared state and the nine helpers before bindListeners, so every listener finds
     * them in place; tradeType and listId stay 0 until readArguments runs near the end.
     */
    @Override
    protected void initViews() {
        stockGroups = new ArrayList<>();
        quoteData = new Security();
        positionList = new ArrayList<>();
        subscribePresenter = new TradeOrderHandler(this);
        buyPresenter = new StockRequestHandler(this);
        queryPresenter = new DataListQuery(this);
        maxAmountPresenter = new BondListPresenter(this);
        codeSearchPresenter = new TradeQueryListHandler(this);
        orderPresenter = new BondOrderPresenter(this);
        positionPresenter = new HoldingListQuery(this);
        quotePresenter = new RetryRequestHandler(this);
        trendPresenter = new SortPresenter(this);
        currentStock = new StockInfo();
        mobileApp = QlMobileApp.getInstance();

        llPosition.setVisibility(View.GONE);
        mDs.setVisibility(View.GONE);
        mGdh.setVisibility(View.GONE);
        mYd.setVisibility(View.GONE);
        mTvAvaiableAmount.setVisibility(View.GONE);
        etSubPrice.setHint("申报价格");
        etSubAmount.setHint("申报数量");


        // The label follows the direction text present at this point; any other text leaves the
        // label unchanged.
        if (tvMmfx.getText().toString().equals("卖出")) {
            tvAvaiableMoneyText.setText("可卖数量");

        } else if (tvMmfx.getText().toString().equals("买入")) {
            tvAvaiableMoneyText.setText("可买数量");
        }
        bindListeners();

        // accountIndex is still its default 0 here, so the first account is shown, or "" when
        // there are none.
        mTvGdzh.setText(getAccountLabel(accountIndex));
        readArguments();
        resetAvailableMoney();
    }


    @OnClick({R.id.tv_mmfx, R.id.btn_sub_mr, R.id.rl_sub_code, R.id.tv_gzdh, R.id.btn_sub_mr2, R.id.tv_money_all})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_mmfx) {
            showBuySellPicker();


        } else if (id == R.id.btn_sub_mr) {
            dismissPricePopups();
            validateOrder();


        } else if (id == R.id.tv_gzdh) {
            // 账户
            if (searchFragment != null && searchFragment.isPopupShown) return;
            // Reached only when no search popup is flagged as shown.
            showAccountPicker();


        } else if (id == R.id.rl_sub_code) {//股票代码
            // Opens the search popup seeded with the current code, then asks for the default list.
            showSearchCode(mTvCode.getText().toString());
            codeSearchPresenter.queryDefault();


        } else if (id == R.id.btn_sub_mr2) {
            // Clears the form and the price text but keeps the account and the direction.
            clearInputs();
            mTvPrice.setText("");


        } else if (id == R.id.tv_money_all) {
            // With no code the amount is emptied; otherwise the displayed available amount is
            // copied in as the order amount.
            if (mTvCode.getText().toString().equals("")) {
                maxAmount = "";
                etSubAmount.setText("");
            } else {
                etSubAmount.setText(mTvAvaiableMoney.getText().toString());
            }
        }

    }


    // 选择账户 弹框
    private void showAccountPicker() {
        // Lists one entry per shareholder account, labelled as in getAccountLabel; choosing one
        // only updates the label and accountIndex and sends no new query.
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> list = new ArrayList<>();
        for (int i = 0; i < mobileApp.stockAccountInfo.shareholderAccounts.size(); i++) {
            list.add(new TextItem(getAccountLabel(i)));
        }
        dialog.initViews().setTitle("选择账户").setItems(list, new SingleChoiceDialog.OnItemSelectListener() {

            @Override
            public void onItemSelected(int position, TextItem item) {
                mTvGdzh.setText(item.text);
                accountIndex = position;
            }
        });
        dialog.show();

    }

    // 选择买入/卖出
    private void showBuySellPicker() {
        // Changing tvMmfx here fires tvMmfxWatcher, which calls refreshAmounts.
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> list = new ArrayList<>();
        TextItem item1 = new TextItem("买入");
        TextItem item2 = new TextItem("卖出");
        list.add(item1);
        list.add(item2);
        dialog.initViews().setTitle("选择买卖方向").setItems(list, new SingleChoiceDialog.OnItemSelectListener() {

            @Override
            public void onItemSelected(int position, TextItem item) {
                tvMmfx.setText(item.text);
            }
        });
        dialog.show();

    }


    /**
     * Called from onTradeOrder with the loaded security's market, so the account label follows the
     * security.
     */
    private void selectAccount(int market) {
        // This defaults to the first account and keeps it when no account has this market.
        // With no accounts at all the label is "".
        accountIndex = 0;
        mTvGdzh.setText(getAccountLabel(accountIndex));
        for (int i = 0; i < mobileApp.stockAccountInfo.shareholderAccounts.size(); i++) {
            // The first account with this market wins.
            if (market == mobileApp.stockAccountInfo.shareholderAccounts.get(i).market) {
                accountIndex = i;
                mTvGdzh.setText(getAccountLabel(accountIndex));
                break;
            }
        }
    }

    /**
     * Builds marketName + ":" + account; for example marketName "AB" and account "123" give
     * "AB:123". An index at or past the end of the list gives "".
     */
    private String getAccountLabel(int index) {
        if (mobileApp.stockAccountInfo.shareholderAccounts.size() > index) {
            return mobileApp.stockAccountInfo.shareholderAccounts.get(index).marketName + ":" + mobileApp.stockAccountInfo.shareholderAccounts.get(index).account;
        }
        return "";
    }

    /**
     * 刷新可买卖数量
     */
    private void refreshAmounts() {

        StockInfo stock = new StockInfo();
        String code = mTvCode.getText().toString();
        String text = tvMmfx.getText().toString();
        stock.code = code;

        if (tvMmfx.getText().toString().equals("卖出")) {
            tvAvaiableMoneyText.setText("可卖数量");
            maxAmountPresenter.submitQuery(stock, 100);

        } else if (tvMmfx.getText().toString().equals("买入")) {
            tvAvaiableMoneyText.setText("可买数量");
            maxAmountPresenter.submitQuery(stock, 156);
        }

        sendPriceQuery();
        subscribePresenter.sendStockQuery(mTvCode.getText().toString());
    }

    /**
     * Popups are hidden first; the search fragment goes on the child back stack so
     * closeSearchFragment's popBackStack removes it.
     */
    private void showSearchCode(String keyword) {

        dismissPricePopups();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        searchFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(keyword,
                tradeType);
        transaction.add(R.id.fl_content, searchFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());


        transaction.commit();
        searchFragment.isPopupShown = true;

    }

    /**
     * Each keyboard is hidden only if it exists and is visible.
     */
    private void dismissPricePopups() {
        if (buyPricePopup != null && buyPricePopup.isKeyboardVisible()) {
            buyPricePopup.hide();
        }
        if (sellPricePopup != null && sellPricePopup.isKeyboardVisible()) {
            sellPricePopup.hide();
        }
    }

    /**
     * 更新card_avaiable_money中的情况
     */
    private void updateAvailableMoney() {
        // Applies only when tradeType is 156 and the code does not start with 204 or 131;
        // otherwise the amount shown comes from showMaxAmount.
        if (tradeType == 156 && !mTvCode.getText().toString().startsWith("204") && !mTvCode.getText().toString().startsWith("131")) {
            if (positionList.size() != 0) {
                // Each non-matching entry writes "0" and a match writes its available amount and
                // stops the loop, so the final text is the match's amount or "0". For example,
                // with positions A then B and code B, "0" is written and then replaced by B's
                // amount.
                for (StockInfo stockInfo : positionList) {
                    if (TextUtils.equals(mTvCode.getText().toString(), stockInfo.code)) {
                        mTvAvaiableMoney.setText(stockInfo.availableAmount);
                        break;
                    } else {
                        mTvAvaiableMoney.setText("0");
                    }
                }
            } else {
                mTvAvaiableMoney.setText("0");
            }
        }
    }

    /**
     * 清楚输入框中的内容。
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
     * The code watcher is attached only if the code field already has text when this runs.
     */
    private void bindListeners() {
        mPriceAmountView.setEditPriceChangedListener(editPriceChangedListener);
        mStickyHeadView.setOnItemClickedListener(headItemClickListener);
        mPriceAmountView.setEditTouchedListener(editTouchedListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewClickListener);
        tvMmfx.addTextChangedListener(tvMmfxWatcher);
        if (!TextUtils.isEmpty(mTvCode.getText().toString())) {
            mTvCode.addTextChangedListener(codeWatcher);
        }
    }

    /**
     * Loads a security sent over EventBus, but only when the event's flags equal tradeType and its
     * code is not empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem item) {
        if (item.flags != tradeType) return;
        if (TextUtils.isEmpty(item.code)) return;
        // A type of 0 is replaced by the quote market derived from the code.
        if (item.type == 0) {
            item.type = (byte) MarketCodes.getHqMarket(item.code);
        }
        clearInputs();
        mTvCode.setText(item.code);
        mTvCodeName.setText(item.name);
        subscribePresenter.sendStockQuery(item.code);

        StockInfo stock = new StockInfo();
        String code = item.code;
        String text = tvMmfx.getText().toString();
        stock.code = code;

        // Same maximum-amount request as refreshAmounts, but no price query is sent from here.
        if (tvMmfx.getText().toString().equals("卖出")) {
            tvAvaiableMoneyText.setText("可卖数量");
            maxAmountPresenter.submitQuery(stock, 100);

        } else if (tvMmfx.getText().toString().equals("买入")) {
            tvAvaiableMoneyText.setText("可买数量");
            maxAmountPresenter.submitQuery(stock, 156);
        }

        quoteData.code = item.code;
        quoteData.name = item.name;
        quoteData.typeCode = item.type;
        market = quoteData.typeCode;
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects registering the same subscriber twice, and onHiddenChanged also
        // registers, hence the check.
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            loadAll();
            loadStockTable();
        }
    }

    /**
     * 加载数据
     */
    private void loadAll() {
        // Registers all nine helpers; releasePresenters unregisters the same nine.
        quotePresenter.register();
        trendPresenter.register();
        queryPresenter.register();
        buyPresenter.register();
        maxAmountPresenter.register();
        orderPresenter.register();
        subscribePresenter.register();
        codeSearchPresenter.register();
        positionPresenter.register();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The helpers are released here, but the EventBus registration stays until onDestroy.
        releasePresenters();
    }

    @Override
    public void onTradeOrder(StockInfo stockInfo) {
        // Stores the security for later market, flag and price lookups, then picks the first
        // account for its market.
        currentStock = stockInfo;
        selectAccount(stockInfo.market);
        // The quote is requested with the market and code set earlier by the row click or event,
        // not with stockInfo's own code.
        requestQuote(market, quoteData.code);
        mPriceAmountView.setPriceZT(stockInfo.limitUpPrice, getContext());
        mPriceAmountView.setPriceDT(stockInfo.limitDownPrice, getContext());
        mTvCode.setText(stockInfo.code);
        mTvCodeName.setText(stockInfo.name);

        // Integer.parseInt throws NumberFormatException if amountUnit is not a decimal integer.
        mPriceAmountView.setAmountUnit(Integer.parseInt(stockInfo.amountUnit));
        DebugLog.logInfo("他是" + stockInfo.amountUnit);
    }

    /**
     * Builds a request from the shown code and price plus currentStock's market and flag; a market
     * of 0 falls back to the one derived from the code.
     */
    private void sendPriceQuery() {
        StockInfo stockInfo = new StockInfo();
        stockInfo.code = mTvCode.getText().toString();
        stockInfo.price = String.valueOf(mPriceAmountView.getTradePrice());
        stockInfo.marketFlag = currentStock.marketFlag;
        stockInfo.market = currentStock.market;
        if (stockInfo.market == 0) {
            stockInfo.market = MarketCodes.getTradeMarket(stockInfo.code);
        }
        // A flag already equal to 11 is kept; otherwise market 1 with prefix 204 or market 2 with
        // prefix 131 sets it to 11. For example, market 1 and code 204001 give flag 11.
        if (stockInfo.marketFlag != 11) {
            if (stockInfo.market == 1 && stockInfo.code.startsWith("204")) {
                stockInfo.marketFlag = 11;
            }
            if (stockInfo.market == 2 && stockInfo.code.startsWith("131")) {
                stockInfo.marketFlag = 11;
            }
        }
        // Sent only for tradeType 156 with a code and a non-zero price; a buy sends the built
        // request, while a sell asks for positions by tradeType and does not use it.
        if (tradeType == 156 && !TextUtils.isEmpty(mTvCode.getText().toString()) && mPriceAmountView.getTradePrice() != 0) {
            if (tvMmfx.getText().toString().equals("买入")) {
                buyPresenter.sendStockQuery(stockInfo, tradeType);
            } else if (tvMmfx.getText().toString().equals("卖出")) {
                positionPresenter.sendQuery(tradeType);
            }
        }
    }

    @Override
    public void showMaxAmount(String text) {
        DebugLog.logInfoWithTag(TAG, "showTrade0500Info:maxAmount" + text);
        // Stored for the fill-all button path and shown as the available amount.
        maxAmount = text;
        mTvAvaiableMoney.setText(text);

    }


    /**
     * Checks run in order and only the first failure is shown; the code must be exactly 6
     * characters, and a price or amount of 0 is rejected.
     */
    private void validateOrder() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showAlertText("请输入股票代码！");
        } else if (!(mTvCode.getText().toString().length() == 6)) {
            showAlertText("股票代码不正确！");
        } else if (mPriceAmountView.getTradePrice() == 0) {
            showAlertText("请输入您买入证券的价格！");
        } else if (mPriceAmountView.getTradeAmount() == 0) {
            showAlertText("请输入您买入证券的数量！");
        } else {
            confirmOrderDialog();
        }
    }

    private void showAlertText(String msg) {
        showAlert(getContext(), "提示", msg);
    }


    /**
     * The account bounds check comes first, so submitOrder can index the account list directly.
     */
    private void confirmOrderDialog() {
        if (mobileApp.stockAccountInfo.shareholderAccounts.size() <= accountIndex) {
            showAlertText("未找到股东账户！");
            return;
        }
        List<String> list = new ArrayList<>();
        // The first line uses the main account from info, while the second line is taken from the
        // label of the selected shareholder account.
        list.add("账户：" + mobileApp.stockAccountInfo.info.account);
        String gddm = mTvGdzh.getText().toString();
        // The label has the form marketName + ":" + account. A 14-character label drops its first
        // 4 characters and any other drops 3. For example, a 3-character name plus ":" plus a
        // 10-digit account gives 14 characters, leaving the 10 digits. A label shorter than 3
        // characters throws here.
        list.add("股东账号：" + (gddm.length() == 14 ? gddm.substring(4) : gddm.substring(3)));
        list.add("代码：" + mTvCode.getText().toString());
        list.add("名称：" + mTvCodeName.getText().toString());

        // Any direction other than 买入 is shown as a fixed-price sell.
        if (tvMmfx.getText().toString().equals("买入")) {
            list.add("交易类型：定价买入");
        } else {
            list.add("交易类型：定价卖出");
        }

        list.add("申报价格：" + mPriceAmountView.getTradePrice());
        list.add("申报数量：" + mPriceAmountView.getTradeAmount());
        list.add("");
        list.add("你是否确认以上委托");
        ToastDialog dialog = new ToastDialog(getContext(), "协议定价委托", "", list, false);
        // The listener is set after show; confirming submits the order and clears mTvPrice, while
        // cancelling only dismisses the dialog.
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitOrder();
                mTvPrice.setText("");
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }


    private void submitOrder() {
        StockInfo stockInfo = new StockInfo();
        stockInfo.code = mTvCode.getText().toString();
        stockInfo.name = mTvCodeName.getText().toString();
        // accountIndex must be within the account list, as confirmOrderDialog checks.
        stockInfo.account = mobileApp.stockAccountInfo.shareholderAccounts.get(accountIndex).account;
        stockInfo.market = currentStock.market;
        stockInfo.quantity = String.valueOf(mPriceAmountView.getTradeAmount());
        stockInfo.price = String.valueOf(mPriceAmountView.getTradePrice());
        stockInfo.entrustFlag = "1";
        stockInfo.marketFlag = currentStock.marketFlag;

        if (stockInfo.market == 0) {
            stockInfo.market = MarketCodes.getTradeMarket(stockInfo.code);
        }
        // This is the same prefix rule as in sendPriceQuery, after the same market 0 fallback.
        if (stockInfo.marketFlag != 11) {
            if (stockInfo.market == 1 && stockInfo.code.startsWith("204")) {
                stockInfo.marketFlag = 11;
            }
            if (stockInfo.market == 2 && stockInfo.code.startsWith("131")) {
                stockInfo.marketFlag = 11;
            }
        }
        // Market 5 is sent as market 2 unless the account label starts with 特A.
        if (stockInfo.market == 5 && !mTvGdzh.getText().toString().startsWith("特A")) {
            stockInfo.market = 2;
        }

        // A buy passes tradeType and a sell passes 100; any other direction text places no order.
        if (tvMmfx.getText().toString().equals("买入")) {
            orderPresenter.placeOrder(stockInfo, tradeType);
        } else if (tvMmfx.getText().toString().equals("卖出")) {
            orderPresenter.placeOrder(stockInfo, 100);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registrations made in onResume and onHiddenChanged.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The five-level view is updated only while a name is shown, and a trend request is sent only
     * while the trend layout is visible.
     */
    private void handleQuote(boolean isLocal, Security quote) {
        if (!TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mStockFiveView.onQuoteUpdate(quote);
        }
        if (mTrendLayout.getVisibility() == View.VISIBLE) {
            ShortKeyItem item = new ShortKeyItem();
            item.key = quote.code;
            item.type = quote.typeCode;
            item.value = 0;
            trendPresenter.requestSort(item);
        }
        // Local quotes stop here, so they never replace quoteData or the price field.
        if (isLocal) return;
        quoteData = quote;
        // A buy takes the ask price, falling back to the last and then the previous close whenever
        // the string is "0.00"; a sell uses the bid first. For example, ask "0.00" with last
        // "10.50" sets 10.50. The prices come from currentStock, not from the quote.
        if (tvMmfx.getText().toString().equals("买入")) {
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
        // For a sell the available amount is recomputed from the holdings.
        if (tvMmfx.getText().toString().equals("卖出")) {
            updateAvailableMoney();
        }

    }

    /**
     * The null checks let this run even before initViews has created the helpers.
     */
    private void releasePresenters() {
        if (quotePresenter != null) quotePresenter.unregister();
        if (trendPresenter != null) trendPresenter.unregister();
        if (queryPresenter != null) queryPresenter.unregister();
        if (buyPresenter != null) buyPresenter.unregister();
        if (subscribePresenter != null) subscribePresenter.unregister();
        if (positionPresenter != null) positionPresenter.unregister();
        if (codeSearchPresenter != null) codeSearchPresenter.unregister();
        if (orderPresenter != null) orderPresenter.unregister();
        if (maxAmountPresenter != null) maxAmountPresenter.unregister();
    }

    @Override
    public void onTypeSelected(StockGroup group) {
        if (group == null) {
            return;
        }
        // Only a group with id 33 is passed to the trend layout, together with the current
        // quoteData.
        if (group.id == 33) {
            mTrendLayout.setTrendData(group);
            mTrendLayout.setTrendInfo(quoteData);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The inputs are cleared on both paths. Showing the screen registers, hides the keyboards
        // and reloads; hiding it closes the search popup and releases the helpers.
        clearInputs();
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            dismissPricePopups();
            loadAll();
            loadStockTable();
        } else {
            closeSearchFragment();
            releasePresenters();
            clearInputs();
            mTvPrice.setText("");
        }
    }

    private void closeSearchFragment() {
        if (searchFragment != null) {
            searchFragment.isPopupShown = false;
        }
        // Pops the top child back-stack entry whether or not the search popup is open.
        getChildFragmentManager().popBackStack();
    }

    @Override
    public void onToggle(boolean isLocal, Security quote) {
        if (quote == null) {
            return;
        }
        // Quotes are handled only for tradeType 156 with status 12 or 13; both branches do the
        // same work.
        if (tradeType == 156 && quote.status == 12) {
            handleQuote(isLocal, quote);
        } else if (tradeType == 156 && quote.status == 13) {
            handleQuote(isLocal, quote);
        }
    }

    /**
     * Read from the arguments and passed to loadConfig by loadStockTable.
     */
    int listId;

    @Override
    public void onStockTradeReady() {

    }

    @Override
    public void onStockTradeExpired() {
    }

    @Override
    public void onListLoaded(List<StockInfo> stockInfos) {

    }

    private void loadStockTable() {
        queryPresenter.loadConfig(listId);
    }

    @Override
    public void onAccountSummary(QueryResult data) {
        // Null data leaves the table untouched; otherwise the first item becomes the fixed head
        // and the rest become scrollable titles. For example, items a, b, c give head a.name and
        // titles b, c.
        this.tableData = data;
        List titles = new ArrayList<>();
        if (this.tableData != null) {
            mStickyHeadView.setListView(mHVListView);
            mStickyHeadView.setScrollFiledNum(3);
            for (int j = 1; j < this.tableData.items.size(); j++) {
                titles.add(this.tableData.items.get(j));
            }
            mStickyHeadView.setHeadGroupData(titles);
            if (this.tableData.items.size() > 0) {
                mStickyHeadView.setFixHead(this.tableData.items.get(0).name);
            }
            mStickyHeadView.setIsSupportSort(false);
            mStickyHeadView.setIsShowFixTextView(true);
            // Asks for the rows once the columns are laid out.
            queryPresenter.refresh("trade_query_stock");
        }
    }

    @Override
    public void onQuoteList(List<List<StockEntry>> data) {
        // Replaces the rows that the row-click listener indexes.
        this.stockGroups = data;
        mStickyHeadView.setData(stockGroups);
    }

    @Override
    public void onError(String msg) {
        // On error the code and name fields go back to the values held in quoteData.
        mTvCode.setText(quoteData.code);
        mTvCodeName.setText(quoteData.name);
    }

    @Override
    public void onOrderResult(EntrustResult result) {
        // An order counts as successful only when a contract number is present; otherwise nothing
        // happens.
        if (!TextUtils.isEmpty(result.contractNo)) {
            showAlertText("委托成功,合约编号：" + result.contractNo);
            dismissPricePopups();
            clearInputs();
            mTvPrice.setText("");
        }
    }

    @Override
    public void onOrderError(String error) {
        // The error is ignored when it equals the one exact message or ends with 无此行情; any other
        // error is shown and the form is cleared.
        if (!error.equals("-410612003行情服务器未运行.") && !error.endsWith("无此行情")) {
            showAlertText(error);
            clearInputs();
            dismissPricePopups();
        }
    }

    @Override
    public TradeQueryRequest getTradeParam() {
        if (tradeData == null) tradeData = new TradeQueryRequest();
        return tradeData;
    }


    @Override
    public void onTradeOrderError(String msg) {
    }

    private void readArguments() {
        // Without arguments, tradeType and listId keep their default of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }
    }


    private void resetAvailableMoney() {
        mTvAvaiableMoney.setText("");
    }


    private void requestQuote(byte market, String code) {
        // Asks for status 12 when tradeType is 156 and 13 otherwise, the same statuses that
        // onToggle accepts.
        quotePresenter.sendRequestWithTimeout(market, code, tradeType == 156 ? 12 : 13);
    }


    @Override
    public void onRecordList(List<AccountItem> record, FieldTable fieldTable) {
        // The first record with id "1" sets mTvPrice; if there is none, the text is left as it
        // was.
        for (AccountItem item : record) {
            if (TextUtils.equals(item.id, "1")) {
                mTvPrice.setText(item.value);
                break;
            }
        }
    }

    @Override
    public void onOrderList(List<StockInfo> stockInfos) {
        // Replaces the holdings and recomputes the available amount from them.
        positionList = stockInfos;
        updateAvailableMoney();
    }
}
