/*
 * Lists orders in a StockListBaseFragment and cancels the one the user taps. A tapped row is
 * decoded with queryResult.ids only to show a confirmation with account, entrust number,
 * organisation and product code. On confirm, the raw row entries and ids go to a
 * DuojinBatchRequest, and onCancelSent refreshes the "trade_query_stock" query. The request is
 * created in the initPresenters hook, registered on resume or when shown, and unregistered on
 * pause or when hidden.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.fragment;

import android.os.Bundle;

import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListBaseFragment;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.CancelOrderCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinBatchRequest;

import java.util.ArrayList;
import java.util.List;

public class DuojinCancleFragment extends StockListBaseFragment implements
        CancelOrderCallback {

    private DuojinBatchRequest cancelPresenter = null;

    public static DuojinCancleFragment newInstance(int tradeType, int listId) {
        DuojinCancleFragment fragment = new DuojinCancleFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes initPresenters has already created the request; only onPause checks it for null.
        cancelPresenter.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != cancelPresenter) {
            cancelPresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            cancelPresenter.register();
        } else {
            cancelPresenter.unregister();
        }
    }

    @Override
    protected void initPresenters() {
        cancelPresenter = new DuojinBatchRequest(this);
    }

    /**
     * Makes the list show the list id passed in the arguments.
     */
    @Override
    protected void syncListId() {
        activeListId = listId;
    }

    @Override
    protected void onRowClicked(final List<StockEntry> entries, int index) {
        showCancelConfirm(entries);
    }

    private void showCancelConfirm(final List<StockEntry> entries) {
        // The decoded order is used only for the dialog text; the cancel request gets the
        // undecoded entries.
        final StockInfo order = StockInfoDecoder.decodeStockOrderInfo(entries, queryResult.ids);
        List<String> infos = new ArrayList<>();
        infos.add("资金账号：" + order.fundAccount);
        infos.add("委托编号：" + order.entrustNo);
        infos.add("机构代码：" + order.orgCode);
        infos.add("产品代码：" + order.code);
        infos.add("");
        infos.add("确认撤单吗?");
        final ToastDialog dialog = new ToastDialog(getContext(), "委托撤单", "", infos, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                cancelOrders(entries);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void cancelOrders(List<StockEntry> entries) {
        cancelPresenter.batchOrder(entries, queryResult.ids);
    }

    @Override
    public void onCancelSent() {
        showDialog("委托撤单已发送");
        // Reloads the list so it reflects the cancellation.
        presenter.refresh("trade_query_stock");
    }
}
