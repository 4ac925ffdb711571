/*
 * Signs electronic contracts for a product picked from a StockListBaseFragment list. Tapping a row
 * decodes it into contractInfo, reads entry 558 of the matching mMdbfnew row as its protocol list
 * and looks up the contract pages. If there are pages, their numbered titles are shown for
 * confirmation and, on confirm, EectronicContractActivity is opened. A TypedCode event whose type
 * equals tradeType then submits contractInfo through signPresenter, and onContractSubmitted shows
 * the serial number and refreshes the list. EventBus is registered in initPresenters and
 * unregistered only in onDestroy, while signPresenter follows resume, pause and the hidden state.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.fragment;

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
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.SignContractCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinConditionRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuojinSignContractFragment extends StockListBaseFragment implements SignContractCallback {

    public static DuojinSignContractFragment newInstance(int tradeType, int listId) {

        DuojinSignContractFragment fragment = new DuojinSignContractFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private DuojinConditionRequest signPresenter = null;
    /**
     * Holds the last tapped row; signContract submits whatever is stored here when the event
     * arrives.
     */
    private StockInfo contractInfo = new StockInfo();

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is registered later by onHiddenChanged when it is shown.
        if (!isHidden()) {
            signPresenter.register();
        }
    }

    /**
     * Keeping EventBus until destroy lets the TypedCode event reach this fragment while the
     * contract activity is in front and the fragment is paused.
     */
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
        if (null != signPresenter) {
            signPresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            signPresenter.register();
        } else {
            signPresenter.unregister();
        }
    }

    @Override
    protected void initPresenters() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        signPresenter = new DuojinConditionRequest(this);
    }

    @Override
    protected void syncListId() {
        activeListId = listId;
    }

    @Override
    protected void onRowClicked(List<StockEntry> entries, int index) {
        showSignDialog(entries, index);
    }

    /**
     * 弹出电子合同窗口
     *
     **/
    private void showSignDialog(final List<StockEntry> entries, final int index) {
        // The same index is used to read the raw row from mMdbfnew, so it must match the row's
        // position in that data.
        contractInfo = StockInfoDecoder.decodeStockOrderInfo(entries, queryResult.ids);
        SparseArray<String> dic = StockInfoDecoder.toSparseArray(
                QlMobileApp.getInstance().mMdbfnew, index);
        contractInfo.protocolList = dic.get(558);
        List<ContractPage> contracts = QlMobileApp.getInstance().configManager.getContractPages(contractInfo.protocolList);
        // With no contract pages, the tap does nothing and no dialog is shown.
        if (contracts == null || contracts.size() == 0) {
            return;
        }
        List<String> infos = new ArrayList<>();
        infos.add(context.getResources().getString(R.string.duojin_sign_contact_tip));
        // Titles are numbered from 1: two pages give "1、title" and "2、title".
        int i = 0, j = 0;
        while (i < contracts.size()) {
            j = i + 1;
            infos.add(j + "、" + contracts.get(i).title);
            i = j;
        }
        infos.add("\r\n请您确定是否要继续操作？");
        final ToastDialog dialog = new ToastDialog(getContext(), "提示", "", infos, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                openContract(contractInfo);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * The extras keys "protocallist" and "tradeType" must match what EectronicContractActivity
     * reads.
     */
    private void openContract(StockInfo contractInfo) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, EectronicContractActivity.class);
        bundle.putString("protocallist", contractInfo.protocolList);
        bundle.putInt("tradeType", tradeType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypedCode message) {
        int type = message.getType();
        // Events for other trade types are ignored, so other pages on the same bus are not
        // triggered.
        if (tradeType == type) {
            signContract();
        }
    }

    private void signContract() {
        if (contractInfo == null) {
            return;
        }
        // The presenter was unregistered in onPause when the contract activity opened, so it is
        // registered here so that the reply reaches this fragment.
        signPresenter.register();
        signPresenter.submitCondition(contractInfo);
    }

    @Override
    public void onContractSubmitted(EntrustResult result) {
        // An empty serialNo gives the plain message; otherwise the serial number is appended.
        String desc = !TextUtils.isEmpty(result.serialNo)
                ? "申请已提交,流水号:" + result.serialNo : "申请已提交";
        showDialog(desc);
        // Reloads the list after the signing request has been accepted.
        presenter.refresh("trade_query_stock");
    }


}
