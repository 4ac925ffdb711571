/*
 * Runs one over-the-counter fund operation screen, whose mode (tradeType) is read from the
 * fragment arguments: 186 subscription, 187 purchase or 188 redemption. A product is chosen either
 * by typing a six-character code, which starts a lookup, or by picking from the child
 * StockListFragment, which arrives as a ValueCodePair EventBus event. The fragment then reacts to
 * results delivered through the callback interfaces it implements, filling the name, available
 * amount and payment methods. On commit, the inputs are validated and a confirmation dialog is
 * shown. For 186/187 the stored orderResult then decides between a risk or contract prompt, a
 * message, or sending the order. The request helpers are built in initViews and registered or
 * unregistered with the EventBus subscription as the fragment resumes, pauses or is hidden, and
 * each send result or failure clears the inputs.
 */
package com.obnonia.wealth.trade.stocktrade.otc.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeRecordListener;
import com.obnonia.wealth.trade.common.handler.TradeQueryListHandler;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.constant.OrderCodes;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.common.holders.TaggedValue;
import com.obnonia.wealth.trade.stocktrade.common.holders.TypedCode;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinHoldingsRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinModifyRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinOrderRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinQueryRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinWithdrawRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.ContractQueryCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.OrderCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.OrderListCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.ResultCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.StockInfoCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 场外操作页面（186 认购，187 申购，188 赎回）
 */
