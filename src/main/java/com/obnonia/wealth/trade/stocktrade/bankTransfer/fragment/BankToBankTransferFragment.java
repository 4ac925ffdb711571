/*
 * Screen for moving money between fund accounts at different banks. On resume it registers its
 * presenters and sends the list and history queries. onListLoaded fills outAccounts, and
 * onRecordsLoaded copies fund-account numbers into it by bank code and then selects the first
 * entry. Each out selection splits outAccounts by bankCode: accounts at the same bank become
 * currency choices, and the rest become in-account choices. The transfer button goes to a
 * BankTransferChecker built with this fragment as listener, and confirmTransfer adds the selected
 * account numbers and currency code to the request before submitting it. Presenters are registered
 * while the fragment is visible and resumed, and unregistered when it is hidden or paused.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.BankAccount;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.TransferRequest;
import com.obnonia.wealth.trade.common.widget.TradeSpinnerView;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter.TransferHistoryPresenter;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter.TransferQueryPresenter;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter.TransferSubmitPresenter;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferActionListener;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferListListener;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferRecordListener;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金账号间互转
 */
public class BankToBankTransferFragment extends BaseFragment implements TransferActionListener, TransferListListener, TransferRecordListener, TransferStatusListener {
    private static final String TAG = "BankToBankTransferFragment";
    @BindView(R.id.tsv_bank_account_out)
    TradeSpinnerView mTsvBankOut;
    @BindView(R.id.tsv_bank_account_in)
    TradeSpinnerView mTsvBankIn;
    @BindView(R.id.tsv_bank_bz)
    TradeSpinnerView mTsvBankBz;
    @BindView(R.id.tv_tansfer_money)
    EditText mEtMoney;
    @BindView(R.id.tv_bank_pwd)
    EditText mEtPwd;
    /**
     * Every account delivered to onListLoaded; selectOutAccount splits this list into inAccounts
     * and currencyAccounts.
     */
    private List<BankAccount> outAccounts;
    /**
     * Entries of outAccounts whose bankCode differs from the selected out account's; rebuilt on
     * each out selection.
     */
    private List<BankAccount> inAccounts;
    /**
     * Entries of outAccounts that share the selected out account's bankCode, offered as currency
     * choices; rebuilt on each out selection.
     */
    private List<BankAccount> currencyAccounts;
    /**
     * Copy of the last records from onRecordsLoaded, used only to patch fundAccount values into
     * outAccounts.
     */
    private List<BankAccount> queryAccounts;
    /**
     * Starts as an empty BankAccount, so the bankCode comparison in selectOutAccount and
     * confirmTransfer have an object before any account is picked.
     */
    private BankAccount selectedOutAccount;
    private BankAccount selectedInAccount;
    /**
     * Stays null until selectOutAccount finds a currency account or the currency picker is used.
     */
    private String currencyCode;
    private TransferQueryPresenter queryPresenter;
    private TransferSubmitPresenter signPresenter;
    /**
     * Despite the field name this is a BankTransferChecker; the transfer button calls its
     * validateForm.
     */
    private BankTransferChecker presenter;
    private TransferHistoryPresenter transferPresenter;
    /**
     * Read from the "trade_type" argument and passed to the checker's constructor and to the list,
     * history and submit calls.
     */
    private int tradeType;

