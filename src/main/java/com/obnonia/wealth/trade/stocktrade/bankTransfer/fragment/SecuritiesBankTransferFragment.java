/*
 * Runs a securities-to-bank transfer screen through three presenters. On resume the fragment asks
 * dataPresenter for the bank list. onListLoaded then picks the first bank and asks
 * balancePresenter for account records, and onRecordsLoaded shows the available amount for the
 * selected bank. The user can pick another bank and enter an amount and a password.
 * checkTransferInput, the confirm dialog and submitTransfer then send the request through
 * transferPresenter, and onDetailLoaded or onFailure reports the result and clears the inputs. The
 * presenters are registered while the fragment is resumed and visible, and unregistered when it
 * pauses or is hidden.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter.TransferDetailPresenter;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter.TransferHistoryPresenter;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter.TransferQueryPresenter;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferDetailListener;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferListListener;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 证券转银行
 */
public class SecuritiesBankTransferFragment extends BaseFragment implements TransferListListener, TransferDetailListener,
    TransferRecordListener {
    /**
     * Tag for the debug log written in onDetailLoaded.
     */
    private final static String logTag = "SecuritiesBankTransferFragment";

    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_bz_name)
    TextView mTvMoneyTypeName;
    @BindView(R.id.tv_bank_pwd)
    EditText mEtBankPwd;
    @BindView(R.id.tv_tansfer_money)
    EditText mEtTransferMoney;
    @BindView(R.id.tv_query_bank_money)
    TextView mTvMoneyAvailable;
    /**
     * Banks from the list query, in the order the picker shows them; the picker's position indexes
     * this list directly.
     */
    private List<BankAccount> bankList;
    /**
     * Records from the balance query, matched to selectedBank by bankCode, both to show the
     * available amount and to fill the account numbers at submit.
     */
    private List<BankAccount> accountList;
    /**
     * Starts as an empty BankAccount, so queryHistory and the confirm dialog always have an
     * object, even when the bank list comes back empty. After a load or a pick it refers to an
     * element of bankList.
     */
    private BankAccount  selectedBank;
    /**
     * Read from the arguments in initViews. It stays 0 when there are no arguments or no
     * "trade_type" key.
     */
    private int         tradeType;

    private TransferQueryPresenter    dataPresenter;
    private TransferHistoryPresenter  balancePresenter;
    private TransferDetailPresenter   transferPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_securities_transfer;
    }

    /**
     * The type is stored under "trade_type", the key readTradeType reads back.
     */
    public static SecuritiesBankTransferFragment newInstance(int type) {
        SecuritiesBankTransferFragment fragment = new SecuritiesBankTransferFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Presenters are registered before the list query is sent, so that the reply is delivered.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When isHidden() is true, nothing is registered or queried on this resume.
        if (isHidden()) {
            return;
        }
        dataPresenter.register();
        balancePresenter.register();
        //加载数据
        dataPresenter.queryTransferList("1", tradeType);
        transferPresenter.register();
    }

    /**
     * Creates the presenters. onResume and onHiddenChanged use them without null checks, so this
     * must run first; only onPause checks for null.
     */
    @Override
    protected void initViews() {
        readTradeType();
        bankList = new ArrayList<BankAccount>();
        accountList = new ArrayList<BankAccount>();
        selectedBank = new BankAccount();
        dataPresenter = new TransferQueryPresenter<>(this);
        balancePresenter = new TransferHistoryPresenter<>(this);
        transferPresenter = new TransferDetailPresenter<>(this);
    }

    private void readTradeType() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        tradeType = bundle.getInt("trade_type");
    }

    /**
     * Showing the fragment again registers the presenters but, unlike onResume, does not query the
     * list again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dataPresenter.register();
            balancePresenter.register();
            transferPresenter.register();
        } else {
            dataPresenter.unregister();
            balancePresenter.unregister();
            transferPresenter.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != dataPresenter) {
            dataPresenter.unregister();
        }
        if (null != balancePresenter) {
            balancePresenter.unregister();
        }
        if (null != transferPresenter) {
            transferPresenter.unregister();
        }
    }

    /**
     * With a non-empty list the first bank becomes the selection, for example a list of [A, B]
     * selects A. An empty list keeps the previous selection and labels, yet history is still
     * queried with it. A null list throws on size().
     */
    @Override
    public void onListLoaded(List<BankAccount> list) {
        bankList = list;
        if (bankList.size() > 0) {
            mTvBankName.setText(bankList.get(0).bankName);
            mTvMoneyTypeName.setText(bankList.get(0).currencyName);
            selectedBank = bankList.get(0);
        }
        balancePresenter.queryHistory(selectedBank, tradeType);
    }

    @OnClick({2131492947, 2131493337})
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.btn_bank_tans) {
            checkTransferInput();
        }  else if (vid == R.id.ll_bank) {
            showBankPicker();
        }
    }

    /**
     * Does nothing while the bank list is null or empty. Each row shows the bank name and the
     * currency separated by five tabs.
     */
    private void showBankPicker() {
        if (null == bankList || bankList.size() <= 0) {
            return;
        }
        SingleChoiceDialog popupWindow = new SingleChoiceDialog(getContext());

        List<TextItem> list = new ArrayList<>();
        for (int i = 0; i < bankList.size(); i++) {
            list.add(new TextItem(bankList.get(i).bankName + "\t\t\t\t\t" + bankList.get(i).currencyName));
        }
        popupWindow.initViews()
            .setTitle("银行名称")
            .setItems(list, new SingleChoiceDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(int position, TextItem item) {
                    mTvBankName.setText(bankList.get(position).bankName);
                    mTvMoneyTypeName.setText(bankList.get(position).currencyName);
                    selectedBank = bankList.get(position);
                    updateAvailableMoney();
                }
            });
        popupWindow.show();
    }

    /**
     * Called after a bank is picked and after records arrive, so the shown amount follows both the
     * selection and the latest records.
     */
    private void updateAvailableMoney() {
        for(BankAccount account: accountList) {
            // Records are matched on the bank code. If none matches, the available amount keeps its old
            // text.
            if (TextUtils.equals(account.bankCode, selectedBank.bankCode)) {
                mTvMoneyAvailable.setText(account.amount);
                break;
            }
        }
    }

    /**
     * Checks run in order: empty amount, unparsable amount, non-positive amount, then empty password.
     * The first failure shows a message and stops. "0" and "-1" are rejected and "abc" gets the
     * format message.
     */
    private void checkTransferInput() {
        if (TextUtils.isEmpty(mEtTransferMoney.getText().toString())) {
            showMessage("请输入转账资金");
            return;
        }
        try {
            // Parsing only gates the input; the text itself, not the parsed float, is what gets
            // sent.
            if (Float.parseFloat(mEtTransferMoney.getText().toString()) <= 0) {
                showMessage("转账金额必须是正数");
                return;
            }
        } catch (NumberFormatException ex) {
            showMessage("输入的数据格式错误，请重新输入");
            return;
        }
        if (TextUtils.isEmpty(mEtBankPwd.getText().toString())) {
            showMessage("请输入银行密码");
            return;
        }
        showConfirmDialog();
    }

    /**
     * The dialog lists the bank, the currency and the amount. Confirm leads to submitTransfer, and
     * cancel dismisses the dialog.
     */
    private void showConfirmDialog() {
        List<String> msgList = new ArrayList<>();
        msgList.add("券商转银行");
        msgList.add("转账银行：" + selectedBank.bankName + "\t" + selectedBank.currencyName);
        // The entered text is shown as is, so it matches the amount that is sent.
        msgList.add("转账金额：" + mEtTransferMoney.getText().toString());
        msgList.add("");
        msgList.add("你是否确认以上转账委托");
        final ToastDialog dialog = new ToastDialog(getContext(),"证券转银行确认", "",msgList,false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitTransfer();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void submitTransfer() {
        // Copies fundAccount and bankAccountNo from the matching record onto the selected account before sending. With
        // no match, they keep their old values.
        for(BankAccount account: accountList) {
            // selectedBank is the object held in bankList, so these assignments also change that
            // element of bankList.
            if (TextUtils.equals(selectedBank.bankCode, account.bankCode)) {
                selectedBank.fundAccount = account.fundAccount;
                selectedBank.bankAccountNo = account.bankAccountNo;
                break;
            }
        }

        // The bank password text fills both password arguments, and the amount is passed as the
        // raw entered string.
        transferPresenter.requestTransfer(selectedBank, mEtBankPwd.getText().toString(), mEtBankPwd.getText().toString(),
                mEtTransferMoney.getText().toString(), "0", tradeType);
    }

    /**
     * resp.message and resp.serialNo are logged before the message is shown.
     */
    @Override
    public void onDetailLoaded(EntrustResult resp) {
        DebugLog.logInfoWithTag(logTag, "OrderAnserBean:" + resp.message + ":" + resp.serialNo);
        // On success, the entry number from resp.serialNo is shown and both inputs are cleared.
        showMessage("委托已提交,流水编号：" + resp.serialNo);
        clearInputs();
    }

    /**
     * Both success and failure call this, so any retry needs the amount and the password entered
     * again.
     */
    private void clearInputs() {
        mEtBankPwd.setText("");
        mEtTransferMoney.setText("");
    }

    /**
     * The presenter's message is shown as is, and the inputs are cleared just as after a success.
     */
    @Override
    public void onFailure(String msg) {
        showMessage(msg);
        clearInputs();
    }

    /**
     * Every message in this fragment goes through showAlert with the same title.
     */
    private void showMessage(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    /**
     * The records replace accountList and the available amount is refreshed for the current
     * selection. A null list throws in updateAvailableMoney's loop.
     */
    @Override
    public void onRecordsLoaded(List<BankAccount> list) {
        accountList = list;
        updateAvailableMoney();
    }
}
