package com.obnonia.wealth.trade.stocktrade.specialenturst.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.ChineseNumberUtils;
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
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.MaxAmountListener;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.callback.TradeOrderListListener;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.HoldingListQuery;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.common.handler.StockRequestHandler;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.handler.TradeQueryHandler;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpecialEntrustBuySellFragment extends BaseFragment implements ToggleCallback, TypeCallback, OrderStatusListener, MaxAmountListener, TradeOrderListListener, TradeOrderCallback, TradeViewCallback, StockListWithTitleCallback {
    @BindView(R.id.id_bottomview)
    HVListView mHVListView;
    @BindView(R.id.StickyHeadView)
    StickyHeadView mStickyHeadView;
    @BindView(R.id.mTrendLayout)
    StockTrendLayout mTrendLayout;
    @BindView(R.id.iv_switch_land)
    ImageView mIvSwitchLand;
    @BindView(R.id.btn_sub_mr)
    Button mBtnCommit;
    @BindView(R.id.rl_sub_code)
    RelativeLayout mRlCode;
    @BindView(R.id.tv_gzdh)
    TextView mTvGdzh;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.Rl_sjwt_select)
    RelativeLayout rlSjwtSelect;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.price_amount_view)
    TradePriceAmountView mPriceAmountView;
    @BindView(R.id.stock_five_view)
    StockFiveView mStockFiveView;
    private static final String logTag = SpecialEntrustBuySellFragment.class.getSimpleName();
    private QlMobileApp mobileApp;
    private TradeQueryRequest tradeState = new TradeQueryRequest();
    private int tradeType;
    private int listId;
    private Security stockQuote;
    private QueryResult stockTable;
    private List<List<StockEntry>> stockRows;
    private QLSearchCodeFragment searchFragment;
    private StockInfo selectedEntrust;
    private List<PriceInfo> sjwtTypes;
    private List<StockInfo> entrustList;
    private boolean pendingAccountSelect;
    private RetryRequestHandler quoteSubscriber;
    private SortPresenter trendRequester;
    private TradeQueryHandler queryPresenter;
    private ConfigListLoader statTracker;
    private StockRequestHandler orderPresenter;
    private OrderSubmitHandler submitPresenter;
    private TradeOrderHandler quotePresenter;
    private HoldingListQuery accountPresenter;
    private KeyboardHelper buyNumPad;
    private int accountIndex;
    private String sjwtTypeCode;
    private String pendingAccountCode;
    private KeyboardHelper sellNumPad;


    public static SpecialEntrustBuySellFragment newInstance(int tradeType, int listId) {
        SpecialEntrustBuySellFragment fragment = new SpecialEntrustBuySellFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_trade_special_buy_sell;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            startAllRequests();
            queryPresenter.queryAccountInfo("trade_query_stock");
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
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            dismissNumPads();
            startAllRequests();
            queryPresenter.queryAccountInfo("trade_query_stock");
        } else {
            popSearchFragment();
            stopAllRequests();
            resetInputs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAllRequests();
    }

    private void startAllRequests() {
        quoteSubscriber.register();
        trendRequester.register();
        orderPresenter.register();
        submitPresenter.register();
        quotePresenter.register();
        accountPresenter.register();
        queryPresenter.register();
    }

    private void stopAllRequests() {
        if (quoteSubscriber != null) {
            quoteSubscriber.unregister();
        }
        if (trendRequester != null) {
            trendRequester.unregister();
        }
        if (queryPresenter != null) {
            queryPresenter.unregister();
        }
        if (orderPresenter != null) {
            orderPresenter.unregister();
        }
        if (submitPresenter != null) {
            submitPresenter.unregister();
        }
        if (quotePresenter != null) {
            quotePresenter.unregister();
        }
        if (accountPresenter != null) {
            accountPresenter.unregister();
        }
    }

    @Override
    public void initViews() {
        stockQuote = new Security();
        selectedEntrust = new StockInfo();
        stockTable = new QueryResult();
        stockRows = new ArrayList<>();
        sjwtTypes = new ArrayList<>();
        entrustList = new ArrayList<>();
        quoteSubscriber = new RetryRequestHandler(this);
        trendRequester = new SortPresenter(this);
        queryPresenter = new TradeQueryHandler(this);
        statTracker = new ConfigListLoader(this);
        orderPresenter = new StockRequestHandler(this);
        submitPresenter = new OrderSubmitHandler(this);
        quotePresenter = new TradeOrderHandler(this);
        quotePresenter = new TradeOrderHandler(this);
        accountPresenter = new HoldingListQuery(this);
        mobileApp = QlMobileApp.getInstance();
        readArguments();
        initViewState();
        bindListeners();
        mTvGdzh.setText(getAccountText(accountIndex));
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("trade_type");
            listId = args.getInt("list_id");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViewState() {
        if (null != mIvSwitchLand) {
            mIvSwitchLand.setVisibility(View.GONE);
        }
        if (tradeType == 140 || tradeType == 142) {
            mBtnCommit.setBackgroundResource(R.drawable.btn_blue_full);
            mRlCode.setBackgroundResource(R.drawable.bg_rectangle_blue);
        }
        if (tradeType == 139 || tradeType == 140) {
            mTvGdzh.setVisibility(View.VISIBLE);
        }
        rlSjwtSelect.setVisibility(View.GONE);
        mPriceAmountView.setViewType(tradeType);
        mBtnCommit.setText(MarketCodes.getBusinessName(tradeType));
        mPriceAmountView.setTradeMaxAmount("0", tradeType);
        queryPresenter.loadFunctionConfig(listId);
    }

    private void bindListeners() {
        mPriceAmountView.setEditPriceChangedListener(priceChangeListener);
        mPriceAmountView.setEditTouchedListener(editTouchListener);
        mStickyHeadView.setOnItemClickedListener(stickyItemListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewListener);
        mPriceAmountView.setSjwtTextClickedListener(sjwtClickListener);
    }

    private TradePriceAmountView.SjwtTextClickedListener sjwtClickListener = new TradePriceAmountView.SjwtTextClickedListener() {
        @Override
        public void onSjwtClicked() {
            showSjwtTypeDialog();
        }
    };
    private TradePriceAmountView.EditTouchedListener editTouchListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText focusEdit) {
            buyNumPad = new KeyboardHelper(getActivity(), focusEdit, 1, rootView, tradeType);
            buyNumPad.disableSystemKeyboard();
            buyNumPad.show();
            buyNumPad.setOnConfirmListener(submitListener);
        }

        @Override
        public void onAmountEditTouched(EditText focusEdit) {
            sellNumPad = new KeyboardHelper(getActivity(), focusEdit, 2, rootView, tradeType);
            sellNumPad.disableSystemKeyboard();
            sellNumPad.show();
            sellNumPad.setOnConfirmListener(submitListener);
            sellNumPad.setOnQuantityListener(priceSetListener);
        }
    };

    private KeyboardHelper.OnConfirmListener submitListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            validateAndConfirm();
        }
    };
    private KeyboardHelper.OnQuantityListener priceSetListener = new KeyboardHelper.OnQuantityListener() {
        @Override
        public void onQuantitySelected(String ratio) {
            mPriceAmountView.fillAmountByRatio(ratio);
        }
    };
    private TradePriceAmountView.EditPriceChangedListener priceChangeListener = new TradePriceAmountView.EditPriceChangedListener() {
        @Override
        public void onPriceTextChanged(String price) {
            if (!TextUtils.isEmpty(mTvCode.getText().toString())) {
                int size = mTvCode.getText().toString().length();
            }
        }
    };

    private StickyHeadView.OnItemClickListener stickyItemListener = new StickyHeadView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
            StockInfo entry = StockInfoDecoder.decodeStockInfoWithIndex(stockRows.get(position), stockTable.ids, 100021);
            resetInputs();
            mTvCode.setText(entry.code);
            mTvCodeName.setText(entry.name);
            quotePresenter.sendStockQuery(entry.code);
            stockQuote.code = entry.code;
            stockQuote.typeCode = (byte) MarketCodes.getHqMarket(entry.code);
            updateMaxAmount();
            pendingAccountSelect = true;
            pendingAccountCode = entry.account;
        }
    };
    private StockFiveView.FiveItemClickListener fiveViewListener = new StockFiveView.FiveItemClickListener() {
        @Override
        public void onItemClick(String price) {
            mPriceAmountView.setTradePrice(price);
        }
    };

    private void showSjwtTypeDialog() {
        if (sjwtTypes == null || sjwtTypes.size() == 0) {
            return;
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> list = new ArrayList<TextItem>();
        for (int i = 0; i < sjwtTypes.size(); i++) {
            list.add(new TextItem(sjwtTypes.get(i).label));
        }
        dialog.initViews().setTitle("委托类别").setItems(list, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                mPriceAmountView.setSjwtType(item.text);
                sjwtTypeCode = sjwtTypes.get(position).hint;
                submitOrder();
            }
        });
        dialog.show();
    }


    private void submitOrder() {
        StockInfo info = new StockInfo();
        info.code = mTvCode.getText().toString();
        info.price = String.valueOf(mPriceAmountView.getTradePrice());
        info.market = selectedEntrust.market;
        if (info.market == 0) {
            info.market = MarketCodes.getTradeMarket(info.code);
        }
        // codes starting with 204 (market 1) or 131 (market 2) use entrust kind 11
        if (info.entrustKind != '\u000b') {
            if (info.market == 1 && info.code.startsWith("204")) {
                info.entrustKind = 11;
            }

            if (info.market == 2 && info.code.startsWith("131")) {
                info.entrustKind = 11;
            }
        }
        if (tradeType == 139 && !TextUtils.isEmpty(mTvCode.getText().toString())) {
            orderPresenter.sendQuery(info, tradeType, true, sjwtTypeCode);
        }
    }

    @OnClick({R.id.rl_sub_code, R.id.btn_sub_mr, R.id.id_topview, R.id.tv_gzdh})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sub_code:
                openSearchFragment(mTvCode.getText().toString());
                break;
            case R.id.btn_sub_mr:
                dismissNumPads();
                validateAndConfirm();
                break;
            case R.id.id_topview:
                DebugLog.logInfoWithTag(logTag, "onClick:mStockInfo");
                if ((stockQuote != null) && (!TextUtils.isEmpty(stockQuote.code))) {
                    StockNavigator.openExploreItem(getContext(), stockQuote);
                }
                return;
            case R.id.tv_gzdh:
                if (searchFragment != null) {
                    if (searchFragment.isPopupShown) {
                        return;
                    }
                }
                showAccountDialog();
                break;
        }
    }

    private void showAccountDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> list = new ArrayList<TextItem>();
        for (int i = 0; i < mobileApp.stockAccountInfo.shareholderAccounts.size(); i++) {
            list.add(new TextItem(getAccountText(i)));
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

    private void validateAndConfirm() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showMessage("请输入股票代码！");
            return;
        }

        if (mTvCode.getText().toString().length() != 6) {
            showMessage("股票代码不正确！");
            return;
        }

        if (mPriceAmountView.getTradePrice() == 0) {
            showMessage("请输入您买入证券的价格！");
            return;
        }

        if (mPriceAmountView.getTradeAmount() == 0) {
            showMessage("请输入您买入证券的数量！");
            return;
        }

        showConfirmDialog();
    }

    private void showConfirmDialog() {
        List<String> messages = new ArrayList<String>();
        String operator;
        if (tradeType == 139) {
            operator = "买入";
        } else {
            operator = "卖出";
        }

        messages.add("资金账号：" + mobileApp.stockAccountInfo.info.account);
        if (selectedEntrust.market == 0) {
            selectedEntrust.market = MarketCodes.getTradeMarket(mTvCode.getText().toString());
        }

        messages.add("股东账号：" + StringUtil.getField(mTvGdzh.getText().toString().trim(), 2, ':'));
        messages.add(operator + "证券：" + String.format("%s(%s)", mTvCode.getText(), mTvCodeName.getText()));
        messages.add("交易类型：" + operator);
        messages.add(operator + "类型：" + mPriceAmountView.getmTvSjwtTextView().getText());
        String amountChinese = "";
        try {
            amountChinese = String.format("(%s)", ChineseNumberUtils.toChineseCurrency(BigDecimal.valueOf(mPriceAmountView.getTradeAmount())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        messages.add(operator + "数量：" + mPriceAmountView.getTradeAmount() + amountChinese);
        messages.add("");
        messages.add("确认委托吗?");
        String title = MarketCodes.getBusinessName(tradeType) + "确认";
        final ToastDialog dlg = new ToastDialog(getContext(), title, "", messages, false);
        dlg.show();
        dlg.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmEntrust();
            }

            @Override
            public void onCancel() {
                dlg.dismiss();
            }
        });
    }

    private void confirmEntrust() {
        StockInfo info = new StockInfo();
        info.code = mTvCode.getText().toString();
        info.name = mTvCodeName.getText().toString();
        info.price = String.valueOf(mPriceAmountView.getTradePrice());
        info.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        info.market = selectedEntrust.market;
        info.entrustKind = selectedEntrust.entrustKind;
        if (mobileApp.stockAccountInfo.shareholderAccounts.size() <= accountIndex) {
            showMessage("未找到股东账户！");
            return;
        }
        info.account = mobileApp.stockAccountInfo.shareholderAccounts.get(accountIndex).account;
        if (info.entrustKind != '\u000b') {
            if (info.market == 1 && info.code.startsWith("204")) {
                info.entrustKind = 11;
            }

            if (info.market == 2 && info.code.startsWith("131")) {
                info.entrustKind = 11;
            }
        }
        if (info.market == 0) {
            info.market = MarketCodes.getTradeMarket(info.code);
        }
        submitPresenter.sendOrder(info, tradeType, true, sjwtTypeCode);
    }

    private void openSearchFragment(String code) {
        dismissNumPads();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        searchFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(code, tradeType);
        ft.add(R.id.fl_content, searchFragment).addToBackStack(null);
        ft.commit();
    }

    private void popSearchFragment() {
        getChildFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem event) {
        if (event.flags != tradeType) {
            return;
        }
        DebugLog.logInfoWithTag(logTag, "StockChangeEvent--->zqdm:" + event.code + " market:" + event.type);
        if (TextUtils.isEmpty(event.code)) {
            return;
        }

        if (event.type == 0) {
            event.type = (byte) MarketCodes.getHqMarket(event.code);
        }
        resetInputs();
        stockQuote.code = event.code;
        stockQuote.typeCode = event.type;
        mTvCode.setText(event.code);
        mTvCodeName.setText(event.name);
        quotePresenter.sendStockQuery(event.code);
    }

    private void requestQuote(byte market, String code) {
        quoteSubscriber.sendRequestWithTimeout(market, code, tradeType == 139 ? 12 : 13);
    }

    @Override
    public void onToggle(boolean isError, Security quote) {
        if (quote == null) {
            return;
        }
        if (tradeType == 139 && quote.status == 12) {
            applyQuote(isError, quote);
        } else if (tradeType == 140 && quote.status == 13) {
            applyQuote(isError, quote);
        }
    }

    private void applyQuote(boolean isError, Security updatedQuote) {
        if (!isError) {
            stockQuote = updatedQuote;
            fillPriceFields();
            if (updatedQuote.typeCode == 1) {
                statTracker.loadConfigs("titles_市价委托_上海");
            } else {
                statTracker.loadConfigs("titles_市价委托_深圳");
            }
            submitOrder();
            updateMaxAmount();
        }
        if (!TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mStockFiveView.onQuoteUpdate(updatedQuote);
            if (mTrendLayout.getVisibility() == View.VISIBLE) {
                ShortKeyItem key = new ShortKeyItem();
                key.key = updatedQuote.code;
                key.type = updatedQuote.typeCode;
                key.value = 0;
                trendRequester.requestSort(key);
                mTrendLayout.setTrendInfo(updatedQuote);
            }
        }
    }

    @Override
    public void onTypeSelected(StockGroup group) {
        if (group == null) {
            return;
        }
        if (group.id == 33) {
            mTrendLayout.setTrendData(group);
            mTrendLayout.setTrendInfo(stockQuote);
        }
    }

    @Override
    public void onTradeOrder(StockInfo order) {
        selectedEntrust = order;
        selectAccountByMarket(selectedEntrust.market);
        requestQuote(stockQuote.typeCode, stockQuote.code);
    }

    @Override
    public void onTradeOrderError(String error) {
        selectAccountByMarket(MarketCodes.getTradeMarket(mTvCode.getText().toString()));
        requestQuote(stockQuote.typeCode, stockQuote.code);
    }

    private void selectAccountByMarket(int market) {
        accountIndex = 0;
        mTvGdzh.setText(getAccountText(accountIndex));
        if (pendingAccountSelect) {
            pendingAccountSelect = false;
            for (int i = 0; i < mobileApp.stockAccountInfo.shareholderAccounts.size(); i++) {
                if (TextUtils.equals(mobileApp.stockAccountInfo.shareholderAccounts.get(i).account, pendingAccountCode)) {
                    accountIndex = i;
                    mTvGdzh.setText(getAccountText(accountIndex));
                    break;
                }
            }
            pendingAccountCode = "";
        } else {
            for (int i = 0; i < mobileApp.stockAccountInfo.shareholderAccounts.size(); i++) {
                if (market == mobileApp.stockAccountInfo.shareholderAccounts.get(i).market) {
                    accountIndex = i;
                    mTvGdzh.setText(getAccountText(accountIndex));
                    break;
                }
            }
        }
    }

    private void fillPriceFields() {
        if (TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mTvCodeName.setText(stockQuote.name);
        }
        mPriceAmountView.setPriceDots(stockQuote.securityType);
        if (tradeType == 140) {
            mPriceAmountView.setTradePrice(stockQuote.levelCounts[0]);
        } else {
            mPriceAmountView.setTradePrice(stockQuote.levelPrices[0]);
        }
        if (mPriceAmountView.getTradePrice() == 0) {
            mPriceAmountView.setTradePrice(stockQuote.amplitude);
        }
        if (mPriceAmountView.getTradePrice() == 0) {
            mPriceAmountView.setTradePrice(stockQuote.volume);
        }
        mPriceAmountView.setPriceDT((int) stockQuote.lowerLimit, getContext());
        mPriceAmountView.setPriceZT((int) stockQuote.upperLimit, getContext());
    }

    @Override
    public void showMaxAmount(String maxAmount) {
        DebugLog.logInfoWithTag(logTag, "showTrade0500Info:maxAmount" + maxAmount);
        mPriceAmountView.setTradeMaxAmount(maxAmount, tradeType);
    }

    private void showMessage(String message) {
        showAlert(getContext(), "提示", message);
    }

    @Override
    public void onOrderResult(EntrustResult entrustResult) {
        if (!TextUtils.isEmpty(entrustResult.entrustNo)) {
            showMessage("委托成功,合约编号：" + entrustResult.entrustNo);
            dismissNumPads();
            resetInputs();
        }
    }

    @Override
    public void onOrderError(String error) {
        showMessage(error);
        resetInputs();
        dismissNumPads();
    }

    @Override
    public TradeQueryRequest getTradeParam() {
        if (tradeState == null) {
            tradeState = new TradeQueryRequest();
        }
        return tradeState;
    }

    private void resetInputs() {
        mTvCode.setText("");
        mTvCodeName.setText("");
        mPriceAmountView.resetView(tradeType);
        mStockFiveView.refresh();
        mTrendLayout.clearTrend();
    }

    @Override
    public void onStockTradeReady() {

    }

    @Override
    public void onStockTradeExpired() {

    }


    @Override
    public void onAccountSummary(QueryResult table) {
        stockTable = table;
        List headGroupList = new ArrayList<>();
        if (stockTable != null) {
            mStickyHeadView.setListView(mHVListView);
            mStickyHeadView.setScrollFiledNum(3);
            for (int i = 1; i < stockTable.items.size(); i++) {
                headGroupList.add(stockTable.items.get(i));
            }
            mStickyHeadView.setHeadGroupData(headGroupList);
            if (stockTable.items.size() > 0) {
                mStickyHeadView.setFixHead(stockTable.items.get(0).name);
            }
            mStickyHeadView.setIsSupportSort(false);
            mStickyHeadView.setIsShowFixTextView(true);
        }
    }

    @Override
    public void onQuoteList(List<List<StockEntry>> rows) {
        stockRows = rows;
        mStickyHeadView.setData(stockRows);
    }

    private void dismissNumPads() {
        if (buyNumPad != null && buyNumPad.isKeyboardVisible()) {
            buyNumPad.hide();
        }
        if (sellNumPad != null && sellNumPad.isKeyboardVisible()) {
            sellNumPad.hide();
        }
    }

    private void updateMaxAmount() {
        if (tradeType == 140) {
            for (StockInfo item : entrustList) {
                if (TextUtils.equals(mTvCode.getText().toString(), item.code)) {
                    mPriceAmountView.setTradeMaxAmount(item.availableAmount, tradeType);
                    return;
                }
            }
        }
    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> types, String funcId) {
        sjwtTypes = types;
        if (types.size() > 0) {
            mPriceAmountView.setSjwtType(types.get(0).label);
            sjwtTypeCode = sjwtTypes.get(0).hint;
            submitOrder();
        }
    }

    @Override
    public void onOrderList(List<StockInfo> orderList) {
        entrustList = orderList;
    }

    private String getAccountText(int index) {
        if (mobileApp.stockAccountInfo.shareholderAccounts.size() > index) {
            return mobileApp.stockAccountInfo.shareholderAccounts.get(index).marketName + ":" + mobileApp.stockAccountInfo.shareholderAccounts.get(index).account;
        }
        return "";
    }
}
