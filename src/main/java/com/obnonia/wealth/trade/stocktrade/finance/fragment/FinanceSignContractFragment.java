/*
 * Shows a stock list and, when a row is clicked, builds a FinanceOrder from it, asks the user to
 * confirm the contracts configured for its protocol type, and opens the electronic contract
 * screen. A TypedCode event with this fragment's trade type, delivered on the main thread, sends
 * the stored order through FinanceSignPresenter. Its success callback shows the result and re-runs
 * the stock query. The order field is shared between the row click and the event handler, so the
 * event signs the most recently clicked row.
 */
package com.obnonia.wealth.trade.stocktrade.finance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.common.activity.EectronicContractActivity;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListBaseFragment;
import com.obnonia.wealth.trade.stocktrade.common.holders.TypedCode;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractPage;
import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceOrder;
import com.obnonia.wealth.trade.stocktrade.finance.presenter.FinanceSignPresenter;
import com.obnonia.wealth.trade.stocktrade.finance.view.FinanceSignView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinanceSignContractFragment extends StockListBaseFragment implements FinanceSignView {

    /**
     * Set by each row click and kept after the dialog closes, so refreshSign can send it later.
     */
    private FinanceOrder order;
    private FinanceSignPresenter signPresenter;

    public FinanceSignContractFragment() {
        // order starts as null, so a matching TypedCode event before any row
        // click is ignored.
        order = null;
        signPresenter = null;
    }

    /**
     * Packs tradeType and listId into the arguments under trade_type and list_id, which Android
     * keeps when it re-creates the fragment.
     */
    public static FinanceSignContractFragment newInstance(int tradeType, int listId) {
        FinanceSignContractFragment fragment = new FinanceSignContractFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initPresenters() {
        // EventBus throws if the same subscriber registers twice, so this check lets
        // initPresenters run more than once without failing.
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
        // onResume() and onHiddenChanged() call signPresenter without a null check, so it must be created here first.
        signPresenter = new FinanceSignPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            signPresenter.register();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (signPresenter != null) {
            signPresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing and hiding toggle the presenter's registration the same way resume and pause do,
        // because a hidden fragment stays resumed.
        if (!hidden) {
            signPresenter.register();
        } else {
            signPresenter.unregister();
        }
    }

    @Override
    protected void syncListId() {
        // Keeps activeListId on this fragment's own listId.
        activeListId = listId;
    }

    @Override
    protected void onRowClicked(List<StockEntry> list, int index) {
        // 签约
        showSignDialog(list, index);
    }

    /**
     * 开通前弹对话框提示
     */
    private void showSignDialog(List<StockEntry> list, int index) {
        // The order is stored before the contract check below, so even when no contract pages
        // exist, a later matching TypedCode event still signs this order.
        order = StockInfoDecoder.decodeFinanceInfo(list, queryResult.ids);
        // Field 558 of the cached row at index supplies the protocol type that selects the
        // contract pages.
        SparseArray<String> stockValues = StockInfoDecoder.toSparseArray(QlMobileApp.getInstance().mMdbfnew, index);
        order.protocolType = stockValues.get(558);

        List<ContractPage> contractPages = QlMobileApp.getInstance().configManager.getContractPages(order.protocolType);
        // If no pages are configured for the protocol type, no dialog appears and the contract
        // screen is not opened.
        if (contractPages == null || contractPages.size() == 0) {
            return;
        }
        List<String> contactTitles = new ArrayList<>();
        contactTitles.add(context.getResources().getString(R.string.duojin_sign_contact_tip));
        for (int i = 0; i < contractPages.size(); i++) {
            contactTitles.add((i + 1) + "、" + contractPages.get(i).title);
        }
        // The leading CRLF sets the closing confirmation question apart from the numbered list.
        contactTitles.add("\r\n请您确定是否要继续操作？");
        final ToastDialog dialog = new ToastDialog(getContext(), "提示", "", contactTitles, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming passes the stored order to the contract screen; it is not decoded
                // again.
                openContract(order);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void openContract(FinanceOrder financeOrder) {
        Bundle bundle = new Bundle();
        // Hands the protocol type, the whole order and the trade type to EectronicContractActivity
        // under the keys protocallist, FinanceBean and tradeType. FinanceOrder must be
        // Serializable for putSerializable.
        Intent intent = new Intent(context, EectronicContractActivity.class);
        bundle.putString("protocallist", financeOrder.protocolType);
        bundle.putSerializable("FinanceBean", financeOrder);
        bundle.putInt("tradeType", tradeType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypedCode data) {
        int type = data.getType();

        if (tradeType == type) {
            refreshSign();
        }
    }

    private void refreshSign() {
        // No row has been clicked yet, so there is nothing to sign.
        if (order == null) {
            return;
        }
        // onHiddenChanged(true) and onPause() unregister the presenter, so it is registered again before sending.
        signPresenter.register();
        signPresenter.requestSign(order);
    }

    @Override
    public void onSignSuccess(EntrustResult contract) {
        String msg;
        // TextUtils.isEmpty treats both null and an empty serial number as missing, which selects
        // the message without it.
        if (!TextUtils.isEmpty(contract.serialNo)) {
            msg = "申请已提交,流水号:" + contract.serialNo;
        } else {
            msg = "申请已提交";
        }
        showDialog(msg);
        // After the dialog is shown, the inherited presenter re-queries trade_query_stock.
        presenter.refresh("trade_query_stock");
    }
}
