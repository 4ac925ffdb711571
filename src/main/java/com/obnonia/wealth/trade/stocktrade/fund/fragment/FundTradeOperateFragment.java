/*
 * Runs one fund order screen whose kind comes from the "fund_type" argument: 132 subscription
 * (申购), 133 redemption (赎回) or 134 initial subscription (认购), as the type's own comments label
 * them. A six-character code, typed or delivered through ValueCodePair or sticky FundResult
 * events, makes the text watcher request fund details. onFundDetail then fills the name and
 * previous price and looks up the available amount. Commit validates the input and shows a
 * confirmation list. Non-redemptions then pass a risk-level check, and the order is sent through
 * FundSubscribePresenter. onResult and onError show a message, post a reset event and clear the
 * form. EventBus and the six presenters are registered and released in step with visibility, and
 * loadData must run first because it creates them.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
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
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockOrderView;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockRequestCallback;
import com.obnonia.wealth.trade.stocktrade.common.holders.TaggedValue;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;
import com.obnonia.wealth.trade.stocktrade.common.presenters.PositionQuery;
import com.obnonia.wealth.trade.stocktrade.common.presenters.StockOrderPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.model.FundResult;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundDetailCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundListCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundOperateCallback;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundDetailPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundHistoryPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundSubscribePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 申赎操作fragment
 */

