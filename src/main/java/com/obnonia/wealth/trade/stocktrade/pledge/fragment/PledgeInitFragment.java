/*
 * Drives the form that starts a pledge order: an account spinner, a term spinner, a stock code
 * field, a money field and a derived quantity field, with a stock list child fragment below. Data
 * arrives through EventBus stock picks and presenter callbacks (onProtocolListLoaded,
 * onCodeListLoaded, onTradeOrder), which fill the shared pledgeModel and the value labels; typing
 * a money amount then derives a quantity from the rate and price labels. Commit goes to
 * accountPresenter for validation, the confirm dialog's onConfirm calls submitOrder, and the
 * result callbacks show an alert and clear the form. Presenters are registered while the fragment
 * is visible and unregistered when it is hidden, while the EventBus subscription lasts until
 * onDestroy.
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

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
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
import com.obnonia.wealth.trade.common.widget.TradeOnlyAmountView;
import com.obnonia.wealth.trade.common.widget.TradeSpinnerView;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeAddView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeCodeListView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeStockListView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeSubmitView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeHolding;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeItem;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeItemsPresenter;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeListPresenter;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeOrderPresenter;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeSubmitPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each presenter and the order handler is built with this fragment as its view, and this class
 * implements the matching callback interfaces.
 */
public class PledgeInitFragment extends BaseFragment implements TradeOrderCallback, PledgeAddView, PledgeSubmitView, PledgeStockListView, PledgeCodeListView {
    private static final String TAG = "PledgeInitFragment";

    @BindView(R.id.tsv_gdzh)
    TradeSpinnerView mTsvGdzh;

    @BindView(R.id.tsv_deadline_type)
    TradeSpinnerView mTsvDeadline;

    @BindView(R.id.trade_amount_view)
    TradeAmountView mTavMoney;

    @BindView(R.id.trade_amount_only)
    TradeOnlyAmountView mTaoAmount;

    @BindView(R.id.et_code)
    EditText mEtCode;

    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;

    @BindView(R.id.tv_amount)
    TextView mTvAvailableAmount;

    @BindView(R.id.tv_repurchase_rate)
    TextView mTvRepurchaseRate;

    @BindView(R.id.tv_convert_rate)
    TextView mTvConvertRate;

    @BindView(R.id.tv_protocol_price)
    TextView mTvProtocolPrice;


    /**
     * tradeType is read from the arguments; it filters ValueCodePair events, is passed to the
     * stock list, accountPresenter and orderPresenter, and selects the business type in
     * submitOrder.
     */
    private int tradeType;
    private int listId;

    /**
     * Shareholder accounts come from the app-wide account info, set in initViews. Their list
     * positions match the rows of the account dialog, which is what selectAccount relies on.
     */
    private List<TradeQueryData.QueryItem> accountList;

    // order's info
    private PledgeOrder pledgeModel;

    private PledgeOrderPresenter orderPresenter;
    private PledgeSubmitPresenter accountPresenter;
    private PledgeListPresenter pricePresenter;
    private PledgeItemsPresenter ratePresenter;
    private TradeOrderHandler stockCodePresenter;

