/*
 * Drives a fund conversion screen. Typing a six-character source fund code into mEtCode makes
 * codeWatcher request fund detail, and onFundDetail then fills in the name, the previous price and
 * the available shares from the held fund list. Commit runs validateInput, then a confirmation
 * dialog, then checkRiskLevel, which either submits at once or first goes through a risk warning
 * and a promise dialog before submitRedeem. Presenter callbacks fill the shared fields
 * selectedFund, tradeInfo and fundList, and EventBus events from sibling pages can set the code.
 * EventBus and presenter registration follow visibility, and loadData must run first because it
 * creates the presenters that the register and unregister paths use.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.presenters.PositionQuery;
import com.obnonia.wealth.trade.stocktrade.common.presenters.StockOrderPresenter;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockRequestCallback;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockOrderView;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.model.FundResult;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundConvertCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundDetailCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundListCallback;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundDetailPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundHistoryPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundRedeemPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 基金转换界面
 */
public class FundConvertOperateFragment extends BaseLazyFragment implements StockRequestCallback,
        StockOrderView, FundConvertCallback, FundDetailCallback, FundListCallback {
    private static final String TAG = "FundConvertOperateFragment";

    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_code_convert)
    EditText mEtCodeConvert;
    @BindView(R.id.tv_code_name)
    TextView mTvName;
    @BindView(R.id.tv_pre_price)
    TextView mTvPrePrice;
    @BindView(R.id.trade_amount_view)
    TradeAmountView tradeAmountView;

    /**
     * Screen variant passed through newInstance; it stays 0 when no arguments were set, and every
     * EventBus event whose code or type differs from it is ignored.
     */
    private int fundType;

    /**
     * Only one of these two loaders is asked for data, chosen in loadFundData by the broker code,
     * but both are registered and unregistered together with the other presenters.
     */
    private PositionQuery fundConvertLoader;
    private StockOrderPresenter stockConvertLoader;
    private FundRedeemPresenter submitPresenter;
    private FundHistoryPresenter queryPresenter;
    private FundDetailPresenter codePresenter;

    /**
     * Starts as an empty FundBean and is replaced by each onFundDetail result; showConfirmDialog
     * copies the code, target code and amount into it just before it is submitted.
     */
    private FundBean selectedFund;
    /**
     * Empty until onAccountInfo or showOrder supplies one; checkRiskLevel reads its riskLevel.
     */
    private AccountInfo tradeInfo;
    /**
     * Replaced whole by onFundList; refreshAvailableAmount searches it by code.
     */
    private List<FundBean> fundList;
    /**
     * eventType 页面切换的判断标志
     */
    private int eventType = -1;

    /**
     * The "fund_type" key must match the one readArguments reads back.
     */
    public static FundConvertOperateFragment newInstance(int fundType) {
        FundConvertOperateFragment fragment = new FundConvertOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fund_type", fundType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_convert_operate;
    }

    /**
     * Registers with EventBus only when not yet registered, because EventBus throws on a second
     * registration of the same subscriber, and then creates and registers the presenters.
     */
    @Override
    public void loadData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initPresenters();
        registerPresenters();
    }

    /**
     * 绑定输入基金代码监听
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // Fires only at exactly six characters: typing the sixth digit of "000001" requests its
        // detail, while five or seven characters do nothing. resetInputs clears the target code,
        // labels and amount but not mEtCode, so it does not retrigger this watcher.
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() == 6) {
                codePresenter.requestDetail(editable.toString());
                resetInputs();
            }
        }
    };

    /**
     * Expects initPresenters to have already created all five presenters, since it calls into each
     * of them directly.
     */
    private void registerPresenters() {
        codePresenter.register();
        queryPresenter.register();
        submitPresenter.register();
        stockConvertLoader.register();
        fundConvertLoader.register();
    }

    /**
     * The null checks let this run even when the fragment is paused or hidden before loadData has
     * created the presenters.
     */
    private void stopLoading() {
        if (codePresenter != null) {
            codePresenter.unregister();
        }
        if (queryPresenter != null) {
            queryPresenter.unregister();
        }

        if (submitPresenter != null) {
            submitPresenter.unregister();
        }

        if (stockConvertLoader != null) {
            stockConvertLoader.unregister();
        }

        if (fundConvertLoader != null) {
            fundConvertLoader.unregister();
        }
    }

    /**
     * Becoming visible or unhidden re-registers with EventBus and the presenters, and becoming
     * invisible, paused or hidden unregisters both, so no callbacks arrive while the screen is
     * off.
     */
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
        stopLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            registerPresenters();
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            stopLoading();
        }

    }

    /**
     * readArguments runs first because loadFundData needs fundType, and all presenters exist
     * before the first two requests are sent through them.
     */
    private void initPresenters() {
        readArguments();
        bindCodeWatcher();
        setupAmountView();
        selectedFund = new FundBean();
        tradeInfo = new AccountInfo();
        fundList = new ArrayList<>();
        codePresenter = new FundDetailPresenter(this);
        queryPresenter = new FundHistoryPresenter(this);
        submitPresenter = new FundRedeemPresenter(this);
        stockConvertLoader = new StockOrderPresenter(this);
        fundConvertLoader = new PositionQuery(this);

        queryPresenter.requestHistory("0");
        loadFundData();
    }

    /**
     * 根据券商判断改用哪个接口
     */
    private void loadFundData() {
        // Reads the broker code from the app ini file with a default of 0; only the value 50 uses
        // the entrust loader, and any other value, a missing key included, uses the position
        // query.
        if (app.getMIniFile().getInt("broker", "code", 0) == 50) {
            stockConvertLoader.loadEntrust(fundType);
        } else {
            fundConvertLoader.queryPositions(fundType);
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            fundType = arguments.getInt("fund_type");
        }
    }

    private void setupAmountView() {
        tradeAmountView.setAvailableText("可转份额");
        tradeAmountView.setAmountHint("转换份额");
    }

    private void bindCodeWatcher() {
        mEtCode.addTextChangedListener(codeWatcher);
    }

    /**
     * Tapping either name label opens the keyboard on the matching code field.
     */
    @OnClick({R.id.btn_commit, R.id.tv_code_name, R.id.tv_convert_code_name})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_commit) {
            hideKeyboard();
            validateInput();
        } else if (id == R.id.tv_code_name) {
            showKeyboard(mEtCode);
        } else if (id == R.id.tv_convert_code_name) {
            showKeyboard(mEtCodeConvert);
        }
    }

    //页面切换接收的基金代码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair result) {
        // eventType is stored before the filter, so it holds the last code received even when that
        // event belongs to another fund type.
        eventType = result.getCode();
        if (fundType != eventType) {
            return;
        }
        if (result.getValue() instanceof FundBean) {
            FundBean bean = (FundBean) result.getValue();
            if (bean != null) {
                DebugLog.logInfoWithTag(TAG, "fundBean.code:" + bean.code + " :name:" + bean.name);
                mEtCode.setText(bean.code);
                mEtCode.setSelection(mEtCode.getText().toString().length());
                // setText above has already triggered codeWatcher, which requests detail and
                // clears the other inputs; the event's available amount applies afterwards, until
                // refreshAvailableAmount in onFundDetail overwrites it.
                if (fundType == 137) {
                    tradeAmountView.setAvailableAmount(bean.availableAmount);
                }
            }
        }
    }

    /**
     * 同级页面接收的基金代码
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(FundResult result) {
        if (fundType != result.getType()) {
            return;
        }
        // Only count 2 is acted on. The count 1 posted by onFundDetail and the count 3 posted by
        // postResultEvent come back here and change nothing. The sticky event is removed after
        // handling so the next registration, which happens on every return to visibility, does not
        // deliver it again.
        if (result.getCount() == 2) {
            if (result.getData() instanceof FundBean) {
                FundBean bean = (FundBean) result.getData();
                if (bean != null) {
                    mEtCode.setText(bean.code);
                    mEtCode.setSelection(mEtCode.getText().toString().length());
                }
            }
            // 移除已处理的粘性事件
            EventBus.getDefault().removeStickyEvent(FundResult.class);
        }

    }

    @Override
    public void onFundDetail(FundBean bean) {
        // Each detail result replaces selectedFund entirely, and the available amount is then
        // looked up by the text now in mEtCode, not by bean.code.
        selectedFund = bean;
        mTvName.setText(selectedFund.name);
        mTvPrePrice.setText(selectedFund.prePrice);

        refreshAvailableAmount();

        // Posted sticky with count 1, so sibling pages that register later still receive the
        // current fund.
        EventBus.getDefault().postSticky(new FundResult(selectedFund, fundType, 1));
    }

    /**
     * 刷新可用基金份额
     */
    private void refreshAvailableAmount() {
        // Resets to "0" first, so a code missing from fundList, or an empty list, never keeps the
        // previous fund's shares; the first entry with an equal code wins.
        tradeAmountView.setAvailableAmount("0");
        for (FundBean bean : fundList) {
            if (TextUtils.equals(bean.code, mEtCode.getText().toString())) {
                tradeAmountView.setAvailableAmount(bean.availableAmount);
                break;
            }
        }
    }

    @Override
    public void onFundList(List<FundBean> fundList) {
        this.fundList = fundList;
    }

    private void validateInput() {
        // Only a code of exactly six characters passes; the target code and the amount just need
        // to be non-empty, and there is no range check here.
        if (TextUtils.isEmpty(mEtCode.getText().toString()) || mEtCode.getText().toString().length() != 6) {
            showMessage("请输入正确的基金代码");
            mEtCode.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(mEtCodeConvert.getText().toString())) {
            showMessage("请输入转换代码");
            mEtCodeConvert.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(tradeAmountView.getAmount())) {
            showMessage("请输入转换份额");
            return;
        }

        showConfirmDialog();
    }

    private void showConfirmDialog() {
        List<String> confirms = new ArrayList<>();
        // Inputs are copied in before the dialog so the submit path sends what the user confirmed;
        // riskLevel and other fields still come from the last onFundDetail, or keep new FundBean
        // defaults if none arrived.
        selectedFund.code = mEtCode.getText().toString();
        selectedFund.targetCode = mEtCodeConvert.getText().toString();
        selectedFund.amount = tradeAmountView.getAmount();

        confirms.add("转换代码：" + mEtCode.getText().toString());
        confirms.add("目标代码：" + mEtCodeConvert.getText().toString());
        confirms.add("转换数量：" + tradeAmountView.getAmount());
        confirms.add("");
        confirms.add("确认委托吗？");

        final ToastDialog dialog = new ToastDialog(getContext(), "基金转换", "", confirms, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                checkRiskLevel();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void checkRiskLevel() {
        // A null or non-integer account riskLevel leaves this at 0, so any fund with a positive
        // riskLevel triggers the warning. Account "3" against fund level 4 gives 3 < 4 and shows
        // the warning, while "4" against 4 submits directly.
        int riskLevel = 0;
        try {
            riskLevel = Integer.parseInt(tradeInfo.riskLevel);
        } catch (NumberFormatException ignored) {
        }
        if (riskLevel < selectedFund.riskLevel) {
            showRiskWarning();
        } else {
            submitOrder();
        }
    }

    /**
     * Confirming here still leads through the promise dialog before submitOrder, and cancelling
     * either dialog ends the flow without submitting.
     */
    private void showRiskWarning() {
        final ToastDialog dialog = new ToastDialog(getContext(), "提示", "你的风险评测等级和购买基金风险等级不符,你确定继续操作吗？", null, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                showPromiseDialog();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 承诺书弹窗
     */
    private void showPromiseDialog() {
        String title = context.getString(R.string.fund_promise_text_title);
        List<String> content = new ArrayList<>();
        content.add(context.getString(R.string.fund_promise_text));
        final ToastDialog dialog = new ToastDialog(getContext(), title, "", content, false);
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
        // The outcome comes back through onResult or onError.
        submitPresenter.submitRedeem(selectedFund);
    }

    @Override
    public void onResult(EntrustResult result) {
        // A result without entrustNo shows no message, but the event is still posted and the form
        // still cleared.
        if (result.entrustNo != null) {
            DebugLog.logInfoWithTag(TAG, "anserBean.entrustNo:" + result.entrustNo);
            showMessage("委托已发送，委托编号" + result.entrustNo);
        }
        postResultEvent();
        resetCode();
    }

    @Override
    public void showError(String msg) {
        onError(msg);
    }

    /**
     * An error clears the form and posts the same count-3 event as a success, so sibling pages are
     * notified either way.
     */
    @Override
    public void onError(String errMsg) {
        showMessage(errMsg);
        resetCode();
        postResultEvent();
    }

    private void postResultEvent() {
        EventBus.getDefault().postSticky(new FundResult("", fundType, 3));
    }

    @Override
    public void onAccountInfo(AccountInfo accountInfo) {
        tradeInfo = accountInfo;
    }

    @Override
    public void showOrder(AccountInfo accountInfo) {
        tradeInfo = accountInfo;
    }

    private void resetCode() {
        // Clearing mEtCode triggers codeWatcher with length 0, which does nothing, and resetInputs
        // then clears the rest.
        mEtCode.setText("");
        resetInputs();
    }

    private void resetInputs() {
        mEtCodeConvert.setText("");
        mTvName.setText("");
        mTvPrePrice.setText("");
        tradeAmountView.clearAmount();
    }

    private void showMessage(String msg) {
        showAlert(getContext(), "提示", msg);
    }
}
