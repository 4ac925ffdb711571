/*
 * Runs one buy or sell order screen, with a code field, a five-level quote view, a price and
 * amount widget, and a child list fragment, all set up from the tradeType argument. A stock chosen
 * through a ValueCodePair or OrderItem event clears the inputs, shows the code, sends
 * stockQueryHelper a query and records the code and market in stockQuote. When onTradeOrder or
 * onTradeOrderError arrives, a quote is requested for that code, and onToggle then fills the price
 * and loads the entrust-type configs. Price edits send orderHelper a check, and the commit flow
 * validates, confirms in a dialog and sends through orderSubmitHelper. The four handlers are
 * registered while the fragment is resumed and shown, and unregistered on pause or hide.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.MaxAmountListener;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.common.handler.StockRequestHandler;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callback interfaces that the handlers and loader built in initViews report back
 * through. tradeType drives colours, labels, the price source and the filtering of stock events.
 */
public class RzrqBuySellFragment extends BaseFragment implements ToggleCallback,OrderStatusListener, MaxAmountListener, TradeOrderCallback, StockListWithTitleCallback {
    private static final String TAG = RzrqBuySellFragment.class.getSimpleName();
    /**
     * 交易类型
     */
    private int tradeType;
    /**
     * Only passed on to the child RzrqListFragment.
     */
    private int listId;
    /**
     * When true, the entrust picker may open, the confirm dialog shows the strategy instead of a
     * price, and the flag goes with every price check and order.
     */
    private boolean entrustChecked = false;
    private Fragment self;
    /**
     * Replaced by onConfigsLoaded; while empty, the picker does nothing.
     */
    private List<PriceInfo> entrustTypes;
    /**
     * Both keyboards are rebuilt on each touch of their field; cancelCheckers hides whichever
     * instance is current.
     */
    private KeyboardHelper priceKeyboard;
    private KeyboardHelper amountKeyboard;
    private QLSearchCodeFragment searchFragment;

    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.rl_sub_code)
    RelativeLayout mRlCode;
    @BindView(R.id.iv_sjwt_select)
    ImageView ivSjwtSelect;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;

    @BindView(R.id.five_view)
    StockFiveView mStockFiveView;
    @BindView(R.id.v_price_amount)
    TradePriceAmountView mPriceAmountView;
    @BindView(R.id.ll_commit)
    LinearLayout mLlCommit;
    @BindView(R.id.btn_sub_mr)
    Button mBtnCommit;
    @BindView(R.id.Rl_sjwt_select)
    RelativeLayout rlSjwtSelect;

    /**
     * Hint of the chosen PriceInfo, sent with price checks and orders; stays null until configs
     * load or the picker is used.
     */
    private String entrustCode;
    QlMobileApp app;
    /**
     * Each handler is built in initViews with this fragment as its callback, and is registered and
     * unregistered as a group by pauseQueries and stopQueries.
     */
    private RetryRequestHandler quoteHelper;
    private ConfigListLoader titlePresenter;
    private StockRequestHandler orderHelper;
    private OrderSubmitHandler orderSubmitHelper;
    private TradeOrderHandler stockQueryHelper;

    /**
     * Holds the code and typeCode for the next quote request; a live quote in onToggle replaces
     * the whole object.
     */
    private Security stockQuote;
    /**
     * Set by onTradeOrder and replaced with an empty StockInfo by resetInputs; submitOrder reads
     * its market and type, and fillQuoteData reads its lastPrice.
     */
    private StockInfo stockInfo;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_rzrq_buy_sell;
    }

    /**
     * The bundle keys must match those read back in initArguments.
     */
    public static RzrqBuySellFragment newInstance(int type, int id) {
        RzrqBuySellFragment fragment = new RzrqBuySellFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", type);
        args.putInt("list_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check prevents a second EventBus registration, which EventBus rejects
        // with an exception.
        if (!isHidden()) {
            if(!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            pauseQueries();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pops the child back stack, closing an open search fragment, then stops the
        // handlers and clears the inputs; showing again only re-registers the handlers.
        setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);
        if (!hidden)
            pauseQueries();
        else {
            popBackStack();
            stopQueries();
            resetInputs();
        }
    }

    /**
     * Has no null checks, so it needs initViews to have created all four handlers.
     */
    private void stopQueries() {
        quoteHelper.unregister();
        orderHelper.unregister();
        stockQueryHelper.unregister();
        orderSubmitHelper.unregister();
    }

    /**
     * Despite its name, this registers the handlers; the null checks skip any handler that
     * initViews has not yet created.
     */
    private void pauseQueries() {
        if (quoteHelper != null)
            quoteHelper.register();
        if (orderHelper != null)
            orderHelper.register();
        if (orderSubmitHelper != null)
            orderSubmitHelper.register();
        if (stockQueryHelper != null)
            stockQueryHelper.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopQueries();
    }

    @Override
    public void initViews() {
        self = this;
        stockInfo = new StockInfo();
        stockQuote = new Security();
        entrustTypes = new ArrayList<>();
        quoteHelper = new RetryRequestHandler(this);
        titlePresenter = new ConfigListLoader(this);
        orderHelper = new StockRequestHandler(this);
        orderSubmitHelper = new OrderSubmitHandler(this);
        stockQueryHelper = new TradeOrderHandler(this);
        app = QlMobileApp.getInstance();
        // initArguments must run before initTradeTypeViews and showListFragment, since both read
        // tradeType.
        initArguments();
        initTradeTypeViews();
        bindListeners();
        showListFragment();
    }

    private void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("trade_type");
            listId = args.getInt("list_id");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initTradeTypeViews() {
        // Types 202, 205, 207 and 230 get the blue styling and their own view type in the price
        // widget; 205 also hides the select row.
        if (tradeType == 202 || tradeType == 205 ||
                tradeType == 207 || tradeType == 230) {
            mBtnCommit.setBackgroundResource(R.drawable.btn_blue_full);
            mRlCode.setBackgroundResource(R.drawable.bg_rectangle_blue);
            mLlCommit.setBackgroundResource(R.drawable.bg_rectangle_blue);
            mPriceAmountView.setViewType(tradeType);
            if (tradeType == 205) {
                rlSjwtSelect.setVisibility(View.GONE);
            }
        }
        mBtnCommit.setText(MarketCodes.getBusinessName(tradeType));
        // Starts with a maximum amount of "0" and a current price of "0.00" until real data
        // arrives.
        mPriceAmountView.setTradeMaxAmount("0", tradeType);
        mPriceAmountView.setPriceNow("0.00");
    }

    private void bindListeners() {
        mPriceAmountView.setEditPriceChangedListener(priceChangedListener);
        mPriceAmountView.setEditTouchedListener(priceEditListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewClickListener);
        mPriceAmountView.setSjwtTextClickedListener(entrustClickListener);
    }

    private void showListFragment() {
        // replace rather than add, so a repeated call leaves one list fragment in rl_content.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, RzrqListFragment.newInstance(tradeType, listId)).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair data) {
        int targetType = data.getCode();
        // The code carries a trade type, so only the instance for this tab reacts; values that are
        // not a StockInfo are ignored.
        if (tradeType == targetType) {
            Object object = data.getValue();
            if (object instanceof StockInfo) {
                StockInfo si = (StockInfo) object;
                resetInputs();
                mTvCode.setText(si.code);
                mTvCodeName.setText(si.name);
                stockQueryHelper.sendQuery(si.code, "trade_query_rzrq");
                // The quote request issued from onTradeOrder or onTradeOrderError reads stockQuote, so the
                // code and market stored here decide which quote arrives.
                stockQuote.code = si.code;
                stockQuote.typeCode = (byte) MarketCodes.getHqMarket(si.code);
            }
        }
    }

    private TradePriceAmountView.SjwtTextClickedListener entrustClickListener = new TradePriceAmountView.SjwtTextClickedListener() {
        @Override
        public void onSjwtClicked() {
            // Taps are ignored while the entrust box is unchecked.
            if (entrustChecked) {
                showEntrustTypePicker();
            }
        }
    };

    private TradePriceAmountView.EditTouchedListener priceEditListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText editText) {
            // Mode 1 is used for the price field and mode 2 for the amount field; only the amount
            // keyboard also gets the ratio listener.
            priceKeyboard = new KeyboardHelper(getActivity(), editText, 1, rootView, tradeType);
            priceKeyboard.disableSystemKeyboard();
            priceKeyboard.show();
            priceKeyboard.setOnConfirmListener(checkerCallback);
        }

        @Override
        public void onAmountEditTouched(EditText editText) {
            amountKeyboard = new KeyboardHelper(getActivity(), editText, 2, rootView, tradeType);
            amountKeyboard.disableSystemKeyboard();
            amountKeyboard.show();
            amountKeyboard.setOnConfirmListener(checkerCallback);
            amountKeyboard.setOnQuantityListener(checkerResultCallback);
        }
    };

    private KeyboardHelper.OnConfirmListener checkerCallback = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            // Confirming on either keyboard runs the same validation as the commit button, but
            // without hiding the keyboards first.
            checkInputAndSubmit();
        }
    };
    private KeyboardHelper.OnQuantityListener checkerResultCallback = new KeyboardHelper.OnQuantityListener() {
        @Override
        public void onQuantitySelected(String ratioStr) {
            // The chosen ratio string is turned into an amount by the price widget.
            mPriceAmountView.fillAmountByRatio(ratioStr);
        }
    };

    private TradePriceAmountView.EditPriceChangedListener priceChangedListener = new TradePriceAmountView.EditPriceChangedListener() {
        @Override
        public void onPriceTextChanged(String price) {
            // Only a 6-character code triggers a check, which matches the length rule in
            // checkInputAndSubmit.
            if (!TextUtils.isEmpty(mTvCode.getText().toString())&&mTvCode.getText().toString().length()==6) {
                submitPriceCheck();
            }
        }
    };

    private StockFiveView.FiveItemClickListener fiveViewClickListener = new StockFiveView.FiveItemClickListener() {
        @Override
        public void onItemClick(String price) {
            mPriceAmountView.setTradePrice(price);
        }
    };

    /**
     * Builds a fresh StockInfo for the check, so no market or type is carried over from an earlier
     * stock. An empty code or a zero price skips the query.
     */
    private void submitPriceCheck() {
        if (!TextUtils.isEmpty(mTvCode.getText().toString()) && mPriceAmountView.getTradePrice() != 0) {
            StockInfo si = new StockInfo();
            si.code = mTvCode.getText().toString();
            si.price = String.valueOf(mPriceAmountView.getTradePrice());
            si.market = MarketCodes.getTradeMarket(si.code);
            if (si.type != 11) {
                // Type 11 is forced for market 1 codes that start with "204" and market 2 codes
                // that start with "131"; for example "204001" on market 1 becomes type 11, while
                // the same code on market 2 does not.
                if (si.market == 1 && si.code.startsWith("204")) {
                    si.type = 11;
                }
                if (si.market == 2 && si.code.startsWith("131")) {
                    si.type = 11;
                }
            }
            orderHelper.sendQuery(si, tradeType, entrustChecked, entrustCode);
        }
    }

    @OnClick({R.id.rl_sub_code, R.id.btn_sub_mr, R.id.Rl_sjwt_select})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_sub_code) {
            openSearchCode(mTvCode.getText().toString());
        } else if (id == R.id.btn_sub_mr) {
            // Keyboards are hidden before validation so the alert or confirm dialog is not
            // covered.
            cancelCheckers();
            checkInputAndSubmit();
        } else if (id == R.id.Rl_sjwt_select) {
            toggleEntrust();
        }
    }

    private void toggleEntrust() {
        if (entrustChecked) {
            entrustChecked = false;
            ivSjwtSelect.setImageResource(R.mipmap.icon_unselected);
        } else {
            entrustChecked = true;
            ivSjwtSelect.setImageResource(R.mipmap.icon_select);
        }
        // The check is resent because orderHelper's query takes entrustChecked.
        mPriceAmountView.setPirceType(entrustChecked);
        submitPriceCheck();
    }

    /**
     * Checks run in order (empty code, length other than 6, zero price, zero amount), and the
     * first failure shows its message and stops. For example, "60051" has length 5 and gets the
     * second message.
     */
    private void checkInputAndSubmit() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showMessage("请输入股票代码！");
            return;
        } else if (mTvCode.getText().toString().length() != 6) {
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
        // Lines are added in a fixed order: account, security, trade type, amount, then either
        // strategy or price; the empty string leaves a blank line before the final question.
        String businessName = MarketCodes.getBusinessName(tradeType);
        List<String> list = new ArrayList<>();
        //账户
        list.add("资金账号：" + app.rzrqAccountInfo.info.account);
        // 229, 230 and 204 each have their own labels; every other trade type is named by its
        // businessName.
        if (tradeType == 229) {
            list.add("买入证券：" + mTvCode.getText().toString() + "(" + mTvCodeName.getText().toString() + ")");
        } else if (tradeType == 230) {
            list.add("卖出证券：" + mTvCode.getText().toString() + "(" + mTvCodeName.getText().toString() + ")");
        } else if (tradeType == 204) {
            list.add("融资买入证券：" + mTvCode.getText().toString() + "(" + mTvCodeName.getText().toString() + ")");
        } else {
            list.add(businessName + "证券：" + mTvCode.getText().toString() + "(" + mTvCodeName.getText().toString() + ")");
        }
        if (tradeType == 229) {
            list.add("交易类型：" + "买入");
            list.add("买入数量：" + mPriceAmountView.getTradeAmount());
        } else if (tradeType == 230) {
            list.add("交易类型：" + "卖出");
            list.add("卖出数量：" + mPriceAmountView.getTradeAmount());
        } else if (tradeType == 204) {
            list.add("交易类型：" + "融资买入");
            list.add("融资买入数量：" + mPriceAmountView.getTradeAmount());
        } else {
            list.add("交易类型：" + businessName);
            list.add(businessName + "数量：" + mPriceAmountView.getTradeAmount());
        }
        // With the entrust box checked, the chosen strategy label takes the place of the price
        // line.
        if (entrustChecked) {
            list.add("委托策略：" + mPriceAmountView.getSjwtType());
        } else {
            if (tradeType == 229) {
                list.add("买入价格：" + mPriceAmountView.getTradePrice());
            } else if (tradeType == 230) {
                list.add("卖出价格：" + mPriceAmountView.getTradePrice());
            } else if (tradeType == 204) {
                list.add("融资买入价格：" + mPriceAmountView.getTradePrice());
            } else {
                list.add(businessName + "价格：" + mPriceAmountView.getTradePrice());
            }
        }
        list.add("");
        list.add("您是否确认以上" + businessName + "委托？");
        final ToastDialog dialog = new ToastDialog(getContext(), businessName, "", list, false);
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
     * Code, name, price and amount are read from the views at confirm time, not from when the
     * dialog opened.
     */
    private void submitOrder() {
        StockInfo si = new StockInfo();
        si.code = mTvCode.getText().toString();
        si.name = mTvCodeName.getText().toString();
        si.price = String.valueOf(mPriceAmountView.getTradePrice());
        si.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        si.market = stockInfo.market;
        si.type = stockInfo.type;
        // Market and type come from the StockInfo delivered to onTradeOrder, so an order placed
        // before that query answers uses the empty StockInfo set in initViews or resetInputs.
        if (si.type != 11) {
            if (si.market == 1 && si.code.startsWith("204")) {
                si.type = 11;
            }
            if (si.market == 2 && si.code.startsWith("131")) {
                si.type = 11;
            }
        }
        // A market of 0 means no query answer supplied one, so it is derived from the code
        // instead.
        if (si.market == 0)
            si.market = MarketCodes.getTradeMarket(si.code);
        orderSubmitHelper.sendOrder(si, tradeType, entrustChecked, entrustCode);
    }

    /**
     * The search fragment is added on top of fl_content with a back stack entry, so popBackStack
     * in onHiddenChanged removes it.
     */
    private void openSearchCode(String code) {
        cancelCheckers();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        searchFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(code, tradeType);
        ft.add(R.id.fl_content, searchFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        ft.commit();
    }

    private void popBackStack() {
        getChildFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem si) {
        // Same filter as the ValueCodePair handler; as there, the current inputs are reset before
        // the new code is shown, so the quote's price fallbacks start from 0.
        if(si.flags!=tradeType){
            return;
        }
        DebugLog.logInfoWithTag(TAG, " StockChangeEvent--->zqdm:" + si.code + " market:" + si.type + si.name);
        // Events without a code are dropped after logging.
        if (TextUtils.isEmpty(si.code)) {
            return;
        }

        // A market of 0 is filled in from the code before it is copied to stockQuote.
        if (si.type == 0) {
            si.type = (byte) MarketCodes.getHqMarket(si.code);
        }
        resetInputs();
        mTvCode.setText(si.code);
        mTvCodeName.setText(si.name);
        stockQueryHelper.sendQuery(si.code, "trade_query_rzrq");
        stockQuote.code = si.code;
        stockQuote.typeCode = si.type;
    }

    private void requestQuote(byte type, String code) {
        quoteHelper.sendRequest(type, code);
    }

    @Override
    public void onToggle(boolean fromCache, Security quote) {
        if (quote.status != 10) {
            return;
        }
        if (!fromCache) {
            this.stockQuote = quote;
            fillQuoteData();
            if (quote.typeCode == 1) {
                titlePresenter.loadConfigs("titles_市价委托_上海");
            } else {
                titlePresenter.loadConfigs("titles_市价委托_深圳");
            }
        }
        // A cached quote arriving after resetInputs has cleared the name does not repaint the
        // five-level view; for a live quote, fillQuoteData has already restored the name from the
        // quote.
        if (!TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mStockFiveView.onQuoteUpdate(quote);
        }
    }

    @Override
    public void onTradeOrder(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
        requestQuote(stockQuote.typeCode, stockQuote.code);
    }

    @Override
    public void onTradeOrderError(String error) {
        requestQuote(stockQuote.typeCode, stockQuote.code);
    }

    /**
     * The price takes the first nonzero of three values: level-0 counts for types 201, 204, 209
     * and 229 or level-0 prices for the rest, then amplitude, then volume. If the first two are 0,
     * volume is used.
     */
    private void fillQuoteData() {
        if (TextUtils.isEmpty(mTvCodeName.getText().toString()))
            mTvCodeName.setText(stockQuote.name);
        mPriceAmountView.setPriceDots(stockQuote.securityType);
        if (tradeType == 201 || tradeType == 204 || tradeType == 209 || tradeType == 229) {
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
        // The limit values are cast to int before they are passed on.
        mPriceAmountView.setPriceDT((int) stockQuote.lowerLimit, getContext());
        mPriceAmountView.setPriceZT((int) stockQuote.upperLimit, getContext());
        mPriceAmountView.setPriceNow(stockInfo.lastPrice);
    }

    /**
     * 设置可交易数量到页面
     */
    @Override
    public void showMaxAmount(String estAmount) {
        // Whatever string arrives is logged and passed on to the price widget unchanged, along
        // with tradeType.
        DebugLog.logInfoWithTag(TAG, "showTrade0500Info:maxAmount" + estAmount);
        mPriceAmountView.setTradeMaxAmount(estAmount, tradeType);
    }

    private void showMessage(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    private void showEntrustTypePicker() {
        if (entrustTypes == null || entrustTypes.size() == 0) {
            return;
        }
        final SingleChoiceDialog dlg = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        // Labels keep list order, so the selected index maps back to the same PriceInfo for its
        // hint.
        for (int i = 0; i < entrustTypes.size(); i++) {
            items.add(new TextItem(entrustTypes.get(i).label));
        }
        dlg.initViews().setTitle("委托类别").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, TextItem item) {
                mPriceAmountView.setSjwtType(item.text);
                entrustCode = entrustTypes.get(index).hint;
            }
        });
        dlg.show();
    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> types, String hint) {
        // The first entry becomes the default label and code; an empty list clears the choices but
        // keeps the previous entrustCode.
        entrustTypes = types;
        if (types.size() > 0) {
            mPriceAmountView.setSjwtType(types.get(0).label);
            entrustCode = entrustTypes.get(0).hint;
        }
    }

    @Override
    public void onOrderResult(EntrustResult result) {
        // Only a non-empty entrust number counts as success; any other result leaves the screen as
        // it is.
        if (!TextUtils.isEmpty(result.entrustNo)) {
            showMessage("委托成功,合约编号：" + result.entrustNo);
            cancelCheckers();
            resetInputs();
        }
    }

    @Override
    public void onOrderError(String errMsg) {
        // Errors that contain 无此证券 are dropped silently and the inputs are kept; all others are
        // shown and the form is cleared.
        if (errMsg.contains("无此证券")) {
            return;
        }
        showMessage(errMsg);
        resetInputs();
        cancelCheckers();
    }

    private void resetInputs() {
        // A new StockInfo keeps the last stock's market, type and lastPrice out of the next order.
        stockInfo = new StockInfo();
        mTvCode.setText("");
        mTvCodeName.setText("");
        mPriceAmountView.resetView(tradeType);
        mStockFiveView.refresh();
    }


    /**
     * Hides whichever keyboards exist; the helpers stay referenced until the next touch replaces
     * them.
     */
    private void cancelCheckers() {
        if (priceKeyboard != null) {
            priceKeyboard.hide();
        }
        if (amountKeyboard != null) {
            amountKeyboard.hide();
        }
    }
}
