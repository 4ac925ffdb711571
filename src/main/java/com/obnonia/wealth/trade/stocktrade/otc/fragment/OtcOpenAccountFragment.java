/*
 * Opens an account with an issuing organization chosen from a loaded list. When shown or resumed,
 * it attaches four query presenters and calls requestSummary, requestAll and queryPositions.
 * Results arrive through the callback methods and are copied into the shared orderInfo and
 * contractInfo. The user picks an issuer, whose position becomes selectedIndex, and the commit
 * button passes orderInfo, contractInfo and that index to OpenAccountPresenter. Dialogs raised
 * through the callbacks either open the electronic contract for the selected organization or post
 * a TaggedValue event; a TypedCode event for this trade type then queries orders for the selected
 * organization's code.
 */
package com.obnonia.wealth.trade.stocktrade.otc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.common.activity.EectronicContractActivity;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockRequestCallback;
import com.obnonia.wealth.trade.stocktrade.common.holders.TaggedValue;
import com.obnonia.wealth.trade.stocktrade.common.holders.TypedCode;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.common.presenters.PositionQuery;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcApplyCallback;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcDetailCallback;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcInfoCallback;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcOpenAccountCallback;
import com.obnonia.wealth.trade.stocktrade.otc.presenter.AccountSummaryPresenter;
import com.obnonia.wealth.trade.stocktrade.otc.presenter.OpenAccountPresenter;
import com.obnonia.wealth.trade.stocktrade.otc.presenter.OrderQueryPresenter;
import com.obnonia.wealth.trade.stocktrade.otc.presenter.StockSearchPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtcOpenAccountFragment extends BaseFragment
        implements StockRequestCallback, OtcOpenAccountCallback, OtcApplyCallback, OtcDetailCallback, OtcInfoCallback {

    @BindView(R.id.tv_fxjg)
    TextView mTvFxjg;
    @BindView(R.id.tv_fxjg_name)
    TextView mTvFxjgName;

    private int tradeType;
    private OpenAccountPresenter openPresenter;
    /**
     * The same index is used in both issuerNames and organizations. Uses of organizations check it against
     * the list size first.
     */
    private int selectedIndex;
    private AccountSummaryPresenter issuerPresenter;
    private StockSearchPresenter protocolPresenter;
    private PositionQuery contractPresenter;
    private OrderQueryPresenter orderPresenter;
    /**
     * One object for the fragment's whole life: callbacks refill its lists in place, so the
     * reference that submit hands to the presenter stays current.
     */
    private StockInfo orderInfo;
    /**
     * Starts empty and is replaced, not copied into, by each onAccountInfo call.
     */
    private AccountInfo contractInfo;

    public OtcOpenAccountFragment() {
    }

    public static OtcOpenAccountFragment newInstance(int tradeType, int listId) {
        OtcOpenAccountFragment fra = new OtcOpenAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tradeType", tradeType);
        bundle.putInt("list_id", listId);
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_otc_kh;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Registration persists through onPause and is removed only in onDestroy, so this
            // check stops a second register on each resume, which EventBus would reject with an
            // exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            attachPresenters();

            issuerPresenter.requestSummary();
            protocolPresenter.requestAll();
            contractPresenter.queryPositions(tradeType);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible repeats the onResume work so data is requested again each time the
        // fragment is shown; hiding detaches the presenters but keeps the EventBus subscription.
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            attachPresenters();

            issuerPresenter.requestSummary();
            protocolPresenter.requestAll();
            contractPresenter.queryPositions(tradeType);
        } else {
            detachPresenters();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        detachPresenters();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Null checks let this run when initViews has not created the presenters; openPresenter is not
     * part of attach or detach.
     */
    private void detachPresenters() {
        if (issuerPresenter != null) {
            issuerPresenter.unregister();
        }
        if (protocolPresenter != null) {
            protocolPresenter.unregister();
        }
        if (contractPresenter != null) {
            contractPresenter.unregister();
        }
        if (orderPresenter != null) {
            orderPresenter.unregister();
        }
    }

    /**
     * Needs initViews to have run first, because none of the four presenters is null-checked here.
     */
    private void attachPresenters() {
        issuerPresenter.register();
        protocolPresenter.register();
        contractPresenter.register();
        orderPresenter.register();
    }

    @Override
    protected void initViews() {
        // tradeType stays 0 when no arguments were set.
        readArguments();

        // Created before the presenters that fill them through the callbacks.
        orderInfo = new StockInfo();
        contractInfo = new AccountInfo();

        openPresenter = new OpenAccountPresenter(this);
        issuerPresenter = new AccountSummaryPresenter(this);
        protocolPresenter = new StockSearchPresenter(this);
        contractPresenter = new PositionQuery(this);
        orderPresenter = new OrderQueryPresenter(this);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("tradeType");
        }
    }

    @OnClick({R.id.tv_fxjg_name,
            R.id.btn_commit})
    public void onClick(View view) {
        int code = view.getId();
        if (code == R.id.tv_fxjg_name) {
            showIssuerDialog();
        } else if (code == R.id.btn_commit) {
            submit();
        }
    }

    private void showIssuerDialog() {
        SingleChoiceDialog choiceDialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        // Items follow issuerNames order, so a dialog position is also an index into issuerNames
        // and, by the shared-index rule, into organizations.
        for (String issuer : orderInfo.issuerNames) {
            items.add(new TextItem(issuer));
        }
        choiceDialog.initViews()
                .setTitle("发行机构")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                    mTvFxjgName.setText(item.text);
                    // Example: picking the third issuer sets selectedIndex to 2, so a later order
                    // query or contract opening uses organizations.get(2) if that list has more
                    // than two entries.
                    OtcOpenAccountFragment.this.selectedIndex = position;
                    }
                });
        choiceDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypedCode event) {
        int type = event.getType();
        if (tradeType == type) {
            // Skips the query when organizations has too few entries, for example before
            // onInfoLoaded or after it delivered an empty list.
            if (orderInfo.organizations.size() > selectedIndex) {
                StockInfo info = new StockInfo();
                // The selected organization's orgCode is sent as the productCode of a fresh
                // StockInfo, leaving orderInfo untouched.
                info.productCode = orderInfo.organizations.get(selectedIndex).orgCode;
                orderPresenter.requestOrders(info);
            }
        }
    }

    private void submit() {
        // selectedIndex is passed as is; it is 0 until an issuer is chosen or info loads, and it
        // is not rechecked against the lists here.
        openPresenter.confirmOpenAccount(orderInfo, contractInfo, selectedIndex);
    }

    @Override
    public void onInfoLoaded(StockInfo stockInfo) {
        // Clearing before adding replaces the lists in place rather than appending to a previous
        // load.
        orderInfo.organizations.clear();
        orderInfo.issuerNames.clear();
        orderInfo.organizations.addAll(stockInfo.organizations);
        orderInfo.issuerNames.addAll(stockInfo.issuerNames);

        // With an empty issuer list, the label and selectedIndex keep their previous values.
        // Example: loading three names shows the first and resets the index to 0.
        if (orderInfo.issuerNames.size() > 0) {
            mTvFxjgName.setText(orderInfo.issuerNames.get(0));
            selectedIndex = 0;
        }
    }

    @Override
    public void onDetailLoaded(StockInfo stockInfo) {
        // Touches only openedAccounts, so this and onInfoLoaded can arrive in either order without
        // overwriting each other.
        orderInfo.openedAccounts.clear();
        orderInfo.openedAccounts.addAll(stockInfo.openedAccounts);
    }

    @Override
    public void onAccountInfo(AccountInfo info) {
        // The latest AccountInfo is what submit and the confirmed TaggedValue event use.
        contractInfo = info;
    }

    @Override
    public void onApplySubmitted(EntrustResult result) {
        // A null result or an empty serial number falls back to the message without a serial.
        if (result != null && !TextUtils.isEmpty(result.serialNo)) {
            showTip("申请已提交,流水号:" + result.serialNo);
        } else {
            showTip("申请已提交");
        }
    }

    @Override
    public void showMessage(String message) {
        showTip(message);
    }

    @Override
    public void showConfirm(String message) {
        final ToastDialog dialog = new ToastDialog(getContext(), "提示", message, null, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming posts the trade type with the current contractInfo for other
                // subscribers.
                EventBus.getDefault().post(new TaggedValue(tradeType, contractInfo));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showListDialog(String title, List<String> list) {
        final ToastDialog dialog = new ToastDialog(getContext(), title, "", list, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                openContract();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void openContract() {
        final Bundle bundle = new Bundle();
        Intent intent = new Intent(context, EectronicContractActivity.class);
        bundle.putInt("tradeType", tradeType);
        // Without a loaded organization at selectedIndex, the activity starts without the contract
        // key extra.
        if (orderInfo.organizations.size() > selectedIndex) {
            bundle.putString("protocalListInfo", orderInfo.organizations.get(selectedIndex).contractKey);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void showTip(String message) {
        showAlert(getContext(), "提示", message);
    }
}