    /**
     * Stores tradeType under "trade_type", which readArguments reads back in initViews; fragment
     * arguments are kept when the framework re-creates the fragment.
     */
    public static BankToBankTransferFragment newInstance(int tradeType) {
        BankToBankTransferFragment fragment = new BankToBankTransferFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_bank_to_bank;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, presenters are only re-registered and no new queries are sent, unlike
        // onResume; when hidden, amount and password are wiped before callbacks stop.
        if (!hidden){
            registerPresenters();
        }else {
            clearInputs();
            unregisterPresenters();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment neither registers nor queries; registration comes before the two
        // queries are sent.
        if (!isHidden()){
            registerPresenters();
            queryPresenter.queryTransferList("1", tradeType);
            transferPresenter.queryAllHistory(tradeType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs whether or not the fragment is hidden, so a hidden fragment is unregistered twice
        // without harm thanks to the null checks below.
        unregisterPresenters();
    }

    private void unregisterPresenters() {
        // The null checks let this run before initViews has created the presenters.
        if (queryPresenter != null) {
            queryPresenter.unregister();
        }

        if (transferPresenter != null) {
            transferPresenter.unregister();
        }

        if (signPresenter != null) {
            signPresenter.unregister();
        }
    }

    private void registerPresenters() {
        // No null checks here, so callers may only reach this after initViews has created all
        // three presenters.
        queryPresenter.register();
        transferPresenter.register();
        signPresenter.register();
    }

    @Override
    protected void initViews() {
        // readArguments must come before the checker is built, because BankTransferChecker takes
        // tradeType in its constructor.
        readArguments();
        bindSpinnerListeners();
        selectedOutAccount = new BankAccount();
        selectedInAccount = new BankAccount();
        outAccounts = new ArrayList<>();
        inAccounts = new ArrayList<>();
        queryAccounts = new ArrayList<>();
        currencyAccounts = new ArrayList<>();
        presenter = new BankTransferChecker(this, tradeType);
        queryPresenter = new TransferQueryPresenter(this);
        transferPresenter = new TransferHistoryPresenter(this);
        signPresenter = new TransferSubmitPresenter(this);
    }

    /**
     * 绑定spinner的点击事件
     */
    private void bindSpinnerListeners() {
        // Each spinner click opens a picker built from the current contents of its list, so an
        // empty list gives an empty dialog.
        mTsvBankOut.setSpinnerClickListener(new TradeSpinnerView.OnSpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showOutAccountPicker();
            }
        });

        mTsvBankIn.setSpinnerClickListener(new TradeSpinnerView.OnSpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showInAccountPicker();
            }
        });

