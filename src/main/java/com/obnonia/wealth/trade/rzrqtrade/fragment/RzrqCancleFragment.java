/*
 * Lists cancellable orders and sends the cancel for a tapped row. StockInfoDecoder turns the
 * tapped row into a StockInfo, using the column ids from the base class's queryResult, and a
 * ToastDialog shows its details. Confirming passes the same row data to cancelPresenter. Its
 * onSuccess callback shows a tip and asks the base presenter to reload the list; onOrderError
 * shows an alert. cancelPresenter is registered only while the fragment is resumed and not hidden,
 * and it must be created by initPresenters before onResume or onHiddenChanged runs.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.os.Bundle;

import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ActionListener;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.handler.StockQueryHandler;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Cancel list: tapping a row asks for confirmation, then sends a cancel request through
 * cancelPresenter; results arrive via ActionListener callbacks.
 */
public class RzrqCancleFragment extends RzrqListBaseFragment implements ActionListener {
    /**
     * Stays null until initPresenters runs; onResume and onHiddenChanged call it with no null
     * check, so they depend on that order.
     */
    private StockQueryHandler cancelPresenter = null;
    public static RzrqCancleFragment newInstance(int tradeType, int listId) {
        RzrqCancleFragment fragment = new RzrqCancleFragment();
        // Both values go into the arguments bundle, so they survive fragment recreation.
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // cancelPresenter is started here only when isHidden() is false; otherwise starting is left
        // to onHiddenChanged().
        if (!isHidden()) cancelPresenter.register();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment toggled by show/hide gets no onResume/onPause, so this pairs register and
        // unregister with its visibility instead.
        if (!hidden) {
            cancelPresenter.register();
        }else{
            cancelPresenter.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancelPresenter exists only after initPresenters ran, hence the null check.
        if (cancelPresenter != null) cancelPresenter.unregister();
    }
    @Override
    protected void initPresenters() {
        cancelPresenter = new StockQueryHandler(this);
    }

    @Override
    protected void initSelectedId() {
        selectedId = listId;
    }

    @Override
    protected void onRowClicked(List<StockEntry> datas, int row) {
        showCancelConfirm(datas);
    }

    private void showCancelConfirm(final List<StockEntry> datas) {
        // queryResult.ids must be the column ids of the query that produced datas, or the decoded
        // fields will not line up.
        StockInfo stockInfo = StockInfoDecoder.decodeRzrqInfo(datas, queryResult.ids, 100020);
        List<String> value = new ArrayList<String>();
        value.add("资金账号：" + stockInfo.accountId);
        value.add("股东账号：" + stockInfo.field190);
        value.add("委托编号：" + stockInfo.field193);
        value.add("委托状态：" + stockInfo.field220);
        value.add("证券代码：" + stockInfo.code);
        value.add("证券名称：" + stockInfo.name);
        value.add(stockInfo.direction + "价格：" + stockInfo.field185);
        value.add(stockInfo.direction + "数量：" + stockInfo.field22);
        // The blank entry separates the order details from the question.
        value.add("");
        value.add("确认撤单吗?");
        final ToastDialog dialog = new ToastDialog(getContext(),
                "委托撤单", "", value, false);
        dialog.show();
        // Cancel only dismisses the dialog, while confirm passes the same datas on to
        // submitCancel.
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitCancel(datas);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void submitCancel(List<StockEntry> datas) {
        // Sends the cancel using the same column ids as the list query; the result comes back
        // through onSuccess or onOrderError.
        cancelPresenter.queryByCodes(datas, queryResult.ids, 120015);

    }

    @Override
    public void onSuccess() {
        showTip("委托撤单已发送");
        // Reloads the list with the trade_query_rzrq query, so the rows reflect the cancel that
        // was sent.
        presenter.refresh("trade_query_rzrq");
    }

    @Override
    public void onOrderError(String error) {
        // On error, the handler's message is shown as an alert, and the list is not reloaded.
        showAlert(getContext(),"提示",error);
    }
}
