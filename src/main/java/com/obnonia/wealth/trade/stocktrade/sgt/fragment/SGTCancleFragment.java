/*
 * Handles a list of query rows. Tapping a row shows a confirmation dialog built from that row's
 * decoded fields, and confirming submits a cancel through the batch order requester. Two
 * presenters are created in initPresenters. They are registered while the fragment is resumed and
 * visible, and unregistered when it is paused or hidden. A success callback shows a message and
 * refreshes the stock query so the list reloads, while an error callback only shows the message.
 */
package com.obnonia.wealth.trade.stocktrade.sgt.fragment;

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
import com.obnonia.wealth.trade.stocktrade.sgt.presenters.BatchOrderRequester;
import com.obnonia.wealth.trade.stocktrade.sgt.callback.SgtCancelCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SGTCancleFragment extends StockListBaseFragment implements FundCancelCallback,SgtCancelCallback {

    /**
     * Both are null until initPresenters runs; onResume and onHiddenChanged assume it has run,
     * while onPause checks for null.
     */
    private FundBatchPresenter fundCancelPresenter = null;
    private BatchOrderRequester sgtCancelPresenter = null;

    /**
     * The trade type and list id go into the arguments bundle, where they survive fragment
     * recreation.
     */
    public static SGTCancleFragment newInstance(int tradeType, int listId) {
        SGTCancleFragment f = new SGTCancleFragment();
        Bundle b = new Bundle();
        b.putInt("trade_type", tradeType);
        b.putInt("list_id", listId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start the presenters
        fundCancelPresenter.register();
        sgtCancelPresenter.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the presenters
        if (fundCancelPresenter != null) fundCancelPresenter.unregister();
        if(sgtCancelPresenter != null) sgtCancelPresenter.unregister();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            fundCancelPresenter.register();
        } else {
            fundCancelPresenter.unregister();
        }

        if (!hidden) {
            sgtCancelPresenter.register();
        } else {
            sgtCancelPresenter.unregister();
        }
    }

    /**
     * Creates the presenters.
     */
    @Override
    protected void initPresenters() {
        fundCancelPresenter = new FundBatchPresenter(this);

        sgtCancelPresenter = new BatchOrderRequester(this);
    }

    @Override
    protected void syncListId() {
        activeListId = listId;
    }

    /**
     * Overwrite "StockListBaseFragment"'s onRowClicked()
     */
    @Override
    protected void onRowClicked(final List<StockEntry> entries, int position) {
        showCancelConfirm(entries);
    }

    private void showCancelConfirm(final List<StockEntry> entries) {
        // Both decoders read the tapped row through queryResult.ids, which an earlier query must
        // have filled.
        final FundBean fundBean = StockInfoDecoder.decodeFundInfo(entries, queryResult.ids);
        List<String> jsonKeys = new ArrayList<>();
        // 100021 is passed through unchanged to this decoder.
        final StockInfo stockInfo = StockInfoDecoder.decodeStockInfoWithIndex(entries, queryResult.ids, 100021);
        // Entries appear in this order as the dialog body.
        jsonKeys.add("操作类别："+stockInfo.direction+"撤单");
        jsonKeys.add("资金账号："+fundBean.capitalAccount);
        jsonKeys.add("股东账号："+stockInfo.account);
        jsonKeys.add("委托编号："+stockInfo.orderNo);
        jsonKeys.add("证券代码："+stockInfo.code);
        jsonKeys.add("证券名称："+stockInfo.name);
        // Stays empty if the quantity cannot be parsed.
        String numberCNY = "";
        try {
            // For example, field22 "1500" parses to 1500, is converted to Chinese currency words
            // and wrapped in parentheses. A null or non-integer value throws, the exception is
            // caught and logged, and the quantity line then has no suffix.
            numberCNY = String.format("(%s)",ChineseNumberUtils.toChineseCurrency(
                    BigDecimal.valueOf(Integer.valueOf(stockInfo.field22))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonKeys.add("委托数量："+stockInfo.field22+numberCNY);
        // The empty entry separates the order details from the question.
        jsonKeys.add("");
        jsonKeys.add("确认撤单吗?");
        final ToastDialog cancelDialog = new ToastDialog(getContext(), "委托撤单", "", jsonKeys, false);
        cancelDialog.show();
        cancelDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirm submits straight away, and the outcome comes back later through this
                // fragment's callbacks.
                SGTCancleFragment.this.submitCancel(entries);
            }

            @Override
            public void onCancel() {
                cancelDialog.dismiss();
            }
        });
    }

    private void submitCancel(List<StockEntry> entries) {
        // Registers again before submitting, so the requester is registered for the reply even if
        // it had been unregistered.
        sgtCancelPresenter.register();
        sgtCancelPresenter.submitBatch(entries, queryResult.ids);
    }

    @Override
    public void onCancelSent() {
        showDialog("委托撤单已发送");
        presenter.refresh("trade_query_stock");
    }

    @Override
    public void onCancelSubmitted() {
        showDialog("撤单已发送了！");
        presenter.refresh("trade_query_stock");
    }

    @Override
    public void onOrderError(String msg) {
        showDialog(msg);
    }
}
