/*
 * Runs a transfer-order screen: the user picks a security through a search fragment or an incoming
 * event, chooses a direction from config-loaded options, enters an amount and, for direction "1",
 * a password, then confirms a dialog before the order presenter submits. initViews creates the
 * presenters and starts the config and position queries. Their callbacks fill the direction list,
 * broker list, the two availability lists and orderInfo, which updateMaxAmount and submitOrder
 * read later. Presenters are registered on resume or show and unregistered on pause or hide;
 * EventBus registration follows onStart and onStop. Each recognised direction gets a child list
 * fragment, swapped by hiding and showing.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.handler.PositionListHandler;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.handler.HoldingListQuery;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.PositionListListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderListListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqHoldingsCallback;
import com.obnonia.wealth.trade.rzrqtrade.presenter.RzrqSubmitPresenter;
import com.obnonia.wealth.trade.rzrqtrade.presenter.RzrqListPresenter;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqBalanceCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 融资融券划转页面
 */
public class RzrqDbphzDtFragment extends BaseFragment implements ToggleCallback, PositionListListener, TradeOrderListListener, TradeOrderCallback,
        RzrqBalanceCallback, RzrqHoldingsCallback, StockListWithTitleCallback {
    private static final String TAG = "RzrqDbphzDtFragment";

    @BindView(R.id.tv_code)
    TextView mTvCode;//证券代码
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;//证券名称
    @BindView(R.id.btn_sub_mr)
    Button mBtnCommit;//提交
    @BindView(R.id.stockfiveview)
    StockFiveView mStockFiveView;//五档行情
    @BindView(R.id.price_amount_view)
    TradePriceAmountView mPriceAmountView;//价格数量整个选项框
    @BindView(R.id.Rl_sjwt_select)
    RelativeLayout rlSjwtSelect;//点击后选择委托类型
    @BindView(R.id.et_pwd)
    EditText mEtPwd;//输入用户密码框

    /**
     * Filled by onPositionList. submitOrder takes brokerCode from the first entry whose code
     * equals the order's market; while the list is empty no brokerCode is set.
     */
    private List<StockEntry> brokerList = new ArrayList<>();
    private RetryRequestHandler quoteRequestPresenter;//hq数据
    private TradeOrderHandler quotePresenter;
    private ConfigListLoader titlePresenter;
    private RzrqListPresenter holdingsPresenter;
    private HoldingListQuery buyablePresenter;
    private RzrqSubmitPresenter orderPresenter;
    private PositionListHandler queryPresenter;

    /**
     * Latest quote kept by onToggle and read by fillPriceFields.
     */
    private Security quoteInfo;
    /**
     * Result of the stock query. requestQuote resets it and onTradeOrder fills it; submitOrder
     * reads only its market.
     */
    private StockInfo orderInfo;

    /**
     * Set by onHoldingsLoaded and searched by updateMaxAmount when the direction is "1".
     */
    private List<StockInfo> sellableList;
    /**
     * Set by onOrderList and searched by updateMaxAmount when the direction is "2".
     */
    private List<StockInfo> buyableList;

    /**
     * Direction options from onConfigsLoaded. The picker's index points into this list, and
     * switchTab uses the same index for tabFragments.
     */
    private List<PriceInfo> sjwtTypes;
    /**
     * Index of the last direction picked; lastTab is the index of the child fragment currently
     * shown.
     */
    private int currentTab = 0;
    private int lastTab = 0;

    /**
     * Hint of the selected direction. "1" requires a password and uses sellableList, "2" uses
     * buyableList and disables the password field.
     */
    private String sjwtType;
    private int tradeType;
    private QlMobileApp app;

    /**
     * Built by initTabFragments, holding one list fragment per recognised direction label; null
     * until a non-empty config arrives.
     */
    private List<Fragment> tabFragments;
    private QLSearchCodeFragment searchCodeFragment;
    private Fragment self;

    /**
     * Stores tradeType under "trade_type", which readTradeType reads back in initViews. The value
     * filters incoming events, picks the price source and labels the commit button.
     */
    public static RzrqDbphzDtFragment newInstance(int tradeType) {
        RzrqDbphzDtFragment fragment = new RzrqDbphzDtFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_rzrq_dbphz;
    }

    /**
     * Registers with EventBus only while visible; the isRegistered check avoids a second
     * registration when onStart repeats.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * registerPresenters has no null checks, so initViews must already have created the
     * presenters.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            registerPresenters();
        }
    }

    /**
     * Passes the hidden flag to setChildrenMenuVisible for every fragment in the manager. On hide
     * it also unregisters presenters and pops the top back-stack entry, such as a search fragment
     * added by showSearchCode.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        List<Fragment> fragments = getFragmentManager().getFragments();
        setChildrenMenuVisible(fragments, hidden);
        if (!hidden) {
            registerPresenters();
        } else {
            unregisterPresenters();
            popBackStack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Mirrors onResume so presenter callbacks stop while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterPresenters();
    }

    @Override
    public void initViews() {
        app = QlMobileApp.getInstance();
        // Must run before setupViews and the presenter queries, which all use tradeType.
        readTradeType();
        self = this;
        quoteInfo = new Security();
        orderInfo = new StockInfo();
        sellableList = new ArrayList<>();
        buyableList = new ArrayList<>();
        sjwtTypes = new ArrayList<>();
        // The presenters must exist before loadConfigs and queryPositions. Their callbacks
        // (onConfigsLoaded, onPositionList) use these fields.
        quoteRequestPresenter = new RetryRequestHandler(this);
        quotePresenter = new TradeOrderHandler(this);
        titlePresenter = new ConfigListLoader(this);
        holdingsPresenter = new RzrqListPresenter(this);
        buyablePresenter = new HoldingListQuery(this);
        orderPresenter = new RzrqSubmitPresenter(this);
        queryPresenter = new PositionListHandler(this);

        // Asks for the direction list; the answer arrives in onConfigsLoaded.
        titlePresenter.loadConfigs("titles_划转方向");
        // The answer arrives in onPositionList and fills brokerList.
        queryPresenter.queryPositions("trade_query_rzrq");

        setupViews();
        bindListeners();
    }

    /**
     * 从传入的参数中读取交易类型
     */
    private void readTradeType() {
        // Without arguments tradeType stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
        }
    }

    /**
     * 初始化页面布局
     */
    private void setupViews() {
        mPriceAmountView.setPirceType(218);
        // The direction is picked by tapping the sjwt text inside mPriceAmountView instead,
        // through sjwtSelectListener.
        rlSjwtSelect.setVisibility(View.GONE);
        mBtnCommit.setText(MarketCodes.getBusinessName(tradeType));
        // The maximum starts at "0" until a code and an availability list give a real value.
        mPriceAmountView.setTradeMaxAmount("0", tradeType);
        mEtPwd.setVisibility(View.VISIBLE);
    }

    /**
     * 注册输入框、五档和委托类型的监听
     */
    private void bindListeners() {
        mPriceAmountView.setEditTouchedListener(editTouchListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewItemListener);
        mPriceAmountView.setSjwtTextClickedListener(sjwtSelectListener);
    }

    /**
     * The search row opens the search fragment pre-filled with the current code; the commit button
     * hides any custom keyboard before validating.
     */
    @OnClick({R.id.rl_sub_code, R.id.Rl_sjwt_select, R.id.btn_sub_mr})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_sub_code) {
            showSearchCode(mTvCode.getText().toString());
        } else if (id == R.id.btn_sub_mr) {
            hideKeyboards();
            validateAndConfirm();
        }
    }

    /**
     * Checks run in order and stop at the first failure: a non-empty code that is not 6 characters
     * (for example "60000"), an empty code, a zero amount, then for direction "1" an empty
     * password. Direction "2" skips the password check. Only when all pass is the confirmation
     * dialog shown.
     */
    private void validateAndConfirm() {
        if (!TextUtils.isEmpty(mTvCode.getText().toString()) && mTvCode.getText().toString().length() != 6) {
            showAlertText("证券代码不正确！");
            return;
        } else if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showAlertText("请输入证券代码！");
            return;
        } else if (mPriceAmountView.getTradeAmount() == 0.0f) {
            showAlertText("请输入过户数量！");
            return;
        } else if ("1".equals(sjwtType) && TextUtils.isEmpty(mEtPwd.getText().toString())) {
            showAlertText("请输入交易密码，即普通账号密码！");
            return;
        } else {
            showConfirmDialog();
        }
    }

    /**
     * 显示委托确认对话框
     */
    private void showConfirmDialog() {
        String title = MarketCodes.getBusinessName(tradeType);
        List<String> msg = new ArrayList<>();
        // Reads the credit account from the app singleton, so rzrqAccountInfo and its info must
        // already be set.
        msg.add("资金账号：" + app.rzrqAccountInfo.info.account);
        msg.add("证券代码：" + String.valueOf(mTvCode.getText().toString()));
        msg.add("证券名称：" + String.valueOf(mTvCodeName.getText().toString()));
        msg.add("划转数量：" + mPriceAmountView.getTradeAmount());
        msg.add("过户类别：" + mPriceAmountView.getSjwtType());
        msg.add("");
        msg.add("您是否确认以上" + title + "委托？");
        final ToastDialog dialog = new ToastDialog(getContext(), title, "", msg, false);
        dialog.show();

        //添加按钮点击监听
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
     * 提交委托单
     */
    private void submitOrder() {
        // Builds a fresh order from the current fields. The market comes from orderInfo; it is 0
        // when the stock query has not answered, and the code then decides it through
        // MarketCodes.getTradeMarket. The amount becomes its string form, for example 100 gives
        // "100.0".
        StockInfo order = new StockInfo();
        order.code = mTvCode.getText().toString();
        order.market = orderInfo.market;
        if (order.market == 0) {
            order.market = MarketCodes.getTradeMarket(order.code);
        }
        for (StockEntry stockEntry : brokerList) {
            if (stockEntry.code == order.market) {
                order.brokerCode = stockEntry.value;
                break;
            }
        }
        order.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        order.password = mEtPwd.getText().toString();
        orderPresenter.submitOrderWithCode(order, sjwtType);
    }

    /**
     * 显示搜索页面
     *
     * @param code
     */
    private void showSearchCode(String code) {
        // Adds the search fragment on top of fl_content and onto the back stack, so back or
        // popBackStack removes it.
        hideKeyboards();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        searchCodeFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(code, tradeType);
        fragmentTransaction.add(R.id.fl_content, searchCodeFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    private void popBackStack() {
        FragmentManager manager = getFragmentManager();
        manager.popBackStack();
    }

    /**
     * Ignores events whose flags differ from tradeType, and events with an empty code. Type 0
     * means no market was given, so it is derived from the code. Unlike the ValueCodePair handler,
     * this path neither clears inputs nor refreshes the maximum amount.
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

        mTvCode.setText(orderItem.code);
        mTvCodeName.setText(orderItem.name);
        requestQuote(orderItem.type, orderItem.code);
    }

    /**
     * Handles only pairs whose code equals tradeType and whose value is a StockInfo. clearInputs
     * must run first because it blanks the code fields. updateMaxAmount must run after
     * showStockInfo because it matches list entries against the code text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair pair) {
        int i = pair.getCode();
        if (tradeType != i) {
            return;
        }

        Object value = pair.getValue();
        StockInfo stockInfo;
        if (value instanceof StockInfo) {
            stockInfo = (StockInfo) value;
            clearInputs();
            showStockInfo(stockInfo);
            requestQuote(MarketCodes.getHqMarket(stockInfo.code), stockInfo.code);
            updateMaxAmount();
        }
    }

    private void showStockInfo(StockInfo stockInfo) {
        mTvCode.setText(stockInfo.code);
        mTvCodeName.setText(stockInfo.name);
    }

    /**
     * The password is cleared only for direction "1"; for "2" the field holds the fixed notice set
     * by updatePasswordField.
     */
    private void clearInputs() {
        mTvCode.setText("");
        mTvCodeName.setText("");
        mPriceAmountView.resetView(tradeType);
        mStockFiveView.refresh();
        if ("1".equals(sjwtType)) {
            mEtPwd.setText("");
        }
    }

    private void requestQuote(int hqType, String stockCode) {
        // Requests both the quote and the stock query. The stock query's result sets orderInfo,
        // whose market submitOrder uses; until it answers orderInfo is empty.
        orderInfo = new StockInfo();
        quoteRequestPresenter.sendRequest(hqType, stockCode);
        quotePresenter.sendStockQuery(stockCode);
    }

    /**
     * Quotes whose status is not 10 are dropped. When fullUpdate is false the quote is stored and
     * copied into the price fields. The five-level view is updated only once a security name is
     * shown.
     */
    @Override
    public void onToggle(boolean fullUpdate, Security result) {
        int status = result.status;
        if (status != 10) {
            return;
        }

        if (!fullUpdate) {
            this.quoteInfo = result;
            fillPriceFields();
        }

        if (!TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mStockFiveView.onQuoteUpdate(result);
        }
    }

    /**
     * Stock query errors leave orderInfo as the empty object set by requestQuote, so submitOrder
     * falls back to deriving the market from the code.
     */
    @Override
    public void onTradeOrderError(String msg) {

    }

    private void fillPriceFields() {
        // Uses the quote's name only when no name was set from the event or search result.
        if (TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mTvCodeName.setText(quoteInfo.name);
        }
        mPriceAmountView.setPriceDots(quoteInfo.securityType);
        // Type 201 takes the first bid price (levelPrices) and other types the first ask price
        // (levelCounts holds the five ask prices). If that gives 0, the current price is used.
        if (tradeType == 201) {
            mPriceAmountView.setTradePrice(quoteInfo.levelPrices[0]);
        } else {
            mPriceAmountView.setTradePrice(quoteInfo.levelCounts[0]);
        }
        if (mPriceAmountView.getTradePrice() == 0.0f) {
            mPriceAmountView.setTradePrice(quoteInfo.amplitude);
        }
        mPriceAmountView.setPriceDT((int) quoteInfo.lowerLimit, getContext());
        mPriceAmountView.setPriceZT((int) quoteInfo.upperLimit, getContext());
        mPriceAmountView.setPriceNow(quoteInfo.amplitude, getContext());
    }

    //更新当前最大可划转数量
    private void updateMaxAmount() {
        mPriceAmountView.setTradeMaxAmount("0", tradeType);
        if ("1".equals(sjwtType) && sellableList != null && sellableList.size() > 0) {
            for (int i = 0; i < sellableList.size(); i++) {
                if (sellableList.get(i).code.equals(mTvCode.getText().toString())) {
                    int sellesAmount = Float.valueOf(sellableList.get(i).availableAmount).intValue();
                    mPriceAmountView.setTradeMaxAmount(sellesAmount + "", tradeType);
                }
            }
        }
        if ("2".equals(sjwtType) && buyableList != null && buyableList.size() > 0) {
            for (int i = 0; i < buyableList.size(); i++) {
                if (buyableList.get(i).code.equals(mTvCode.getText().toString())) {
                    int buyAmount = Float.valueOf(buyableList.get(i).availableAmount).intValue();
                    mPriceAmountView.setTradeMaxAmount(buyAmount + "", tradeType);
                }
            }
        }
    }

    /**
     * 输入框点击事件监听方法
     */
    private TradePriceAmountView.EditTouchedListener editTouchListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText et) {
            priceKeyboard = new KeyboardHelper(getActivity(), et, 1, rootView, tradeType);
            priceKeyboard.disableSystemKeyboard();
            priceKeyboard.show();
            priceKeyboard.setOnConfirmListener(amountInputCompleteListener);
        }

        @Override
        public void onAmountEditTouched(EditText et) {
            amountKeyboard = new KeyboardHelper(getActivity(), et, 2, rootView, tradeType);
            amountKeyboard.disableSystemKeyboard();
            amountKeyboard.show();
            amountKeyboard.setOnConfirmListener(amountInputCompleteListener);
            amountKeyboard.setOnQuantityListener(amountInputListener);
        }
    };
    /**
     * Kept so hideKeyboards can close them; each stays null until its field is first touched.
     */
    private KeyboardHelper priceKeyboard;
    private KeyboardHelper amountKeyboard;

    /**
     * Attached to both the price and the amount keyboard. Their confirm key runs the same
     * validation as the commit button.
     */
    private KeyboardHelper.OnConfirmListener amountInputCompleteListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            validateAndConfirm();
        }
    };

    /**
     * Passes the selected quantity string to fillAmountByRatio, which fills the amount field.
     */
    private KeyboardHelper.OnQuantityListener amountInputListener = new KeyboardHelper.OnQuantityListener() {
        @Override
        public void onQuantitySelected(String amount) {
            mPriceAmountView.fillAmountByRatio(amount);
        }
    };

    /**
     * 行情表五档点击赋值至价格的监听方法
     */
    private StockFiveView.FiveItemClickListener fiveViewItemListener = new StockFiveView.FiveItemClickListener() {
        @Override
        public void onItemClick(String price) {
            mPriceAmountView.setTradePrice(price);
        }
    };

    /**
     * 点击 请选择委托类型监听方法
     */
    private TradePriceAmountView.SjwtTextClickedListener sjwtSelectListener = new TradePriceAmountView.SjwtTextClickedListener() {
        @Override
        public void onSjwtClicked() {
            showSjwtTypePicker();
        }
    };

    private void showAlertText(String toastText) {
        showAlert(getContext(), "提示", toastText);
    }

    /**
     * 展示划转方向的筛选框
     */
    private void showSjwtTypePicker() {
        // Nothing is shown until onConfigsLoaded has delivered at least one type.
        if (sjwtTypes == null || sjwtTypes.size() == 0) {
            return;
        }

        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(getContext());
        // Labels are added in list order, so the selected index maps straight back to sjwtTypes.
        List<TextItem> priceTypes = new ArrayList<>();
        for (int i = 0; i < sjwtTypes.size(); i++) {
            priceTypes.add(new TextItem(sjwtTypes.get(i).label));
        }
        singleChoiceDialog.initViews().setTitle("划转方向").setItems(priceTypes, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, TextItem item) {
                // Shows the label, stores the hint, swaps the child list fragment and adjusts the
                // password field. The maximum is recomputed only when a 6-character code is
                // present.
                mPriceAmountView.setSjwtType(item.text);
                sjwtType = sjwtTypes.get(index).hint;
                switchTab(index);
                updatePasswordField(sjwtType);
                if (!TextUtils.isEmpty(mTvCode.getText().toString()) && mTvCode.getText().toString().length() == 6) {
                    updateMaxAmount();
                }
            }
        });
        singleChoiceDialog.show();
    }

    /**
     * "1" clears the field and enables masked input. "2" shows plain text with a fixed notice and
     * disables the field. Any other value leaves it unchanged.
     */
    private void updatePasswordField(String sjwt) {
        if ("1".equals(sjwt)) {
            mEtPwd.setText("");
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEtPwd.setEnabled(true);
        } else if ("2".equals(sjwt)) {
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            mEtPwd.setText("信用到普通不需要输入密码");
            mEtPwd.setEnabled(false);
        }
    }

    /**
     * currentTab is updated even when no swap happens. An index past the end of tabFragments is
     * ignored and lastTab keeps the visible fragment; for example, two loaded directions with one
     * recognised label give one fragment, so index 1 returns early.
     */
    private void switchTab(int index) {
        currentTab = index;
        if (currentTab == lastTab) {
            return;
        }

        if (currentTab + 1 > tabFragments.size()) {
            return;
        }
        switchFragment(tabFragments.get(lastTab), tabFragments.get(currentTab));
        lastTab = currentTab;
    }

    /**
     * Replaces the option list and makes the first entry the default, both its label and its hint,
     * before building the tabs. An empty list changes nothing else, and the picker then stays
     * inert.
     */
    @Override
    public void onConfigsLoaded(List<PriceInfo> types, String defaultType) {
        this.sjwtTypes = types;
        if (types.size() > 0) {
            mPriceAmountView.setSjwtType(types.get(0).label);
            sjwtType = sjwtTypes.get(0).hint;
            initTabFragments();
        }
    }

    /**
     * Only the two exact labels create a list fragment; other labels are skipped. That can shift
     * the index alignment with sjwtTypes: options [other, "信用 —> 普通"] give one fragment at index
     * 0, while the picker reports index 1. The fragment at currentTab is added to rl_content.
     */
    private void initTabFragments() {
        tabFragments = new ArrayList<>();
        for (int i = 0; i < sjwtTypes.size(); i++) {
            if (sjwtTypes.get(i).label.equals("普通 —> 信用")) {
                tabFragments.add(RzrqListFragment.newInstance(tradeType, 120017));
            } else if (sjwtTypes.get(i).label.equals("信用 —> 普通")) {
                tabFragments.add(RzrqListFragment.newInstance(tradeType, 100021));
            }
        }

        if (currentTab + 1 > tabFragments.size()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.rl_content, tabFragments.get(currentTab));
        transaction.commitAllowingStateLoss();
        lastTab = currentTab;
    }

    /**
     * Hides the old fragment, then adds the new one on its first use or shows it afterwards.
     * Passing the same fragment twice does nothing.
     */
    private void switchFragment(Fragment fromFragment, Fragment toFragment) {
        if (fromFragment != toFragment) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (!toFragment.isAdded()) {
                transaction.hide(fromFragment)
                        .add(R.id.rl_content, toFragment)
                        .commit();
            } else {
                transaction.hide(fromFragment)
                        .show(toFragment)
                        .commit();
            }
        }
    }

    /**
     * Each new list replaces the old one and the maximum is recomputed for the current code.
     */
    @Override
    public void onHoldingsLoaded(List<StockInfo> holdings) {
        this.sellableList = holdings;
        updateMaxAmount();
    }

    @Override
    public void onOrderList(List<StockInfo> buyLists) {
        this.buyableList = buyLists;
        updateMaxAmount();
    }

    /**
     * Shows the contract number only when one is returned; the inputs are cleared either way.
     */
    @Override
    public void onBalanceLoaded(EntrustResult result) {
        if (!TextUtils.isEmpty(result.contractNo)) {
            showAlertText("划转成功，合同号为：" + result.contractNo);
        }
        clearInputs();
    }

    /**
     * Shows the error, then clears inputs and closes any custom keyboard.
     */
    @Override
    public void onBalanceError(String errorMsg) {
        showAlertText(errorMsg);
        clearInputs();
        hideKeyboards();
    }

    private void hideKeyboards() {
        if (priceKeyboard != null) {
            priceKeyboard.hide();
        }
        if (amountKeyboard != null) {
            amountKeyboard.hide();
        }
    }

    /**
     * Stores the stock query result that submitOrder reads for the market.
     */
    @Override
    public void onTradeOrder(StockInfo result) {
        this.orderInfo = result;
    }

    @Override
    public void onPositionList(List<StockEntry> list) {
        this.brokerList = list;
    }

    /**
     * Presenters are registered again on each resume or show and unregistered on each pause or
     * hide.
     */
    private void registerPresenters() {
        quoteRequestPresenter.register();
        holdingsPresenter.register();
        buyablePresenter.register();
        quotePresenter.register();
        orderPresenter.register();
        queryPresenter.register();
    }

    /**
     * Each presenter is null-checked, so a pause or hide before initViews does no harm.
     */
    private void unregisterPresenters() {
        if (quoteRequestPresenter != null) {
            quoteRequestPresenter.unregister();
        }
        if (quotePresenter != null) {
            quotePresenter.unregister();
        }
        if (holdingsPresenter != null) {
            holdingsPresenter.unregister();

        }
        if (buyablePresenter != null) {
            buyablePresenter.unregister();
        }
        if (orderPresenter != null) {
            orderPresenter.unregister();
        }
        if (queryPresenter != null) {
            queryPresenter.unregister();
        }
    }

}