    /**
     * The argument keys written here must match the keys readArguments reads back.
     */
    public static PledgeInitFragment newInstance(int tradeType, int listId) {
        PledgeInitFragment fragment = new PledgeInitFragment();

        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", listId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_peledge_init;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is skipped entirely while isHidden() is true. The isRegistered guard is
        // needed because EventBus throws if the same subscriber registers twice.
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // requestData and requestList dereference presenters without null checks, so they rely
            // on initViews having created them first.
            requestData();
            pricePresenter.requestList();
        }
    }

    @Override
    public void onDestroy() {
        // Only the EventBus subscription is released here; presenters are unregistered only
        // through cancelRequests when the fragment is hidden.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Unlike cancelRequests, this has no null checks, so it must run after initViews.
     */
    private void requestData() {
        pricePresenter.register();
        ratePresenter.register();
        stockCodePresenter.register();
        orderPresenter.register();
    }

    /**
     * The null checks let this run even if initViews has not created the presenters yet.
     */
    private void cancelRequests() {
        if (pricePresenter != null) {
            pricePresenter.unregister();
        }
        if (ratePresenter != null) {
            ratePresenter.unregister();
        }
        if (stockCodePresenter != null) {
            stockCodePresenter.unregister();
        }
        if (orderPresenter != null) {
            orderPresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When isHidden() is false the presenters are registered again. Otherwise the form is
        // cleared before the presenters are unregistered, so stale input does not survive.
        setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);

        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            requestData();
        } else {
            resetForm();
            cancelRequests();
        }
    }


    @Override
    protected void initViews() {
        // Arguments are read first because showStockList passes tradeType and listId to the child
        // fragment.
        readArguments();
        initAmountView();
        bindListeners();
        showStockList();

        // pledgeModel and accountList must both exist before selectAccount(0), which reads the
        // list and writes the account into the model.
        pledgeModel = new PledgeOrder();

        accountPresenter = new PledgeSubmitPresenter(this, tradeType);
        pricePresenter = new PledgeListPresenter(this);
        ratePresenter = new PledgeItemsPresenter(this);
        stockCodePresenter = new TradeOrderHandler(this);

        orderPresenter = new PledgeOrderPresenter(this);
        accountList = QlMobileApp.getInstance().stockAccountInfo.shareholderAccounts;

        selectAccount(0);
    }

    /**
     * With no arguments, tradeType and listId stay 0.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("trade_type");
            listId = args.getInt("list_id");
        }
    }

    private void bindListeners() {
        mTsvGdzh.setSpinnerClickListener(new TradeSpinnerView.OnSpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showAccountDialog();
            }
        });

        mTsvDeadline.setSpinnerClickListener(new TradeSpinnerView.OnSpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showDeadlineDialog();
            }
        });

        // The quantity field is rewritten on every change to the money field, using whatever
        // calculateVolume returns, including an empty string.
        mTavMoney.setEditTextWatcher(new TradeAmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(String amount) {
                mTaoAmount.setAmount(calculateVolume(amount));
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A query is sent only when the text is exactly 6 characters long. So resetForm's
                // empty text sends none, but onEvent setting a 6-character code does, and
                // onTradeOrder or onTradeOrderError handle the answer.
                if (s.toString().length() == 6) {
                    stockCodePresenter.sendStockQuery(s.toString());
                }
            }
        });
    }

    private void initAmountView() {
        mTavMoney.setAmountUnit("100");
        mTavMoney.setAmountHint("初始交易金额");
        mTavMoney.setAvailableText("最大初始金额");
    }

    /**
     * replace rather than add, so a repeat call does not stack stock lists.
     */
    private void showStockList() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_content, StockListFragment.newInstance(tradeType, listId))
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair model) {
        // Events whose code differs from this fragment's tradeType belong to another form and are
        // ignored.
        if (tradeType == model.getCode()) {
            Object info = model.getValue();
            if (info instanceof StockInfo) {
                // resetForm runs first because it clears mEtCode. The new code is set afterwards,
                // which triggers the 6-character query in the text watcher.
                resetForm();
                StockInfo stockInfo = (StockInfo) info;
                mEtCode.setText(stockInfo.code);
                mEtCode.setSelection(mEtCode.getText().toString().length());
                mTvCodeName.setText(stockInfo.name);
                // This applies the first of the holdings that are already loaded. If none are
                // loaded, the term spinner is left as it is.
                selectDefaultDeadline();
            }
        }
    }

    private void showAccountDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        // Rows use the same "marketName:account" format that selectAccount writes to the spinner.
        // Because the row order is the list order, the dialog position can be passed straight to
        // selectAccount.
        for (TradeQueryData.QueryItem accountDialogItem : accountList) {
            items.add(new TextItem(accountDialogItem.marketName + ":" + accountDialogItem.account));
        }
        dialog.initViews().setTitle("股东账号")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        selectAccount(position);
                    }
                });
        dialog.show();
    }

    private void showDeadlineDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        // Rows are the holdings' stockCode in list order, so the selected position indexes
        // pledgeModel.holdings directly. An empty list gives an empty dialog.
        for (PledgeHolding accountDialogItem : pledgeModel.holdings) {
            items.add(new TextItem(accountDialogItem.stockCode));
        }
        dialog.initViews().setTitle("期限类型")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        // This mirrors selectDefaultDeadline for the chosen holding, but it does
                        // not update mTvRepurchaseRate.
                        mTsvDeadline.setContentText(item.text);
                        pledgeModel.availableQuantity = pledgeModel.holdings.get(position).availableQuantity;
                        pledgeModel.pledgedQuantity = pledgeModel.holdings.get(position).pledgedQuantity;
                        ratePresenter.submitPledge(pledgeModel.pledgedQuantity, pledgeModel.availableQuantity);
                    }
                });
        dialog.show();
    }

    @OnClick(R.id.btn_commit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                hideKeyboard();
                // accountPresenter was built with this fragment and tradeType and works on what
                // getPledgeInfo returns.
                accountPresenter.validateAndConfirm();
                break;
            case R.id.tv_code_name:
                showKeyboard(mEtCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCodeListLoaded(List<PledgeItem> list) {
        // Clearing first means each load replaces the stored items instead of adding to them.
        pledgeModel.pledgeItems.clear();
        pledgeModel.pledgeItems.addAll(list);
        // 更新协议价 折算率 可用数量
        updateStockInfo();
    }

    /**
     * Looks for items whose accountNo equals the typed code. Every match overwrites the labels, so
     * the last match wins, and with no match the labels are left unchanged. Each value is written
     * as label, two tabs, then value, which is the format calculateVolume parses back.
     */
    private void updateStockInfo() {
        for (PledgeItem pledgeItem : pledgeModel.pledgeItems) {
            if (TextUtils.equals(mEtCode.getText().toString(), pledgeItem.accountNo)) {
                mTavMoney.setAvailableAmount(pledgeItem.stockCode);
                mTvConvertRate.setText("折算率" + "\t\t" + pledgeItem.initialAmount);
                mTvProtocolPrice.setText("协议价" + "\t\t" + pledgeItem.pledgeQuantity);
                mTvAvailableAmount.setText("可用数量" + "\t\t" + pledgeItem.stockName);
            }
        }
    }

    /**
     * The first holding is the default. With an empty list nothing changes, including the
     * quantities stored in pledgeModel.
     */
    private void selectDefaultDeadline() {
        if (pledgeModel.holdings.size() > 0) {
            mTsvDeadline.setContentText(pledgeModel.holdings.get(0).stockCode);
            mTvRepurchaseRate.setText("购回利率" + "\t\t" + pledgeModel.holdings.get(0).stockName);
            pledgeModel.availableQuantity = pledgeModel.holdings.get(0).availableQuantity;
            pledgeModel.pledgedQuantity = pledgeModel.holdings.get(0).pledgedQuantity;
            ratePresenter.submitPledge(pledgeModel.pledgedQuantity, pledgeModel.availableQuantity);
        }
    }

    @Override
    public void onProtocolListLoaded(List<PledgeHolding> data) {
        pledgeModel.holdings.clear();
        pledgeModel.holdings.addAll(data);
        selectDefaultDeadline();
    }

    @Override
    public void onPledgeSubmitted(PledgeOrder data) {
    }

    @Override
    public void onTradeOrder(StockInfo info) {
        // The account is switched to the one on the stock's market. The labels are then refreshed
        // from pledgeItems that are already loaded, with no new request.
        selectAccountById(info.market);
        mTvCodeName.setText(info.name);
        updateStockInfo();
    }

    @Override
    public void onTradeOrderError(String message) {
        // On error the market is instead derived from the typed code, so an account can still be
        // matched.
        selectAccountById(MarketCodes.getTradeMarket(mEtCode.getText().toString()));
    }

    /**
     * Picks the first account on the given market. With no match, the current selection is kept.
     */
    private void selectAccountById(int market) {
        for (int i = 0, size = accountList.size(); i < size; i++) {
            TradeQueryData.QueryItem accountDialogItem = accountList.get(i);
            if (accountDialogItem.market == market) {
                selectAccount(i);
                break;
            }
        }
    }

    private void selectAccount(int position) {
        // Out-of-range positions are ignored. For example, with 2 accounts position 2 gives 2 < 3
        // and returns. With an empty list no account is ever chosen and pledgeModel keeps its
        // default account fields.
        if (accountList.size() < (position + 1)) {
            return;
        }
        mTsvGdzh.setContentText(accountList.get(position).marketName + ":" + accountList.get(position).account);
        pledgeModel.accountCode = accountList.get(position).market;
        pledgeModel.holderAccount = accountList.get(position).account;
    }

    @Override
    public PledgeOrder getPledgeInfo() {
        // A new order is built on each call, so pledgeModel is not changed. Pledged and available
        // quantities are not copied here; submitOrder adds them.
        PledgeOrder info = new PledgeOrder();
        //stock info
        info.stockCode = mEtCode.getText().toString();
        info.stockName = mTvCodeName.getText().toString();
        //order info
        info.quantity = mTaoAmount.getAmount();
        info.amount = mTavMoney.getAmount();
        //account info
        info.accountCode = pledgeModel.accountCode;
        info.holderAccount = pledgeModel.holderAccount;
        return info;
    }

    @Override
    public void showValidationMessage(String message) {
        showAlertText(message);
    }

    @Override
    public void showConfirmDialog(String error, List<String> orders) {
        // The listener is attached after show. Confirming calls submitOrder and cancelling
        // dismisses the dialog.
        final ToastDialog dialog = new ToastDialog(getContext(), error, "", orders, false);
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
        PledgeOrder order = getPledgeInfo();
        // These fixed fields are sent on every order; the quantities come from the most recently
        // selected term.
        order.priceType = "0";
        order.entrustType = "32";
        order.functionId = "YJFYCX";
        order.businessType = String.valueOf(MarketCodes.getBusinessType(tradeType));

        order.pledgedQuantity = pledgeModel.pledgedQuantity;
        order.availableQuantity = pledgeModel.availableQuantity;
        order.batch = false;
        orderPresenter.submitOrder(order, tradeType);
    }

    /**
     * Unlike showValidationMessage, this also clears the form.
     */
    @Override
    public void showMessage(String message) {
        showAlertText(message);
        resetForm();
    }

    @Override
    public void showSubmitResult(EntrustResult result) {
        // With both fields empty a fixed text is shown. Otherwise they are joined, for example
        // entrustNo "123" and an empty remark give "123".
        String message = (TextUtils.isEmpty(result.remark) && TextUtils.isEmpty(result.entrustNo))
                ? "委托已发送"
                : (result.entrustNo + result.remark);
        showAlertText(message);
        resetForm();
    }

    private void showAlertText(String message) {
        showAlert(getContext(), "提示", message);
    }

    /**
     * Only the stock fields and value labels are cleared. The spinners, mTvRepurchaseRate and
     * pledgeModel keep their state, and the labels go back to bare text without the tab-separated
     * value.
     */
    private void resetForm() {
        mEtCode.setText("");
        mTvCodeName.setText("");
        mTavMoney.clearAmount();
        mTaoAmount.clearAmount();
        mTvAvailableAmount.setText("可用数量");
        mTvConvertRate.setText("折算率");
        mTvProtocolPrice.setText("协议价");
    }

    /**
     * Quantity is amount / (rate × price), truncated to an int, and a positive result below 1
     * becomes 1. For example, amount 10000, rate 0.5 and price 10 give 2000, while amount 1 gives
     * 0.2, which becomes "1".
     */
    private String calculateVolume(String amount) {
        String result = "";
        DebugLog.logInfoWithTag(TAG, mTvConvertRate.getText().toString());
        // Rate and price are read back out of the label text, so this depends on the
        // "label\t\tvalue" format written by updateStockInfo.
        String convertRate = StringUtil.getField(mTvConvertRate.getText().toString(), 3, '\t').trim();
        String protocolPrice = StringUtil.getField(mTvProtocolPrice.getText().toString(), 3, '\t').trim();

        // If any input is missing, the result is an empty string, which blanks the quantity field.
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(convertRate) || TextUtils.isEmpty(protocolPrice)) {
            return "";
        }

        try {
            double rate = Double.parseDouble(convertRate);
            double price = Double.parseDouble(protocolPrice);
            double volume = Double.parseDouble(amount) / (rate * price);
            int iVolume = (int) volume;

            if (volume > 0 && iVolume == 0) {
                iVolume++;
                result = String.valueOf(iVolume);
            } else {
                result = String.valueOf(iVolume);
            }
        } catch (Exception e) {
            //ignore;
        }

        return result;
    }
}
