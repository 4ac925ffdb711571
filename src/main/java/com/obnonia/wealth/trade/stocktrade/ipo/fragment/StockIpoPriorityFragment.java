/*
 * Changes the priority of an existing new-stock subscription order. initViews places a
 * StockListFragment for this page's trade type in rl_content. A ValueCodePair event carrying that
 * trade type and a StockInfo becomes the selected order and fills the display views. On commit,
 * the input is checked, the user confirms in a ToastDialog, and the presenter sends the order with
 * the typed priority. The presenter reports the outcome through the IpoOrderCallback methods: a
 * success clears the form and posts an IntValue event with the trade type. The EventBus
 * subscription and the presenter registration follow the resume, pause and hidden state.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import com.obnonia.wealth.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.IntValue;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.ipo.presenter.IpoSubscribePresenter;
import com.obnonia.wealth.trade.stocktrade.ipo.callback.IpoOrderCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新股调整优先级
 */

public class StockIpoPriorityFragment extends BaseFragment implements IpoOrderCallback {

    /**
     * Created in initViews. onResume and onHiddenChanged call it without a null check, so
     * initViews must run before them; onPause checks for null.
     */
    private IpoSubscribePresenter presenter;
    /**
     * Starts as an empty StockInfo and is replaced by the instance from each matching event;
     * submitEntrust then writes priority and market into that received instance in place.
     */
    private StockInfo stockOrder;

    @BindView(R.id.tv_gddm)
    TextView mTvGddm;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    @BindView(R.id.et_repay_yxj)
    TextView mEtYxj;

    /**
     * Used to filter incoming selection events, to build the child list, and to tag the refresh
     * event posted after success.
     */
    private int tradeType;
    private int listId;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_priority;
    }

    public static StockIpoPriorityFragment newInstance(int type, int listId) {
        StockIpoPriorityFragment fragment = new StockIpoPriorityFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", type);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // only listen and start the presenter while this page is shown
        if (!isHidden()) {
            // greenrobot EventBus throws if the same subscriber is registered twice, hence the
            // check before registering.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            presenter.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribes even when the page is hidden, so resume and pause stay balanced whatever
        // the hidden state.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing toggles the presenter. Showing also makes sure the EventBus
        // subscription exists.
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            presenter.register();
        } else {
            // Hiding stops only the presenter and leaves the EventBus subscription in place, so a
            // hidden page still fills its views from matching selection events.
            presenter.unregister();
        }
    }

    @Override
    protected void initViews() {
        // loadArguments must run before showStockList, otherwise the child list would be built
        // with tradeType and listId still 0.
        presenter = new IpoSubscribePresenter(this);
        stockOrder = new StockInfo();
        loadArguments();
        showStockList();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }
    }

    private void showStockList() {
        // replace swaps out any list already in rl_content, so calling initViews again leaves only
        // one child list there.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.rl_content, StockListFragment.newInstance(tradeType, listId))
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair info) {
        // This local shadows the field; only events whose code equals this page's tradeType and
        // whose value is a StockInfo are used, and all others are dropped silently.
        int tradeType = info.getCode();
        if (this.tradeType == tradeType) {
            Object value = info.getValue();
            if (value instanceof StockInfo) {
                stockOrder = (StockInfo) value;
                fillStockInfo();
            }
        }
    }

    @OnClick(R.id.btn_commit)
    public void onClick() {
        validateInput();
    }

    private void validateInput() {
        // The checks run in order and the first failure stops the flow. For example, "abc" gives
        // the format message, "0" or "257" gives the range message, and "12" passes on to the
        // dialog.
        if (TextUtils.isEmpty(mTvGddm.getText().toString())) {
            showMessage("股东代码不能为空,请选择下面的报表,选择要委托的项!");
            return;
        }
        if (TextUtils.isEmpty(mEtYxj.getText().toString())) {
            showMessage("请输入要调整的优先级");
            return;
        }
        try {
            // The number is parsed only to validate it. submitEntrust sends the raw text, so "007"
            // passes as 7 but is sent as "007".
            int yxj = Integer.parseInt(mEtYxj.getText().toString());
            if (yxj < 1 || yxj > 256) {
                showMessage("优先级的范围为 1-256 。");
                return;
            }
        } catch (NumberFormatException e) {
            showMessage("请输入正确的优先级");
            return;
        }

        showConfirmDialog();
    }

    private void showConfirmDialog() {
        List<String> labelList = new ArrayList<>();
        labelList.add("股东账号：" + mTvGddm.getText().toString());
        labelList.add("证券代码：" + mTvCode.getText().toString());
        labelList.add("证券名称：" + mTvCodeName.getText().toString());
        labelList.add("优先级：" + mEtYxj.getText().toString());
        // An empty entry leaves a blank line before the confirmation question.
        labelList.add("");
        labelList.add("确认委托吗？");
        final ToastDialog toastDialog = new ToastDialog(getContext(), "新股调整优先级", "", labelList, false);
        toastDialog.show();

        toastDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitEntrust();
            }

            @Override
            public void onCancel() {
                // Only the cancel path dismisses the dialog here.
                toastDialog.dismiss();
            }
        });
    }

    private void submitEntrust() {
        // The market is derived from the selected code at send time rather than taken from the
        // list row.
        stockOrder.priority = mEtYxj.getText().toString();
        stockOrder.market = MarketCodes.getTradeMarket(stockOrder.code);
        presenter.sendRequest(stockOrder, tradeType);
    }

    private void fillStockInfo() {
        // Clearing first also empties the priority entry, so choosing another row discards any
        // priority already typed.
        clearInputs();
        mTvGddm.setText(stockOrder.holderAccount);
        mTvCode.setText(stockOrder.code);
        mTvCodeName.setText(stockOrder.name);
        mTvAmount.setText(String.valueOf(stockOrder.field22));
    }

    private void clearInputs() {
        mTvGddm.setText("");
        mTvCode.setText("");
        mTvCodeName.setText("");
        mTvAmount.setText("");
        mEtYxj.setText("");
    }

    private void showMessage(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    @Override
    public void onOrderSuccess(EntrustResult result) {
        showMessage("委托已发送");
        // After clearing, the shareholder code view is empty, so another commit fails the first
        // check until a row is chosen again.
        clearInputs();
        postRefreshEvent();
    }

    private void postRefreshEvent() {
        // Tells IntValue subscribers that an order for this trade type was sent.
        EventBus.getDefault().post(new IntValue(tradeType));
    }

    @Override
    public void onOrderFailed(String message) {
        // On failure the inputs are kept so the user can correct them and resubmit.
        showMessage(message);
    }
}
