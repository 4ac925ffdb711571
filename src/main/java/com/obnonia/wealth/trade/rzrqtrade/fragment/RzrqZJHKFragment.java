/*
 * Lets the user repay margin debt with cash. The account presenter fills the total-debt and
 * available-money labels, the user types an amount, and it is checked against the available
 * figure. After the user confirms a dialog, the amount goes to the contract presenter's
 * queryContract. Both presenters are built in initViews, registered while the fragment is visible,
 * and unregistered on pause or hide. A non-empty reply in onQueryResult shows the actual amount
 * repaid, queries the account again so the labels refresh, and clears the input.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqAccountCallback;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqQueryCallback;
import com.obnonia.wealth.trade.rzrqtrade.model.RzrqEntrustInfo;
import com.obnonia.wealth.trade.rzrqtrade.presenter.RzrqAccountPresenter;
import com.obnonia.wealth.trade.rzrqtrade.presenter.RzrqContractPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金还款
 */
public class RzrqZJHKFragment extends BaseFragment implements RzrqAccountCallback, RzrqQueryCallback {
    private static final String TAG = "RzrqZJHKFragment";
    /**
     * Read from the "trade_type" argument and used only to pick the business name shown in the
     * confirmation dialog; it stays 0 when no arguments bundle is set.
     */
    private int tradeType;
    /**
     * Both presenters are created with this fragment as their callback, so their replies land in
     * the callback methods at the bottom of the class.
     */
    private RzrqAccountPresenter repayInfoPresenter;
    private RzrqContractPresenter repayPresenter;

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.et_repay_money)
    EditText mEtRepayMoney;
    @BindView(2131493795)
    TextView mTvAvailableMoney;
    @BindView(2131494151)
    TextView mTvTotalDebt;
    private QlMobileApp app;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_rzrq_zjhk;
    }

    /**
     * tradeType travels in the arguments bundle so it survives the fragment being recreated;
     * readArguments reads it back during initViews.
     */
    public static RzrqZJHKFragment newInstance(int tradeType) {
        RzrqZJHKFragment fragment = new RzrqZJHKFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both presenters are registered before the account query is sent. onHiddenChanged() uses
        // the same order.
        if (!isHidden()) {
            repayInfoPresenter.register();
            repayPresenter.register();
            repayInfoPresenter.queryAccountInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks allow a pause before initViews has built the presenters.
        if (repayInfoPresenter != null) {
            repayInfoPresenter.unregister();
        }
        if (repayPresenter != null) {
            repayPresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden() already reports the new state here, so it agrees with the hidden parameter
        // when choosing between register and unregister.
        if (!isHidden()) {
            repayInfoPresenter.register();
            repayPresenter.register();
            repayInfoPresenter.queryAccountInfo();
        } else {
            repayInfoPresenter.unregister();
            repayPresenter.unregister();
        }

    }

    @Override
    protected void initViews() {
        app = QlMobileApp.getInstance();
        repayInfoPresenter = new RzrqAccountPresenter(this);
        repayPresenter = new RzrqContractPresenter(this);
        readArguments();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
        }
    }


    @OnClick(2131492954)
    public void onClick() {
        onSubmit();
    }

    /**
     * Checks run in order: an empty field first, then the comparison with the available amount.
     * Only when both pass is the confirmation dialog shown, and nothing is sent from this method.
     */
    private void onSubmit() {
        if (TextUtils.isEmpty(mEtRepayMoney.getText().toString())) {
            showDialog("请输入还款金额");
        } else if (!isRepayWithinAvailable()) {
            showDialog("还款金额超过可用金额");
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        final String businessName = MarketCodes.getBusinessName(tradeType);
        List<String> msgList = new ArrayList<>();
        msgList.add("还款金额：" + mEtRepayMoney.getText().toString() + "元");
        msgList.add("您是否确认以上" + businessName + "委托？");
        final ToastDialog dialog = new ToastDialog(getContext(), businessName, "", msgList, false);
        dialog.show();

        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitRepayment();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void submitRepayment() {
        // Sends the amount text exactly as typed, read again at confirm time, after onSubmit has
        // checked it.
        repayPresenter.queryContract(mEtRepayMoney.getText().toString());
    }


    /**
     * A value that fails to parse stays at 0. An unreadable available amount therefore rejects any
     * positive repayment, and an unreadable input is rejected.
     */
    private boolean isRepayWithinAvailable() {
        // Example: available "1000.50" with input "1000" gives 1000.5 >= 1000, so true, and equal
        // amounts also pass. Input "abc" returns false at the second parse.
        Double total = 0.0d;
        Double repay = 0.0d;
        try {
            total = Double.parseDouble(mTvAvailableMoney.getText().toString());
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "doCommitCheck:NumberFormatException");
        }

        try {
            repay = Double.parseDouble(mEtRepayMoney.getText().toString());
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, "doCommitCheck:NumberFormatException");
            return false;
        }

        return total >= repay;
    }

    private void showDialog(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    @Override
    public void onAccountLoaded(RzrqEntrustInfo info) {
        // entrustNo is shown as the total debt and entrustDate as the available amount, unparsed;
        // isRepayWithinAvailable later parses the second label's text.
        mTvTotalDebt.setText(info.entrustNo);       //总负债
        mTvAvailableMoney.setText(info.entrustDate);//可还款金额
    }

    @Override
    public void onQueryResult(RzrqEntrustInfo info) {
        // An empty entrustStatus is ignored without any message. A non-empty one is shown as the
        // amount repaid, and the account is queried again so both labels update before the input
        // is cleared.
        if (!TextUtils.isEmpty(info.entrustStatus)) {
            showDialog("还款成功,实际还款金额：" + info.entrustStatus + "元");
            repayInfoPresenter.queryAccountInfo();
            clearRepayInput();
        }

    }

    private void clearRepayInput() {
        mEtRepayMoney.setText("");
    }

    @Override
    public void onQueryError(String error) {
        showDialog(error);
    }
}
