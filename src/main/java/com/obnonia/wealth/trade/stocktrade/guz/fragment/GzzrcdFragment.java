/*
 * Shows a query list whose rows, when tapped, open a cancel confirmation dialog and send the
 * cancellation through a BondBatchPresenter. StockListBaseFragment supplies the list, queryResult
 * and the query presenter, and this class adds the cancel presenter. That presenter listens only
 * while the fragment is resumed and visible: onResume and onHiddenChanged(false) register it, and
 * onPause and onHiddenChanged(true) unregister it. When onCancelSent arrives, the fragment shows a
 * notice and refreshes the list.
 */
package com.obnonia.wealth.trade.stocktrade.guz.fragment;

import android.os.Bundle;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListBaseFragment;
import com.obnonia.wealth.trade.stocktrade.guz.presenter.BondBatchPresenter;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondBatchCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a list screen for order cancellation. Tapping a row opens a confirmation dialog, and
 * confirming sends the cancellation through cancelPresenter.
 */
public class GzzrcdFragment extends StockListBaseFragment implements BondBatchCallback {
    private BondBatchPresenter cancelPresenter = null;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_query;
    }

    /**
     * The type is stored under "trade_type" in the argument bundle handed to setArguments.
     */
    public static GzzrcdFragment newInstance(int type) {
        GzzrcdFragment fragment = new GzzrcdFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs only when isHidden() is false. cancelPresenter is dereferenced with no null
        // check here and in onHiddenChanged, so initPresenters must have run first.
        if (!isHidden()) {
            cancelPresenter.register();
            clearQuickOrder();
        }
    }

    /**
     * Resets the application-wide isQuickOrder flag each time this fragment resumes while visible;
     * the check only skips the write when the flag is already false.
     */
    private void clearQuickOrder() {
        if (QlMobileApp.getInstance().isQuickOrder) {
            QlMobileApp.getInstance().isQuickOrder = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment registers the presenter and hiding it unregisters, so no cancel
        // results are received while the fragment is hidden.
        if (!hidden) {
            cancelPresenter.register();
        } else {

            cancelPresenter.unregister();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing in this class registers with the default EventBus; the isRegistered check means
        // unregister is called only for a subscriber that is actually registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume and onHiddenChanged, this tolerates cancelPresenter not having been
        // created.
        if (cancelPresenter != null) {
            cancelPresenter.unregister();
        }
    }

    @Override
    protected void initPresenters() {
        // This is the only place cancelPresenter is assigned.
        cancelPresenter = new BondBatchPresenter(this);
    }

    @Override
    protected void syncListId() {
        activeListId = 100184;
    }

    @Override
    protected void onRowClicked(List<StockEntry> stocks, int index) {
        // The tapped index is not used; the whole row list is passed on and decoded together with
        // queryResult.ids.
        showCancelConfirm(stocks);
    }

    /**
     * 显示委托详情，确认撤单信息
     */
    private void showCancelConfirm(final List<StockEntry> stocks) {
        // queryResult.ids comes from the base class's latest query, and the decoded StockInfo
        // supplies every line of the dialog.
        StockInfo stock = StockInfoDecoder.decodeStockInfoWithIndex(stocks, queryResult.ids, 100020);
        List<String> strings = new ArrayList<String>();
        strings.add("资金账号：" + stock.accountId);
        strings.add("股东账号：" + stock.account);
        strings.add("委托编号：" + stock.orderNo);
        strings.add("委托状态：" + stock.orderStatus);
        strings.add("证券代码：" + stock.code);
        strings.add("证券名称：" + stock.name);
        // A price line and a quantity line are added only when direction equals one of the two
        // literal values, and any other direction leaves both out; the quantity is read from
        // field22.
        if ("买入".equals(stock.direction)) {
            strings.add("买入价格：" + stock.price);
            strings.add("买入数量：" + stock.field22);
        } else if ("卖出".equals(stock.direction)) {
            strings.add("卖出价格：" + stock.price);
            strings.add("卖出数量：" + stock.field22);
        }
        strings.add("");
        strings.add("确认撤单吗?");
        final ToastDialog dialog = new ToastDialog(getContext(), "委托撤单", "", strings, false);
        dialog.show();
        // The listener is attached after show(). Confirming submits without dismissing the dialog
        // here, while cancelling only dismisses it.
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitCancel(stocks);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交撤单
     */
    private void submitCancel(List<StockEntry> stocks) {
        // Passes the same row list and ids used for the dialog; the outcome comes back later
        // through onCancelSent.
        cancelPresenter.submitBatch(stocks, queryResult.ids);
    }

    @Override
    public void onCancelSent() {
        showDialog("委托撤单已发送");
        // After the notice, refreshes the base class's presenter with the key trade_query_stock.
        presenter.refresh("trade_query_stock");
    }
}
