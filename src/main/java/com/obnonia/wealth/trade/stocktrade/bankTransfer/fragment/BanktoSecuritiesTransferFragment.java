/*
 * Screen for moving money from a bank into the securities account. On resume only the bank list is
 * queried. onListLoaded selects the first bank and then calls queryAllHistory, and the records
 * delivered to onRecordsLoaded become accountList. That list later supplies bankAccountNo and
 * fundAccount for the chosen bank by matching bankCode. The balance button sends a query with the
 * query password. The transfer button checks amount and password and shows a confirmation dialog,
 * and only a confirm sends the transfer through TransferDetailPresenter. Results return through
 * showMessage, onDetailLoaded and onFailure, each shown as an alert.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.BankAccount;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter.TransferCancelPresenter;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter.TransferDetailPresenter;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter.TransferHistoryPresenter;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter.TransferQueryPresenter;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferDetailListener;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferListListener;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferMessageListener;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行转证券
 */
public class BanktoSecuritiesTransferFragment extends BaseFragment implements TransferListListener, TransferDetailListener,
        TransferMessageListener, TransferRecordListener {

    /**
     * Tag used by the debug log in onDetailLoaded.
     */
    private static final String TAG = "BanktoSecuritiesTransferFragment";
    @BindView(R.id.tv_bank_money)
    TextView mTvBankMoney;
    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_bz_name)
    TextView mTvMoneyTypeName;
    @BindView(R.id.tv_tansfer_money)
    EditText mEtTransferMoney;
    @BindView(R.id.tv_bank_pwd)
    EditText mEtBankPwd;
    @BindView(R.id.et_bank_pwd_query)
    EditText mEtBankPwdQuery;
    @BindView(R.id.rl_bank_pwd_query)
    RelativeLayout mRlBankPwdQuery;

    //银行账号列表
    private List<BankAccount> bankList;
    //银行详细信息
    private List<BankAccount> accountList;
    //选择的银行信息
    private BankAccount selectedBank;
    /**
     * Never reassigned in this class, so the query-password row is shown and queryMoney requires
     * its input.
     */
    private String pwdQueryRequired = "yes";

    private TransferQueryPresenter queryPresenter;
    /**
     * queryMoney sends its request through this presenter's cancelTransfer method.
     */
    private TransferCancelPresenter moneyQueryPresenter;
    private TransferHistoryPresenter transferPresenter;
    private TransferDetailPresenter bankPresenter;

    private int tradeType;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_bank_transfer;
    }

    /**
     * Stores tradeType under "trade_type" for initViews to read back.
     */
    public static BanktoSecuritiesTransferFragment newInstance(int tradeType) {
        BanktoSecuritiesTransferFragment fragment = new BanktoSecuritiesTransferFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        bankList = new ArrayList<>();
        accountList = new ArrayList<>();
        selectedBank = new BankAccount();
        Bundle args = getArguments();
        // Without arguments tradeType keeps its default of 0.
        if (args != null) {
            tradeType = args.getInt("trade_type");
        }
        queryPresenter = new TransferQueryPresenter(this);
        moneyQueryPresenter = new TransferCancelPresenter(this);
        bankPresenter = new TransferDetailPresenter(this);
        transferPresenter = new TransferHistoryPresenter(this);
        // Touches mRlBankPwdQuery, so it relies on the views already being bound when initViews
        // runs.
        refreshPwdQueryVisibility();
    }

    /**
     * Registers all presenters when not hidden and unregisters them otherwise. Unlike onPause there are
     * no null checks, so initViews must have run first.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            queryPresenter.register();
            transferPresenter.register();
            moneyQueryPresenter.register();
            bankPresenter.register();
        }else {
            queryPresenter.unregister();
            moneyQueryPresenter.unregister();
            bankPresenter.unregister();
            transferPresenter.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks let this run before initViews has created the presenters.
        if (queryPresenter != null) {
            queryPresenter.unregister();
        }
        if (moneyQueryPresenter != null) {
            moneyQueryPresenter.unregister();
        }
        if (bankPresenter != null) {
            bankPresenter.unregister();
        }

        if (transferPresenter != null) {
            transferPresenter.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the list query is sent here; the history query is sent from onListLoaded, so it
        // goes out only after the bank list has arrived.
        if (!isHidden()){
            queryPresenter.register();
            transferPresenter.register();
            queryPresenter.queryTransferList("1", tradeType);
            moneyQueryPresenter.register();
            bankPresenter.register();
        }
    }

    /**
     * 根据pwdQueryRequired决定是否显示银行查询密码
     */
    private void refreshPwdQueryVisibility() {
        mRlBankPwdQuery.setVisibility(pwdQueryRequired.equals("yes") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onListLoaded(List<BankAccount> banks) {
        // Keeps the delivered list reference rather than a copy; with an empty list, the previous
        // selection and texts stay, but the history query is still sent.
        bankList = banks;
        if (banks.size() > 0) {
            mTvBankName.setText(banks.get(0).bankName);
            mTvMoneyTypeName.setText(banks.get(0).currencyName);
            selectedBank = banks.get(0);
        }
        transferPresenter.queryAllHistory(tradeType);
    }

    /**
     * One handler for three views, dispatched by the clicked view's id.
     */
    @OnClick({2131492946, 2131492947, 2131493337})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_bank_money_query) {
            queryMoney();
        } else if (id == R.id.btn_bank_tans) {
            validateTransfer();
        } else if (id == R.id.ll_bank) {
            showBankPicker();
        }
    }

    private void showBankPicker() {
        // Nothing opens until a non-empty bank list has been loaded.
        if (bankList == null || bankList.size() <= 0) return;
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        for (int i = 0; i < bankList.size(); i++) {
            String text = bankList.get(i).bankName + "\t\t\t\t\t" + bankList.get(i).currencyName;
            items.add(new TextItem(text));
        }

        dialog.initViews()
                .setTitle("银行名称")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        // selectedBank becomes the list entry itself, so later bankAccountNo and
                        // fundAccount copies also change that entry.
                        mTvBankName.setText(bankList.get(position).bankName);
                        mTvMoneyTypeName.setText(bankList.get(position).currencyName);
                        selectedBank = bankList.get(position);
                    }
                });

        dialog.show();
    }

    private void queryMoney() {
        // With the password required and empty, the query stops with an alert. Otherwise the first
        // accountList record with the selected bankCode supplies bankAccountNo.
        if (pwdQueryRequired.equals("yes") && TextUtils.isEmpty(mEtBankPwdQuery.getText().toString())) {
            showAlert("请输入银行资金密码");
            return;
        }
        for (BankAccount account : accountList) {
            if (TextUtils.equals(selectedBank.bankCode, account.bankCode)) {   //相同的银行
                selectedBank.bankAccountNo = account.bankAccountNo;
                break;
            }
        }

        moneyQueryPresenter.cancelTransfer(selectedBank, mEtBankPwdQuery.getText().toString(), tradeType);
        // The query password is cleared after each send, so each query needs it typed again.
        mEtBankPwdQuery.setText("");
    }

    @Override
    public void onRecordsLoaded(List<BankAccount> records) {
        accountList = records;
    }

    @Override
    public void showMessage(String msg) {
        // An empty msg gives the plain sent text; otherwise msg is shown as the serial number.
        if (TextUtils.isEmpty(msg)) {
            msg = "委托已发送" ;
        }else {
            msg = "委托已发送,流水编号：" + msg;
        }
        showAlert(getContext(), "", msg, true);
    }

    /**
     * 校验输入后显示银行转证券确认框
     */
    private void validateTransfer() {
        // Checks run in order and stop at the first failure. Example: "0" parses to 0.0 and gets
        // the positive-amount alert, and "abc" throws NumberFormatException and gets the format
        // alert.
        if (TextUtils.isEmpty(mEtTransferMoney.getText().toString())) {
            showAlert("请输入转账资金");
            return;
        }
        try {
            if (Float.parseFloat(mEtTransferMoney.getText().toString()) <= 0f) {
                showAlert("转账金额必须是正数");
                return;
            }
        } catch (NumberFormatException e) {
            showAlert("输入的数据格式错误，请重新输入");
            return;
        }
        if (TextUtils.isEmpty(mEtBankPwd.getText().toString())) {
            showAlert("请输入银行密码");
            return;
        }
        showConfirmDialog();
    }

    /**
     * 显示转帐确认对话框
     */
    private void showConfirmDialog() {
        List<String> infos = new ArrayList<>();
        infos.add("银行转券商");
        infos.add("转账银行：" + selectedBank.bankName + "\t" + selectedBank.currencyName);
        // The entered text is shown as is, so it matches the amount that is sent.
        infos.add("转账金额：" + mEtTransferMoney.getText().toString());
        infos.add("");
        infos.add("你是否确认以上转账委托");
        final ToastDialog dialog = new ToastDialog(getContext(), "银行转证券确认", "", infos, false);
        dialog.show();
        // The listener is set after show(); only a confirm calls doTransfer, and a cancel just
        // dismisses.
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                doTransfer();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void doTransfer() {
        // Copies fundAccount and bankAccountNo from the first matching record; without a match,
        // selectedBank keeps the values it already had.
        for (BankAccount account : accountList) {
            if (TextUtils.equals(selectedBank.bankCode, account.bankCode)) {   //相同的银行
                selectedBank.fundAccount = account.fundAccount;
                selectedBank.bankAccountNo = account.bankAccountNo;
                break;
            }
        }

        // The amount goes as the entered text, not the parsed float.
        bankPresenter.requestTransfer(selectedBank, mEtBankPwd.getText().toString(),
                mEtBankPwd.getText().toString(),mEtTransferMoney.getText().toString(), "1", tradeType);
    }

    @Override
    public void onDetailLoaded(EntrustResult detail) {
        // Logs the result message and serial number before the alert.
        DebugLog.logInfoWithTag(TAG, "OrderAnserBean:" + detail.message + ":" + detail.serialNo);
        showAlert("委托已提交,流水编号：" + detail.serialNo);
        clearInputs();
    }

    private void clearInputs() {
        mEtBankPwd.setText("");
        mEtTransferMoney.setText("");
    }

    @Override
    public void onFailure(String msg) {
        // Failures also clear amount and password, so both must be typed again.
        showAlert(getContext(), "提示", msg);
        clearInputs();
    }

    /**
     * Shorthand for an alert with the fixed "提示" title.
     */
    private void showAlert(String msg) {
        showAlert(getContext(), "提示", msg);
    }

}
