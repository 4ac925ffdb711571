/*
 * Runs a trade-entry screen for an agreement confirmation order. The user picks a code, a
 * direction (the "买入" or "卖出" text in tvMmfx), a shareholder account, price, amount, agreement
 * number, counterparty seat and counterparty shareholder number, then confirms in a dialog before
 * sendOrder hands the order to BondOrderPresenter. Presenters are built in initViews with this
 * fragment as their target, registered on resume or show, and unregistered on pause or hide. This
 * fragment implements the callback interfaces that carry results back, such as onTradeOrder,
 * onToggle, showMaxAmount, onOrderList and onOrderResult. A code arrives either as an OrderItem
 * event or as a list row tap; both clear the inputs and request stock info, and the onTradeOrder
 * reply then sets currentStock, picks an account and requests the quote. The direction text is
 * shared state that many steps read to choose between the buy path and the sell path.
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
import com.obnonia.wealth.trade.stocktrade.guz.view.BondListCallback;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondOrderCallback;
import com.obnonia.wealth.trade.stocktrade.guz.presenter.BondListPresenter;
import com.obnonia.wealth.trade.stocktrade.guz.presenter.BondOrderPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Implements many callback interfaces, so one fragment instance receives the results of every
 * presenter it creates.
 */
public class GzxyhbFragment extends BaseFragment implements ToggleCallback, TypeCallback,
        MaxAmountListener, TradeOrderListListener, TradeRecordListener, TradeOrderCallback, TradeViewCallback, BondOrderCallback,
        BondListCallback {
    private static final String TAG = "GzxyhbFragment";

    /**
     * Holds price and amount; submitOrder treats a value of 0 from either getter as missing input.
     */
    @BindView(R.id.price_amount_view)
    TradePriceAmountView mPriceAmountView;

    @BindView(R.id.mTrendLayout)
    StockTrendLayout mTrendLayout;

    @BindView(R.id.StickyHeadView)
    StickyHeadView mStickyHeadView;

    /**
     * Clear button: its click wipes the code, counterparty fields and views through clearInputs,
     * and also empties the price text.
     */
    @BindView(R.id.btn_sub_mr2)
    Button mSubMr2;

    /**
     * Relabelled "下单" in initViews; its click hides the custom keyboards and then runs
     * submitOrder.
     */
    @BindView(R.id.btn_sub_mr)
    Button mSubMr;


    /**
     * Amount field that a tv_money_all click fills with the stored maxAmount.
     */
    @BindView(R.id.et_sub_amount)
    EditText etSubAmount;

    @BindView(R.id.ll_position)
    LinearLayout mPosition;

    @BindView(R.id.tv_avaiable_amount)
    TextView mTvAvaiableAmount;

    @BindView(R.id.rl_sub_code)
    RelativeLayout mRlCode;

    @BindView(R.id.stockfiveview)
    StockFiveView mStockFiveView;
    @BindView(R.id.id_bottomview)
    HVListView mHVListView;

    /**
     * Direction text; its watcher reruns the code and price queries on every change, so the
     * direction must be set before those queries mean anything.
     */
    @BindView(R.id.tv_mmfx)
    TextView tvMmfx;
    /**
     * Code text; submitOrder requires it to be exactly six characters, and onError restores it
     * from currentQuote.
     */
    @BindView(R.id.tv_sub_code)
    TextView mTvCode;
    @BindView(R.id.tv_sub_name)
    TextView mTvCodeName;
    /**
     * Available figure: written by showMaxAmount and, when tradeType is 157, by refreshAvailable,
     * so whichever runs last wins.
     */
    @BindView(R.id.tv_avaiable_money)
    TextView mTvAvaiableMoney;
    @BindView(R.id.tvAvaiableMoneyText)
    TextView tvAvaiableMoneyText;
    /**
     * Shows "marketName:account" from getAccountName; showConfirmDialog cuts a prefix off this
     * text and sendOrder checks whether it starts with "特A".
     */
    @BindView(R.id.tv_gzdh)
    TextView mTvGdzh;

    /**
     * Filled by onRecordList with the first record flagged "1"; emptied after confirm, clear, hide
     * and a successful order.
     */
    @BindView(R.id.tv_price)
    TextView mTvPrice;

    @BindView(R.id.tv_money_all)
    TextView mTvMoneyAll;

    /**
     * Agreement number, sent as agreementNo; submitOrder blocks on it being empty.
     */
    @BindView(R.id.et_yd)
    EditText mYd;
    /**
     * Counterparty seat, sent as counterSeat; must be non-empty to submit.
     */
    @BindView(R.id.et_ds)
    EditText mDs;
    /**
     * Counterparty shareholder number, sent as counterAccount; must be non-empty to submit.
     */
    @BindView(R.id.et_gdh)
    EditText mGdh;

    //交易查询状态
    private TradeQueryRequest tradeState = new TradeQueryRequest();

    /**
     * All presenters below are built in initViews with this fragment passed in, and are registered
     * and unregistered together by stopPresenters and releasePresenters.
     */
    private RetryRequestHandler trendPresenter;//分时、五档
    private SortPresenter trendQuery;
    private HoldingListQuery orderPresenter;
    private DataListQuery configPresenter;
    private StockRequestHandler pricePresenter;
    private TradeQueryListHandler queryPresenter;
    private BondListPresenter orderHelper;
    private TradeOrderHandler codePresenter;
    private BondOrderPresenter tradePresenter;


    private KeyboardHelper priceInput;
    private KeyboardHelper amountInput;

    private QLSearchCodeFragment searchFragment;
    /**
     * Read from the arguments; many paths act only when it is 157, and it is passed to the
     * keyboards, the search popup and the order queries.
     */
    private int tradeType;
    /**
     * Quote market handed to requestQuote by onTradeOrder; it keeps its default 0 until a list tap
     * or an OrderItem event sets it.
     */
    byte marketCode;
    int listId;
    /**
     * Index into the shareholder account list, starting at 0; set by the account dialog or
     * selectAccount, and range-checked by showConfirmDialog before sendOrder reads it.
     */
    private int accountIndex;
    /**
     * Replaced by every onTradeOrder reply; its market and stockType feed onPriceChanged and
     * sendOrder, and its prices seed the price field in applyQuote.
     */
    private StockInfo currentStock;
    /**
     * Code, name and quote market of the chosen security; onError puts the code and name fields
     * back from it.
     */
    private Security currentQuote;
    private QlMobileApp app;
    /**
     * Holdings delivered by onOrderList and searched by code in refreshAvailable.
     */
    private List<StockInfo> availableList;

    /**
     * Rows shown in the sticky list; a header click indexes into it by position.
     */
    private List<List<StockEntry>> stockGroups;
    /**
     * Column set from onAccountSummary whose ids are used to decode a tapped row.
     */
    private QueryResult quoteGroup;


    /**
     * The argument keys written here must match the keys readArguments reads back.
     */
    public static GzxyhbFragment newInstance(int type, int listId) {
        GzxyhbFragment fragment = new GzxyhbFragment();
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

    @Override
    protected void initViews() {
        stockGroups = new ArrayList<>();

        // Created empty before the listeners are bound, so handlers that read currentStock or
        // currentQuote find objects rather than null.
        currentStock = new StockInfo();
        availableList = new ArrayList<>();
        currentQuote = new Security();
        // Built here but not registered; stopPresenters registers them on resume or show.
        trendPresenter = new RetryRequestHandler(this);//分时的五档的请求
        trendQuery = new SortPresenter(this);
        queryPresenter = new TradeQueryListHandler(this);
        orderHelper = new BondListPresenter(this);
        codePresenter = new TradeOrderHandler(this);
        pricePresenter = new StockRequestHandler(this);
        orderPresenter = new HoldingListQuery(this);
        configPresenter = new DataListQuery(this);
        tradePresenter = new BondOrderPresenter(this);//下单操作
        app = QlMobileApp.getInstance();


        etSubAmount.setHint("委托数量");
        mPosition.setVisibility(View.GONE);
        mTvAvaiableAmount.setVisibility(View.GONE);
        mSubMr.setText("下单");
        // The available-quantity label changes only if the layout's initial direction text is one
        // of the two direction strings.
        if (tvMmfx.getText().toString().equals("卖出")) {
            tvAvaiableMoneyText.setText("可卖数量");
        } else if (tvMmfx.getText().toString().equals("买入")) {
            tvAvaiableMoneyText.setText("可买数量");
        }


        // Bound before readArguments, so tradeType is still 0 at this point; the keyboards read
        // tradeType only when a field is touched, by which time it is set.
        bindListeners();
        // accountIndex still holds its default 0 here, so the first account is shown until
        // selectAccount or the dialog changes it.
        mTvGdzh.setText(getAccountName(accountIndex));
        // Must run before resetView, which passes tradeType to the price view.
        readArguments();
        resetView();
    }

    /**
     * Returns "" for an index past the end, for example index 2 when there are two accounts.
     */
    private String getAccountName(int index) {
        if (app.stockAccountInfo.shareholderAccounts.size() > index) {
            return app.stockAccountInfo.shareholderAccounts.get(index).marketName + ":" +
                    app.stockAccountInfo.shareholderAccounts.get(index).account;
        } else {
            return "";
        }

    }

    /**
     * Each touch builds a new keyboard for the touched field, passing 1 for price and 2 for
     * amount; the field keeps only the newest one, which closeInputs hides. Confirm on either
     * keyboard runs submitOrder.
     */
    private TradePriceAmountView.EditTouchedListener priceAmountTouchListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText target) {
            priceInput = new KeyboardHelper(context, target, 1, rootView, tradeType);
            priceInput.disableSystemKeyboard();
            priceInput.show();
            priceInput.setOnConfirmListener(inputStartListener);
        }

        @Override
        public void onAmountEditTouched(EditText target) {
            amountInput = new KeyboardHelper(context, target, 2, rootView, tradeType);
            amountInput.disableSystemKeyboard();
            amountInput.show();
            amountInput.setOnConfirmListener(inputStartListener);
            // The amount keyboard also forwards quantity choices, which fillAmountByRatio turns
            // into an amount.
            amountInput.setOnQuantityListener(amountChangeListener);
        }
    };

    private KeyboardHelper.OnConfirmListener inputStartListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            submitOrder();
        }
    };

    /**
     * Called when the direction changes: relabels the available figure and submits the query with
     * 200 for sell or 157 for buy. Neither branch runs for other text, but the stock query below
     * is always sent, even with an empty code.
     */
    private void onCodeTextChanged() {
        StockInfo info = new StockInfo();
        String sCode = mTvCode.getText().toString();
        info.code = sCode;
        if (tvMmfx.getText().toString().equals("卖出")) {
            tvAvaiableMoneyText.setText("可卖数量");
            orderHelper.submitQuery(info, 200);

        } else if (tvMmfx.getText().toString().equals("买入")) {
            tvAvaiableMoneyText.setText("可买数量");
            orderHelper.submitQuery(info, 157);
        }

        codePresenter.sendStockQuery(mTvCode.getText().toString());

    }

    /**
     * Attached only if mTvCode already has text when bindListeners runs; it repeats the
     * direction-based query of onCodeTextChanged without relabelling or the stock query.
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
            StockInfo info = new StockInfo();
            String sCode = mTvCode.getText().toString();
            info.code = sCode;
            if (tvMmfx.getText().toString().equals("买入")) {
                orderHelper.submitQuery(info, 157);
            } else if (tvMmfx.getText().toString().equals("卖出")) {
                orderHelper.submitQuery(info, 200);
            }
        }
    };

    /**
     * The code-based queries run first, then onPriceChanged rebuilds the price query for the new
     * direction.
     */
    TextWatcher directionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            onCodeTextChanged();
            onPriceChanged();
        }
    };

    private KeyboardHelper.OnQuantityListener amountChangeListener = new KeyboardHelper.OnQuantityListener() {

        @Override
        public void onQuantitySelected(String text) {
            // Lets the price view work out the amount from the chosen option.
            mPriceAmountView.fillAmountByRatio(text);
        }
    };

    /**
     * Checks run in order and stop at the first failure with an alert; a five-character code with
     * price 0 shows only the code alert. Only when all pass does the confirm dialog open.
     */
    private void submitOrder() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            this.showAlertText("请输入股票代码！");

        } else if (mTvCode.getText().toString().length() != 6) {
            this.showAlertText("股票代码不正确！");

        } else if (mPriceAmountView.getTradePrice() == 0) {
            this.showAlertText("请输入您买入证券的价格！");

        } else if (mPriceAmountView.getTradeAmount() == 0) {
            this.showAlertText("请输入您买入证券的数量！");

        } else if (mYd.getText().toString().equals("")) {
            this.showAlertText("请输入约定序号");

        } else if (mDs.getText().toString().equals("")) {
            this.showAlertText("请输入对手席位");

        } else if (mGdh.getText().toString().equals("")) {
            this.showAlertText("请输入对手股东号");
        } else {
            showConfirmDialog();
        }
    }


    private void showConfirmDialog() {
        // Guards the get(accountIndex) in sendOrder, which has no check of its own.
        if (app.stockAccountInfo.shareholderAccounts.size() <= accountIndex) {
            showAlertText("未找到股东账户！");
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("账户：" + app.stockAccountInfo.info.account);
        String gdzh = mTvGdzh.getText().toString();

        // Cuts the market-name prefix off the account text: 4 characters when the whole text is 14
        // long, otherwise 3.
        if (gdzh.length() == 14) {
            lines.add("股东账号：" + gdzh.substring(4));
        } else {
            lines.add("股东账号：" + gdzh.substring(3));
        }
        lines.add("代码：" + mTvCode.getText().toString());
        lines.add("名称：" + mTvCodeName.getText().toString());

        // Any direction text other than "买入" is shown as a sell here, although sendOrder sends
        // nothing for text that is neither string.
        if (tvMmfx.getText().toString().equals("买入")) {
            lines.add("交易类型：成交确认买入");
        } else {
            lines.add("交易类型：成交确认卖出");
        }

        lines.add("申报价格：" + mPriceAmountView.getTradePrice());
        lines.add("申报数量：" + mPriceAmountView.getTradeAmount());
        lines.add("约定号：" + mYd.getText().toString());
        lines.add("对手席位号：" + mDs.getText().toString());
        lines.add("对手股东号：" + mGdh.getText().toString());
        lines.add("");
        lines.add("你是否确认以上委托");
        final ToastDialog dlg = new ToastDialog(getContext(),
                "协议互报成交确认", "", lines, false);
        dlg.show();
        // Only confirm sends the order and empties the price text; cancel just dismisses.
        dlg.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                sendOrder();
                mTvPrice.setText("");

            }

            @Override
            public void onCancel() {
                dlg.dismiss();
            }
        });

    }

    /**
     * Builds the order from the screen fields at confirm time; orderMode and confirmFlag are fixed
     * values for this order kind.
     */
    private void sendOrder() {
        StockInfo orderInfo = new StockInfo();
        orderInfo.code = mTvCode.getText().toString();
        orderInfo.name = mTvCodeName.getText().toString();
        orderInfo.account = app.stockAccountInfo.shareholderAccounts.get(accountIndex).account;
        orderInfo.market = currentStock.market;
        orderInfo.quantity = String.valueOf(mPriceAmountView.getTradeAmount());
        orderInfo.price = String.valueOf(mPriceAmountView.getTradePrice());

        orderInfo.orderMode = "3";
        orderInfo.confirmFlag = "1";
        orderInfo.agreementNo = mYd.getText().toString();
        orderInfo.counterSeat = mDs.getText().toString();
        orderInfo.counterAccount = mGdh.getText().toString();

        // stockType becomes 11 for codes starting "204" in market 1 or "131" in market 2, unless
        // it is already 11. A market of 0 is resolved first, as in onPriceChanged.
        orderInfo.stockType = currentStock.stockType;
        if (orderInfo.market == 0) //上海市场/深圳市场
            orderInfo.market = MarketCodes.getTradeMarket(orderInfo.code);
        if (orderInfo.stockType != 11) {
            if (orderInfo.market == 1 && orderInfo.code.startsWith("204")) {
                orderInfo.stockType = 11;
            }
            if (orderInfo.market == 2 && orderInfo.code.startsWith("131")) {
                orderInfo.stockType = 11;
            }
        }
        // Market 5 after the steps above is sent as 2 unless the account text starts with "特A";
        // the stockType rule has already run with market 5, so neither prefix rule applies to it.
        if (orderInfo.market == 5 && !mTvGdzh.getText().toString().startsWith("特A")) {
            orderInfo.market = 2;
        }
        // Buy passes tradeType and sell passes 200; with neither direction text nothing is sent.
        if (tvMmfx.getText().toString().equals("买入")) {
            tradePresenter.queryOrder(orderInfo, tradeType);
        } else if (tvMmfx.getText().toString().equals("卖出")) {
            tradePresenter.queryOrder(orderInfo, 200);
        }
    }

    private void showAlertText(String content) {
        showAlert(getContext(), "提示", content);
    }


    @OnClick({R.id.tv_mmfx, R.id.btn_sub_mr, R.id.tv_gzdh, R.id.rl_sub_code, R.id.btn_sub_mr2, R.id.tv_money_all})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_mmfx) {
            showDirectionDialog();

        } else if (i == R.id.btn_sub_mr) {
            // Hides the custom keyboards before any alert or the confirm dialog appears.
            closeInputs();
            submitOrder();

        } else if (i == R.id.tv_gzdh) {
            //若代码搜索页已显示，则返回
            if (searchFragment != null && searchFragment.isPopupShown) return;
            showAccountDialog();

        } else if (i == R.id.rl_sub_code) {
            // Opens the search popup seeded with the current code and asks the query presenter for
            // its default query.
            openSearch(mTvCode.getText().toString());
            queryPresenter.queryDefault();

        } else if (i == R.id.btn_sub_mr2) {
            // clearInputs leaves the price text alone, so it is emptied here.
            clearInputs();
            mTvPrice.setText("");

        } else if (i == R.id.tv_money_all) {
            // Fills the amount with the last value from showMaxAmount. With no code, that
            // value is reset to "" first so a stale figure is not used.
            if (mTvCode.getText().toString().equals("")) {
                maxAmount = "";
                etSubAmount.setText("");
            }
            etSubAmount.setText(maxAmount);
        }
    }

    /**
     * Empty until showMaxAmount delivers a value.
     */
    String maxAmount = "";

    /**
     * Setting tvMmfx fires directionWatcher, so choosing either item reruns the queries, even when
     * the text is unchanged.
     */
    private void showDirectionDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> mDataList = new ArrayList<>();
        TextItem customItem = new TextItem("买入");
        TextItem customItem2 = new TextItem("卖出");
        mDataList.add(customItem);
        mDataList.add(customItem2);
        dialog.initViews().setTitle("选择买卖方向").setItems(mDataList,
                new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem textItem) {
                        tvMmfx.setText(textItem.text);
                    }
                });
        dialog.show();
    }

    /**
     * Items are added in list order, so the chosen position is the account index.
     */
    private void showAccountDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> accountList = new ArrayList<>();
        for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
            accountList.add(new TextItem(getAccountName(i)));
        }
        dialog.initViews().setTitle("选择账户").setItems(accountList,
                new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem textItem) {
                        mTvGdzh.setText(textItem.text);
                        accountIndex = position;
                    }
                });
        dialog.show();
    }

    /**
     * Adds the search fragment into fl_content on the back stack; hideSearch pops it and clears
     * the flag.
     */
    private void openSearch(String code) {
        closeInputs();
        android.support.v4.app.FragmentTransaction fm = getChildFragmentManager().beginTransaction();
        searchFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(code, tradeType);
        fm.add(R.id.fl_content, searchFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        fm.commit();
        // Set after commit so that a tap on the account text is ignored while the popup is open.
        searchFragment.isPopupShown = true;
    }

    /**
     * Null checks are needed because a keyboard exists only after its field has been touched.
     */
    private void closeInputs() {
        if (priceInput != null && priceInput.isKeyboardVisible()) priceInput.hide();
        if (amountInput != null && amountInput.isKeyboardVisible()) amountInput.hide();
    }

    private void bindListeners() {
        mPriceAmountView.setEditPriceChangedListener(priceListener);
        mStickyHeadView.setOnItemClickedListener(headItemClickListener);
        mPriceAmountView.setEditTouchedListener(priceAmountTouchListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewListener);
        tvMmfx.addTextChangedListener(directionWatcher);
        // The code watcher is attached only if a code is already present at bind time.
        if (!TextUtils.isEmpty(mTvCode.getText().toString())) {
            mTvCode.addTextChangedListener(codeWatcher);
        }
    }

    /**
     * Without arguments, tradeType and listId keep 0.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }
    }

    /**
     * Decodes the tapped row with quoteGroup's ids and 100021, clears the inputs (which empties
     * the code), then writes the row's code and name and requests stock info. The quote market is
     * derived from the code and copied to marketCode before refreshAvailable runs.
     */
    private StickyHeadView.OnItemClickListener headItemClickListener = new StickyHeadView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            StockInfo item = StockInfoDecoder.decodeStockInfoWithIndex(stockGroups.get(position), quoteGroup.ids, 100021);

            clearInputs();
            mTvCode.setText(item.code);
            mTvCodeName.setText(item.name);
            codePresenter.sendStockQuery(item.code);

            currentQuote.code = item.code;
            currentQuote.typeCode = (byte) MarketCodes.getHqMarket(item.code);
            marketCode = currentQuote.typeCode;

            refreshAvailable();
        }
    };

    /**
     * Passes 12 for buy and 13 otherwise, so an unset direction also uses 13.
     */
    private void requestQuote(byte type, String code) {
        trendPresenter.sendRequestWithTimeout(type, code,
                TextUtils.equals(tvMmfx.getText().toString(), "买入") ? 12 : 13);//发送五档和分时的
    }

    private StockFiveView.FiveItemClickListener fiveViewListener = new StockFiveView.FiveItemClickListener() {
        @Override
        public void onItemClick(String price) {
            // Copies the tapped price level into the price field.
            mPriceAmountView.setTradePrice(price);
        }
    };

    /**
     * Each price edit reruns onPriceChanged, which requeries for the new price.
     */
    private TradePriceAmountView.EditPriceChangedListener priceListener = new TradePriceAmountView.EditPriceChangedListener() {
        @Override
        public void onPriceTextChanged(String value) {
            DebugLog.logInfoWithTag(TAG, "editPriceChanged:" + value);
            onPriceChanged();
        }
    };

    /**
     * 刷新可卖，可买股数
     */

    private void refreshAvailable() {
        // Does nothing unless tradeType is 157 and the code starts with neither "204" nor "131".
        // Otherwise it shows the matching holding's availableAmount, or "0" if none matches; with
        // holdings A and B and code B, it writes "0" for A, then B's amount, and returns.
        if (tradeType == 157) {
            if (mTvCode.getText().toString().startsWith("204") || mTvCode.getText().toString().startsWith("131")) {

            } else {

                if (availableList.size() != 0) {
                    for (StockInfo info : availableList) {
                        if (TextUtils.equals(mTvCode.getText().toString(), info.code)) {
                            mTvAvaiableMoney.setText(info.availableAmount);
                            return;
                        } else {
                            mTvAvaiableMoney.setText("0");
                        }
                    }

                } else {
                    mTvAvaiableMoney.setText("0");

                }
            }

        }
    }

    /**
     * Every quote updates the five-level view when a name is shown and requests trend data when
     * the trend layout is visible; only non-polling quotes replace currentQuote and seed the
     * price.
     */
    private void applyQuote(boolean isPolling, Security secInfo) {
        if (!TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mStockFiveView.onQuoteUpdate(secInfo);
        }
        if (mTrendLayout.getVisibility() == View.VISIBLE) {
            ShortKeyItem request = new ShortKeyItem();
            request.key = secInfo.code;
            request.type = secInfo.typeCode;
            request.value = 0;
            trendQuery.requestSort(request);
        }

        if (!isPolling) {
            currentQuote = secInfo;
            DebugLog.logInfo("mPriceAmountView:" + mPriceAmountView);

            // Buy seeds the price from ask, else last, else previous close, skipping each whose
            // text is "0.00"; sell uses bid instead of ask. For example, sell with bid "0.00" and
            // last "10.50" sets 10.50. The prices come from currentStock, not secInfo.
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
            // Only the sell path refreshes availability after a quote.
            if (tvMmfx.getText().toString().equals("卖出")) {
                refreshAvailable();
            }
        }
    }

    @Override
    public void onTypeSelected(StockGroup set) {
        if (null == set) {
            return;
        }
        if (set.id == 33) {
            mTrendLayout.setTrendData(set);
            mTrendLayout.setTrendInfo(currentQuote);
        }
    }

    @Override
    public void onToggle(boolean isPolling, Security secInfo) {
        if (null == secInfo) {
            return;
        }
        if (tradeType == 157 && TextUtils.equals(tvMmfx.getText().toString(), "买入")) {
            applyQuote(isPolling, secInfo);

        } else if (tradeType == 157 && TextUtils.equals(tvMmfx.getText().toString(), "卖出")) {
            applyQuote(isPolling, secInfo);
        }
    }

    private void hideSearch() {
        if (searchFragment != null) searchFragment.isPopupShown = false;
        // Pops the back stack even when no search fragment was opened.
        getChildFragmentManager().popBackStack();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        clearInputs();

        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            closeInputs();
            stopPresenters();
            loadConfig();

        } else {
            hideSearch();
            releasePresenters();
            clearInputs();
            mTvPrice.setText("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePresenters();
    }

    private void loadConfig() {
        // Loads the list configuration for the listId from the arguments.
        configPresenter.loadConfig(listId);
    }

    /**
     * Emptying mTvCode fires codeWatcher when it is attached, and the price view is reset for the
     * current tradeType.
     */
    private void clearInputs() {
        mTvCode.setText("");
        mTvCodeName.setText("");
        mTvAvaiableMoney.setText("");
        mPriceAmountView.resetView(tradeType);
        mStockFiveView.refresh();
        mTrendLayout.clearTrend();
        mDs.setText("");
        mYd.setText("");
        mGdh.setText("");
    }

    /**
     * Builds the same market and stockType overrides as sendOrder.
     * The query goes out only when tradeType is 157, a code is present and the price is nonzero.
     * Buy queries with the price; sell queries holdings without it.
     */
    private void onPriceChanged() {
        StockInfo orderInfo = new StockInfo();
        orderInfo.code = mTvCode.getText().toString();
        orderInfo.price = String.valueOf(mPriceAmountView.getTradePrice());
        orderInfo.stockType = currentStock.stockType;
        orderInfo.market = currentStock.market;


        if (orderInfo.market == 0) //上海市场/深圳市场
            orderInfo.market = MarketCodes.getTradeMarket(orderInfo.code);
        if (orderInfo.stockType != 11) {
            if (orderInfo.market == 1 && orderInfo.code.startsWith("204")) {
                orderInfo.stockType = 11;
            }
            if (orderInfo.market == 2 && orderInfo.code.startsWith("131")) {
                orderInfo.stockType = 11;
            }
        }

        if (tradeType == 157
                && !TextUtils.isEmpty(mTvCode.getText().toString())
                && mPriceAmountView.getTradePrice() != 0
                )


        {
            if (tvMmfx.getText().toString().equals("买入")) {
                // Only buy sends the built order, so the market and stockType rewrites above
                // affect buy alone; sell sends just tradeType.
                pricePresenter.sendStockQuery(orderInfo, tradeType);
            } else if (tvMmfx.getText().toString().equals("卖出")) {
                orderPresenter.sendQuery(tradeType);
            }

        }
    }

    /**
     * Ignores events for a different tradeType or with no code. A type of 0 is resolved from the
     * code. marketCode set here, or by a list tap, is the market that onTradeOrder passes to
     * requestQuote.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem item) {
        if (item.flags != tradeType) {
            return;
        }
        if (TextUtils.isEmpty(item.code)) {
            return;
        }
        if (item.type == 0) {
            item.type = (byte) MarketCodes.getHqMarket(item.code);
        }

        // Clearing first also blanks the five-level view, trend and counterparty fields before the
        // new code is shown.
        clearInputs();
        mTvCode.setText(item.code);
        mTvCodeName.setText(item.name);

        codePresenter.sendStockQuery(item.code);

        StockInfo info = new StockInfo();
        String sCode = item.code;
        info.code = sCode;
        // Same direction-based query as onCodeTextChanged, but for the event's code.
        if (tvMmfx.getText().toString().equals("卖出")) {
            tvAvaiableMoneyText.setText("可卖数量");
            orderHelper.submitQuery(info, 200);

        } else if (tvMmfx.getText().toString().equals("买入")) {
            tvAvaiableMoneyText.setText("可买数量");
            orderHelper.submitQuery(info, 157);
        }

        // currentQuote is updated in place rather than replaced.
        currentQuote.code = item.code;
        currentQuote.name = item.name;
        currentQuote.typeCode = item.type;
        marketCode = currentQuote.typeCode;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            stopPresenters();
            loadConfig();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Empties the available figure and sets the price view's mode from tradeType.
     */
    private void resetView() {
        int type = tradeType;
        mTvAvaiableMoney.setText("");
        mPriceAmountView.setViewType(tradeType);
    }

    /**
     * Null checks let this run whether or not initViews has built the presenters.
     */
    private void releasePresenters() {
        if (trendPresenter != null) trendPresenter.unregister();
        if (trendQuery != null) trendQuery.unregister();
        if (configPresenter != null) configPresenter.unregister();
        if (pricePresenter != null) pricePresenter.unregister();
        if (codePresenter != null) codePresenter.unregister();
        if (orderPresenter != null) orderPresenter.unregister();
        if (queryPresenter != null) queryPresenter.unregister();
        if (tradePresenter != null) tradePresenter.unregister();
        if (orderHelper != null) orderHelper.unregister();
    }

    /**
     * Registers every presenter without null checks, so it may run only after initViews.
     */
    private void stopPresenters() {
        trendPresenter.register();
        trendQuery.register();
        configPresenter.register();
        pricePresenter.register();
        tradePresenter.register();
        codePresenter.register();
        queryPresenter.register();
        orderHelper.register();
        orderPresenter.register();
    }

    @Override
    public void onAccountSummary(QueryResult query) {

        quoteGroup = query;

        List list = new ArrayList<>();

        if (query != null) {
            mStickyHeadView.setListView(mHVListView);
            mStickyHeadView.setScrollFiledNum(3);

            for (int i = 1; i < query.items.size(); i++) {
                list.add(query.items.get(i));
            }
            mStickyHeadView.setHeadGroupData(list);
            if (query.items.size() > 0) {
                mStickyHeadView.setFixHead(query.items.get(0).name);
            }
            mStickyHeadView.setIsSupportSort(false);
            mStickyHeadView.setIsShowFixTextView(true);

            configPresenter.refresh("trade_query_stock");
        }
    }

    @Override
    public void showMaxAmount(String maxAmount) {
        DebugLog.logInfoWithTag(TAG, "showTrade0500Info:maxAmount" + maxAmount);
        this.maxAmount = maxAmount;
        mTvAvaiableMoney.setText(maxAmount);
    }

    @Override
    public void onOrderList(List<StockInfo> balance) {
        this.availableList = balance;
        refreshAvailable();
    }


    @Override
    public void onListLoaded(List<StockInfo> balance) {

    }


    @Override
    public void onTradeOrder(StockInfo info) {//股票代码的变化 的回调，涨停价，跌停价
        currentStock = info;
        selectAccount(info.market);

        requestQuote(marketCode, currentQuote.code);
        mPriceAmountView.setPriceZT(info.limitUpPrice, getContext());
        mPriceAmountView.setPriceDT(info.limitDownPrice, getContext());
        mTvCode.setText(info.code);
        mTvCodeName.setText(info.name);

        int num = Integer.parseInt(info.amountUnit);
        mPriceAmountView.setAmountUnit(num);
    }

    /**
     * Falls back to account 0, then picks the first shareholder account with this market.
     */
    private void selectAccount(int market) {
        accountIndex = 0;
        mTvGdzh.setText(getAccountName(accountIndex));

        // With accounts in markets 2, 1, 1 and market 1, index 1 is chosen; with no match, index 0
        // stays.
        for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
            if (market == app.stockAccountInfo.shareholderAccounts.get(i).market) {
                accountIndex = i;
                mTvGdzh.setText(getAccountName(accountIndex));
                break;
            }
        }


    }


    @Override
    public void onQuoteList(List<List<StockEntry>> groups) {
        stockGroups = groups;
        mStickyHeadView.setData(stockGroups);
    }

    @Override
    public void onRecordList(List<AccountItem> items, FieldTable schema) {
        for (AccountItem item : items) {
            if (TextUtils.equals(item.flag, "1")) {
                mTvPrice.setText(item.value);
                break;
            }
        }
    }

    @Override
    public void onError(String error) {
        mTvCode.setText(currentQuote.code);
        mTvCodeName.setText(currentQuote.name);
    }

    @Override
    public void onTradeOrderError(String error) {

    }

    @Override
    public void onOrderError(String error) {
        if (!error.equals("-410612003行情服务器未运行.")) {
            showAlertText(error);
            clearInputs();
            closeInputs();
        }

    }

    @Override
    public TradeQueryRequest getTradeParam() {
        if (tradeState == null) {
            tradeState = new TradeQueryRequest();
        }
        return tradeState;
    }

    @Override
    public void onOrderResult(EntrustResult result) {
        if (!TextUtils.isEmpty(result.contractNo)) {
            showAlertText("委托成功,合约编号：" + result.contractNo);
            closeInputs();
            clearInputs();
            mTvPrice.setText("");
        }
    }

    @Override
    public void onStockTradeExpired() {

    }

    @Override
    public void onStockTradeReady() {

    }
}
