/*
 * Drives the form for adding a pledge: the user picks a stock, either typed or chosen from the
 * embedded StockListFragment through an EventBus ValueCodePair, then a shareholder account and a
 * related protocol, enters a quantity and submits. Several presenters fill the form through
 * callbacks that write into the shared mPledgeData: protocol lists, pledge items, the guarantee
 * ratio and stock market lookups. The presenters are created in initViews, registered on resume or
 * when shown, and unregistered on pause or when hidden; each start ends with requestDetails.
 * Commit asks mSubmitPresenter to validate, and the confirm dialog's confirm button builds the
 * order and sends it through mQueryPresenter.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;
import com.obnonia.wealth.trade.common.widget.TradeSpinnerView;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeAddView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeCodeListView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeProtocolView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeRatioView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeSubmitView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeDetail;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeItem;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeCancelPresenter;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeDetailPresenter;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeItemsPresenter;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeOrderPresenter;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeSubmitPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PledgeAddFragment extends BaseFragment implements TradeOrderCallback,
        PledgeAddView, PledgeSubmitView, PledgeCodeListView, PledgeRatioView, PledgeProtocolView {
    private static final String TAG = "PledgeAddFragment";
    /**
     * Trade type read from the arguments; it goes to the stock list, the presenters, the EventBus
     * filter and the business type on submit.
     */
    private int mTradeType;
    /**
     * Form state shared by the callbacks: the selected market, holder account and protocol, plus
     * the protocol and pledge item lists. Submission copies from it into a fresh order rather than
     * sending it.
     */
    private PledgeOrder mPledgeData;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.tsv_gdzh)
    TradeSpinnerView mTsvGdzh;
    @BindView(R.id.tv_guarante_ratio)
    TextView mTvGuaranteRatio;
    @BindView(R.id.tsv_relate_protocal)
    TradeSpinnerView mTsvRelateProtocal;
    @BindView(R.id.trade_amount_view)
    TradeAmountView mTavAmount;
    private PledgeItemsPresenter mProtocolPresenter;
    private PledgeDetailPresenter mRatioPresenter;
    private int mListId;
    private PledgeSubmitPresenter mSubmitPresenter;
    private PledgeCancelPresenter mCodePresenter;
    private TradeOrderHandler mQuotePresenter;
    private PledgeOrderPresenter mQueryPresenter;
    /**
     * Shareholder accounts taken from the app's account info in initViews; indices here match the
     * rows of the account picker.
     */
    private List<TradeQueryData.QueryItem> mAccountList;

    /**
     * Stores the type and list id under the keys that readArguments reads back.
     */
    public static PledgeAddFragment newInstance(int type, int listId) {
        PledgeAddFragment fragment = new PledgeAddFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", type);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_peledge_add;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for ValueCodePair events at most once and starts the presenters only while
        // isHidden() is false.
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            startModules();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopModules();
    }

    /**
     * Assumes initViews has already created every presenter, since there are no null checks here.
     */
    private void startModules() {
        mRatioPresenter.register();
        mCodePresenter.register();
        mProtocolPresenter.register();
        mQuotePresenter.register();
        mQueryPresenter.register();
        mRatioPresenter.requestDetails();
    }

    /**
     * Each presenter is null-checked, so this can run even before initViews has created them.
     */
    private void stopModules() {
        if (mRatioPresenter != null) {
            mRatioPresenter.unregister();
        }
        if (mCodePresenter != null) {
            mCodePresenter.unregister();
        }
        if (mProtocolPresenter != null) {
            mProtocolPresenter.unregister();
        }
        if (mQuotePresenter != null) {
            mQuotePresenter.unregister();
        }
        if (mQueryPresenter != null) {
            mQueryPresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);
        // Presenters start or stop according to isHidden(), not the hidden argument. The stop path
        // also clears the inputs.
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            startModules();
        } else {
            resetInput();
            stopModules();
        }
    }

    @Override
    protected void initViews() {
        // readArguments must run first so that loadStockList and the presenters see the real type
        // and list id, and mPledgeData must exist before selectAccount(0) writes into it.
        readArguments();
        setupAmountView();
        bindListeners();
        loadStockList();
        mPledgeData = new PledgeOrder();
        mSubmitPresenter = new PledgeSubmitPresenter(this, mTradeType);
        mProtocolPresenter = new PledgeItemsPresenter(this);
        mCodePresenter = new PledgeCancelPresenter(this);
        mRatioPresenter = new PledgeDetailPresenter(this, mTradeType);
        mQuotePresenter = new TradeOrderHandler(this);
        mQueryPresenter = new PledgeOrderPresenter(this);
        mAccountList = QlMobileApp.getInstance().stockAccountInfo.shareholderAccounts;
        // Preselects the first account; with an empty list selectAccount returns early and market
        // and holderAccount stay unset.
        selectAccount(0);
    }


    /**
     * Without arguments, both values keep their default of 0.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTradeType = bundle.getInt("trade_type");
            mListId = bundle.getInt("list_id");
        }
    }

    private void bindListeners() {
        mTsvGdzh.setSpinnerClickListener(new TradeSpinnerView.OnSpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showAccountPicker();
            }
        });
        mTsvRelateProtocal.setSpinnerClickListener(new TradeSpinnerView.OnSpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showProtocolPicker();
            }
        });
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a code of exactly six characters triggers the quote query and the
                // available-amount refresh, for example when the sixth digit is typed. Shorter or
                // longer text, including the empty text set by resetInput, does nothing.
                if (editable.toString().length() == 6) {
                    mQuotePresenter.sendStockQuery(editable.toString());
                    updateAvailableAmount();
                }
            }
        });
    }

    private void setupAmountView() {
        mTavAmount.setAmountUnit("100");
        mTavAmount.setAmountHint("质押数量");
        mTavAmount.setAvailableText("可质押数量");
    }

    /**
     * Embeds the stock list for the same trade type and list id inside rl_content.
     */
    private void loadStockList() {
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, StockListFragment.newInstance(mTradeType, mListId))
                .commit();
    }

    /**
     * Accepts only events whose code equals mTradeType and whose value is a StockInfo. The inputs
     * are cleared first; setting the code then fires the text watcher, so a six-character code
     * also queries the quote. Last, the stock's protocol is selected if it is in the loaded list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair event) {
        int code = event.getCode();
        if (mTradeType == code) {
            Object object = event.getValue();
            if (object instanceof StockInfo) {
                StockInfo item = (StockInfo) object;
                resetInput();
                mEtCode.setText(item.code);
                mEtCode.setSelection(mEtCode.getText().toString().length());
                mTvCodeName.setText(item.name);
                selectProtocolByCode(item.protocolNo);
            }
        }
    }

    /**
     * Rows are built in mAccountList order, so the picked position indexes straight back into that
     * list.
     */
    private void showAccountPicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        for (TradeQueryData.QueryItem item : mAccountList) {
            items.add(new TextItem(item.marketName + ":" + item.account));
        }
        dialog.initViews().setTitle("股东账号").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                selectAccount(position);
            }
        });
        dialog.show();
    }

    /**
     * Rows follow the order of mPledgeData.protocols, so the picked position maps straight to
     * selectProtocol.
     */
    private void showProtocolPicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        for (PledgeDetail item : mPledgeData.protocols) {
            items.add(new TextItem(item.protocolNo));
        }
        dialog.initViews().setTitle("关联协议编号").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                selectProtocol(position);
            }
        });
        dialog.show();
    }

    /**
     * Hides the keyboard before handing validation and confirmation to mSubmitPresenter.
     */
    @OnClick(R.id.btn_commit)
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_commit) {
            hideKeyboard();
            mSubmitPresenter.validateAndConfirm();
        } else if (id == R.id.tv_code_name) {
            showKeyboard(mEtCode);
        }
    }

    /**
     * Replaces the pledge items as a whole, then recomputes the available amount for the current
     * code.
     */
    @Override
    public void onCodeListLoaded(List<PledgeItem> items) {
        mPledgeData.pledgeItems.clear();
        mPledgeData.pledgeItems.addAll(items);
        updateAvailableAmount();
    }

    /**
     * Picks the shareholder account whose market matches that of the looked-up stock.
     */
    @Override
    public void onTradeOrder(StockInfo stockInfo) {
        selectAccountById(stockInfo.market);
    }

    /**
     * When the lookup fails, the market is derived from the typed code through MarketCodes
     * instead.
     */
    @Override
    public void onTradeOrderError(String error) {
        selectAccountById(MarketCodes.getTradeMarket(mEtCode.getText().toString()));
    }

    /**
     * Does nothing for an empty protocol number or an empty list. The loop does not stop at a
     * match, so each match selects again: with protocols [A, B, A] and number A, selectProtocol
     * runs for 0 and then 2, and index 2 stays selected.
     */
    private void selectProtocolByCode(String protocolNo) {
        if (TextUtils.isEmpty(protocolNo) || mPledgeData.protocols.size() == 0) {
            return;
        }
        int index = 0;
        for (PledgeDetail item : mPledgeData.protocols) {
            if (TextUtils.equals(protocolNo, item.protocolNo)) {
                selectProtocol(index);
            }
            index++;
        }
    }

    /**
     * When a code is typed, the amount is first set to 0, so a code with no match shows 0; with an
     * empty code the previous value stays. Then the first pledge item whose accountNo equals the
     * code supplies its stockName as the amount text.
     */
    private void updateAvailableAmount() {
        if (!TextUtils.isEmpty(mEtCode.getText().toString())){
            mTavAmount.setAvailableAmount("0");
        }
        for (PledgeItem item : mPledgeData.pledgeItems) {
            if (TextUtils.equals(mEtCode.getText().toString(), item.accountNo)) {
                mTavAmount.setAvailableAmount(item.stockName);
                break;
            }
        }
    }

    /**
     * Selects the first account with that market; if none matches, the current selection stays.
     */
    private void selectAccountById(int marketCode) {
        for (int i = 0, size = mAccountList.size(); i < size; i++) {
            TradeQueryData.QueryItem item = mAccountList.get(i);
            if (item.market == marketCode) {
                selectAccount(i);
                break;
            }
        }
    }

    /**
     * Bounds check: with 2 accounts, position 2 is rejected because 2 < 3, and the selection is
     * left alone. Otherwise the spinner text and mPledgeData are updated together.
     */
    private void selectAccount(int position) {
        if (mAccountList.size() < position + 1) {
            return;
        }
        mTsvGdzh.setContentText(mAccountList.get(position).marketName + ":" + mAccountList.get(position).account);
        mPledgeData.market = String.valueOf(mAccountList.get(position).market);
        mPledgeData.holderAccount = mAccountList.get(position).account;
    }

    /**
     * Builds a new order from the visible inputs and the selected account only; submitPledge adds
     * the protocol fields.
     */
    @Override
    public PledgeOrder getPledgeInfo() {
        PledgeOrder params = new PledgeOrder();
        params.stockCode = mEtCode.getText().toString();
        params.stockName = mTvCodeName.getText().toString();
        params.market = mPledgeData.market;
        params.holderAccount = mPledgeData.holderAccount;
        params.quantity = mTavAmount.getAmount();
        return params;
    }

    @Override
    public void showValidationMessage(String msg) {
        showTipDialog(msg);
    }

    /**
     * The dialog is shown before its listener is set; confirm builds and sends the order, and
     * cancel dismisses it.
     */
    @Override
    public void showConfirmDialog(String title, List<String> content) {
        ToastDialog dialog = new ToastDialog(getContext(), title, "", content, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitPledge();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts from getPledgeInfo and adds the fixed price and order type, the business type for
     * mTradeType, and the protocol and remark held in mPledgeData.
     */
    private void submitPledge() {
        PledgeOrder data = getPledgeInfo();
        data.price = "0";
        data.orderType = "32";
        data.businessType = String.valueOf(MarketCodes.getBusinessType(mTradeType));
        data.protocolNo = mPledgeData.protocolNo;
        data.protocolSerial = mPledgeData.protocolSerial;
        data.remark = mPledgeData.remark;
        data.confirmed = false;
        mQueryPresenter.submitOrder(data, mTradeType);
    }

    @Override
    public void showMessage(String text) {
        showTipDialog(text);
        resetInput();
    }

    /**
     * Shows code and message joined when either one is non-empty, so code E1 with message fail
     * gives E1fail; with both empty a default notice is shown. The form is cleared in either case.
     */
    @Override
    public void showSubmitResult(EntrustResult result) {
        showTipDialog(!TextUtils.isEmpty(result.message) || !TextUtils.isEmpty(result.code)
                ? result.code + result.message : "委托已发送");
        resetInput();
    }

    @Override
    public void showGuaranteeRatio(String value) {
        mTvGuaranteRatio.setText("最新履约保障比\t\t" + value);
    }

    /**
     * Replaces the protocol list and selects its first entry, which also starts the cancelPledge
     * query for that entry, then calls submitPledge with empty arguments on mProtocolPresenter.
     */
    @Override
    public void onRelateProtocolLoaded(List<PledgeDetail> items) {
        mPledgeData.protocols.clear();
        mPledgeData.protocols.addAll(items);
        selectProtocol(0);
        mProtocolPresenter.submitPledge("", "");
    }

    /**
     * Returns when the position is past the end, for example position 0 on an empty list.
     * Otherwise it stores the number and serial, shows the number and calls cancelPledge with it.
     */
    private void selectProtocol(int position) {
        if (mPledgeData.protocols.size() < position + 1) {
            return;
        }
        mPledgeData.protocolNo = mPledgeData.protocols.get(position).protocolNo;
        mPledgeData.protocolSerial = mPledgeData.protocols.get(position).protocolSerial;
        mTsvRelateProtocal.setContentText(mPledgeData.protocolNo);
        mCodePresenter.cancelPledge(mPledgeData.protocolNo, "1.1");
    }

    private void showTipDialog(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    /**
     * Clears the code, name and amount; the account and protocol selection in mPledgeData is kept.
     */
    private void resetInput() {
        mEtCode.setText("");
        mTvCodeName.setText("");
        mTavAmount.clearAmount();
    }


    /**
     * Required by PledgeSubmitView; it does nothing here.
     */
    @Override
    public void onPledgeSubmitted(PledgeOrder orderInfo) {

    }
}
