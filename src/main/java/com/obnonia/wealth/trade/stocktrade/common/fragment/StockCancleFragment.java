/*
 * Lists cancellable orders using the query list of StockListBaseFragment. When a row is tapped,
 * the row is decoded and its details are shown in a confirmation dialog. On confirm, the
 * cancellation is sent through a StockQueryHandler, which reports back to onSuccess().
 * cancelPresenter follows the same visibility rules as the base presenter: it is registered while
 * the fragment is resumed and shown, and unregistered when it is hidden or paused. On success an
 * alert is shown and the base presenter refreshes the stock query so the new order state appears.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.os.Bundle;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ActionListener;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.handler.StockQueryHandler;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;

import java.util.ArrayList;
import java.util.List;

/*
 * 撤单列表
 */

public class StockCancleFragment extends StockListBaseFragment implements ActionListener {

    /**
     * Created in initPresenters(), which the base class calls from initViews(). onResume
     * and onHiddenChanged use it without a null check, so they require initViews() to have run.
     */
    private StockQueryHandler cancelPresenter = null;


    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_query;
    }


    public static StockCancleFragment newInstance(int tradeType, int listID) {
        StockCancleFragment fragment = new StockCancleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()) {
            cancelPresenter.register();
            onCancelSent();
        }
    }

    /**
     * Clears the app-wide isQuickOrder flag each time the list resumes while visible; afterwards
     * the flag is false whether or not it was set.
     */
    private void onCancelSent(){
        if(QlMobileApp.getInstance().isQuickOrder){

            QlMobileApp.getInstance().isQuickOrder = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            cancelPresenter.register();
        }else{
            cancelPresenter.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(cancelPresenter != null){
            cancelPresenter.unregister();
        }
    }

    @Override
    protected void initPresenters() {
        cancelPresenter = new StockQueryHandler(this);
    }

    @Override
    protected void syncListId() {
        // initViews() calls this after reading the arguments, so listId already holds list_id and
        // becomes the id passed to loadConfig().
        activeListId = listId;
    }

    @Override
    protected void onRowClicked(final List<StockEntry> entries, int position) {
        showCancelConfirm(entries);
    }

    private void showCancelConfirm(final List<StockEntry> entries) {
        // Uses queryResult.ids from the last onAccountSummary() to map the row's cells onto
        // StockInfo fields.
        StockInfo data = StockInfoDecoder.decodeStockInfoWithIndex(entries, queryResult.ids,
                100020);
        List<String> lines = new ArrayList<>();
        lines.add("资金账号：" + data.accountId);
        lines.add("股东账号：" + data.account);
        lines.add("委托编号：" + data.orderNo);
        lines.add("委托状态：" + data.orderStatus);
        lines.add("证券代码：" + data.code);
        lines.add("证券名称：" + data.name);

        // Only the exact direction texts 买入 and 卖出 add price and quantity lines; any other value
        // shows the order without them.
        if ("买入".equals(data.direction)) {
            lines.add("买入价格：" + data.price);
            lines.add("买入数量：" + data.field22);
        } else if ("卖出".equals(data.direction)) {
            lines.add("卖出价格：" + data.price);
            lines.add("卖出数量：" + data.field22);
        }
        lines.add("");
        lines.add("确认撤单吗?");
        final ToastDialog dialog = new ToastDialog(getContext(), "委托撤单", "", lines, false);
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
        // Sends the tapped row together with the column ids; a successful send comes back through
        // onSuccess().
        cancelPresenter.queryStockByCodes(entries, queryResult.ids);
    }

    @Override
    public void onSuccess() {
        showDialog("委托撤单已发送");
        // Refreshes with the stock query key for every tradeType, without going through the base
        // reloadList() choice.
        presenter.refresh("trade_query_stock");
    }
}
