/*
 * Shows a confirmation for a tapped order row and then sends the cancellation as a batch request.
 * A row from the base list fragment is decoded against the column ids of the last query result
 * into a fund bean and a stock info, which fill the dialog lines; on confirm the whole row goes to
 * the batch requester. Both presenters are built in initPresenters, registered while the fragment
 * is visible (resumed or unhidden) and unregistered on pause or hide. Either success callback
 * shows a message and refreshes the stock query list through the base class's presenter.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.fragment;

import android.os.Bundle;

import com.obnonia.wealth.common.util.ChineseNumberUtils;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListBaseFragment;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundCancelCallback;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundBatchPresenter;
import com.obnonia.wealth.trade.stocktrade.sgt.callback.SgtCancelCallback;
import com.obnonia.wealth.trade.stocktrade.sgt.presenters.BatchOrderRequester;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GGTCancleFragment extends StockListBaseFragment
        implements FundCancelCallback, SgtCancelCallback {

    /**
     * Both presenters are created in initPresenters(). Until then they are null.
     */
    private FundBatchPresenter fundCancelPresenter = null;
    private BatchOrderRequester sgtCancelPresenter = null;


    /**
     * 实例化
     */
    public static GGTCancleFragment newInstance(int tradeType, int listId) {
        // Trade type and list id travel in the argument bundle under trade_type and list_id, so
        // they survive fragment recreation.
        GGTCancleFragment fragment = new GGTCancleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Assumes initPresenters has already run; unlike in onPause, these calls are not
        // null-guarded.
        fundCancelPresenter.register();
        sgtCancelPresenter.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks let onPause run even if the presenters were never created.
        if (fundCancelPresenter != null) {
            fundCancelPresenter.unregister();
        }
        if (sgtCancelPresenter != null) {
            sgtCancelPresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // For fragments switched by show and hide, this mirrors onResume and onPause: showing
        // registers both presenters, hiding unregisters them.
        if (!hidden) {
            fundCancelPresenter.register();
            sgtCancelPresenter.register();
        } else {
            fundCancelPresenter.unregister();
            sgtCancelPresenter.unregister();
        }
    }

    @Override
    protected void initPresenters() {
        fundCancelPresenter = new FundBatchPresenter(this);
        sgtCancelPresenter = new BatchOrderRequester(this);
    }

    @Override
    protected void syncListId() {
        // The active list is always the list id given when the fragment was created.
        activeListId = listId;
    }

    @Override
    protected void onRowClicked(List<StockEntry> row, int index) {
        showCancelConfirm(row);
    }

    /**
     * 显示撤单确认框
     */
    private void showCancelConfirm(List<StockEntry> row) {
        // A final copy is needed so the anonymous confirm listener below can capture the row.
        final List<StockEntry> entries = row;
        FundBean fundBean = StockInfoDecoder.decodeFundInfo(row, queryResult.ids);
        List<String> messages = new ArrayList<>();
        // Both decoders read the same row against the same column ids from the current query
        // result.
        StockInfo stockInfo = StockInfoDecoder.decodeRzrqInfo(row, queryResult.ids, 100021);
        messages.add("操作类别：" + stockInfo.direction
                + "撤单");
        messages.add("资金账号：" + fundBean.capitalAccount);
        messages.add("股东账号：" + stockInfo.field190);
        messages.add("委托编号：" + stockInfo.field193);
        messages.add("证券代码：" + stockInfo.code);
        messages.add("证券名称：" + stockInfo.name);
        // If field22 is not an integer, parsing throws. accountRMB then stays empty and the
        // line shows only the raw amount.
        String accountRMB = "";
        try {
            // For example, field22 "500" becomes the integer 500, its Chinese currency wording is
            // wrapped in parentheses, and the line reads "委托数量：500(...)".
            accountRMB = String.format("(%s)",
                    ChineseNumberUtils.toChineseCurrency(BigDecimal.valueOf(Integer.valueOf(stockInfo.field22))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        messages.add("委托数量：" + stockInfo.field22 + accountRMB);
        // The empty entry leaves a blank line between the order details and the question.
        messages.add("");
        messages.add("确认撤单吗?");

        final ToastDialog dialog = new ToastDialog(getContext(), "委托撤单", "", messages, false);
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

    /**
     * 发送撤单请求
     */
    private void cancelOrders(List<StockEntry> row) {
        // The requester is registered again right before submitting, in addition to the
        // registration made by the lifecycle methods.
        sgtCancelPresenter.register();
        // The whole row goes out together with the query's column ids; the outcome returns through
        // one of the callbacks below.
        sgtCancelPresenter.submitBatch(row, queryResult.ids);
    }

    @Override
    public void onCancelSent() {
        showDialog("委托撤单已发送");
        // Reloading the stock query list updates the rows after the cancel request has been sent.
        presenter.refresh("trade_query_stock");
    }

    @Override
    public void onCancelSubmitted() {
        showDialog("撤单已发送了！");
        presenter.refresh("trade_query_stock");
    }
}
