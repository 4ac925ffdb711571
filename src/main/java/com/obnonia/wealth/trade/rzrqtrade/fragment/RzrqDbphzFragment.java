/*
 * Runs a screen for moving a security holding between transfer directions and submitting that
 * transfer. A code chosen in the child search fragment comes back as an OrderItem or ValueCodePair
 * event and fills the code and name. It then triggers a quote request, whose onToggle callback
 * fills the price fields. The direction list loads once through onConfigsLoaded, which sets
 * transferType and builds one holdings-list child per recognized direction. Holdings callbacks and
 * direction changes recompute the maximum transferable amount. The commit button validates the
 * form, confirms in a dialog and submits through RzrqSubmitPresenter, whose result callbacks reset
 * the form. Presenters are registered while the fragment is resumed and visible, and unregistered
 * on pause or hide.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderListListener;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.HoldingListQuery;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqBalanceCallback;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqHoldingsCallback;
import com.obnonia.wealth.trade.rzrqtrade.presenter.RzrqListPresenter;
import com.obnonia.wealth.trade.rzrqtrade.presenter.RzrqSubmitPresenter;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RzrqDbphzFragment extends BaseFragment implements ToggleCallback, TradeOrderListListener, RzrqBalanceCallback, RzrqHoldingsCallback, StockListWithTitleCallback {

    private static final String TAG = "RzrqDbphzFragment";

    private QlMobileApp app;

    private ConfigListLoader titlePresenter;
    private RetryRequestHandler quotePresenter;
    private RzrqListPresenter rzrqPresenter;
    private HoldingListQuery holdingPresenter;
    private RzrqSubmitPresenter presenter;

    /**
     * Starts as an empty Security in initViews, so submitOrder can read typeCode before any quote
     * arrives; replaced only by a non-timeout quote with status 10.
     */
    private Security stockInfo; //实时行情信息
    /**
     * Searched by refreshMaxAmount when transferType is "1"; replaced as a whole by
     * onHoldingsLoaded.
     */
    private List<StockInfo> marginHoldings;
    /**
     * Searched by refreshMaxAmount when transferType is "2"; replaced as a whole by onOrderList.
     */
    private List<StockInfo> creditHoldings;
    private List<PriceInfo> transferDirections;  //划转方向
    /**
     * Holds the hint of the chosen direction. It stays null until onConfigsLoaded delivers at
     * least one direction, and while null refreshMaxAmount leaves the maximum at "0".
     */
    private String transferType;    //划转方式

    /**
     * Built by initFragments; its positions match transferDirections only when every label is one
     * of the two matched strings.
     */
    private List<Fragment> fragments;
    private Fragment thisFragment;
    /**
     * selectedIndex is the last picked dialog position; currentIndex is the child currently shown
     * in rl_content.
     */
    private int selectedIndex = 0;
    private int currentIndex = 0;

    private KeyboardHelper buyPopup, sellPopup; //买入，卖出键盘
    private QLSearchCodeFragment searchCodeFragment; //查找代码框

    @BindView(R.id.tv_code)
    TextView mTvCode; //代码
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName; //代码名称
    @BindView(R.id.btn_sub_mr)
    Button mBtnCommit;  //划转按钮
    @BindView(R.id.stockfiveview)
    StockFiveView mStockFiveView;
    @BindView(R.id.price_amount_view)
    TradePriceAmountView mPriceAmountView;  //价格输入框
    @BindView(R.id.Rl_sjwt_select)
    RelativeLayout rlSjwtSelect;

    private int tradeType;

    /**
     * The "trade_type" key is read back by readArguments. tradeType then filters EventBus events,
     * names the business and picks the price level.
     */
    public static RzrqDbphzFragment newInstance(int tradeType) {
        RzrqDbphzFragment fragment = new RzrqDbphzFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_rzrq_dbphz;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden instance neither registers nor starts presenters here; onHiddenChanged starts
        // them when it is shown.
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            startPresenters();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Child fragments' menus follow this fragment's visibility.
        setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);

        if (!hidden) {
            startPresenters();
        } else {
            // Pops the search fragment off the child back stack so it is not left open when the
            // screen is shown again.
            popBackStack();
            stopPresenters();
        }
    }

    /**
     * No null checks here, so this must not run before initViews has created all four presenters.
     * titlePresenter is never started or stopped; its config load happens once in initViews.
     */
    private void startPresenters() {
        quotePresenter.register();
        rzrqPresenter.register();
        holdingPresenter.register();
        presenter.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration happens only here, so events still arrive while paused or hidden; each
        // handler filters them by tradeType.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPresenters();
    }

    /**
     * The null checks let this run from onPause or onHiddenChanged even before initViews has
     * created the presenters.
     */
    private void stopPresenters() {
        if (quotePresenter != null) {
            quotePresenter.unregister();
        }
        if (rzrqPresenter != null) {
            rzrqPresenter.unregister();
        }
        if (holdingPresenter != null) {
            holdingPresenter.unregister();
        }
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    public void initViews() {
        app = QlMobileApp.getInstance();
        // Must come before initTradeTypeViews, because the button text and the maximum amount
        // depend on tradeType.
        readArguments();

        thisFragment = this;
        stockInfo = new Security();
        marginHoldings = new ArrayList<>();
        creditHoldings = new ArrayList<>();
        transferDirections = new ArrayList<>();

        // Each presenter gets this fragment as the target of its callbacks.
        quotePresenter = new RetryRequestHandler(this);
        titlePresenter = new ConfigListLoader(this);
        rzrqPresenter = new RzrqListPresenter(this);
        holdingPresenter = new HoldingListQuery(this);
        presenter = new RzrqSubmitPresenter(this);

        // The directions come back through onConfigsLoaded. Until then transferDirections is
        // empty, and the direction dialog does nothing.
        titlePresenter.loadConfigs("titles_划转方向");

        initTradeTypeViews();
        bindListeners();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("trade_type");
        }
    }

    private void initTradeTypeViews() {
        mPriceAmountView.setPirceType(210);
        // The Rl_sjwt_select row stays hidden. The sjwt text inside the price view instead shows
        // the direction and opens the direction dialog through sjwtClickListener.
        rlSjwtSelect.setVisibility(View.GONE);
        mBtnCommit.setText(MarketCodes.getBusinessName(tradeType));
        // The maximum starts at "0" until holdings arrive that contain the entered code.
        mPriceAmountView.setTradeMaxAmount("0", tradeType);

    }

    private void bindListeners() {
        mPriceAmountView.setEditTouchedListener(priceEditListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewListener);
        mPriceAmountView.setSjwtTextClickedListener(sjwtClickListener);
    }

    @OnClick({R.id.rl_sub_code, R.id.Rl_sjwt_select, R.id.btn_sub_mr})
    public void onClick(View view) {
        // Rl_sjwt_select is bound to this handler, but no branch acts on it.
        int id = view.getId();
        if (id == R.id.rl_sub_code) {  //跳转证券代码搜索页
            showSearchCode(mTvCode.getText().toString());
        } else if (id == R.id.btn_sub_mr) {//点击划转
            dismissPopups();
            validateAndConfirm();
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty code, then length other than 6 (for
     * example "60000"), then amount 0. The price is not checked.
     */
    private void validateAndConfirm() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showAlertText("请输入证券代码！");
            return;
        }
        if (mTvCode.getText().toString().length() != 6) {
            showAlertText("证券代码不正确！");
            return;
        }
        if (mPriceAmountView.getTradeAmount() == 0) {
            showAlertText("请输入过户数量！");
            return;
        }
        showConfirmDialog();
    }

    /**
     * The dialog lists account, code, name, amount and direction. Confirm hands off to
     * submitOrder, and cancel dismisses the dialog.
     */
    private void showConfirmDialog() {
        String tradeName = MarketCodes.getBusinessName(tradeType);
        List<String> msgList = new ArrayList<>();
        msgList.add("资金账号：" + app.rzrqAccountInfo.info.account);
        msgList.add("证券代码：" + mTvCode.getText().toString());
        msgList.add("证券名称：" + mTvCodeName.getText().toString());
        msgList.add("划转数量：" + mPriceAmountView.getTradeAmount());
        // The sjwt text holds the chosen direction name, set in onConfigsLoaded or the
        // direction dialog.
        msgList.add("过户类别：" + mPriceAmountView.getSjwtType());
        msgList.add("");
        msgList.add("您是否确认以上" + tradeName + "委托？");
        final ToastDialog dialog = new ToastDialog(getContext(), tradeName, "", msgList, false);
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
     * typeCode comes from the last quote with dataType 10. Before one arrives, it is whatever a
     * new Security holds. The market, which the request sends, is derived from the code.
     */
    private void submitOrder() {
        StockInfo info = new StockInfo();
        info.code = mTvCode.getText().toString();
        info.typeCode = stockInfo.typeCode;
        info.market = MarketCodes.getTradeMarket(info.code);
        info.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        // transferType picks the direction. The outcome returns through onBalanceLoaded or
        // onBalanceError.
        presenter.submitOrderWithCode(info, transferType);
    }

    /**
     * The search fragment goes into fl_content and onto the child back stack under its class name,
     * which lets popBackStack remove it. The current code pre-fills its query.
     */
    private void showSearchCode(String text) {
        dismissPopups();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        searchCodeFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(text, tradeType);
        transaction.add(R.id.fl_content, searchCodeFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        transaction.commit();
    }

    private void popBackStack() {
        getChildFragmentManager().popBackStack();
    }

    //选择证券代码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem orderItem) {
        //判断flag和type
        if (orderItem.flags != tradeType) {
            return;
        }
        if (TextUtils.isEmpty(orderItem.code)) {
            return;
        }
        // Type 0 means no market came with the item, so one is derived from the code before the
        // quote request.
        if (orderItem.type == 0) {
            orderItem.type = (byte) MarketCodes.getHqMarket(orderItem.code);
        }

        mTvCode.setText(orderItem.code);
        mTvCodeName.setText(orderItem.name);

        queryQuote(orderItem.type, orderItem.code);
    }

    //选择代码后查询
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair valueCodePair) {
        // The pair's code must equal tradeType; only StockInfo values are handled, and anything
        // else is ignored.
        int flag = valueCodePair.getCode();

        if (tradeType == flag) {
            Object value = valueCodePair.getValue();

            if (value instanceof StockInfo) {
                StockInfo stockInfo = (StockInfo) value;
                // Resetting the price view first drops values left from the previous code before
                // the new code is shown.
                clearStockInfo();
                showStockInfo(stockInfo);  //更新数据

                int type = MarketCodes.getHqMarket(stockInfo.code);
                queryQuote(type, stockInfo.code);

                // Matches the new code against cached holdings right away; the quote callback
                // repeats this once the quote arrives.
                refreshMaxAmount(); // 计算最大可转数
            }
        }
    }

    private void showStockInfo(StockInfo stockInfo) {
        mTvCode.setText(stockInfo.code);
        mTvCodeName.setText(stockInfo.name);
    }

    private void clearStockInfo() {
        mTvCode.setText("");
        mTvCodeName.setText("");
        mPriceAmountView.resetView(tradeType);
    }

    private void queryQuote(int type, String code) {
        quotePresenter.sendRequest(type, code);
    }

    //初始化行情信息
    @Override
    public void onToggle(boolean isTimeout, Security security) {
        // Quotes with a status other than 10 are ignored entirely. On a timeout, stockInfo and the
        // price fields are kept, but the five-level view may still update.
        if (security.status != 10) {
            return;
        }
        if (!isTimeout) {
            stockInfo = security;

            fillPriceFields();
            refreshMaxAmount();
        }

        // After a timeout the name can still be empty, in which case the five-level view is left
        // unchanged.
        if (!TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mStockFiveView.onQuoteUpdate(security);
        }
    }

    private void fillPriceFields() {
        //从行情请求回调，填充名称
        if (TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            mTvCodeName.setText(stockInfo.name);
        }

        mPriceAmountView.setPriceDots(stockInfo.securityType);  //委托价格小数点
        // tradeType 201 takes levelPrices[0]; every other tradeType takes levelCounts[0].
        if (tradeType == 201) {
            mPriceAmountView.setTradePrice(stockInfo.levelPrices[0]); // 委托价格
        } else {
            mPriceAmountView.setTradePrice(stockInfo.levelCounts[0]); // 委托价格
        }

        // When the chosen level gives 0, amplitude is used as the price instead.
        if (mPriceAmountView.getTradePrice() == 0) {
            mPriceAmountView.setTradePrice(stockInfo.amplitude);  //最新价
        }
        mPriceAmountView.setPriceDT((int) stockInfo.lowerLimit, getContext()); //跌停价
        mPriceAmountView.setPriceZT((int) stockInfo.upperLimit, getContext());//涨停价
        mPriceAmountView.setPriceNow(stockInfo.amplitude, getContext());  //最新价
    }

    //获取最大可划数量
    private void refreshMaxAmount() {
        // Resetting to "0" first means an unknown transferType or a code absent from the holdings
        // ends with a maximum of 0.
        mPriceAmountView.setTradeMaxAmount("0", tradeType);

        // The loop does not break, so with duplicate codes the last match wins. For example, with
        // transferType "2" and a credit holding "600000" with availableAmount "300", entering
        // 600000 sets the maximum to "300".
        if ("1".equals(transferType) && marginHoldings != null && marginHoldings.size() > 0) {
            for (int i = 0; i < marginHoldings.size(); i++) {
                if (marginHoldings.get(i).code.equals(mTvCode.getText().toString())) {
                    mPriceAmountView.setTradeMaxAmount(marginHoldings.get(i).availableAmount, tradeType);
                }
            }

        }
        if ("2".equals(transferType) && creditHoldings != null && creditHoldings.size() > 0) {
            for (int i = 0; i < creditHoldings.size(); i++) {
                if (creditHoldings.get(i).code.equals(mTvCode.getText().toString())) {
                    mPriceAmountView.setTradeMaxAmount(creditHoldings.get(i).availableAmount, tradeType);
                }
            }
        }
    }

    private void showAlertText(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    //选择划转方向
    private void showTransferDirectionDialog() {
        // The list is empty until onConfigsLoaded delivers directions, so before then no dialog
        // opens.
        if (transferDirections == null || transferDirections.size() == 0) {
            return;
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> sortTypeItems = new ArrayList<>();


        for (int i = 0; i < transferDirections.size(); i++) {
            sortTypeItems.add(new TextItem(transferDirections.get(i).label));
        }
        dialog.initViews()
                .setTitle("划转方向")
                .setItems(sortTypeItems, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        mPriceAmountView.setSjwtType(item.text);
                        // Dialog items were built in transferDirections order, so the position
                        // maps straight back to the direction whose hint becomes transferType.
                        transferType = transferDirections.get(position).hint;

                        switchFragment(position);

                        // The maximum is recomputed only for a complete six-character code.
                        if (!TextUtils.isEmpty(mTvCode.getText().toString()) && mTvCode.getText().toString().length() == 6) {
                            refreshMaxAmount();
                        }
                    }
                });
        dialog.show();
    }

    private void switchFragment(int position) {

        //当前位置不变，直接返回
        selectedIndex = position;
        if (selectedIndex == currentIndex) {
            return;
        }
        // Guards positions that have no fragment. For example, with two directions but one
        // recognized label, position 1 gives 1 + 1 > 1, so the switch is skipped and currentIndex
        // stays 0.
        if (selectedIndex + 1 > fragments.size()) {
            return;
        }

        //点击相应的菜单后，切换相应的页面.
        switchTo(fragments.get(currentIndex), fragments.get(selectedIndex));
        currentIndex = selectedIndex;
    }

    //划转方向
    @Override
    public void onConfigsLoaded(List<PriceInfo> directions, String msg) {
        // An empty list leaves transferType unchanged and fragments null.
        transferDirections = directions;

        if (directions.size() > 0) {
            // The first direction becomes the default, both in the sjwt text and in transferType.
            mPriceAmountView.setSjwtType(directions.get(0).label);
            transferType = transferDirections.get(0).hint;

            initFragments();
        }
    }

    /**
     * Each recognized label adds one RzrqListFragment, and other labels add none. At first load
     * selectedIndex is 0, so the first list is shown.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        //设置持仓展示fragment
        for (int i = 0; i < transferDirections.size(); i++) {
            if (transferDirections.get(i).label.equals("普通 —> 信用")) {
                fragments.add(RzrqListFragment.newInstance(tradeType, 120017));
            } else if (transferDirections.get(i).label.equals("信用 —> 普通")) {
                fragments.add(RzrqListFragment.newInstance(tradeType, 100021));
            }
        }

        if (selectedIndex + 1 > fragments.size()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.rl_content, fragments.get(selectedIndex));
        // commitAllowingStateLoss keeps the commit from throwing if the callback arrives after the
        // state has been saved.
        transaction.commitAllowingStateLoss();
        currentIndex = selectedIndex;
    }

    //切换fragment
    private void switchTo(Fragment from, Fragment to) {
        // Hiding instead of replacing keeps both lists alive; a fragment is added only the first
        // time it is shown.
        if (from != to) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                // 隐藏当前的fragment，add下一个到Activity中
                transaction.hide(from).add(R.id.rl_content, to).commit();
            } else {
                // 隐藏当前的fragment，显示下一个
                transaction.hide(from).show(to).commit();
            }
        }
    }

    @Override
    public void onHoldingsLoaded(List<StockInfo> infoList) {
        // Holdings arriving here go to the margin list, and those from onOrderList go to the
        // credit list; both recompute the maximum at once.
        marginHoldings = infoList;
        refreshMaxAmount();
    }

    @Override
    public void onOrderList(List<StockInfo> infoList) {
        creditHoldings = infoList;
        refreshMaxAmount();
    }

    @Override
    public void onBalanceLoaded(EntrustResult result) {
        // The success alert appears only when a contract number came back, but the form is reset
        // either way.
        if (!TextUtils.isEmpty(result.contractNo)) {
            showAlertText("划转成功，合同号为：" + result.contractNo);
        }
        resetForm();  //交易后重置表单
    }

    @Override
    public void onBalanceError(String msg) {
        showAlertText(msg);
        resetForm();
        dismissPopups();
    }

    /**
     * Only the visible fields are cleared; stockInfo, the holdings and transferType are kept for
     * the next entry.
     */
    private void resetForm() {
        mTvCode.setText(""); //代码
        mTvCodeName.setText(""); //代码名称
        mPriceAmountView.resetView(tradeType);
        mStockFiveView.refresh();
    }

    private TradePriceAmountView.SjwtTextClickedListener sjwtClickListener = new TradePriceAmountView.SjwtTextClickedListener() {
        @Override
        public void onSjwtClicked() {
            showTransferDirectionDialog();
        }
    };

    private TradePriceAmountView.EditTouchedListener priceEditListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText editText) {
            // Each touch creates a fresh helper in mode 1 and replaces the previous buyPopup
            // reference.
            buyPopup = new KeyboardHelper(getActivity(), editText, 1, rootView, tradeType);
            buyPopup.disableSystemKeyboard();
            buyPopup.show();
            buyPopup.setOnConfirmListener(popupListener);
        }

        @Override
        public void onAmountEditTouched(EditText editText) {
            // Mode 2 is used for the amount field, and only this popup gets a quantity listener.
            sellPopup = new KeyboardHelper(getActivity(), editText, 2, rootView, tradeType);
            sellPopup.disableSystemKeyboard();
            sellPopup.show();
            sellPopup.setOnConfirmListener(popupListener);
            sellPopup.setOnQuantityListener(popupResultListener);
        }
    };

    private KeyboardHelper.OnConfirmListener popupListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            // Confirming on the keyboard runs the same validation as the commit button.
            validateAndConfirm();
        }
    };

    private KeyboardHelper.OnQuantityListener popupResultListener = new KeyboardHelper.OnQuantityListener() {

        @Override
        public void onQuantitySelected(String result) {
            // The selected result string is passed unchanged to fillAmountByRatio, which fills the
            // amount.
            mPriceAmountView.fillAmountByRatio(result);
        }
    };

    private StockFiveView.FiveItemClickListener fiveViewListener = new StockFiveView.FiveItemClickListener() {

        @Override
        public void onItemClick(String price) {
            // Tapping a quote level copies its price into the price field.
            mPriceAmountView.setTradePrice(price);
        }
    };

    /**
     * Hides whichever keyboard popups have been created; either may still be null.
     */
    private void dismissPopups() {
        if (buyPopup != null) buyPopup.hide();
        if (sellPopup != null) sellPopup.hide();
    }

}
