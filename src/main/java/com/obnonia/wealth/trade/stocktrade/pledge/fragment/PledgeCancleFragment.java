/*
 * Shows entries from the base stock list; tapping a row opens a confirm dialog built from that
 * row's decoded fields and, on confirm, sends the cancel request through mPresenter. The presenter
 * is created in initPresenters, registered on resume or when shown, and unregistered on pause or
 * when hidden. After onCancelSent, the base presenter refreshes the list.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.fragment;

import android.os.Bundle;
import android.util.SparseArray;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListBaseFragment;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeCancelView;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeAccountPresenter;

import java.util.ArrayList;
import java.util.List;

public class PledgeCancleFragment extends StockListBaseFragment implements PledgeCancelView {
    /**
     * Stays null until initPresenters runs.
     */
    private PledgeAccountPresenter mPresenter = null;

    public static PledgeCancleFragment newInstance (int type, int listId) {
        PledgeCancleFragment fragment = new PledgeCancleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", type);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // There is no null check, so mPresenter must already have been created by
        // initPresenters.
        mPresenter.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Follows the hidden argument directly, with no null check, so initPresenters must have
        // run first.
        if (!hidden) {
            mPresenter.register();
        } else {
            mPresenter.unregister();
        }
    }

    @Override
    protected void initPresenters() {
        mPresenter = new PledgeAccountPresenter(this);
    }

    @Override
    protected void syncListId() {
        // Uses the list id unchanged as the active list id.
        activeListId = listId;
    }

    @Override
    protected void onRowClicked(List<StockEntry> entries, final int position) {
        showCancelConfirm(entries, position);
    }

    private void showCancelConfirm(List<StockEntry> entries, final int position) {
        QlMobileApp mApp = QlMobileApp.getInstance();
        // Decodes the record at the clicked position from the app's mMdbfnew, so the row index
        // must match the record index.
        final SparseArray<String> params = StockInfoDecoder.toSparseArray(mApp.mMdbfnew, position);
        List<String> content = new ArrayList<>();
        content.add("资金账号：" + mApp.stockAccountInfo.info.account);
        // The values under keys 190 and 193 are shown after their labels, and the empty line
        // separates the question from the details.
        content.add("股东账号：" + params.get(190));
        content.add("合同编号：" + params.get(193));
        content.add("");
        content.add("确认撤单吗?");
        final ToastDialog dialog = new ToastDialog(getContext(), "委托撤单", "", content, false);
        dialog.show();
        // The params array is captured, so confirm sends exactly the row that was shown.
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitCancel(params);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void submitCancel(SparseArray<String> params) {
        mPresenter.sendRequest(params);
    }

    @Override
    public void onCancelSent() {
        showDialog("委托撤单已发送");
        presenter.refresh("trade_query_stock");
    }
}