public class OtcTradeOperateFragment extends BaseFragment implements TradeRecordListener, StockListWithTitleCallback, ContractQueryCallback,
        OrderCallback, ResultCallback, OrderListCallback, StockInfoCallback {
    private static final String TAG = "OtcTradeOperateFragment";

    /**
     * Mode taken from the arguments; it is also compared against event codes so that only events
     * for this mode are handled. If the arguments are missing it stays 0, and none of the mode
     * cases apply.
     */
    private int tradeType;//操作类型
    /**
     * Passed unchanged to StockListFragment.newInstance; the fragment itself never reads it.
     */
    private int listId;//列表id

    @BindView(R.id.tv_code_name) TextView mTvName;
    @BindView(R.id.tv_pay_flag) TextView mTvPayFlag;
    @BindView(R.id.et_code) EditText mEtCode;

    @BindView(R.id.trade_amount_view) TradeAmountView tradeAmountView;

    @BindView(R.id.ll_pay_flag) LinearLayout mLlPayFlag;
    @BindView(R.id.btn_commit) Button mBtnCommit;

    /**
     * Replaced by lookup results and list selections; showConfirmDialog writes code, market,
     * amount and businessCode into it just before it is sent.
     */
    private StockInfo selectedStock;//选择的股票
    /**
     * Hint of the chosen payment method, sent with 186/187 orders; it stays null until configs
     * load or the user picks an entry.
     */
    private String payFlagCode;//支付方式的code
    /**
     * Empty until onConfigsLoaded; showPayFlagDialog indexes it by dialog position, so the dialog
     * items and this list must keep the same order.
     */
    private List<PriceInfo> payFlagList;//支付方式的list
    /**
     * Latest list from onOrderListLoaded, searched by code to show the redeemable amount.
     */
    private List<StockInfo> stockList;//列表

    private ConfigListLoader stockPresenter;
    private DuojinQueryRequest fundPresenter;
    private TradeQueryListHandler accountPresenter;
    private DuojinOrderRequest orderPresenter;
    private DuojinHoldingsRequest cancelPresenter;
    private DuojinModifyRequest entrustPresenter;
    private DuojinWithdrawRequest redeemPresenter;

    /**
     * Read by handleOrderResult when a 186/187 confirmation is accepted; it starts as an empty
     * AccountInfo and is replaced by onContractQueried.
     */
    private AccountInfo orderResult;

    /**
     * Stores mode and list id in the arguments so they survive fragment recreation; initViews
     * reads them back under the same keys.
     */
    public static OtcTradeOperateFragment newInstance(int tradeType, int listId) {
        OtcTradeOperateFragment fragment = new OtcTradeOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_otc_trade_operate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers only while visible; the isRegistered check is needed because EventBus throws
        // if the same subscriber registers twice.
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            startRequests();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistration happens only here, not in onPause or when hidden, so events can still
        // arrive while the fragment is paused or hidden.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRequests();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding or showing first clears the code and amount, then toggles the child list menus,
        // then starts or stops the helpers to match visibility.
        super.onHiddenChanged(hidden);
        // 重置输入项
        resetInputs();
        // 设置子菜单的显示和隐藏
        setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);

        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            startRequests();//开始获取数据
        } else {
            stopRequests();//停止请求
        }
    }

    @Override
    public void initViews() {
        // tradeType is read from the arguments before applyTypeUi, showStockList and the
        // payment-method load, all of which branch on it.
        addCodeWatcher();
        payFlagList = new ArrayList<>();

        selectedStock = new StockInfo();//选择的股票
        orderResult = new AccountInfo();

        stockList = new ArrayList<>();

        stockPresenter = new ConfigListLoader(this);
        fundPresenter = new DuojinQueryRequest(this);
        accountPresenter = new TradeQueryListHandler(this);
        orderPresenter = new DuojinOrderRequest(this);
        cancelPresenter = new DuojinHoldingsRequest(this);
        entrustPresenter = new DuojinModifyRequest(this);
        redeemPresenter = new DuojinWithdrawRequest(this);

        accountPresenter.register();

        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }

        applyTypeUi();
        //列表数据
        showStockList();

        // Only subscription and purchase use a payment method; redemption hides that row in
        // applyTypeUi, so it never loads the list.
        if (tradeType == 186 || tradeType == 187) {
            stockPresenter.loadConfigs("titles_多金支付方式");
        }
    }

    private void showStockList() {
        // replace rather than add, so a repeated call still leaves a single list fragment in
        // rl_content.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, StockListFragment.newInstance(tradeType, listId)).commit();
    }

    private void addCodeWatcher() {
        mEtCode.addTextChangedListener(codeWatcher);
    }


    /**
     * restoreCode's setText also passes through this watcher, so picking a list item whose code
     * has six characters triggers the same lookup as typing it.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 输入满6位代码时查询
            if (s.toString().length() == 6) {
                fundPresenter.queryOrder(s.toString().toUpperCase());
                // Removes the previous product's name and amount so they are not shown against the
                // new code.
                clearStockInfo();
            }
        }
    };



    // -------------------------------------------------------------------------
    // Click
    // -------------------------------------------------------------------------

    @OnClick({R.id.tv_pay_flag, R.id.btn_commit, R.id.tv_code_name})
    public void onClick(View view) {
        // One handler for the three views wired in the binding class, told apart by view id.
        int id = view.getId();
        if (id == R.id.tv_pay_flag) {
            showPayFlagDialog();
        } else if (id == R.id.btn_commit) {
            hideKeyboard();//提交交易的时候隐藏键盘
            validateAndConfirm();//输入检查

        } else if (id == R.id.tv_code_name) {
            showKeyboard(mEtCode);

        }
    }

    // -------------------------------------------------------------------------
    // EventBus Subscriber
    // -------------------------------------------------------------------------

    // 响应列表选择的EventBus回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair event) {
        // Events whose code differs from this mode are ignored, so instances for different modes
        // can share the bus; values that are not StockInfo are also ignored.
        if (tradeType == event.getCode()) {
            Object val = event.getValue();
            if (val instanceof StockInfo) {
                selectedStock = (StockInfo) val;
                restoreCode();
            }
        }
    }

    /**
     * EventBus传递的TypedCode
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypedCode taggedValue) {
        // A matching TypedCode skips validateAndConfirm and opens the confirmation with whatever
        // the inputs currently hold.
        if (tradeType == taggedValue.getType()) {
            //显示列表确认的数据
            showConfirmDialog();
        }
    }


    // -------------------------------------------------------------------------
    // StockInfoCallback
    // -------------------------------------------------------------------------

    @Override
    public void onStockInfoReceived(StockInfo stockInfo) {
        selectedStock = stockInfo;
        mTvName.setText(stockInfo.name);//展示基金的名称
        // Names longer than eight characters use the smaller S_Font size; for example, a
        // nine-character name gets S_Font and an eight-character one gets M_Font.
        if (stockInfo.name.length() > 8) {
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.S_Font));
        } else {
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.M_Font));
        }

        // 186/187 query the default account and hand the product to the order helper, while 188
        // shows the redeemable amount carried by the product itself.
        if (tradeType != 188) {//申购与认购
            accountPresenter.queryDefault();
            orderPresenter.submitOrder(stockInfo);
        } else {
            //赎回的时候
            if (!TextUtils.isEmpty(stockInfo.availableAmount)) {
                tradeAmountView.setAvailableAmount(stockInfo.availableAmount);
            } else {
                // Without an amount on the product, 0 is shown first and then the cached stockList
                // is searched; a code match overwrites the 0.
                tradeAmountView.setAvailableAmount("0");
                updateAvailableAmount();
            }
        }
    }

    // -------------------------------------------------------------------------
    // TradeRecordListener
    // -------------------------------------------------------------------------
    @Override
    public void onRecordList(List<AccountItem> list, FieldTable table) {
        // Redemption ignores account lists because its amount is per product; for the other modes
        // only the first item with type "1" sets the available amount.
        if (tradeType != 188) {
            for (AccountItem item : list) {
                if (TextUtils.equals(item.type, "1")) {
                    tradeAmountView.setAvailableAmount(item.availableAmount);
                    break;//找到第一条就跳出
                }
            }
        }
    }

    // -----------------------------------------------------------------------------
    // StockListWithTitleCallback
    // -----------------------------------------------------------------------------
    @Override
    public void onConfigsLoaded(List<PriceInfo> payFlags, String field) {
        // The first entry becomes the default; an empty list still replaces payFlagList but leaves
        // the shown label and payFlagCode as they were.
        payFlagList = payFlags;
        if (payFlags.size() > 0) {
            mTvPayFlag.setText(payFlags.get(0).label);
            payFlagCode = payFlags.get(0).hint;
        }
    }

    private void showPayFlagDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());

        List<TextItem> items = new ArrayList<>();
        // Items are built in payFlagList order, so the selected position maps back to the same
        // PriceInfo's hint.
        for (PriceInfo item : payFlagList) {
            items.add(new TextItem(item.label));
        }

        dialog.initViews()
                .setTitle("支付方式")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        mTvPayFlag.setText(item.text);
                        payFlagCode = payFlagList.get(position).hint;
                    }
                });
        dialog.show();
    }

    // -----------------------------------------------------------------------------
    // Commit Actions
    // -----------------------------------------------------------------------------


    /**
     * 校验代码与数量，通过后弹出确认框
     */
    private void validateAndConfirm() {
        // Each mode requires a six-character code and a non-empty, nonzero amount, and the first
        // failure shows a mode-specific message and stops. For example, "0.00" parses to 0 and is
        // rejected. Modes other than 186–188 skip the checks and go straight to confirmation.
        switch (tradeType) {
            case 186: // 认购
                if (TextUtils.isEmpty(mEtCode.getText().toString()) || mEtCode.getText().toString().length() != 6) {
                    showMessage("请输入正确的认购代码");
                    return;
                } else if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showMessage("请输入认购金额");
                    return;
                }
                break;
            case 187: // 申购
                if (TextUtils.isEmpty(mEtCode.getText().toString()) || mEtCode.getText().toString().length() != 6) {
                    showMessage("请输入正确的申购代码");
                    return;
                }
                if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showMessage("请输入申购金额");
                    return;
                }
                break;
            case 188:// 赎回
                if (TextUtils.isEmpty(mEtCode.getText().toString()) || mEtCode.getText().toString().length() != 6) {
                    showMessage("请输入正确的赎回代码");
                    return;
                }
                if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showMessage("请输入赎回份额");
                    return;
                }
                break;
        }
        //弹出确认对话框
        showConfirmDialog();
    }


    private void showConfirmDialog() {
        List<String> ulList = new ArrayList<>();

        String operation = "";
        // The product is filled from the current inputs here, so what the dialog lists is what
        // doTrade later sends.
        selectedStock.code = mEtCode.getText().toString().toUpperCase();//代码
        // An empty code also blanks the market, so an earlier product's market is not sent with
        // it.
        selectedStock.market = TextUtils.isEmpty(mEtCode.getText().toString()) ? "" : selectedStock.market;
        selectedStock.amount = tradeAmountView.getAmount();//数量

        switch (tradeType) {
            case 186:// 认购
                // Each mode sets its own business code together with its dialog lines; the empty
                // string added after the amount spaces the closing question.
                selectedStock.businessCode = "020"; // 委托类别
                operation = "认购";
                ulList.add("委托类别：认购");
                ulList.add("产品代码：" + mEtCode.getText().toString().toUpperCase());
                ulList.add("产品名称：" + mTvName.getText().toString());
                ulList.add("认购金额：" + tradeAmountView.getAmount());
                ulList.add("");
                break;
            case 187:// 申购
                selectedStock.businessCode = "022"; // 委托类别
                operation = "申购";
                ulList.add("委托类别：申购");
                ulList.add("产品代码：" + mEtCode.getText().toString().toUpperCase());
                ulList.add("产品名称：" + mTvName.getText().toString());
                ulList.add("申购金额：" + tradeAmountView.getAmount());
                ulList.add("");
                break;
            case 188:// 赎回
                selectedStock.businessCode = "024"; // 委托类别
                operation = "赎回";
                ulList.add("委托类别：赎回");
                ulList.add("产品代码：" + mEtCode.getText().toString().toUpperCase());
                ulList.add("产品名称：" + mTvName.getText().toString());
                ulList.add("赎回份额：" + tradeAmountView.getAmount());
                ulList.add("");
                break;
        }
        ulList.add("确认委托吗？");

        //弹出框显示数据与确认取消
        final ToastDialog dialog = new ToastDialog(getContext(), operation, "", ulList, false);
        dialog.show();
        // On confirm, 186/187 go through the stored pre-check result while 188 goes straight to
        // doTrade; cancel only dismisses.
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (tradeType == 187 || tradeType == 186) {
                    handleOrderResult();
                } else {
                    doTrade();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void handleOrderResult() {
        // The four risk or contract codes lead to the next-step prompt, RISK_WARNING asks for
        // acknowledgement, and REJECTED or NOT_ALLOWED only show the message. Any other code, or a
        // null result, sends the order at once.
        if (orderResult != null) {
            if (orderResult.code == OrderCodes.RISK_LEVEL_MISMATCH
                    || orderResult.code == OrderCodes.CONTRACT_UNSIGNED
                    || orderResult.code == OrderCodes.RISK_TEST_REQUIRED
                    || orderResult.code == OrderCodes.RISK_TEST_EXPIRED) {
                showEntrustNextStep();//委托下一步
            } else if (orderResult.code == OrderCodes.RISK_WARNING) {
                showRiskWarning(orderResult.message);// 风险提示
            } else if (orderResult.code == OrderCodes.REJECTED
                    || orderResult.code == OrderCodes.NOT_ALLOWED) {
                showMessage(orderResult.message);// 提示框
            } else {
                doTrade();// 其他返回值
            }
        } else {
            doTrade();
        }
    }

    private void showRiskWarning(String msg) {
        final ToastDialog dialog = new ToastDialog(getContext(), "风险提示", msg, null, false);
        dialog.show();

        // The order is sent only if the user confirms the warning; cancel dismisses and nothing is
        // sent.
        dialog.setListener(new ConfirmListener() {

            @Override
            public void onConfirm() {
                doTrade();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void showEntrustNextStep() {
        String title = "";
        // RISK_LEVEL_MISMATCH and the two risk-test codes offer the risk assessment, and
        // CONTRACT_UNSIGNED offers contract signing; any other code leaves the title empty.
        if (orderResult.code == OrderCodes.RISK_LEVEL_MISMATCH
                || orderResult.code == OrderCodes.RISK_TEST_REQUIRED
                || orderResult.code == OrderCodes.RISK_TEST_EXPIRED) {
            title = "您是否要转到风险评测菜单";
        } else if (orderResult.code == OrderCodes.CONTRACT_UNSIGNED) {
            title = "您是否要转到电子合同页面签署";
        }

        List<String> tips = new ArrayList<>();
        tips.add(orderResult.message);
        tips.add("");
        tips.add(title);

        final ToastDialog dialog = new ToastDialog(getContext(), "提示", "", tips, false);
        dialog.show();
        dialog.setOkText("确定");
        dialog.setCancelText("取消");

        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {//前往风险评测或电子合同签署
                // This dialog does not navigate itself; it posts a TaggedValue with the mode and
                // result for another subscriber to act on, and no order is sent on this path.
                EventBus.getDefault().post(new TaggedValue(tradeType, orderResult));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void doTrade() {
        // 186/187 send the product with the payment hint through the modify helper, 188 sends the
        // product through the withdraw helper, and any other mode sends nothing.
        if (tradeType == 187 || tradeType == 186) {
            entrustPresenter.modifyOrder(selectedStock, payFlagCode);
        } else if (tradeType == 188) {//赎回
            redeemPresenter.withdrawOrder(selectedStock);
        }
    }

    /**
     * 恢复输入值到输入框
     */
    private void restoreCode() {
        // Only a non-empty code is written back; the cursor then moves to the end so typing
        // continues after it.
        if (!TextUtils.isEmpty(selectedStock.code)) {
            mEtCode.setText(selectedStock.code);
            mEtCode.setSelection(mEtCode.getText().toString().length());
        }
    }

    private void applyTypeUi() {
        // 187 keeps the layout defaults, and 188 also hides the payment row because redemption
        // sends no payment method.
        switch (tradeType) {
            case 186: // 认购
                tradeAmountView.setAmountHint("认购金额");
                mBtnCommit.setText("认购");
                break;
            case 187: // 申购
                break;
            case 188:// 赎回
                tradeAmountView.setAmountHint("赎回份额");
                mBtnCommit.setText("赎回");
                tradeAmountView.setAvailableText("赎回份额");
                mLlPayFlag.setVisibility(View.GONE);
                break;
        }
    }

    // -------------------------------------------------------------------------
    // Request Callback
    // -------------------------------------------------------------------------

    @Override
    public void onContractQueried(AccountInfo result) {
        // Stored only; it is consulted later, when a 186/187 confirmation is accepted.
        orderResult = result;
    }

    @Override
    public void onOrderListLoaded(List<StockInfo> list) {
        // Replaces the cached list and immediately refreshes the available amount for the selected
        // code.
        stockList = list;
        updateAvailableAmount();// 更新可用数量
    }

    /**
     * Exact-code linear search where the first match wins; with no match, or a null list, the
     * amount shown stays as it was.
     */
    private void updateAvailableAmount() {
        if (stockList == null) return;

        for (StockInfo stock : stockList) {
            if (TextUtils.equals(selectedStock.code, stock.code)) {
                tradeAmountView.setAvailableAmount(stock.availableAmount);
                break;
            }
        }
    }

    @Override
    public void onOrderSubmitted(EntrustResult result) {
        handleEntrustResult(result);
    }

    @Override
    public void onResultSubmitted(EntrustResult result) {
        handleEntrustResult(result);
    }

    private void handleEntrustResult(EntrustResult result) {
        // Both send callbacks share this path: the message includes the entrust number when one is
        // returned and is a plain notice otherwise, then the inputs are cleared for the next
        // order.
        showMessage(result != null && !TextUtils.isEmpty(result.entrustNo) ? "委托已发送，委托编号" + result.entrustNo : "委托已发送");
        resetInputs();
    }

    @Override
    public void onFailed(String errorMsg) {
        // Failures clear the inputs too, so the user has to enter the code again.
        showMessage(errorMsg);
        resetInputs();
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private void clearStockInfo() {
        mTvName.setText("");
        tradeAmountView.clearAmount();
    }

    /**
     * 重置代码输入框
     */
    private void resetInputs() {
        // Clearing the code passes through codeWatcher, but length 0 is not 6, so no lookup is
        // made.
        mEtCode.setText("");
        clearStockInfo();
    }

    /**
     * 弹出提示信息
     *
     * @param msg 提示内容
     */
    private void showMessage(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    // 开始请求
    private void startRequests() {
        // Unlike stopRequests there are no null checks, so the helpers must already exist from
        // initViews.
        fundPresenter.register();
        orderPresenter.register();
        accountPresenter.register();
        cancelPresenter.register();
        entrustPresenter.register();
        redeemPresenter.register();
    }

    // 停止请求
    private void stopRequests() {
        // The null checks let this run even before initViews has created the helpers.
        if (fundPresenter != null) fundPresenter.unregister();
        if (accountPresenter != null) accountPresenter.unregister();
        if (orderPresenter != null) orderPresenter.unregister();
        if (cancelPresenter != null) cancelPresenter.unregister();
        if (entrustPresenter != null) entrustPresenter.unregister();
        if (redeemPresenter != null) redeemPresenter.unregister();
    }
}
