/*
 * Runs a bond agreement-trade order screen. The user picks buy or sell, a six-digit code, a price,
 * an amount, an agreement number and a counterparty seat, then confirms and submits through
 * BondOrderPresenter. The handlers and presenters built in initViews call back into this fragment
 * through the listener interfaces it implements. They are registered in onResume or when the
 * fragment is shown, and unregistered when it is hidden or destroyed. A code can arrive from an
 * OrderItem event, a quick-order entry or a list tap; each of these routes fills the code fields
 * and calls orderHandler.sendStockQuery. The onTradeOrder reply then stores currentStock, picks
 * the account and requests a quote, which reaches applyQuote through onToggle to fill the price.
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
 * Acts as the callback target for every handler and presenter it creates, so all replies update
 * this fragment's views and fields directly.
 */
public class GzxycjFragment extends BaseFragment
        implements ToggleCallback, TypeCallback, MaxAmountListener, TradeOrderListListener,
        TradeRecordListener, TradeOrderCallback, TradeViewCallback, BondOrderCallback, BondListCallback {
    private static final String TAG = "GzxycjFragment";
    /**
     * Its text is "买入" (buy) or "卖出" (sell) once the picker has run. Every buy/sell branch
     * compares against these exact strings, so any other text matches neither branch.
     */
    @BindView(R.id.tv_mmfx)
    TextView tvMmfx;
    @BindView(R.id.tv_money_all)
    TextView mTvMoneyAll;
    /**
     * Holds the "marketName:account" label from getAccountLabel. showConfirmDialog strips its
     * prefix, and submitOrder checks whether it starts with "特A".
     */
    @BindView(R.id.tv_gzdh)
    TextView mTvGdzh;
    @BindView(R.id.tv_avaiable_amount)
    TextView mTvAvaiableAmount;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.ll_position)
    LinearLayout mPosition;
    @BindView(R.id.et_sub_price)
    EditText mPrice;
    /**
     * Shows the price found by onRecordList. It is cleared separately from resetView, after a
     * submit, a clear or a hide.
     */
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.et_sub_amount)
    EditText etSubAmount;
    @BindView(R.id.btn_sub_mr)
    Button mSubMr;
    @BindView(R.id.btn_sub_mr2)
    Button mSubMr2;
    @BindView(R.id.ll_stock_info)
    StockFiveView mStockFiveView;
    @BindView(R.id.sticky_head_view)
    StickyHeadView mStickyHeadView;
    @BindView(R.id.tv_avaiable_money)
    TextView mTvAvaiableMoney;
    @BindView(R.id.lvStockInfo)
    HVListView mHVListView;
    @BindView(R.id.price_amount_view)
    TradePriceAmountView mPriceAmountView;
    @BindView(R.id.trend_layout)
    StockTrendLayout mTrendLayout;
    @BindView(R.id.rl_sub_code)
    RelativeLayout mRlCode;
    /**
     * Agreement number. validateOrder requires it to parse as an int of at least 1000000, and
     * submitOrder sends the raw text as contractNo.
     */
    @BindView(R.id.ed_yd)
    EditText mYd;
    /**
     * Counterparty seat. It must be non-empty to pass validation, and it is sent as seatNo.
     */
    @BindView(R.id.ed_ds)
    EditText mDs;
    /**
     * This input is hidden in initViews and never read afterwards.
     */
    @BindView(R.id.rl_sub_gdh)
    EditText mRlSubGdh;
    @BindView(R.id.tv_avaiable_money_text)
    TextView tvAvaiableMoneyText;

    /**
     * Returned by getTradeParam, which recreates it if it is null.
     */
    private TradeQueryRequest tradeRequest = new TradeQueryRequest();


    /**
     * Rows shown in the sticky list. onQuoteList replaces them, and itemClickListener indexes them
     * by the tapped position.
     */
    private List<List<StockEntry>> quoteRows;
    /**
     * Read from the "trade_query" arguments key "trade_type". It is compared with 158 to gate
     * quotes, price queries and available-amount updates, and is passed to the handlers as the buy
     * type.
     */
    private int tradeType;
    int listId;
    /**
     * Set from an OrderItem event or a list tap. requestQuote reads it in onTradeOrder, so it is 0
     * until one of those happens.
     */
    byte marketType;
    /**
     * The code, name and market of the selected security. applyQuote replaces it with an incoming
     * quote, onError copies its code and name back into the fields, and onTypeSelected passes it
     * to the trend layout.
     */
    private Security currentQuote;
    private RetryRequestHandler requestHandler;
    private SortPresenter sortPresenter;
    /**
     * The last onTradeOrder reply. It supplies the market and orderType for queries and orders,
     * and the fallback prices in applyQuote.
     */
    private StockInfo currentStock;
    private TradeQueryListHandler queryListHandler;
    /**
     * Replaced by onOrderList. updateAvailableMoney scans it for the current code.
     */
    private List<StockInfo> holdings;
    private TradeOrderHandler orderHandler;
    private StockRequestHandler stockHandler;
    /**
     * Set by onAccountSummary. Its ids are needed to decode tapped list rows.
     */
    private QueryResult queryResult;
    /**
     * Index into app.stockAccountInfo.shareholderAccounts, starting at 0. It is changed only by
     * the account picker or selectAccount.
     */
    private int accountIndex;
    private DataListQuery dataListQuery;
    private HoldingListQuery holdingQuery;
    /**
     * Both keyboards stay null until their edit field is first touched, so hideKeyboards checks
     * for null before hiding.
     */
    private KeyboardHelper priceKeyboard;
    private KeyboardHelper amountKeyboard;
    /**
     * Set by showSearch. Its isPopupShown flag blocks the account picker until clearSearchPopup
     * resets it.
     */
    private QLSearchCodeFragment searchFragment;
    private QlMobileApp app;
    private BondOrderPresenter bondOrderPresenter;
    private BondListPresenter bondListPresenter;

    /**
     * Stores the trade type and list id in the arguments bundle, where readArguments picks them up
     * during initViews.
     */
    public static GzxycjFragment newInstance(int paramType, int listId) {
        GzxycjFragment bondFragment = new GzxycjFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", paramType);
        args.putInt("list_id", listId);
        bondFragment.setArguments(args);
        return bondFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_guz_trade_operate;
    }

    /**
     * Creates every handler and presenter with this fragment as the callback, but does not
     * register them; registration happens in onResume or onHiddenChanged. If the direction text is
     * neither buy nor sell at this point, the label keeps its layout text.
     */
    @Override
    protected void initViews() {
        quoteRows = new ArrayList<>();
        currentStock = new StockInfo();
        holdings = new ArrayList<>();
        currentQuote = new Security();
        requestHandler = new RetryRequestHandler(this);
        sortPresenter = new SortPresenter(this);
        queryListHandler = new TradeQueryListHandler(this);
        orderHandler = new TradeOrderHandler(this);
        stockHandler = new StockRequestHandler(this);
        holdingQuery = new HoldingListQuery(this);
        dataListQuery = new DataListQuery(this);
        bondOrderPresenter = new BondOrderPresenter(this);
        bondListPresenter = new BondListPresenter(this);
        app = QlMobileApp.getInstance();

        mPrice.setHint("委托价格");
        etSubAmount.setHint("委托数量");
        mPosition.setVisibility(View.GONE);
        mSubMr.setText("下单");
        mRlSubGdh.setVisibility(View.GONE);
        mTvAvaiableAmount.setVisibility(View.GONE);
        //根据买卖方向显示标签
        if (tvMmfx.getText().toString().equals("卖出")) {

            tvAvaiableMoneyText.setText("可卖数量");
        } else if (tvMmfx.getText().toString().equals("买入")) {
            tvAvaiableMoneyText.setText("可买数量");
        }
        // Listeners are bound before the arguments are read, so tradeType is still 0 when they are
        // attached.
        bindListeners();
        // accountIndex is still 0 here, so the label shows the first shareholder account, or "" if
        // the list is empty.
        mTvGdzh.setText(getAccountLabel(accountIndex));
        readArguments();
        clearAvailableMoney();
    }

    private void clearAvailableMoney() {
        mTvAvaiableMoney.setText("");
    }

    /**
     * Called from onResume and onHiddenChanged(false). Each register call here has a matching
     * unregister call in unregisterHandlers.
     */
    private void registerHandlers() {
        requestHandler.register();
        sortPresenter.register();
        dataListQuery.register();
        stockHandler.register();
        bondOrderPresenter.register();
        orderHandler.register();
        queryListHandler.register();
        holdingQuery.register();
        bondListPresenter.register();
    }

    /**
     * The null checks let this run from onDestroy or a hide even when some handlers were never
     * created.
     */
    private void unregisterHandlers() {
        if (requestHandler != null) {
            requestHandler.unregister();
        }
        if (sortPresenter != null) {
            sortPresenter.unregister();
        }
        if (dataListQuery != null) {
            dataListQuery.unregister();
        }
        if (stockHandler != null) {
            stockHandler.unregister();
        }
        if (orderHandler != null) {
            orderHandler.unregister();
        }
        if (holdingQuery != null) {
            holdingQuery.unregister();
        }
        if (queryListHandler != null) {
            queryListHandler.unregister();
        }
        if (bondOrderPresenter != null) {
            bondOrderPresenter.unregister();
        }
        if (bondListPresenter != null) {
            bondListPresenter.unregister();
        }
    }

    /**
     * Builds a label such as "SH:A123" from the account at index, and returns "" when index is
     * past the end of the list.
     */
    private String getAccountLabel(int index) {
        if (app.stockAccountInfo.shareholderAccounts.size() > index) {
            return app.stockAccountInfo.shareholderAccounts.get(index).marketName + ":" + app.stockAccountInfo.shareholderAccounts.get(index).account;
        }

        return "";
    }

    /**
     * With no arguments set, tradeType and listId keep their default of 0.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("trade_type");
            listId = args.getInt("list_id");
        }
    }

    /**
     * The code watcher is attached only when the code field already holds text as this runs; later
     * code changes are seen through it only in that case.
     */
    private void bindListeners() {
        mPriceAmountView.setEditPriceChangedListener(priceChangedListener);

        mStickyHeadView.setOnItemClickedListener(itemClickListener);
        mPriceAmountView.setEditTouchedListener(editTouchedListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveItemClickListener);

        tvMmfx.addTextChangedListener(tradeTypeWatcher);
        if (!TextUtils.isEmpty(mTvCode.getText().toString())) {
            mTvCode.addTextChangedListener(codeWatcher);
        }


    }

    // 价格变化后按买卖方向重新查询
    private void queryStockByPrice() {
        StockInfo order = new StockInfo();
        order.code = mTvCode.getText().toString();
        order.price = String.valueOf(mPriceAmountView.getTradePrice());
        order.orderType = currentStock.orderType;
        order.market = currentStock.market;
        // A zero market is filled from the code through MarketCodes.getTradeMarket. The prefix
        // rule below then sees that derived market.
        if (order.market == 0) {
            order.market = MarketCodes.getTradeMarket(order.code);
        }
        // Type 11 is forced for market 1 codes starting with "204" and market 2 codes starting
        // with "131". A stockType already equal to 11 is left alone.
        if (order.stockType != 11) {
            if (order.market == 1 && order.code.startsWith("204")) {
                order.stockType = 11;
            }
            if (order.market == 2 && order.code.startsWith("131")) {
                order.stockType = 11;
            }
        }

        if (tradeType == 158 && !TextUtils.isEmpty(mTvCode.getText().toString()) && mPriceAmountView.getTradePrice() != 0) {
            if (tvMmfx.getText().toString().equals("买入")) {
                stockHandler.sendStockQuery(order, tradeType);
            } else if (tvMmfx.getText().toString().equals("卖出")) {
                holdingQuery.sendQuery(tradeType);
            }
        }

    }

    /**
     * Runs the checks in order and stops at the first failure with an alert; only a form that
     * passes every check reaches the confirm dialog. For example, agreement "999999" is rejected,
     * "1000000" passes, and "abc", or any text too large for an int, parses to 0 and is rejected.
     */
    private void validateOrder() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showError("请输入股票代码！");
            return;
        }

        // The code must be exactly 6 characters long; a 5-character code fails here.
        if (mTvCode.getText().toString().length() != 6) {
            showError("股票代码不正确！");
            return;
        }

        if (mPriceAmountView.getTradePrice() == 0) {
            showError("请输入您买入证券的价格！");
            return;
        }

        if (mPriceAmountView.getTradeAmount() == 0) {
            showError("请输入您买入证券的数量！");
            return;
        }

        int agreementNo;
        try {
            agreementNo = Integer.parseInt(mYd.getText().toString());
        } catch (NumberFormatException e) {
            agreementNo = 0;
        }
        if (agreementNo < 1000000) {
            showError("约定序号必须大于等于100W。请重新输入！");
            return;
        }
        // Only an empty seat is rejected; text made of spaces passes.
        if (mDs.getText().toString().equals("")) {
            showError("请输入对手席位");
            return;
        }

        showConfirmDialog();
    }

    /**
     * Checks the account first because submitOrder, run on confirm, reads
     * shareholderAccounts.get(accountIndex).
     */
    private void showConfirmDialog() {
        if (app.stockAccountInfo.shareholderAccounts.size() <= accountIndex) {
            showError("未找到股东账户！");
            return;
        }
        List<String> items = new ArrayList<>();
        items.add("账户：" + app.stockAccountInfo.info.account);
        String gh = mTvGdzh.getText().toString();
        // Strips the market prefix from the label. A 14-character label drops its first 4
        // characters, and any other label drops 3; for example "AB:1234567890" becomes
        // "1234567890".
        items.add("股东账号：" + (gh.length() == 14 ? gh.substring(4) : gh.substring(3)));
        items.add("代码：" + mTvCode.getText().toString());
        items.add("名称：" + mTvCodeName.getText().toString());
        if (tvMmfx.getText().toString().equals("买入")) {

            items.add("交易类型：成交确认买入");
        } else {
            items.add("交易类型：成交确认卖出");
        }


        items.add("申报价格：" + mPriceAmountView.getTradePrice());
        items.add("申报数量：" + mPriceAmountView.getTradeAmount());
        items.add("约定号：" + mYd.getText().toString());
        items.add("对手席位号：" + mDs.getText().toString());

        // The empty entry puts a blank line before the confirmation question.
        items.add("");
        items.add("你是否确认以上委托");


        final ToastDialog dialog = new ToastDialog(getContext(), "协议成交确认", "", items, false);
        dialog.show();

        // Confirm submits and clears the found price. Cancel only dismisses the dialog.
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


    /**
     * Copies the form into a StockInfo order with fixed priceMode "4" and sessionFlag "2", and
     * sends the agreement number and seat as contractNo and seatNo. The market and stock type are
     * settled the same way as in the probe query before the order goes to bondOrderPresenter.
     */
    private void submitOrder() {
        StockInfo order = new StockInfo();
        order.code = mTvCode.getText().toString();
        order.name = mTvCodeName.getText().toString();
        // accountIndex must be a valid index into app.stockAccountInfo.shareholderAccounts, or get() throws. The
        // pickers only set indexes taken from that same list.
        order.account = app.stockAccountInfo.shareholderAccounts.get(accountIndex).account;
        order.market = currentStock.market;
        order.quantity = String.valueOf(mPriceAmountView.getTradeAmount());
        order.price = String.valueOf(mPriceAmountView.getTradePrice());
        order.priceMode = "4";
        order.sessionFlag = "2";
        order.contractNo = mYd.getText().toString();
        order.seatNo = mDs.getText().toString();
        order.orderType = currentStock.orderType;
        if (order.market == 0) {
            order.market = MarketCodes.getTradeMarket(order.code);
        }
        // The same prefix check as queryStockByPrice, after the same zero market fallback.
        if (order.stockType != 11) {
            if (order.market == 1 && order.code.startsWith("204")) {
                order.stockType = 11;
            }
            if (order.market == 2 && order.code.startsWith("131")) {
                order.stockType = 11;
            }

        }
        // Market 5 is sent as market 2 unless the shareholder label starts with "特A".
        if (order.market == 5) {
            if(!mTvGdzh.getText().toString().startsWith("特A")){
                order.market = 2;
            }

        }

        // Buy is sent with tradeType and sell with 300. If the direction text is neither, no order
        // is sent.
        if (tvMmfx.getText().toString().equals("买入")) {
            bondOrderPresenter.modifyOrder(order, tradeType);
        } else if (tvMmfx.getText().toString().equals("卖出")) {
            bondOrderPresenter.modifyOrder(order, 300);
        }


    }

    /**
     * Every validation and result message goes through this alert titled "提示".
     */
    private void showError(String message) {
        showAlert(getContext(), "提示", message);
    }

    /**
     * Runs only for tradeType 158 and codes not starting with "204" or "131"; otherwise the field
     * is left as it is. The loop writes "0" for each holding that does not match until a match is
     * found, so the field ends up with the match's availableAmount, or "0". For example, holdings
     * [A, B] with code B give "0", then B's amount.
     */
    private void updateAvailableMoney() {
        if (tradeType == 158 &&
                !mTvCode.getText().toString().startsWith("204") && !mTvCode.getText().toString().startsWith("131")) {
            if (holdings.size() != 0) {
                for (StockInfo holding : holdings) {
                    if (TextUtils.equals(mTvCode.getText().toString(), holding.code)) {
                        mTvAvaiableMoney.setText(holding.availableAmount);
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
     * Resets the popup flag so the account picker works again, then pops the child back stack that
     * showSearch pushed onto.
     */
    private void clearSearchPopup() {
        if (searchFragment != null) {
            searchFragment.isPopupShown = false;
        }
        getChildFragmentManager().popBackStack();
    }

    /**
     * Clearing the code field also fires codeWatcher when it is attached. mTvPrice is not cleared
     * here, so callers clear it themselves.
     */
    private void resetView() {
        mTvCode.setText("");
        mTvCodeName.setText("");
        mTvAvaiableMoney.setText("");
        mPriceAmountView.resetView(tradeType);
        mStockFiveView.refresh();
        mTrendLayout.clearTrend();
        mDs.setText("");
        mYd.setText("");

    }

    /**
     * Every buy/sell change made by the picker reruns onCodeChanged, which relabels the field and
     * requeries with the new direction.
     */
    TextWatcher tradeTypeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            onCodeChanged();
        }
    };
    /**
     * Each code edit sends a bond list query, with 158 for buy and 300 for sell.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            StockInfo stock = new StockInfo();
            stock.code = mTvCode.getText().toString();
            if (tvMmfx.getText().toString().equals("买入")) {
                bondListPresenter.submitQuery(stock, 158);
            } else if (tvMmfx.getText().toString().equals("卖出")) {
                bondListPresenter.submitQuery(stock, 300);
            }

        }
    };

    /**
     * Ignored unless the event's flags equal tradeType and it carries a code. A zero market type
     * is filled from the code, and the form is reset before the new code and name are written.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem orderItem) {
        if (orderItem.flags != tradeType) {
            return;
        }
        if (TextUtils.isEmpty(orderItem.code)) {
            return;
        }
        if (orderItem.type == 0) {
            orderItem.type = (byte) MarketCodes.getHqMarket(orderItem.code);
        }
        resetView();
        mTvCode.setText(orderItem.code);
        mTvCodeName.setText(orderItem.name);
        orderHandler.sendStockQuery(orderItem.code);

        StockInfo stock = new StockInfo();
        stock.code = orderItem.code;
        // Here sell queries with 158 and buy with 300.
        if (tvMmfx.getText().toString().equals("卖出")) {
            tvAvaiableMoneyText.setText("可卖数量");
            bondListPresenter.submitQuery(stock, 158);
        } else if (tvMmfx.getText().toString().equals("买入")) {
            tvAvaiableMoneyText.setText("可买数量");
            bondListPresenter.submitQuery(stock, 300);
        }


        // marketType is set after the stock query is sent; onTradeOrder reads it once the reply
        // arrives.
        currentQuote.code = orderItem.code;
        currentQuote.name = orderItem.name;
        currentQuote.typeCode = orderItem.type;
        marketType = currentQuote.typeCode;


    }

    /**
     * 读取快速下单的股票
     */
    private void loadQuickOrder() {
        if (app.isQuickOrder) {
            app.isQuickOrder = false;
            String code = app.spUtils.getString("quick_order_stock_code");
            String name = app.spUtils.getString("quick_order_stock_name");
            int type = app.spUtils.getInt("quick_order_stock_market");
            if (!TextUtils.isEmpty(code)) {
                mTvCode.setText(code);
                mTvCodeName.setText(name);
                orderHandler.sendStockQuery(code);
                currentQuote.code = code;
                currentQuote.typeCode = (byte) type;
            }
        }
    }


    /**
     * Runs after each buy/sell change. It sets the available-amount label, requeries the bond list
     * with 158 for sell and 300 for buy, reruns the price-based query and refreshes the stock
     * details.
     */
    private void onCodeChanged() {
        StockInfo stock = new StockInfo();
        stock.code = mTvCode.getText().toString();
        if (tvMmfx.getText().toString().equals("卖出")) {
            tvAvaiableMoneyText.setText("可卖数量");
            bondListPresenter.submitQuery(stock, 158);
        } else if (tvMmfx.getText().toString().equals("买入")) {
            tvAvaiableMoneyText.setText("可买数量");
            bondListPresenter.submitQuery(stock, 300);
        }

        queryStockByPrice();
        orderHandler.sendStockQuery(mTvCode.getText().toString());
    }

    /**
     * Dispatches by view id. The order button hides the keyboards and validates, the code row
     * opens the search popup and sends a default list query, and the second button clears the
     * form.
     */
    @OnClick({R.id.btn_sub_mr, R.id.tv_gzdh, R.id.rl_sub_code, R.id.btn_sub_mr2, R.id.tv_mmfx, R.id.tv_money_all})
    public void onClick(View v) {
        if (v.getId() == R.id.tv_mmfx) {
            showBuySellPicker();
        } else if (v.getId() == R.id.btn_sub_mr) {
            hideKeyboards();
            validateOrder();
        } else if (v.getId() == R.id.tv_gzdh) {
            // The account picker stays closed while the search popup is marked as shown.
            if (searchFragment != null && searchFragment.isPopupShown) {
                return;
            }
            showAccountPicker();
        } else if (v.getId() == R.id.rl_sub_code) {
            showSearch(mTvCode.getText().toString());
            queryListHandler.queryDefault();
        } else if (v.getId() == R.id.btn_sub_mr2) {
            resetView();
            mTvPrice.setText("");
        } else if (v.getId() == R.id.tv_money_all) {
            // With no code entered, maxAmount is reset to "" first, so the amount field ends up
            // empty.
            if (mTvCode.getText().toString().equals("")) {
                maxAmount = "";
                etSubAmount.setText("");
            }
            etSubAmount.setText(maxAmount);
        }
    }

    /**
     * Choosing an item writes it into the direction field, which fires tradeTypeWatcher.
     */
    private void showBuySellPicker() {
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        TextItem item = new TextItem("买入");

        TextItem item2 = new TextItem("卖出");

        items.add(item);
        items.add(item2);

        singleChoiceDialog.initViews().setTitle("选择买卖方向").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, TextItem selectedItem) {
                tvMmfx.setText(selectedItem.text);
            }
        });
        singleChoiceDialog.show();
    }

    /**
     * Adds the search fragment into fl_content on the child back stack, tagged with its class
     * name, and marks it shown so the account picker is blocked.
     */
    private void showSearch(final String code) {
        hideKeyboards();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        searchFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(code, this.tradeType);
        transaction.add(R.id.fl_content, searchFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        transaction.commit();

        searchFragment.isPopupShown = true;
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
     * Items are added in list order, so the dialog index equals the account index that is stored.
     */
    private void showAccountPicker() {
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(getContext());
        List<TextItem> textItems = new ArrayList<>();

        for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
            textItems.add(new TextItem(getAccountLabel(i)));
        }
        singleChoiceDialog.initViews().setTitle("选择账户").setItems(textItems, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, TextItem selectedItem) {
                mTvGdzh.setText(selectedItem.text);
                accountIndex = index;
            }
        });
        singleChoiceDialog.show();

    }

    /**
     * Starts from index 0 and moves to the first account whose market equals the given one; with
     * no match the first account stays selected. For example, markets [1, 2] with market 2 select
     * index 1.
     */
    private void selectAccount(int market) {
        accountIndex = 0;
        mTvGdzh.setText(getAccountLabel(accountIndex));

        for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
            if (market == app.stockAccountInfo.shareholderAccounts.get(i).market) {
                accountIndex = i;
                mTvGdzh.setText(getAccountLabel(accountIndex));
                break;
            }
        }
    }

    /**
     * Each price edit reruns queryStockByPrice with the new price.
     */
    private TradePriceAmountView.EditPriceChangedListener priceChangedListener = new TradePriceAmountView.EditPriceChangedListener() {
        @Override
        public void onPriceTextChanged(String price) {
            DebugLog.logInfoWithTag(TAG, "editPriceChanged:" + price);
            queryStockByPrice();

        }
    };
    /**
     * A tap on a price level copies that price into the price field.
     */
    private StockFiveView.FiveItemClickListener fiveItemClickListener = new StockFiveView.FiveItemClickListener() {
        @Override
        public void onItemClick(String price) {
            mPriceAmountView.setTradePrice(price);
        }

    };
    /**
     * A new KeyboardHelper replaces the previous one on each touch, with mode 1 for price and 2
     * for amount. Only the amount keyboard gets the quantity listener.
     */
    private TradePriceAmountView.EditTouchedListener editTouchedListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText editText) {
            priceKeyboard = new KeyboardHelper(context, editText, 1, rootView, tradeType);
            priceKeyboard.disableSystemKeyboard();
            priceKeyboard.show();
            priceKeyboard.setOnConfirmListener(confirmListener);
        }

        @Override
        public void onAmountEditTouched(EditText editText) {
            amountKeyboard = new KeyboardHelper(context, editText, 2, rootView, tradeType);
            amountKeyboard.disableSystemKeyboard();
            amountKeyboard.show();
            amountKeyboard.setOnConfirmListener(confirmListener);
            amountKeyboard.setOnQuantityListener(quantityListener);
        }
    };
    /**
     * Passes the chosen quantity value to fillAmountByRatio to fill in the amount.
     */
    private KeyboardHelper.OnQuantityListener quantityListener = new KeyboardHelper.OnQuantityListener() {
        @Override
        public void onQuantitySelected(String quantityValue) {
            mPriceAmountView.fillAmountByRatio(quantityValue);
        }
    };
    /**
     * The keyboard's confirm key runs the same validation as the order button.
     */
    private KeyboardHelper.OnConfirmListener confirmListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            validateOrder();
        }
    };
    // 点击列表项时带出该证券
    private StickyHeadView.OnItemClickListener itemClickListener = new StickyHeadView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes quoteRows, and queryResult must already be set by onAccountSummary,
            // since its ids are needed to decode the row.
            StockInfo stock = StockInfoDecoder.decodeStockInfoWithIndex(quoteRows.get(position), queryResult.ids, 100021);
            // The form is reset first, so only the tapped security's values remain.
            resetView();
            mTvCode.setText(stock.code);
            mTvCodeName.setText(stock.name);
            orderHandler.sendStockQuery(stock.code);
            currentQuote.code = stock.code;
            currentQuote.typeCode = (byte) MarketCodes.getHqMarket(stock.code);
            marketType = currentQuote.typeCode;
            // Recomputes the available amount from the holdings already loaded for the new code.
            updateAvailableMoney();
        }
    };

    /**
     * A null quote is ignored. Quotes are applied only when tradeType is 158 and the status is 12
     * or 13, the statuses requestQuote asks for.
     */
    @Override
    public void onToggle(boolean toggledOn, Security quote) {
        if (quote == null) {
            return;
        }
        if (tradeType == 158 && quote.status == 12) {
            applyQuote(toggledOn, quote);
        } else if (tradeType == 158 && quote.status == 13) {
            applyQuote(toggledOn, quote);
        }
    }

    /**
     * Show and hide do not go through onResume, so this pairs registration with visibility.
     * Showing registers EventBus and the handlers and reloads the list config. Hiding pops the
     * search popup, unregisters and clears the form.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        resetView();
        if (!isHidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            hideKeyboards();
            registerHandlers();
            loadListConfig();
        } else {
            clearSearchPopup();
            unregisterHandlers();
            resetView();
            mTvPrice.setText("");
        }
    }

    /**
     * Loads the list configuration for the listId read from the arguments.
     */
    private void loadListConfig() {
        dataListQuery.loadConfig(listId);
    }

    /**
     * Only group id 33 updates the trend layout, which is fed the group and currentQuote.
     */
    @Override
    public void onTypeSelected(StockGroup stockGroup) {
        if (stockGroup == null) {
            return;
        }
        if (stockGroup.id == 33) {
            mTrendLayout.setTrendData(stockGroup);
            mTrendLayout.setTrendInfo(currentQuote);

        }
    }

    /**
     * The last value from showMaxAmount, copied into the amount field by the tv_money_all click.
     */
    String maxAmount = "";

    /**
     * Keeps the amount for the tv_money_all click and shows it in the available field.
     */
    @Override
    public void showMaxAmount(String amount) {
        DebugLog.logInfoWithTag(TAG, "showTrade0500Info:maxAmount" + amount);
        maxAmount = amount;
        mTvAvaiableMoney.setText(amount);
    }

    /**
     * Keeps the list it receives and recomputes the available amount from it.
     */
    @Override
    public void onOrderList(List<StockInfo> holdings) {
        this.holdings = holdings;
        updateAvailableMoney();
    }

    // 根据[买卖标识] 查找价格
    @Override
    public void onRecordList(List<AccountItem> items, FieldTable fieldTable) {
        for (AccountItem accountItem : items) {
            if (TextUtils.equals(accountItem.type, "1")) {
                mTvPrice.setText(accountItem.price);
                break;
            }
        }
    }

    /**
     * Stores the reply for later queries and orders, selects the account matching its market and
     * requests a quote with marketType. amountUnit must be integer text or parseInt throws.
     * Writing the code also fires codeWatcher when it is attached.
     */
    @Override
    public void onTradeOrder(StockInfo stock) {
        currentStock = stock;
        selectAccount(stock.market);
        requestQuote(marketType, currentQuote.code);
        mPriceAmountView.setPriceZT(stock.upLimit, getContext());
        mPriceAmountView.setPriceDT(stock.downLimit, getContext());
        mTvCode.setText(stock.code);
        mTvCodeName.setText(stock.name);
        mPriceAmountView.setAmountUnit(Integer.parseInt(stock.amountUnit));
    }

    private void requestQuote(byte typeCode, String code) {
        // Quotes are requested with 12 for tradeType 158 and 13 otherwise, which are the statuses
        // onToggle accepts. marketType comes from the last OrderItem event or list tap and stays 0
        // until one arrives.
        requestHandler.sendRequestWithTimeout(typeCode, code, tradeType == 158 ? 12 : 13);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only if registered, matching the guarded registration in onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterHandlers();
    }

    /**
     * The five-level view is refreshed only while a name is shown, and a sort request is sent only
     * while the trend layout is visible. A quote that arrives with toggledOn false becomes
     * currentQuote and sets the price.
     */
    private void applyQuote(boolean isToggleShowing, Security quote) {

        if (!TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mStockFiveView.onQuoteUpdate(quote);
        }
        if (mTrendLayout.getVisibility() == View.VISIBLE) {
            ShortKeyItem shortKeyItem = new ShortKeyItem();
            shortKeyItem.key = quote.code;
            shortKeyItem.type = quote.typeCode;
            shortKeyItem.value = 0;
            sortPresenter.requestSort(shortKeyItem);
        }
        if (!isToggleShowing) {

            currentQuote = quote;
            if (tvMmfx.getText().toString().equals("买入")) {

                // A price counts as empty only when its text is exactly "0.00". Buy tries
                // buyPrice, then lastPrice, then preClosePrice; for example, buyPrice "0.00" with
                // lastPrice "10.50" gives 10.50.
                if (!currentStock.buyPrice.toString().equals("0.00")) {
                    mPriceAmountView.setTradePrice(currentStock.buyPrice);
                } else if (!currentStock.lastPrice.toString().equals("0.00")) {
                    mPriceAmountView.setTradePrice(currentStock.lastPrice);
                } else {
                    mPriceAmountView.setTradePrice(currentStock.preClosePrice);
                }
            } else {
                // Sell uses the same order but starts from bidPrice.
                if (!currentStock.bidPrice.toString().equals("0.00")) {
                    mPriceAmountView.setTradePrice(currentStock.bidPrice);
                } else if (!currentStock.lastPrice.toString().equals("0.00")) {
                    mPriceAmountView.setTradePrice(currentStock.lastPrice);
                } else {
                    mPriceAmountView.setTradePrice(currentStock.preClosePrice);
                }

            }

            // Sell also refreshes the available amount from the holdings.
            if (tvMmfx.getText().toString().equals("卖出")) {
                updateAvailableMoney();

            }

        }
    }

    /**
     * The new rows replace the old ones, so list positions tapped afterwards index this list.
     */
    @Override
    public void onQuoteList(List<List<StockEntry>> list) {
        quoteRows = list;
        mStickyHeadView.setData(quoteRows);
    }

    /**
     * Keeps the result for decoding row taps. Item 0 becomes the fixed header and items from 1 on
     * become scrolling columns, with 3 scroll fields. A null result is stored, but the list is
     * then neither set up nor refreshed.
     */
    @Override
    public void onAccountSummary(QueryResult result) {
        queryResult = result;

        List items = new ArrayList<>();
        if (queryResult != null) {
            // 加载列表配置
            mStickyHeadView.setListView(mHVListView);
            mStickyHeadView.setScrollFiledNum(3);
            for (int i = 1; i < queryResult.items.size(); i++) {
                items.add(queryResult.items.get(i));
            }
            mStickyHeadView.setHeadGroupData(items);
            // 设置固定的标题
            if (queryResult.items.size() > 0) {
                mStickyHeadView.setFixHead(queryResult.items.get(0).name);
            }
            // 不支持排序
            mStickyHeadView.setIsSupportSort(false);
            // 头部第一项是否固定不动
            mStickyHeadView.setIsShowFixTextView(true);
            // 加载列表数据
            dataListQuery.refresh("trade_query_stock");

        }
    }

    /**
     * Only a reply with a contract number counts as success; it shows the number and clears the
     * form. A reply without one changes nothing.
     */
    @Override
    public void onOrderResult(EntrustResult order) {
        if (!TextUtils.isEmpty(order.contractNo)) {
            showError("委托成功,合约编号：" + order.contractNo);
            hideKeyboards();
            resetView();
            mTvPrice.setText("");
        }
    }

    /**
     * One exact server message is passed over silently. Any other error is shown, and the form is
     * cleared.
     */
    @Override
    public void onOrderError(String errorMessage) {
        if (!errorMessage.equals("-410612003行情服务器未运行.")) {
            showError(errorMessage);
            resetView();
            hideKeyboards();
        }
    }

    /**
     * Never returns null; a missing request is recreated before it is returned.
     */
    @Override
    public TradeQueryRequest getTradeParam() {
        if (tradeRequest == null) {
            tradeRequest = new TradeQueryRequest();
        }
        return tradeRequest;
    }

    @Override
    public void onStockTradeReady() {

    }

    @Override
    public void onStockTradeExpired() {

    }

    /**
     * Does the same setup as showing the fragment, plus loadQuickOrder, but only while isHidden()
     * is false.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Setup runs only when isHidden() returns false. The registration check keeps the
        // subscriber from being added twice.
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            registerHandlers();
            loadListConfig();
            loadQuickOrder();
        }
    }


    /**
     * Puts the last selected code and name back into the fields, undoing what was typed before the
     * failed lookup.
     */
    @Override
    public void onError(String message) {
        mTvCode.setText(currentQuote.code);
        mTvCodeName.setText(currentQuote.name);
    }

    @Override
    public void onListLoaded(List<StockInfo> stockInfos) {

    }

    /**
     * Errors from this callback are ignored, and the form is left as it is.
     */
    @Override
    public void onTradeOrderError(String message) {

    }
}