        mTsvBankBz.setSpinnerClickListener(new TradeSpinnerView.OnSpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showCurrencyPicker();
            }
        });
    }

    /**
     * 获取参数
     */
    private void readArguments() {
        // Without arguments tradeType keeps its default of 0.
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("trade_type");
        }
    }

    /**
     * 显示出帐户选择列表
     */
    private void showOutAccountPicker() {
        // Each out account is labelled "出:fundAccount(bankName)"; a pick goes through
        // selectOutAccount, which also rebuilds the in and currency lists.
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> accountItems = new ArrayList<>();
        for (BankAccount account : outAccounts) {
            accountItems.add(new TextItem("出:" + account.fundAccount + "(" + account.bankName + ")"));
        }
        dialog.initViews().setTitle("转出账号").setItems(accountItems, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                selectOutAccount(position);
            }
        });
        dialog.show();
    }

    /**
     * 显示入账号列表
     */
    private void showInAccountPicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> accountItems = new ArrayList<>();
        for (BankAccount account : inAccounts) {
            accountItems.add(new TextItem("入:" + account.fundAccount + "(" + account.bankName + ")"));
        }
        // Picking an in account only updates its spinner text and selectedInAccount; the currency
        // list is not touched.
        dialog.initViews().setTitle("转入账号").setItems(accountItems, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                mTsvBankIn.setContentText(item.text);
                selectedInAccount = inAccounts.get(position);
            }
        });
        dialog.show();
    }

    /**
     * 显示币种列表
     */
    private void showCurrencyPicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> accountItems = new ArrayList<>();
        for (BankAccount account : currencyAccounts) {
            accountItems.add(new TextItem(account.currencyName));
        }
        // The dialog position maps back into currencyAccounts to fetch the code that
        // confirmTransfer sends.
        dialog.initViews().setTitle("转出币种").setItems(accountItems, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                mTsvBankBz.setContentText(item.text);
                currencyCode = currencyAccounts.get(position).currencyCode;
            }
        });
        dialog.show();
    }

    /**
     * All checks are left to BankTransferChecker.validateForm; no input is read here.
     */
    @OnClick(2131492947)
    public void onClick() {
        presenter.validateForm();
    }

    @Override
    public void onListLoaded(List<BankAccount> accounts) {
        // Refills the same list object in place instead of swapping the reference.
        outAccounts.clear();
        outAccounts.addAll(accounts);
    }

    /***
     * 选择出帐账号
     * @param position
     */
    private void selectOutAccount(int position) {
        // An out-of-range position, such as 0 on an empty list, keeps the previous selection, and
        // the split below still runs with it.
        if (outAccounts.size() > position) {
            selectedOutAccount = outAccounts.get(position);
            mTsvBankOut.setContentText("出:" + selectedOutAccount.fundAccount + "(" + selectedOutAccount.bankName + ")");
        }
        inAccounts.clear();
        currencyAccounts.clear();
        // Example: with out accounts A and B at bank 01, C at bank 02 and A selected, A and B
        // become currency choices and C the only in choice, so selectedInAccount becomes C and
        // currencyCode becomes A's code.
        for (BankAccount account : outAccounts) {
            if (TextUtils.equals(selectedOutAccount.bankCode, account.bankCode)) {   //相同的银行
                currencyAccounts.add(account);
            } else {
                inAccounts.add(account);
            }
        }

        // The first entries become the defaults; if a list is empty, its spinner text and the
        // previous value stay unchanged.
        if (inAccounts.size() > 0) {
            mTsvBankIn.setContentText("入:" + inAccounts.get(0).fundAccount + "(" + inAccounts.get(0).bankName + ")");
            selectedInAccount = inAccounts.get(0);
        }

        if (currencyAccounts.size() > 0) {
            mTsvBankBz.setContentText(currencyAccounts.get(0).currencyName);
            currencyCode = currencyAccounts.get(0).currencyCode;
        }
    }

    @Override
    public void onRecordsLoaded(List<BankAccount> records) {
        queryAccounts.clear();
        queryAccounts.addAll(records);
        // Every out account with a matching bankCode receives that record's fundAccount; with
        // several records for one bank, the last one wins.
        for (BankAccount account : queryAccounts) {
            for (BankAccount outAccount : outAccounts) {
                if (TextUtils.equals(account.bankCode, outAccount.bankCode)) {
                    outAccount.fundAccount = account.fundAccount;
                }
            }
        }
        // Re-selects position 0 after each records load, resetting any in, out or currency choice
        // the user made earlier.
        selectOutAccount(0);
    }

    @Override
    public TransferRequest getTransferRequest() {
        // Holds only the displayed texts, amount and password; account numbers, currency code and
        // flag are added in confirmTransfer.
        TransferRequest request = new TransferRequest();
        request.outAccountText = mTsvBankOut.getContentText();
        request.inAccountText = mTsvBankIn.getContentText();
        request.currencyText = mTsvBankBz.getContentText();
        request.amount = mEtMoney.getText().toString();
        request.password = mEtPwd.getText().toString();
        return request;
    }

    @Override
    public void showMessage(String msg) {
        showAlert(msg);
    }

    @Override
    public void confirmTransfer() {
        TransferRequest request = getTransferRequest();
        // Uses the account objects chosen by selectOutAccount or the in picker, not the spinner
        // texts.
        request.outAccount = selectedOutAccount.fundAccount;
        request.inAccount = selectedInAccount.fundAccount;
        request.currencyCode = currencyCode;
        request.transferFlag = "1";
        signPresenter.submitTransfer(request, tradeType);
    }

    private void showAlert(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    @Override
    public void onStatusLoaded(EntrustResult result) {
        String msg = "委托已发送";
        // The success text with both serial numbers is used when at least one of them is
        // non-empty; otherwise the generic sent text stays.
        if (!TextUtils.isEmpty(result.outSerialNo) || !TextUtils.isEmpty(result.inSerialNo)) {
            msg = "资金账号间互转成功。\n 转出流水号为:" + result.outSerialNo + "转入流水号为:" + result.inSerialNo;
        }
        // The hint is appended in both cases, and the inputs are cleared after the alert is shown.
        msg += "\n 可对应到资金流水查询页面查询相关记录";
        showAlert(msg);
        clearInputs();
    }

    @Override
    public void onFailure(String msg) {
        showAlert(msg);
    }

    private void clearInputs() {
        // Only amount and password are cleared; spinner selections and currencyCode remain.
        mEtMoney.setText("");
        mEtPwd.setText("");
    }
}
