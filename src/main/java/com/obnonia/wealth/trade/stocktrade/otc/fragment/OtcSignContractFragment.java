/*
 * Shows a queried list of contracts and drives signing them in two steps. Tapping a row decodes it
 * into contractInfo and reads its protocol id. When the config manager has contract pages for that
 * id, it shows their numbered titles and, on confirm, opens the electronic contract screen. A
 * later TypedCode event for this trade type submits contractInfo through the condition request,
 * whose result is shown before the stock query list is refreshed. EventBus stays subscribed from
 * initPresenters until onDestroy, while the request is registered only while resumed and visible,
 * and again at submit.
 */
package com.obnonia.wealth.trade.stocktrade.otc.fragment;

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

public class OtcSignContractFragment extends StockListBaseFragment implements SignContractCallback {
    private static final String TAG = "OtcSignContractFragment";

    private StockInfo contractInfo;
    private DuojinConditionRequest signPresenter = null;

    public static OtcSignContractFragment newInstance(int tradeType, int listId) {
        OtcSignContractFragment fragment = new OtcSignContractFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    {
        // Starts non-null so submitSigning always has an object. Each row tap replaces it with the
        // decoded row.
        contractInfo = new StockInfo();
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
        // Both are undone here; EventBus is not unregistered anywhere else, so events reach the
        // fragment while it is paused or hidden.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (signPresenter != null) {
            signPresenter.unregister();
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
        if (!hidden) {
            signPresenter.register();
        } else {
            signPresenter.unregister();
        }
    }

    @Override
    protected void initPresenters() {
        // Subscribing here rather than in onResume keeps the subscription across pause and hide;
        // the check prevents EventBus rejecting a second register.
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
    protected void onRowClicked(List<StockEntry> result, int i) {
        showContractConfirm(result, i);
    }

    private void showContractConfirm(List<StockEntry> result, int i) {
        // Replaced before the page check below, so even a row without contract pages becomes the
        // pending contract for submitSigning.
        contractInfo = StockInfoDecoder.decodeStockOrderInfo(result, queryResult.ids);
        // The SparseArray is built from the app-wide mMdbfnew and the tapped index i, and the
        // protocol id is read from its key 558.
        SparseArray<String> array = StockInfoDecoder.toSparseArray(QlMobileApp.getInstance().mMdbfnew, i);
        contractInfo.protocolId = array.get(558);

        List<ContractPage> contractPages = QlMobileApp.getInstance().configManager.getContractPages(contractInfo.protocolId);
        // No pages for the id, or a null from the config manager, ends silently with no dialog.
        if (contractPages == null || contractPages.size() == 0) {
            return;
        }

        List<String> content = new ArrayList<>();
        content.add(context.getResources().getString(R.string.duojin_sign_contact_tip));
        // Example: pages titled A and B give the entries 1、A and 2、B between the tip and the
        // closing question.
        for (int j = 0; j < contractPages.size(); j++) {
            content.add((j + 1) + "、" + contractPages.get(j).title);
        }
        content.add("\r\n请您确定是否要继续操作？");

        final ToastDialog dialog = new ToastDialog(getContext(), "提示", "", content, false);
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

    private void openContract(StockInfo info) {
        final Bundle bundle = new Bundle();
        Intent intent = new Intent(context, EectronicContractActivity.class);
        bundle.putString("protocallist", info.protocolId);
        bundle.putInt("tradeType", tradeType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Delivered on the main thread, so submitSigning runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypedCode event) {
        int type = event.getType();
        if (tradeType == type) {
            submitSigning();
        }
    }

    private void submitSigning() {
        // Nothing is sent unless the last tapped row yielded a non-empty protocol id.
        if (contractInfo == null || TextUtils.isEmpty(contractInfo.protocolId)) {
            return;
        }
        // Registered again because the event can arrive after onPause or hiding has unregistered
        // the request.
        signPresenter.register();
        signPresenter.submitCondition(contractInfo);
    }

    @Override
    public void onContractSubmitted(EntrustResult result) {
        if (!TextUtils.isEmpty(result.serialNo)) {
            showDialog("申请已提交,流水号:" + result.serialNo);
        } else {
            showDialog("申请已提交");
        }
        presenter.refresh("trade_query_stock");
    }
}
