/*
 * Runs a single order form for one trade type, fixed at creation: subscription (170), redemption
 * (171) or offering subscription (172), as the case labels in submitOrder mark them. A product
 * code arrives by typing or from a stock list pick sent over EventBus. Once it reaches six
 * characters it is queried, and the reply fills in the name and the available funds or shares. The
 * commit button validates the input and shows a confirmation dialog; for 170 and 172 the order
 * then passes through the last contract check result before a request presenter sends it. Every
 * result or failure callback shows a message and resets the form.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.fragment;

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
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.common.constant.OrderCodes;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.common.holders.TaggedValue;
import com.obnonia.wealth.trade.stocktrade.common.holders.TypedCode;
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
 * Each presenter is built with this fragment as its listener, so their replies arrive through the
 * interface methods implemented below and are combined here.
 */
public class DuojinTradeOperateFragment extends BaseFragment implements TradeRecordListener, StockListWithTitleCallback, ContractQueryCallback, OrderCallback, ResultCallback, OrderListCallback, StockInfoCallback {
    private static final String TAG = "DuojinTradeOperateFragment";

    @BindView(R.id.ll_pay_flag)
    LinearLayout mLlPayFlag;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.tv_pay_flag)
    TextView mTvPayFlag;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_code_name)
    TextView mTvName;
    @BindView(R.id.trade_amount_view)
    TradeAmountView tradeAmountView;

    /**
     * 通过跳页面传递过来的交易类型
     */
    private int tradeType;
    /**
     * 通过跳页面传递过来的ListView的ID
     */
    private int listId;

    /**
     * Replaced by each query reply or list pick; submitOrder writes the code, remark, amount and
     * business code into it before it is sent.
     */
    private StockInfo stockInfo;//股票信息
    /**
     * Holdings rows that refreshAvailableAmount searches by code for a redeemable amount;
     * onOrderListLoaded replaces the whole list.
     */
    private List<StockInfo> stockList;//股票列表
    private TradeQueryListHandler accountPresenter;
    private DuojinQueryRequest duojinPresenter;
    private DuojinOrderRequest orderPresenter;
    /**
     * Filled by onConfigsLoaded; its indexes line up with the picker rows built in
     * showPayFlagPicker.
     */
    private List<PriceInfo> payModes;//支付方式列表
    private ConfigListLoader stockPresenter;//加载支付方式presenter
    private DuojinHoldingsRequest queryPresenter;
    private DuojinModifyRequest submitPresenter;//提交申购、认购委托请求presenter
    private DuojinWithdrawRequest redeemPresenter;//提交赎回委托请求presenter
    /**
     * Taken from the hint of the chosen pay mode and stays null until configs load; redemption
     * never sets it and does not send it.
     */
    private String payCode;//选定支付方式编号

    /**
     * Starts as an empty AccountInfo and is replaced by onContractQueried; handleConfirmResult
     * reads its code to decide whether to prompt or submit.
     */
    private AccountInfo checkResult;//检查验证结果

    /**
     * 产品代码监听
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
            // The query fires only at exactly 6 characters, the same length the commit check
            // demands. The code is upper-cased here and again in submitOrder, so the queried and
            // submitted codes match. duojinPresenter is registered first so the query runs even if
            // onHiddenChanged(true) or onPause() unregistered it.
            if (s.toString().length() == 6) {
                duojinPresenter.register();
                duojinPresenter.queryOrder(s.toString().toUpperCase());
                // Clears the old name and amount but keeps the typed code, so the query reply can
                // fill in fresh values. When resetForm empties the code, this watcher also runs
                // with length zero and sends no query.
                clearCodeAndName();
            }
        }
    };

    /**
     * Both values are stored under the keys that initViews reads back; without arguments both
     * fields stay zero, which matches no trade type case.
     */
    public static DuojinTradeOperateFragment newInstance(int tradeType, int listId) {
        DuojinTradeOperateFragment fragment = new DuojinTradeOperateFragment();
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

    // 未隐藏时注册EventBus及各presenter
    @Override
    public void onResume() {
        // The isRegistered check keeps EventBus from throwing on a second register. Presenters are
        // registered only when isHidden() returns false.
        super.onResume();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            duojinPresenter.register();
            orderPresenter.register();
            accountPresenter.register();
            queryPresenter.register();
            submitPresenter.register();
            redeemPresenter.register();
        }
    }

    // 注销EventBus
    @Override
    public void onDestroy() {
        // Only the EventBus subscription is dropped here. Presenters stay registered until onPause() or
        // onHiddenChanged(true).
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 注销各presenter
    @Override
    public void onPause() {
        // The null checks let this run even before initViews has created the presenters. Unlike
        // onDestroy, this leaves the EventBus subscription in place.
        super.onPause();
        if (duojinPresenter != null) {
            duojinPresenter.unregister();
        }

        if (accountPresenter != null) {
            accountPresenter.unregister();
        }

        if (orderPresenter != null) {
            orderPresenter.unregister();
        }

        if (queryPresenter != null) {
            queryPresenter.unregister();
        }

        if (submitPresenter != null) {
            submitPresenter.unregister();
        }

        if (redeemPresenter != null) {
            redeemPresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The form is cleared on both hide and show. Unlike onPause(), the presenter calls below have no
        // null checks, so initViews must have run first.
        super.onHiddenChanged(hidden);
        resetForm();//清空界面

        // Child fragments show their menus only while this fragment is visible.
        setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            duojinPresenter.register();
            orderPresenter.register();
            accountPresenter.register();
            queryPresenter.register();
            submitPresenter.register();
            redeemPresenter.register();
        } else {
            duojinPresenter.unregister();
            accountPresenter.unregister();
            orderPresenter.unregister();
            queryPresenter.unregister();
            submitPresenter.unregister();
            redeemPresenter.unregister();
        }
    }

    @Override
    public void initViews() {
        // The watcher is attached before the presenters exist; it only uses duojinPresenter once
        // the code reaches six characters.
        bindCodeWatcher();

        payModes = new ArrayList<>();
        stockInfo = new StockInfo();
        checkResult = new AccountInfo();
        stockList = new ArrayList<>();
        stockPresenter = new ConfigListLoader(this);
        duojinPresenter = new DuojinQueryRequest(this);
        accountPresenter = new TradeQueryListHandler(this);
        orderPresenter = new DuojinOrderRequest(this);
        queryPresenter = new DuojinHoldingsRequest(this);
        submitPresenter = new DuojinModifyRequest(this);
        redeemPresenter = new DuojinWithdrawRequest(this);
        // Only the account handler is registered here; the other presenters wait for onResume or
        // onHiddenChanged(false).
        accountPresenter.register();

        // Arguments are read before setupByTradeType and showStockList because both depend on
        // tradeType and listId.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }
        setupByTradeType();
        showStockList();

        // Pay modes are loaded only for the two trade types that send payCode; the reply arrives
        // in onConfigsLoaded.
        if (tradeType == 170 || tradeType == 172) {
            stockPresenter.loadConfigs("titles_多金支付方式");
        }
    }

    /**
     * 加载股票选择列表（多金宝认购、申购、赎回）
     */
    private void showStockList() {
        // replace swaps out whatever is in rl_content, so a repeated call does not stack a second
        // list.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, StockListFragment.newInstance(tradeType, listId)).commit();
    }

    /**
     * 为代码输入框添加监听
     */
    private void bindCodeWatcher() {
        mEtCode.addTextChangedListener(codeWatcher);
    }

    /**
     * 支付方式/提交/名称点击事件
     */
    @OnClick({R.id.tv_pay_flag, R.id.btn_commit, R.id.tv_code_name})
    public void onClick(View view) {
        // Commit hides the keyboard before validating; tapping the name area puts input focus back
        // on the code field.
        int id = view.getId();
        if (id == R.id.tv_pay_flag) {
            showPayFlagPicker();
        } else if (id == R.id.btn_commit) {
            hideKeyboard();
            validateAndConfirm();
        } else if (id == R.id.tv_code_name) {
            showKeyboard(mEtCode);
        }
    }

    /**
     * Stock list picks arrive here. The pair's code must equal this fragment's tradeType, so forms
     * for other trade types ignore the pick, and only StockInfo values are taken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ValueCodePair evenBusInfo) {
        int tradeType = evenBusInfo.getCode();
        if (this.tradeType == tradeType) {
            Object o = evenBusInfo.getValue();
            if (o instanceof StockInfo) {
                stockInfo = (StockInfo) o;
                fillCodeFromStock();
            }
        }
    }

    /**
     * A TypedCode whose type matches tradeType opens the confirmation dialog directly and skips
     * the checks in validateAndConfirm.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypedCode event) {
        int actionType = event.getType();
        if (tradeType == actionType) {
            submitOrder();
        }
    }

    @Override
    public void onStockInfoReceived(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
        mTvName.setText(stockInfo.name);
        if (stockInfo.name.length() > 8) {
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.S_Font));
        } else {
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.M_Font));
        }

        // For the subscription types, the funds figure comes from the default account query, which
        // answers in onRecordList, and the product is passed on to orderPresenter.
        if (tradeType != 171) {
            accountPresenter.queryDefault();
            orderPresenter.submitOrder(stockInfo);
        } else {
            // Redemption uses the amount carried in the reply. When that is empty it first shows 0
            // and then looks the code up in stockList, which replaces the 0 only on a match.
            if (!TextUtils.isEmpty(stockInfo.availableAmount)) {
                tradeAmountView.setAvailableAmount(stockInfo.availableAmount);
            } else {
                tradeAmountView.setAvailableAmount("0");
                refreshAvailableAmount();//赎回时需查询可用赎回份额
            }
        }
    }

    @Override
    public void onRecordList(List<AccountItem> list, FieldTable table) {
        // The first account of money type "1" wins. If none matches, the amount is left as it was.
        // Redemption skips this because its figure is shares, not funds.
        if (tradeType != 171) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).type.equals("1")) {
                    tradeAmountView.setAvailableAmount(list.get(i).availableAmount);
                    break;
                }
            }
        }
    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> list, String key) {//加载支付方式信息
        // The first entry becomes the default; an empty list leaves the label and payCode as they
        // were.
        payModes = list;
        if (list.size() > 0) {
            mTvPayFlag.setText(list.get(0).label);
            payCode = list.get(0).hint;
        }
    }


    /**
     * 支付方式选择框
     */
    private void showPayFlagPicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        // Rows are built in payModes order, so the selected position indexes payModes directly.
        List<TextItem> list = new ArrayList<>();
        for (int i = 0; i < payModes.size(); i++) {
            list.add(new TextItem(payModes.get(i).label));
        }
        dialog.initViews().setTitle("支付方式").setItems(list, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                mTvPayFlag.setText(item.text);
                payCode = payModes.get(position).hint;
            }
        });
        dialog.show();
    }

    // 校验代码与金额，通过后提交
    private void validateAndConfirm() {
        // Each case requires a six-character code and a non-empty amount that does not parse to
        // zero, so "0.00" is rejected; Double.parseDouble throws NumberFormatException on text
        // that is not a number. A tradeType outside these cases goes to submitOrder without
        // checks.
        switch (tradeType) {
            case 170:
                if (TextUtils.isEmpty(mEtCode.getText().toString()) || mEtCode.getText().toString().length() != 6) {
                    showTip("请输入正确的申购代码");
                    return;
                } else if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showTip("请输入申购金额");
                    return;
                }
                break;
            case 171:
                if (TextUtils.isEmpty(mEtCode.getText().toString()) || mEtCode.getText().toString().length() != 6) {
                    showTip("请输入正确的赎回代码");
                    return;
                } else if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showTip("请输入赎回份额");
                    return;
                }
                break;
            case 172:
                if (TextUtils.isEmpty(mEtCode.getText().toString()) || mEtCode.getText().toString().length() != 6) {
                    showTip("请输入正确的认购代码");
                    return;
                } else if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showTip("请输入认购金额");
                    return;
                }
                break;
        }
        submitOrder();
    }


    /**
     * 提交订单，显示提交订单弹框
     */
    private void submitOrder() {
        // Writes the form into stockInfo, builds the confirmation lines and shows them; nothing is
        // sent until the dialog is confirmed.
        List<String> stringList = new ArrayList<>();
        String title = "";
        // Upper-cased the same way as the query in the watcher.
        stockInfo.code = mEtCode.getText().toString().toUpperCase();
        // The remark is kept only while the code field has text; otherwise it becomes empty.
        stockInfo.remark = TextUtils.isEmpty(mEtCode.getText().toString()) ? "" : stockInfo.remark;
        stockInfo.amount = tradeAmountView.getAmount();
        // Each case sets its own business code and labels the amount as money or, for redemption,
        // as shares; the empty string spaces the final question from the details.
        switch (tradeType) {
            case 170://多金宝申购
                stockInfo.businessCode = "022";
                title = "申购";
                stringList.add("委托类别：申购");
                stringList.add("产品代码：" + mEtCode.getText().toString().toUpperCase());
                stringList.add("产品名称：" + mTvName.getText().toString());
                stringList.add("申购金额：" + tradeAmountView.getAmount());
                stringList.add("");
                break;
            case 171://多金宝赎回
                stockInfo.businessCode = "024";
                title = "赎回";
                stringList.add("委托类别：赎回");
                stringList.add("产品代码：" + mEtCode.getText().toString().toUpperCase());
                stringList.add("产品名称：" + mTvName.getText().toString());
                stringList.add("赎回份额：" + tradeAmountView.getAmount());
                stringList.add("");
                break;
            case 172://多金宝认购
                stockInfo.businessCode = "020";
                title = "认购";
                stringList.add("委托类别：认购");
                stringList.add("产品代码：" + mEtCode.getText().toString().toUpperCase());
                stringList.add("产品名称：" + mTvName.getText().toString());
                stringList.add("认购金额：" + tradeAmountView.getAmount());
                stringList.add("");
                break;
        }
        stringList.add("确认委托吗？");
        final ToastDialog dialog = new ToastDialog(getContext(), title, "", stringList, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Only the subscription types consult checkResult; redemption is sent straight
                // away.
                if (tradeType == 170 || tradeType == 172) {
                    handleConfirmResult();//申购、认购风险提示
                } else {
                    dispatchTrade();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 处理申购、认购确认结果
     */
    private void handleConfirmResult() {
        // Four codes lead to the sign dialog, RISK_ASSESSMENT to the evaluation prompt, and
        // RISK_WARNING to a dialog whose confirm sends the order. TIP_ONE and TIP_TWO only show
        // the message and send nothing. Any other code, or a null result, sends the order at once.
        if (checkResult != null) {
            if (checkResult.code == OrderCodes.RISK_CONFIRM || checkResult.code == OrderCodes.CONTRACT_SIGN || checkResult.code == OrderCodes.RISK_CONFIRM_ALT || checkResult.code == OrderCodes.RISK_CONFIRM_SECOND) {
                showSignDialog();
            } else if (checkResult.code == OrderCodes.RISK_ASSESSMENT) {//去风险测评
                this.showRiskEvaluationDialog();
            } else if (checkResult.code == OrderCodes.RISK_WARNING) {//风险提示
                showRiskDialog(checkResult.message);
            } else if (checkResult.code == OrderCodes.TIP_ONE || checkResult.code == OrderCodes.TIP_TWO) {
                showTip(checkResult.message);
            } else {
                dispatchTrade();
            }
        } else {
            dispatchTrade();
        }
    }

    /**
     * 风险提示框
     */
    private void showRiskDialog(String msg) {
        // The message is the dialog body; confirming sends the order and cancelling dismisses it
        // without sending.
        final ToastDialog dialog = new ToastDialog(getContext(), "风险提示", msg, null, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                dispatchTrade();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 风险测评
     */
    private void showRiskEvaluationDialog() {
        // Confirming here sends no order; it posts a TaggedValue with tradeType and checkResult
        // for another EventBus subscriber to handle.
        List<String> stringList = new ArrayList<>();
        stringList.add(checkResult.message);
        stringList.add("");
        stringList.add("您是否要转到风险评测菜单");

        final ToastDialog dialog = new ToastDialog(getContext(), "提示", "", stringList, false);
        dialog.show();
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                EventBus.getDefault().post(new TaggedValue(tradeType, checkResult));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Called only for the four sign codes in handleConfirmResult, so one of the two branches
     * always sets content. As in the evaluation prompt, confirming posts checkResult over EventBus
     * instead of sending the order.
     */
    private void showSignDialog() {
        String content = "";
        if (checkResult.code == OrderCodes.RISK_CONFIRM || checkResult.code == OrderCodes.RISK_CONFIRM_ALT || checkResult.code == OrderCodes.RISK_CONFIRM_SECOND) {
            content = "您是否要转到风险评测菜单";
        } else if (checkResult.code == OrderCodes.CONTRACT_SIGN) {
            content = "您是否要转到电子合同页面签署";
            // StockFuncBaseActivity moves to the contract tab on this order code.
            checkResult.orderCode = OrderCodes.DUOJIN_SIGN;
        }

        List<String> stringList = new ArrayList<>();
        stringList.add(checkResult.message);
        stringList.add("");
        stringList.add(content);

        final ToastDialog dialog = new ToastDialog(getContext(), "提示", "", stringList, false);
        dialog.show();
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                EventBus.getDefault().post(new TaggedValue(tradeType, checkResult));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 进行提交
     */
    private void dispatchTrade() {
        // Subscription types send payCode along with the product, redemption sends the product
        // alone, and any other tradeType sends nothing.
        if (tradeType == 170 || tradeType == 172) {
            submitPresenter.modifyOrder(stockInfo, payCode);
        } else if (tradeType == 171) {
            redeemPresenter.withdrawOrder(stockInfo);
        }
    }

    private void fillCodeFromStock() {
        if (!TextUtils.isEmpty(stockInfo.code)) {
            // Setting the text fires codeWatcher, so a six-character code starts the product
            // query.
            mEtCode.setText(stockInfo.code);
            mEtCode.setSelection(mEtCode.getText().toString().length());//设置光标位置
        }
    }

    private void setupByTradeType() {//根据交易类型进行对应设置（多金宝申购、赎回、认购不同的设置）
        // Case 170 keeps the layout's default texts and the pay-mode row.
        switch (tradeType) {
            case 170:
                break;
            case 171:
                tradeAmountView.setAmountHint("赎回份额");
                mBtnCommit.setText("赎回");
                tradeAmountView.setAvailableText("赎回份额");
                mLlPayFlag.setVisibility(View.GONE);//赎回没有支付方式
                break;
            case 172:
                tradeAmountView.setAmountHint("认购金额");
                mBtnCommit.setText("认购");
                break;
        }
    }

    @Override
    public void onContractQueried(AccountInfo results) {
        // Kept for handleConfirmResult; each new reply replaces the previous one.
        this.checkResult = results;
    }

    @Override
    public void onOrderListLoaded(List<StockInfo> stocks) {
        // Replaces the list and checks the current code against it again.
        this.stockList = stocks;
        refreshAvailableAmount();//赎回时刷新数据
    }

    /**
     * 赎回时刷新可用份额
     */
    private void refreshAvailableAmount() {
        // Takes the first row whose code equals the current product code; with no match the shown
        // amount stays as it was, for example the 0 set in onStockInfoReceived.
        if (stockList == null) return;
        for (int i = 0; i < stockList.size(); i++) {
            if (stockInfo.code.equals(stockList.get(i).code)) {
                tradeAmountView.setAvailableAmount(stockList.get(i).availableAmount);
                break;
            }
        }
    }

    @Override
    public void onOrderSubmitted(EntrustResult result) {
        // The entrust number is shown only when present, and the form is reset either way.
        if (result.entrustNo != null) {
            showTip("委托已发送，委托编号" + result.entrustNo);
        }
        resetForm();
    }

    @Override
    public void onResultSubmitted(EntrustResult result) {
        // Handled the same way as onOrderSubmitted.
        if (result.entrustNo != null) {
            showTip("委托已发送，委托编号" + result.entrustNo);
        }
        resetForm();
    }

    @Override
    public void onFailed(String content) {
        // A failure also clears the form, so the user has to enter the code and amount again.
        showTip(content);
        resetForm();
    }

    /**
     * Unlike resetForm, this leaves the code field holding the code that was just queried.
     */
    private void clearCodeAndName() {
        mTvName.setText("");//清空上次输入的产品名称
        tradeAmountView.clearAmount();//清空上次输入的金额
    }

    private void resetForm() {//清空本次输入的所有信息
        // Emptying the code fires codeWatcher with length zero, which sends no query.
        mEtCode.setText("");
        mTvName.setText("");
        tradeAmountView.clearAmount();
    }

    private void showTip(String message) {
        showAlert(getContext(), "提示", message);
    }
}
