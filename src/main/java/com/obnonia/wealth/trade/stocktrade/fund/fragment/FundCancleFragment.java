/*
 * Shows an order list through StockListBaseFragment and cancels the tapped order. A row click
 * decodes the row into a FundBean for a confirm dialog, and confirming sends the row data with
 * queryResult.ids through FundBatchPresenter. A sent cancel shows a notice and refreshes the list,
 * while an error shows an alert. The presenter is registered on resume and when shown, and
 * unregistered on pause and when hidden.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.os.Bundle;

import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListBaseFragment;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundCancelCallback;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundBatchPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金撤单
 */

public class FundCancleFragment extends StockListBaseFragment implements FundCancelCallback {

    /**
     * This is created in initPresenters. onResume and onHiddenChanged use it unchecked, so
     * that hook must run first; onPause checks for null.
     */
    private FundBatchPresenter cancelPresenter = null;

    /**
     * type and listId go into the fund_type and list_id arguments that the base class works from.
     */
    public static FundCancleFragment newInstance(int type, int listId) {
        FundCancleFragment fragment = new FundCancleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fund_type", type);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        cancelPresenter.register();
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
    public void onPause() {
        super.onPause();
        if (cancelPresenter != null) {
            cancelPresenter.unregister();
        }
    }

    @Override
    protected void initPresenters() {
        cancelPresenter = new FundBatchPresenter(this);
    }

    /**
     * Points the active list at the listId this fragment was given.
     */
    @Override
    protected void syncListId() {
        activeListId = listId;
    }

    /**
     * Any row opens the confirm dialog; the row index is not used, only the row data.
     */
    @Override
    protected void onRowClicked(List<StockEntry> data, int row) {
        showConfirmDialog(data);
    }

    private void showConfirmDialog(final List<StockEntry> data) {
        // Fields are decoded by queryResult.tradeType. A null field prints as "null" in the dialog.
        FundBean fundBean = StockInfoDecoder.decodeFundInfo(data, queryResult.ids);
        List<String> messages = new ArrayList<>();
        messages.add("资金账号：" + fundBean.capitalAccount);
        messages.add("基金账号：" + fundBean.fundAccount);
        messages.add("委托编号：" + fundBean.entrustNo);
        messages.add("委托状态：" + fundBean.entrustStatus);
        messages.add("委托类别：" + fundBean.entrustType);
        messages.add("基金代码：" + fundBean.code);
        messages.add("基金名称：" + fundBean.name);

        messages.add("");
        messages.add("确认撤单吗?");

        final ToastDialog dialog = new ToastDialog(getActivity(), "委托撤单","", messages, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                doCancel(data);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Registers again right before sending, so the reply reaches this fragment even when an
     * earlier hook has unregistered it.
     */
    private void doCancel(final List<StockEntry> data) {
        cancelPresenter.register();
        cancelPresenter.submitBatch(data, queryResult.ids);
    }

    /**
     * Reloads the list with the trade_query_stock key so the table reflects the cancel that was
     * just sent.
     */
    @Override
    public void onCancelSent() {
        showDialog("委托撤单已发送");
        presenter.refresh("trade_query_stock");
    }

    @Override
    public void onOrderError(String error) {
        showAlert(getActivity(), "提示", error);
    }

}
