/*
 * Collects a contract number, a debt date and a priority value for a margin contract request; for
 * trade type 213 it asks for a number of extension days and hides the date row. initViews embeds a
 * RzrqListFragment under rl_content, and a row clicked there comes back over the event bus to fill
 * the form. Commit checks the inputs, shows a confirmation dialog and submits through
 * RzrqBatchPresenter for type 213 or RzrqRevokePresenter otherwise. A success callback clears the
 * form and posts IntValue(tradeType) so the embedded list reloads. Event bus and presenter
 * registration run from onResume, when visible, to onPause.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.IntValue;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.DatePickerPopup;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqAssetCallback;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqDebtCallback;
import com.obnonia.wealth.trade.rzrqtrade.presenter.RzrqBatchPresenter;
import com.obnonia.wealth.trade.rzrqtrade.presenter.RzrqRevokePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class RzrqSettingFragment extends BaseFragment implements RzrqAssetCallback, RzrqDebtCallback {
    private static final String TAG = "RzrqSettingFragment";

    @BindView(R.id.tv_debt_date) TextView mTvDate;
    @BindView(R.id.ll_root) LinearLayout llRoot;
    @BindView(R.id.et_contract_code) EditText mEtContractCode;
    @BindView(R.id.tv_repay_yxj) EditText mEtPriority;
    @BindView(R.id.ll_date) LinearLayout mLlDate;
    @BindView(R.id.tv_priority_text) TextView mTvPriorityText;

    /**
     * Sends non-213 submissions through revokeOrder; priorityPresenter sends type 213 submissions
     * through queryBatch.
     */
    private RzrqRevokePresenter submitPresenter;
    private RzrqBatchPresenter priorityPresenter;

    private int tradeType;
    /**
     * The last selected contract: a matching ValueCodePair replaces it whole, and a raw row event
     * sets only its contractNo. submitOrder does not read it.
     */
    private StockInfo order;
    private QlMobileApp app;
    private int listId;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_rzrq_yxj_setting;
    }

    /**
     * Presenters are registered only when the fragment is visible, but onPause unregisters both
     * regardless of visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            submitPresenter.register();
            priorityPresenter.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        submitPresenter.unregister();
        priorityPresenter.unregister();
    }

    public static RzrqSettingFragment newInstance(int type, int listId) {
        RzrqSettingFragment fragment = new RzrqSettingFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", type);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        order = new StockInfo();
        app = QlMobileApp.getInstance();
        readArguments();
        updateLabels();
        submitPresenter = new RzrqRevokePresenter(this);
        priorityPresenter = new RzrqBatchPresenter(this);
        showListFragment();
    }

    private void updateLabels() {
        // Type 212 starts with today's date in the yyyy年MM月dd日 display form that submitOrder later
        // parses back. Type 213 hides the date row and relabels the priority input as a day count.
        // Other types keep the layout's defaults.
        if (212 == tradeType) {
            mTvDate.setText(DateUtils.reformatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyy年MM月dd日"));
        } else if (213 == tradeType) {
            mLlDate.setVisibility(View.GONE);
            mTvPriorityText.setText("申请展期天数");
            mEtPriority.setHint("申请展期天数");
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            tradeType = arguments.getInt("trade_type");
            listId = arguments.getInt("list_id");
        }
    }

    /**
     * The raw row from the last SparseArray event, passed unchanged to queryBatch; it is null
     * until such an event arrives.
     */
    SparseArray<String> contractData;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SparseArray<String> sparseArray) {
        contractData = sparseArray;
        // field 699 of the selected row is the contract number
        order.contractNo = sparseArray.get(699);
        fillForm();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair codePair) {
        // Pairs tagged with another trade type, or holding anything other than a StockInfo, are
        // ignored.
        int code = codePair.getCode();
        if (tradeType == code) {
            Object object = codePair.getValue();
            if (object instanceof StockInfo) {
                order = (StockInfo) object;
                fillForm();
            }
        }
    }

    private void fillForm() {
        // Empty values leave a field as shown, so a row without a debt date keeps the current
        // date; the cursor is moved to the end of the inserted number.
        if (!TextUtils.isEmpty(order.contractNo)) {
            mEtContractCode.setText(order.contractNo);
            mEtContractCode.setSelection(mEtContractCode.getText().toString().length());
        }
        if (!TextUtils.isEmpty(order.debtDate)) {
            mTvDate.setText(DateUtils.reformatDate(order.debtDate, "yyyyMMdd", "yyyy年MM月dd日"));
        }
    }

    /**
     * RzrqSettingFragment_ViewBinding routes both ids here through debounced listeners.
     */
    @OnClick({R.id.tv_debt_date, R.id.btn_commit})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_debt_date) {
            showDatePicker(mTvDate.getText().toString().trim(), mTvDate);
        } else if (id == R.id.btn_commit) {
            checkInputAndConfirm();
        }
    }

    private void checkInputAndConfirm() {
        // Only the contract number and the priority or day count are checked; the date field is
        // not validated.
        if (TextUtils.isEmpty(mEtContractCode.getText().toString())) {
            showTip("请输入合约编号");
            return;
        }

        if (TextUtils.isEmpty(mEtPriority.getText().toString())) {
            if (tradeType == 213) {
                showTip("请输入展期天数");
            } else {
                showTip("请输入偿还优先级");
            }
            return;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        // The title comes from MarketCodes for the trade type, and the lines repeat the account
        // and the current inputs. Confirm only calls submitOrder; cancel dismisses the dialog.
        String title = MarketCodes.getBusinessName(tradeType);
        List<String> tips = new ArrayList<>();
        tips.add("资金账号：" + app.rzrqAccountInfo.info.account);
        tips.add("合约编号：" + mEtContractCode.getText().toString());
        tips.add("负债日期：" + mTvDate.getText().toString());
        if (tradeType == 213) {
            tips.add("申请展期天数：" + mEtPriority.getText().toString());
        } else {
            tips.add("偿还优先级：" + mEtPriority.getText().toString());
        }
        tips.add("");
        final ToastDialog dialog = new ToastDialog(getContext(), title, "", tips,false);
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
        // Built from the current input fields rather than from order, so hand-edited values are
        // sent; the date is converted back from the display form to yyyyMMdd.
        StockInfo orderDetail = new StockInfo();
        orderDetail.contractNo = mEtContractCode.getText().toString();
        orderDetail.debtDate = DateUtils.reformatDate(mTvDate.getText().toString(), "yyyy年MM月dd日", "yyyyMMdd");
        orderDetail.priority = mEtPriority.getText().toString();

        if (tradeType == 213) {
            priorityPresenter.queryBatch(contractData, orderDetail);
        } else {
            submitPresenter.revokeOrder(orderDetail);
        }
    }

    private void showDatePicker(String todatStr, final TextView debtDate) {
        // The displayed date seeds the picker; Calendar.MONTH counts from 0, hence the +1.
        Calendar calendar = DateUtils.parseCalendar(todatStr, "yyyy年MM月dd日");

        // The window is dimmed to alpha 0.7 while the popup is up and restored to 1 in the dismiss
        // listener.
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        DatePickerPopup datePicker = new DatePickerPopup(context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), new DatePickerPopup.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
                // Month and day are padded to two digits, so month 3 and day 7 become 03 and 07,
                // which matches the format submitOrder parses.
                debtDate.setText(year + "年" + DateUtils.padTwoDigits(monthOfYear) + "月" + DateUtils.padTwoDigits(dayOfMonth)
                        + "日");
            }
        });
        datePicker.toggle(llRoot);
        datePicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
    }

    private void showListFragment() {
        // Type 213 uses list id 120021 and every other type uses 120020; RzrqListFragment takes
        // this id as its selectedId. replace swaps out any list already in rl_content.
        int listId = tradeType == 213 ? 120021 : 120020;
        RzrqListFragment fragment = RzrqListFragment.newInstance(tradeType, listId);
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }

    private void showTip(String tip) {
        showAlert(getContext(), "提示", tip);
    }

    /**
     * Posting IntValue(tradeType) makes RzrqListBaseFragment.onEvent reload the lists with the
     * same trade type.
     */
    @Override
    public void onAssetLoaded(EntrustResult result) {
        showAlert(getContext(), "提示", "委托请求已申报");
        clearForm();
        IntValue pair = new IntValue(tradeType);
        org.greenrobot.eventbus.EventBus.getDefault().post(pair);
    }

    private void clearForm() {
        // Only the three inputs are reset, with the date set back to today; order and contractData
        // keep their values.
        mEtContractCode.setText("");
        mEtPriority.setText("");
        mTvDate.setText(DateUtils.reformatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyy年MM月dd日"));
    }

    @Override
    public void onAssetError(String message) {
        showAlert(getContext(), "提示",message);
    }

    /**
     * Handles success the same way as onAssetLoaded.
     */
    @Override
    public void onDebtLoaded(EntrustResult result) {
        showAlert(getContext(), "提示", "委托请求已申报");
        clearForm();
        IntValue pair = new IntValue(tradeType);
        org.greenrobot.eventbus.EventBus.getDefault().post(pair);
    }
}
