/*
 * Shows a queried order list and lets the user cancel an order by tapping its row. A tap decodes
 * the row into order fields and shows them in a confirmation dialog. On confirm, it hands the raw
 * row and the column ids of the current query to the batch request. When the request reports the
 * cancel as sent, a message is shown and the stock query list is refreshed. The batch request is
 * registered while the fragment is resumed and visible, and unregistered when paused or hidden.
 */
package com.obnonia.wealth.trade.stocktrade.otc.fragment;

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

public class OtcCancleFragment extends StockListBaseFragment implements CancelOrderCallback {

    /**
     * Created in initPresenters; its register and unregister calls follow onResume, onPause and
     * visibility changes.
     */
    private DuojinBatchRequest cancelPresenter = null;

    public static OtcCancleFragment newInstance(int tradeType, int listId) {
        OtcCancleFragment fragment = new OtcCancleFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        cancelPresenter.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cancelPresenter != null) {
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

    @Override
    protected void syncListId() {
        activeListId = listId;
    }

    @Override
    protected void onRowClicked(List<StockEntry> result, int i) {
        // The tapped index is not used; the row's own entries identify the order.
        confirmCancel(result);
    }

    private void confirmCancel(final List<StockEntry> row) {
        StockInfo info = StockInfoDecoder.decodeStockOrderInfo(row, queryResult.ids);
        List<String> list = new ArrayList<>();
        list.add("资金账号：" + info.fundAccount);
        list.add("委托编号：" + info.entrustNo);
        list.add("机构代码：" + info.orgCode);
        list.add("产品代码：" + info.productCode);
        // The empty entry leaves a blank line before the closing question.
        list.add("");
        list.add("确认撤单吗?");
        final ToastDialog dialog = new ToastDialog(getContext(), "委托撤单", "", list, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitCancel(row);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void submitCancel(final List<StockEntry> row) {
        // Passes the same queryResult.ids that were used to decode the row for the dialog.
        cancelPresenter.batchOrder(row, queryResult.ids);
    }

    @Override
    public void onCancelSent() {
        showDialog("委托撤单已发送");
        presenter.refresh("trade_query_stock");
    }
}
