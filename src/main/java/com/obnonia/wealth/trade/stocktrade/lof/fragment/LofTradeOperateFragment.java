/*
 * Runs one LOF trade form (apply, redeem or subscribe, chosen by tradeType) from picking a product
 * code through to placing the order. A code arrives either by typing six characters or from a
 * ValueCodePair event for the same tradeType, and codePresenter then answers through onTradeOrder,
 * which fills in the name and prices. The available amount comes from onRecordList, matched by
 * account, for apply and subscribe, and from the list cached by onOrderList, matched by code, for
 * redeem. On commit the input is checked, shown in a confirm dialog and sent through
 * orderPresenter, and any result or error clears the form. EventBus and the four presenters are
 * registered only while the fragment is resumed and not hidden.
 */
package com.obnonia.wealth.trade.stocktrade.lof.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderListListener;
import com.obnonia.wealth.trade.common.callback.TradeRecordListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.handler.HoldingListQuery;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.handler.TradeQueryListHandler;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LofTradeOperateFragment extends BaseFragment implements OrderStatusListener, TradeOrderListListener, TradeRecordListener, TradeOrderCallback {

    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_code_name)
    TextView mTvName;
    @BindView(R.id.tv_yesterday_value)
    TextView mTvPreValue;
    @BindView(R.id.tv_dynamic_value)
    TextView mTvDynamicValue;
    @BindView(R.id.trade_amount_view)
    TradeAmountView tradeAmountView;

    /**
     * Created in initViews, so lifecycle callbacks that run before it must null-check the
     * presenters, as onPause does.
     */
    private TradeOrderHandler codePresenter;
    private TradeQueryListHandler quotePresenter;
    private HoldingListQuery assetPresenter;
    private OrderSubmitHandler orderPresenter;

    /**
     * Read from the arguments in initViews. It selects labels, validation messages, the
     * available-amount source and which EventBus events are handled.
     */
    private int tradeType;
    private int listId;

    /**
     * Shared selection state. onTradeOrder and onEvent replace it, and showConfirmDialog writes
     * the code and quantity into it just before submitOrder sends it.
     */
    private StockInfo currentStock;
    /**
     * Starts empty, so until onOrderList arrives a redeem lookup finds nothing and the shown
     * amount stays as it was.
     */
    private List<StockInfo> stockList;
    private static final String TAG = "LofTradeOperateFragment";

    /**
     * Creates the fragment for an LOF trade type (149 apply, 150 redeem, 151 subscribe).
     */
    public static LofTradeOperateFragment newInstance(int tradeType, int listId) {
        LofTradeOperateFragment fragment = new LofTradeOperateFragment();
        // The keys here must match the ones initViews reads back, or tradeType and listId silently
        // default to 0.
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type",tradeType);
        bundle.putInt("list_id",listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_lof_trade_operate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still gets onResume, so this check keeps a hidden form from receiving
        // events. onHiddenChanged registers it when it is shown.
        if (!isHidden()) {
            // EventBus throws if the same subscriber registers twice, so each register call is
            // guarded.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            codePresenter.register();
            quotePresenter.register();
            assetPresenter.register();
            orderPresenter.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, this does not check the hidden state. Unregistering happens whenever
        // the fragment pauses.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (codePresenter!=null) {
            codePresenter.unregister();
        }
        if (quotePresenter!=null) {
            quotePresenter.unregister();
        }
        if (assetPresenter!=null) {
            assetPresenter.unregister();
        }
        if (orderPresenter!=null) {
            orderPresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any show or hide clears the code, name and amount, so a form that comes back into view
        // never shows a stale product.
        resetForm();
        setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            codePresenter.register();
            quotePresenter.register();
            assetPresenter.register();
            orderPresenter.register();
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            codePresenter.unregister();
            quotePresenter.unregister();
            assetPresenter.unregister();
            orderPresenter.unregister();
        }
    }

    @Override
    public void initViews() {
        // The watcher only touches codePresenter when the text changes, so it can be attached
        // before the presenter is created below.
        bindCodeWatcher();
        currentStock = new StockInfo();
        stockList = new ArrayList<>();
        codePresenter = new TradeOrderHandler(this);
        quotePresenter = new TradeQueryListHandler(this);
        assetPresenter = new HoldingListQuery(this);
        orderPresenter = new OrderSubmitHandler(this);
        // Only the quote presenter is registered this early. The others wait for onResume or
        // onHiddenChanged.
        quotePresenter.register();

        // tradeType must be read before setupAmountView and showStockList, because both branch on
        // it or pass it on.
        Bundle bundle = getArguments();
        if (bundle!=null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }

        setupAmountView();
        showStockList();
    }


    private void showStockList() {
        // The child list gets the same tradeType and listId. onEvent drops any ValueCodePair whose
        // code differs from this tradeType.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, StockListFragment.newInstance(tradeType,listId)).commit();
    }

    private void bindCodeWatcher() {
        mEtCode.addTextChangedListener(codeWatcher);
    }

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // a full six-digit code triggers the product query
            if (s.toString().length()==6) {
                // This also fires when fillCodeFromStock or resetForm sets the text. Only a length
                // of exactly six sends a query, so clearing to "" or typing five characters does
                // nothing. The old name and amount are cleared until onTradeOrder delivers the new
                // product.
                codePresenter.register();
                codePresenter.sendStockQuery(s.toString());
                clearCodeAndName();
            }
        }
    };

    @OnClick({R.id.btn_commit, R.id.tv_code_name})
    public void onClick(View view) {
        // Commit hides the keyboard and validates the form. Tapping the name label instead moves
        // focus and the keyboard to the code field.
        if (view.getId() == R.id.btn_commit) {
            hideKeyboard();
            validateInput();
        } else if (view.getId() == R.id.tv_code_name) {
            showKeyboard(mEtCode);
        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(ValueCodePair pair) {
        int tradeType = pair.getCode();
        // Events tagged with another trade type are ignored, so forms for other trade types do not
        // react to this selection.
        if (this.tradeType!=tradeType) {
            return;
        }
        Object object = pair.getValue();
        // Values that are not a StockInfo are ignored. Filling the code field then runs the
        // six-character query through the watcher.
        if (object instanceof StockInfo) {
            currentStock = (StockInfo) object;
            fillCodeFromStock();
        }
    }

    @Override
    public void onTradeOrder(StockInfo stock) {
        this.currentStock = stock;
        mTvName.setText(stock.name);
        // Names longer than eight characters use the smaller S_Font. For example, a nine-character
        // name shrinks, while an eight-character or null name keeps M_Font.
        if (stock.name != null && stock.name.length()>8) {
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.S_Font));
        } else {
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.M_Font));
        }
        mTvPreValue.setText(stock.preClosePrice);
        mTvDynamicValue.setText(stock.lastPrice);

        // Apply and subscribe ask quotePresenter for the amount, and onRecordList applies it.
        // Redeem first shows "0", then looks the code up in the cached stockList.
        if (tradeType!=150) {
            quotePresenter.queryDefault();
        } else {
            tradeAmountView.setAvailableAmount("0");
            updateAvailableAmount();
        }
    }

    @Override
    public void onTradeOrderError(String errorInfo) {

    }

    @Override
    public void onRecordList(List<AccountItem> itemList, FieldTable fieldTable) {
        // For redeem this list is ignored, since the amount there comes from stockList. Otherwise
        // the first entry whose accountId equals the selected stock's is used, and with no match
        // the shown amount is left unchanged.
        if (tradeType!=150) {
            int position = -1;
            for (int i=0;i<itemList.size();i++) {
                if (TextUtils.equals(currentStock.accountId, itemList.get(i).accountId)) {
                    position = i;
                    break;
                }
            }
            if (position!=-1) {
                tradeAmountView.setAvailableAmount(itemList.get(position).availableAmount);
            }
        }
    }

    private void validateInput() {
        // Each known type runs the same two checks: the code has exactly six characters, and the
        // amount is non-empty and parses to a non-zero number. For example, "0.00" is rejected as
        // 0.0. Any other tradeType goes straight to the confirm dialog.
        switch (tradeType) {
            case 149:
                if (!TextUtils.isEmpty(mEtCode.getText().toString()) && mEtCode.getText().toString().length()==6) {
                    if(TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0.0){
                        showMessage("请输入申购金额");
                        return;
                    }
                } else {
                    showMessage("请输入正确的申购代码");
                    return;
                }
                break;
            case 150:
                if (!TextUtils.isEmpty(mEtCode.getText().toString()) && mEtCode.getText().toString().length()==6) {
                    if(TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0.0){
                        showMessage("请输入赎回份额");
                        return;
                    }
                } else {
                    showMessage("请输入正确的赎回代码");
                    return;
                }
                break;
            case 151:
                if (!TextUtils.isEmpty(mEtCode.getText().toString()) && mEtCode.getText().toString().length()==6) {
                    if(TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0.0){
                        showMessage("请输入认购金额");
                        return;
                    }
                } else {
                    showMessage("请输入正确的认购代码");
                    return;
                }
                break;
        }
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        String title = "";
        List<String> list = new ArrayList<>();
        // The order is built from the current field contents rather than the queried product, so
        // the code sent is whatever the field shows now.
        currentStock.code = mEtCode.getText().toString();
        currentStock.quantity = tradeAmountView.getAmount();
        switch (tradeType) {
            case 149:
                title="LOF申购";
                list.add("委托类别：申购");
                list.add("产品代码：" + mEtCode.getText().toString());
                list.add("产品名称：" + mTvName.getText().toString());
                list.add("申购金额：" + tradeAmountView.getAmount());
                // An empty entry separates the order details from the closing question.
                list.add("");
                break;
            case 150:
                title = "LOF赎回";
                list.add("委托类别：赎回");
                list.add("产品代码：" + mEtCode.getText().toString());
                list.add("产品名称：" + mTvName.getText().toString());
                list.add("赎回份额：" + tradeAmountView.getAmount());
                list.add("");
                break;
            case 151:
                title = "LOF认购";
                list.add("委托类别：认购");
                list.add("产品代码：" + mEtCode.getText().toString());
                list.add("产品名称：" + mTvName.getText().toString());
                list.add("认购金额：" + tradeAmountView.getAmount());
                list.add("");
                break;
        }
        list.add("确认委托吗？");
        // onConfirm submits without dismissing the dialog here, and onCancel only dismisses it.
        // The listener is set after show().
        final ToastDialog dialog = new ToastDialog(getActivity(),title,"",list,false);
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
        // Sends the stock with the code and quantity written in showConfirmDialog. The reply comes
        // back through onOrderResult or onOrderError.
        orderPresenter.resubmitOrder(currentStock,tradeType);
    }

    private void fillCodeFromStock() {
        // An empty code leaves the field alone. Otherwise setting the text triggers the watcher's
        // query, and the cursor is moved to the end.
        if (!TextUtils.isEmpty(currentStock.code)) {
            mEtCode.setText(currentStock.code);
            mEtCode.setSelection(mEtCode.getText().toString().length());
        }
    }

    private void setupAmountView() {
        switch (tradeType){
            case 149:
                tradeAmountView.setAvailableText("可申金额");
                break;
            case 150:
                tradeAmountView.setAmountHint("赎回份额");
                mBtnCommit.setText("赎回");
                tradeAmountView.setAvailableText("可赎份额");
                break;
            case 151:
                tradeAmountView.setAmountHint("认购金额");
                tradeAmountView.setAvailableText("可认金额");
                mBtnCommit.setText("认购");
                break;
        }
        // Every trade type uses the same amount unit.
        tradeAmountView.setAmountUnit("100");
    }


    @Override
    public void onOrderList(List<StockInfo> list) {
        // Cached for redeem lookups, then applied at once to the currently selected stock.
        this.stockList = list;
        updateAvailableAmount();
    }

    private void updateAvailableAmount() {
        if (stockList==null) {
            return;
        }
        for (int i=0;i<stockList.size();i++) {
            // The first stock with the same code supplies the available amount. If none matches,
            // the shown value is unchanged.
            if (currentStock.code.equals(stockList.get(i).code)) {
                tradeAmountView.setAvailableAmount(stockList.get(i).availableAmount);
                break;
            }
        }
    }

    @Override
    public void onOrderResult(EntrustResult result) {
        // The order number is shown only when one was returned. The form is reset either way.
        if(result.entrustNo != null){
            showMessage("委托已发送，委托编号" + result.entrustNo);
        }
        resetForm();
    }

    @Override
    public void onOrderError(String errorInfo) {
        showMessage(errorInfo);
        resetForm();
    }

    private void clearCodeAndName() {
        // Unlike resetForm, this keeps the code field, because it runs while that code is being
        // queried.
        mTvName.setText("");
        tradeAmountView.clearAmount();
    }

    private void resetForm() {
        mEtCode.setText("");
        mTvName.setText("");
        tradeAmountView.clearAmount();
    }

    private void showMessage(String message) {
        // Every validation and order message goes through this single alert.
        showAlert(getActivity(),"提示",message);
    }


}