public class FundTradeOperateFragment extends BaseLazyFragment implements TradeRecordListener, StockListWithTitleCallback,
        StockRequestCallback, StockOrderView, FundOperateCallback, FundDetailCallback, FundListCallback {
    /**
     * Tag passed to DebugLog when a fund arrives through ValueCodePair.
     */
    private static final String TAG = FundTradeOperateFragment.class.getSimpleName();

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.ll_repurchase_flag)
    LinearLayout mLlRepurchaseFlag;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.btn_commit)
    Button mBtnCommit;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.et_code)
    EditText mEtCode;
    @BindView(2131494079)
    TextView mTvRepurchaseFlag;
    @BindView(2131493845)
    TextView mTvName;
    @BindView(2131494039)
    TextView mTvPrePrice;
    @BindView(2131493712)
    TradeAmountView tradeAmountView;
    /**
     * Read from the "fund_type" argument in initPresenters and stays 0 without arguments. Then no
     * switch case matches, so validateInput goes straight to a confirmation that has no title or
     * order lines.
     */
    private int fundType;
    private FundSubscribePresenter orderPresenter;
    private FundHistoryPresenter fundInfoPresenter;
    private FundDetailPresenter codePresenter;
    private TradeQueryListHandler priceQueryPresenter;
    private ConfigListLoader titleView;
    /**
     * Supplies riskLevel to checkRiskLevel. It starts as an empty AccountInfo and is replaced by
     * onAccountInfo or showOrder.
     */
    private AccountInfo riskAssessment;

    /**
     * Holds the code of the last ValueCodePair. It is only compared right after being set.
     */
    private int lastEventType = -1;
    /**
     * Redemption-flag options from the config loader: label fills the picker and hint is sent as
     * repurchaseFlag.
     */
    private List<PriceInfo> repurchaseFlags;
    /**
     * Starts at 0, so the first loaded flag is sent even if the user never opens the picker.
     */
    private int selectedFlagIndex = 0;
    /**
     * Replaced by each onFundDetail, then filled with code, name, amount and order fields in
     * showConfirmDialog before it is submitted.
     */
    private FundBean selectedFund;
    /**
     * Holdings from onFundList. updateAvailableAmount searches it by code.
     */
    private List<FundBean> fundList;
    private StockOrderPresenter brokerPresenter;
    private PositionQuery defaultPresenter;

    /**
     * Stores the order kind under "fund_type", where initPresenters reads it back.
     */
    public static FundTradeOperateFragment newInstance(int type) {
        FundTradeOperateFragment fragment = new FundTradeOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fund_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_fund_trade_operate;
    }

    @Override
    public void loadData() {
        // EventBus throws if the same subscriber registers twice, so every register call is
        // guarded. onVisible and onHiddenChanged register too.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initPresenters builds fresh presenters each time. registerPresenters dereferences all six
        // without null checks, so it must only run after this.
        initPresenters();
        registerPresenters();
    }

    /**
     * Precondition: initPresenters has already run, because every presenter is dereferenced
     * without a null check.
     */
    private void registerPresenters() {
        priceQueryPresenter.register();
        fundInfoPresenter.register();
        codePresenter.register();
        orderPresenter.register();
        brokerPresenter.register();
        defaultPresenter.register();

    }

    /**
     * Each presenter is null-checked, so onPause or onInvisible can call this before loadData has
     * created them.
     */
    private void releaseAllData() {
        if (codePresenter != null) {
            codePresenter.unregister();
        }
        if (priceQueryPresenter != null) {
            priceQueryPresenter.unregister();
        }
        if (fundInfoPresenter != null) {
            fundInfoPresenter.unregister();
        }
        if (orderPresenter != null) {
            orderPresenter.unregister();
        }
        if (brokerPresenter != null) {
            brokerPresenter.unregister();
        }
        if (defaultPresenter != null) {
            defaultPresenter.unregister();
        }
    }

    /**
     * Input is cleared both when the fragment is hidden and when it is shown. Showing it
     * re-registers everything, and hiding it releases everything.
     */
    @Override
    public void onHiddenChanged(boolean isInvisible) {
        super.onHiddenChanged(isInvisible);
        resetInput();
        if (!isInvisible) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            registerPresenters();
            // Redemption does not reload here, because its holdings come from the history request
            // made in initPresenters.
            if (fundType != 133) {
                loadFundData();
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            releaseAllData();
        }
    }

    @Override
    public void onVisible() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerPresenters();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        releaseAllData();
    }

    /**
     * Pausing releases EventBus and the presenters just as onInvisible does.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        releaseAllData();
    }

    /**
     * The code watcher is bound and all state is replaced with fresh objects. fundType must be
     * read before setupViewByType and the branch below, because both depend on it.
     */
    private void initPresenters() {
        bindCodeWatcher();
        riskAssessment = new AccountInfo();
        selectedFund = new FundBean();
        repurchaseFlags = new ArrayList<>();
        fundList = new ArrayList<>();
        titleView = new ConfigListLoader(this);
        codePresenter = new FundDetailPresenter(this);
        priceQueryPresenter = new TradeQueryListHandler(this);
        orderPresenter = new FundSubscribePresenter(this);
        fundInfoPresenter = new FundHistoryPresenter(this);
        brokerPresenter = new StockOrderPresenter(this);
        defaultPresenter = new PositionQuery(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fundType = bundle.getInt("fund_type");
        }
        setupViewByType();
        if (fundType == 133) {// 赎回
            // Requests the redemption-flag options, which arrive in onConfigsLoaded.
            titleView.loadConfigs("titles_巨额赎回标志");
            fundInfoPresenter.requestHistory("0"); // the shares held (21/1), which updateAvailableAmount reads
        } else {
            loadFundData();
        }
    }

    private void loadFundData() {
        // When no broker code is stored, getInt returns 0, which selects the positions query.
        if (app.getMIniFile().getInt("broker", "code", 0) == 50) {// 券商代码为50时使用专用接口
            brokerPresenter.loadEntrust(fundType);
        } else {
            defaultPresenter.queryPositions(fundType);
        }
    }

    private void bindCodeWatcher() {
       mEtCode.addTextChangedListener(codeTextWatcher);
    }

    /**
     * Dispatches by view id. Commit hides the keyboard before validating, and tapping the name
     * focuses the code field.
     */
    @OnClick({2131494079, 2131492954, 2131493845})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_repurchase_flag) {
            showRepurchaseFlagPicker();
        } else if (id
                == R.id.btn_commit) {
            hideKeyboard();
            validateInput();
        } else if (id == R.id.tv_code_name) {
            showKeyboard(mEtCode);
        }
    }

    /**
     * Takes a fund picked elsewhere, but only when the event code equals this fragment's fundType.
     * Setting the text fires codeTextWatcher, which requests details when the code has six
     * characters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair pair) {
        lastEventType = pair.getCode();
        if (fundType != lastEventType) {
            return;
        }
        if (pair.getValue() instanceof FundBean) {
            FundBean fundBean = (FundBean) pair.getValue();
            if (fundBean != null) {
                DebugLog.logInfoWithTag(TAG, "fundBean.code:" + fundBean.code + " :name:" +
                        fundBean.name);
                mEtCode.setText(fundBean.code);
                // Moves the cursor to the end of the inserted code.
                mEtCode.setSelection(mEtCode.getText().toString().length());
                if (fundType == 133) {
                    // For a redemption, the held amount comes straight from the event's bean.
                    tradeAmountView.setAvailableAmount(fundBean.availableAmount);
                }
            }
        }
    }

    /**
     * 接收选中的基金，并填入基金代码
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(FundResult value) {
        if (fundType != value.getType()){
            return;
        }
        // Only count 2 is acted on. Afterwards every sticky FundResult is removed so it is not
        // delivered again on the next register, while other counts stay sticky and are ignored.
        if (value.getCount() == 2) {
            if (value.getData() instanceof FundBean) {
                FundBean fundBean = (FundBean) value.getData();
                if (fundBean != null) {
                    mEtCode.setText(fundBean.code);
                    mEtCode.setSelection(mEtCode.getText().toString().length());
                }
            }
            EventBus.getDefault().removeStickyEvent(FundResult.class);
        }
    }

    /**
     * Shows the fund's name and previous price. It then either queries the available amount
     * (non-redemption) or looks it up in the holdings (redemption).
     */
    @Override
    public void onFundDetail(FundBean info) {
        selectedFund = info;
        mTvName.setText(info.name);
        mTvPrePrice.setText(info.prePrice);
        if (fundType != 133) {
            priceQueryPresenter.queryDefault();
        } else {
            updateAvailableAmount();
        }
        // Posts the bean as a sticky FundResult with count 1, which this class's own handler
        // ignores because it acts only on count 2.
        EventBus.getDefault().postSticky(new FundResult(info, fundType, 1));
    }

    /**
     * 非赎回时，取类型为"1"的记录的可用数额显示
     */
    @Override
    public void onRecordList(List<AccountItem> list, FieldTable fields) {
        if (fundType == 133) {
            return;
        }
        for (AccountItem accountItem : list) {
            if (TextUtils.equals(accountItem.type, "1")) {
                tradeAmountView.setAvailableAmount(accountItem.availableAmount);
                break;
            }
        }
    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> priceInfo, String field) {
        // Replaces the option list, so the picker shows whatever arrived last.
        repurchaseFlags = priceInfo;
    }

    /**
     * Builds one item per loaded flag label. Before onConfigsLoaded the list is empty, so the
     * dialog has no items.
     */
    private void showRepurchaseFlagPicker() {
        // 显示赎回标志选择器
        SingleChoiceDialog dialog = new SingleChoiceDialog(getActivity());
        List<TextItem> data = new ArrayList<>();
        for (int i = 0; i < repurchaseFlags.size(); i++) {
            data.add(new TextItem(repurchaseFlags.get(i).label));
        }
        dialog.initViews().setTitle("赎回标志").setItems(data, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                mTvRepurchaseFlag.setText(item.text);
                selectedFlagIndex = position;
            }
        });
        dialog.show();
    }

    /**
     * 对输入的代码 金额验证
     */
    private void validateInput() {
        // Each known type requires a code of exactly six characters and a non-empty amount whose
        // double value is not zero. For example, "0.00" parses to 0 and is rejected. Any other
        // fundType skips both checks.
        switch (fundType) {
            case 132:
                if (TextUtils.isEmpty(mEtCode.getText().toString()) || mEtCode.getText().toString().length() != 6) {
                    showMessageDialog("请输入正确的申购代码");
                    return;
                } else if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showMessageDialog("请输入申购金额");
                    return;
                }

                break;
            case 133:
                if (TextUtils.isEmpty(mEtCode.getText().toString()) || mEtCode.getText().toString().length() != 6) {
                    showMessageDialog("请输入正确的赎回代码");
                    return;
                } else if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showMessageDialog("请输入赎回份额");
                    return;
                }
                break;
            case 134:
                if (TextUtils.isEmpty(mEtCode.getText().toString()) || mEtCode.getText().toString().length() != 6) {
                    showMessageDialog("请输入正确的认购代码");
                    return;
                } else if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
                    showMessageDialog("请输入认购金额");
                    return;
                }
                break;
        }
        showConfirmDialog();
    }

    /**
     * Copies the form into selectedFund with tradeClass 7. Subscription and initial subscription
     * set price "-1" and order types "10" or "12", and redemption sets "11" plus the chosen flag.
     * It also builds the lines shown in the confirmation dialog.
     */
    private void showConfirmDialog() {
        if (selectedFund == null) {
            return;
        }
        final List<String> list = new ArrayList<>();
        String title = "";
        selectedFund.tradeClass = 7;
        selectedFund.code = mEtCode.getText().toString();
        selectedFund.name = mTvName.getText().toString();
        selectedFund.amount = tradeAmountView.getAmount();
        switch (fundType) {
            case 132://申购
                title = "申购";
                selectedFund.price = "-1";
                selectedFund.orderType = "10";//申购
                list.add("委托类别：申购");
                list.add("基金代码：" + mEtCode.getText().toString());
                list.add("基金名称：" + mTvName.getText().toString());
                list.add("申购金额：" + tradeAmountView.getAmount());
                list.add("");
                break;
            case 133://赎回
                title = "赎回";
                // Guards against flags not yet loaded; in that case repurchaseFlag is left as it
                // was.
                if (repurchaseFlags.size() > selectedFlagIndex) {
                    selectedFund.repurchaseFlag = repurchaseFlags.get(selectedFlagIndex).hint;
                }
                selectedFund.orderType = "11";//赎回
                list.add("委托类别：赎回");
                list.add("基金代码：" + mEtCode.getText().toString());
                list.add("基金名称：" + mTvName.getText().toString());
                list.add("赎回份额：" + tradeAmountView.getAmount());
                list.add("");
                break;
            case 134://认购
                title = "认购";
                selectedFund.price = "-1";
                selectedFund.orderType = "12";//认购
                list.add("委托类别：认购");
                list.add("基金代码：" + mEtCode.getText().toString());
                list.add("基金名称：" + mTvName.getText().toString());
                list.add("认购金额：" + tradeAmountView.getAmount());
                list.add("");
                break;
        }
        list.add("确认委托吗？");
        final ToastDialog confirmDialog = new ToastDialog(getActivity(), title, "", list,
                false);
        confirmDialog.show();
        // Only onCancel dismisses the dialog explicitly. Confirming moves on to the risk check or
        // the submission.
        confirmDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Redemptions skip the risk check and submit directly.
                if (fundType != 133) {
                    checkRiskLevel();//用于验证认购 申购 基金
                } else {
                    submitOrder();
                }
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * 检查风险测评等级
     */
    private void checkRiskLevel() {
        // A null, blank or non-numeric riskLevel makes parseInt throw, which leaves level at 0 and
        // is treated as "not assessed". For example, a user level of 3 against a fund level of 4
        // leads to the mismatch dialog, while 4 or more submits.
        int level = 0;//用于保存风险评测等级
        try {
            level = Integer.parseInt(riskAssessment.riskLevel);
        } catch (NumberFormatException e) {
        }
        if (level == 0) {//用户没有进行风险评测
            showRiskAssessmentDialog();
        } else if (level < selectedFund.riskLevel) {//用户风险评测等级小于基金产品风险等级
            showRiskMismatchDialog();
        } else {
            submitOrder();
        }
    }

    private void showRiskAssessmentDialog() {
        List<String> messages = new ArrayList<>();
        messages.add("您尚未完成风险评测，请完成风险评测后再进行基金交易");
        messages.add("您是否转到风险测评页面进行设置？");
        final ToastDialog riskAssDialog = new ToastDialog(getActivity(), "提示", "", messages, false);
        riskAssDialog.show();
        riskAssDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming posts the order kind and account info as a TaggedValue for another
                // subscriber to act on. The dialog itself stays open.
                EventBus.getDefault().post(new TaggedValue(fundType, riskAssessment));
            }

            @Override
            public void onCancel() {
                riskAssDialog.dismiss();
            }
        });
    }

    /**
     * A mismatch needs two confirmations, this warning and then the commitment letter, before
     * submitOrder runs.
     */
    private void showRiskMismatchDialog() {

        final ToastDialog riskMisDialog = new ToastDialog(getActivity(), "提示",
                "你的风险评测等级和购买基金风险等级不符," +
                        "你确定继续操作吗？", null, false);
        riskMisDialog.show();
        riskMisDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                showFundPromiseDialog();
            }

            @Override
            public void onCancel() {
                riskMisDialog.dismiss();
            }
        });
    }

    /**
     * Shows the commitment-letter text from resources. Confirming it is the last step before the
     * order is sent.
     */
    private void showFundPromiseDialog() {
        //承诺书
        String title = context.getString(R.string.fund_promise_text_title);
        List<String> messages = new ArrayList<>();
        messages.add(context.getString(R.string.fund_promise_text));
        final ToastDialog dialog = new ToastDialog(getActivity(), title, "", messages, false);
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

    private void submitOrder() {
        // Re-registers the order presenter, which a visibility change may have unregistered since
        // loadData.
        orderPresenter.register();
        orderPresenter.submitSubscribe(selectedFund);
    }

    /**
     * Type 132 keeps the layout defaults. Only redemption relabels the amount as shares and shows
     * the redemption-flag row.
     */
    private void setupViewByType() {
        switch (fundType) {
            case 132:
                break;
            case 133:
                tradeAmountView.setAmountHint("赎回份额");
                mBtnCommit.setText("赎回");
                tradeAmountView.setAvailableText("赎回份额");
                mLlRepurchaseFlag.setVisibility(View.VISIBLE);
                break;
            case 134:
                tradeAmountView.setAmountHint("认购金额");
                mBtnCommit.setText("认购");
                break;
        }
    }

    /**
     * 基金代码输入的监听
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 6) {
                codePresenter.requestDetail(s.toString());
                // Old name, price and amount are cleared once the request has been sent, until
                // onFundDetail fills the new values.
                clearFundInfo();
            }
        }
    };

    @Override
    public void onFundList(List<FundBean> fundList) {
        // Stores the holdings that updateAvailableAmount searches when a redemption code is
        // entered.
        this.fundList = fundList;
    }

    /**
     * 获取可赎回份额
     */
    private void updateAvailableAmount() {
        // Shows "0" first, so a code not held displays zero. The first holding whose code equals
        // the typed text then wins. For example, a held bean with availableAmount "1000" displays
        // 1000.
        if (fundType == 133) {
            String amount = "0";
            tradeAmountView.setAvailableAmount(amount);
            for (FundBean bean : fundList) {
                if (TextUtils.equals(bean.code, mEtCode.getText().toString())) {
                    amount = bean.availableAmount;
                    tradeAmountView.setAvailableAmount(amount);
                    return;
                }
            }
        }
    }

    @Override
    public void onResult(EntrustResult result) {

        // The entrust number is appended only when the result carries one.
        String message = "委托已发送";
        if (result.entrustNo != null) {
            message += "，委托编号" + result.entrustNo;
        }
        showMessageDialog(message);
        postResetEvent();
        resetInput();
    }

    @Override
    public void showError(String msg) {
        // Routes presenter errors through the same message, reset and clear path as onError.
        onError(msg);
    }

    @Override
    public void onError(String message) {
        showMessageDialog(message);
        resetInput();
        postResetEvent();
    }

    @Override
    public void onAccountInfo(AccountInfo info) {
        // Both account callbacks store the info that checkRiskLevel later reads.
        this.riskAssessment = info;
    }

    @Override
    public void showOrder(AccountInfo info) {
        this.riskAssessment = info;
    }

    /**
     * Unlike resetInput, this keeps the code text, because it runs while that code's details are
     * being fetched.
     */
    private void clearFundInfo() {
        mTvName.setText("");
        mTvPrePrice.setText("");
        tradeAmountView.clearAmount();
    }

    private void postResetEvent() {
        // Posts a sticky FundResult with empty data and count 3 for this fund type after each
        // result or error.
        EventBus.getDefault().postSticky(new FundResult("", fundType, 3));
    }

    /**
     * Clearing the code does not trigger a detail request, since the watcher needs six characters.
     */
    private void resetInput() {
        mEtCode.setText("");
        mTvName.setText("");
        mTvPrePrice.setText("");
        tradeAmountView.clearAmount();
    }

    /**
     * 显示 简单的提示弹框
     */
    private void showMessageDialog(String message) {
        // All messages go through one alert titled "提示".
        showAlert(getActivity(), "提示", message);
    }
}
