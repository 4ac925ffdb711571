/*
 * Lets the user pick a protocol and a shareholder account, see whether the protocol is open for
 * that account, read the protocol's text file, and request opening or closing it. Protocol titles
 * come from TitleLoader, account status from statusPresenter, and the open/close request goes
 * through openClosePresenter; a request's result triggers a fresh status query. tradeType 504
 * builds accounts from the app's stored shareholder accounts and queries each one separately,
 * while other types take the account list from the status response itself. The commit and reset
 * buttons are enabled only while the checkbox is ticked.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.AssetTextReader;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockEntrustView;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListCallback;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockRiskView;
import com.obnonia.wealth.trade.stocktrade.common.model.DetailSubmitInfo;
import com.obnonia.wealth.trade.stocktrade.common.presenters.StockEntrustPresenter;
import com.obnonia.wealth.trade.stocktrade.common.presenters.StockRiskPresenter;
import com.obnonia.wealth.trade.stocktrade.common.presenters.TitleLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议开通关闭；
 */
public class ProtocalOpenCloseFragment extends BaseFragment implements StockListCallback, StockRiskView, StockEntrustView {

    @BindView(R.id.tv_protocal_name)
    TextView mTvProtocalName;
    @BindView(R.id.tv_gddm)
    TextView mTvGddm;
    @BindView(R.id.button_commit)
    Button mBtnCommit;
    @BindView(R.id.button_reset)
    Button mBtnCancle;
    @BindView(R.id.txt_msg)
    TextView mTvMsg;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.ll_gddm)
    LinearLayout mLlDddm;
    @BindView(R.id.ll_state)
    LinearLayout mLlState;
    @BindView(R.id.checkbox)
    CheckBox mCheckBox;

    /**
     * Read from the "trade_type" argument; 504 changes how accounts are loaded, how statuses are
     * merged and how asset files are named.
     */
    private int tradeType = 0;
    private List<DetailSubmitInfo> protocols;
    /**
     * For 504 this list is built locally and statuses are written into it; for other types each
     * status response replaces it.
     */
    private List<DetailSubmitInfo> accounts;
    /**
     * Both indices point into protocols and accounts. Every read checks the list size first, since
     * a list can shrink after an index was set.
     */
    private int selectedProtocolIndex;
    private int selectedAccountIndex;

    private TitleLoader protocolPresenter = null;
    private StockEntrustPresenter statusPresenter = null;
    private StockRiskPresenter openClosePresenter = null;
    /**
     * Set by showRiskResult so the status refresh that follows keeps the chosen account instead of
     * jumping back to the first; refreshAccountIndex clears it.
     */
    private boolean suppressReset;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_protocal;
    }

    /**
     * statusPresenter registers only when isHidden() is false, while openClosePresenter always registers.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()){
            statusPresenter.register();
        }

        openClosePresenter.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(statusPresenter != null){
            statusPresenter.unregister();
        }
        if(openClosePresenter != null){
            openClosePresenter.unregister();
        }
    }

    /**
     * The "trade_type" key must match the one readArguments reads back.
     */
    public static ProtocalOpenCloseFragment newInstance(int type) {
        ProtocalOpenCloseFragment fragment = new ProtocalOpenCloseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
        }
    }

    @Override
    protected void initViews() {
        readArguments();
        bindCheckBox();
        protocols = new ArrayList<>();
        accounts = new ArrayList<>();
        protocolPresenter = new TitleLoader(this);
        statusPresenter = new StockEntrustPresenter(this);
        openClosePresenter = new StockRiskPresenter(this);

        // Titles are requested once, when the views are built, not on each resume.
        protocolPresenter.loadTitles(tradeType);
        // Both buttons stay disabled until the checkbox is ticked.
        mBtnCommit.setEnabled(false);
        mBtnCancle.setEnabled(false);
    }

    /**
     * Keeps both action buttons in step with the checkbox, so every setChecked(false) elsewhere
     * also disables them.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mBtnCommit.setEnabled(isChecked);
            mBtnCancle.setEnabled(isChecked);
        }
    };

    private void bindCheckBox() {
        mCheckBox.setOnCheckedChangeListener(checkListener);
    }

    @Override
    public void onTitlesLoaded(List<DetailSubmitInfo> protocolList) {
        protocols = protocolList;
        // An empty list keeps the previous index; showCurrentProtocol then does nothing because
        // its size check fails.
        if (protocols.size() > 0) {
            selectedProtocolIndex = 0;
        }
        showCurrentProtocol();
    }

    private void showCurrentProtocol() {
        if (protocols.size() > selectedProtocolIndex) {
            DetailSubmitInfo title = protocols.get(selectedProtocolIndex);
            mTvProtocalName.setText(title.name);
            mLlDddm.setVisibility(title.showAccount ? View.VISIBLE : View.GONE);
            mLlState.setVisibility(title.showState ? View.VISIBLE : View.GONE);
            // For 504, status is fetched per account whatever needQuery says. Other types query
            // only when needQuery is set, passing the protocol id and an empty second argument.
            if (tradeType == 504) {
                buildLocalAccounts();
            } else if (title.needQuery) {
                statusPresenter.loadEntrustList(title.protocolId, "");
            }
        }
    }

    // Builds the account list from the logged-in stock accounts and queries the first one.
    private void buildLocalAccounts() {
        accounts.clear();
        // Each entry copies the account, market name and market, and takes the current protocol's
        // id as its protocolCode, which submitProtocol later sends.
        for (TradeQueryData.QueryItem accountInfo : QlMobileApp.getInstance().stockAccountInfo.shareholderAccounts) {
            DetailSubmitInfo info = new DetailSubmitInfo();
            info.account = accountInfo.account;
            info.marketName = accountInfo.marketName;
            info.market = accountInfo.market;
            if (protocols.size() > selectedProtocolIndex) {
                info.protocolCode = String.valueOf(protocols.get(selectedProtocolIndex).protocolId);
            }
            accounts.add(info);
        }
        // Only the selected account's status is requested here (the first one if the index is out
        // of range); the others are requested when picked.
        if (accounts.size() > selectedAccountIndex) {
            requestStatus(accounts.get(selectedAccountIndex));
        } else if (accounts.size() > 0) {
            requestStatus(accounts.get(0));
        }
    }

    private void requestStatus(DetailSubmitInfo tradeInfo) {
        // The status of one account is requested through the presenter's cancelEntrust together
        // with tradeType.
        statusPresenter.cancelEntrust(tradeInfo, tradeType);
    }

    @Override
    public void showEntrustList(List<DetailSubmitInfo> statusInfo) {
        // For 504, statuses are matched to accounts by market number: an account takes the status
        // of every entry with the same market, so the last match wins, and an unmatched account
        // keeps its old status. Other types take the response as the new account list.
        if (tradeType == 504) {
            for (DetailSubmitInfo account : accounts) {
                for (DetailSubmitInfo status : statusInfo) {
                    if (account.market == status.market) {
                        account.status = status.status;
                    }
                }
            }
        } else {
            accounts.clear();
            accounts.addAll(statusInfo);
        }
        refreshAccountIndex();
    }

    private void refreshAccountIndex() {
        // Only non-504 types reset to the first account, because their list was just replaced; 504
        // keeps the user's pick. suppressReset skips one such reset.
        if (tradeType != 504 && accounts.size() > 0) {
            if (!suppressReset) {
                selectedAccountIndex = 0;
            }
        }
        // Cleared on every pass, so it affects only the first refresh after a submit.
        suppressReset = false;
        refreshView();
    }

    private void refreshView() {
        // Both indices must be in range, e.g. selectedAccountIndex 2 needs at least 3 accounts.
        if (accounts.size() < selectedAccountIndex + 1) {
            return;
        }
        if (protocols.size() < selectedProtocolIndex + 1) {
            return;
        }

        DetailSubmitInfo account = accounts.get(selectedAccountIndex);
        mTvGddm.setText(account.marketName + ":" + account.account);
        // Only status "1" counts as open; null or any other value shows as not open.
        if (TextUtils.equals("1", account.status)) {
            mTvState.setText("已开通");
        } else {
            mTvState.setText("未开通");
        }
        String message;
        // For 504 the protocol's fileName is used as is. Otherwise market 1 or 3 adds "sh_" and
        // any other market adds "sz_", so fileName a.txt on market 2 reads sz_a.txt.
        if (tradeType == 504) {
            message = AssetTextReader.readAssetFile(context, protocols.get(selectedProtocolIndex).fileName);
        } else if (account.market == 1 || account.market == 3) {
            message = AssetTextReader.readAssetFile(context, "sh_" + protocols.get(selectedProtocolIndex).fileName);
        } else {
            message = AssetTextReader.readAssetFile(context, "sz_" + protocols.get(selectedProtocolIndex).fileName);
        }
        mTvMsg.setText(message);
    }

    @OnClick({2131494058, 2131493916, 2131493015, 2131493016})
    public void onClick(View v) {
        // The protocol and account texts open pickers; commit sends action 1 (open) and reset
        // sends action 2 (close).
        int vId = v.getId();
        if (vId == R.id.tv_protocal_name) {
            showProtocolPicker();
        } else if (vId == R.id.tv_gddm) {
            showAccountPicker();
        } else if (vId == R.id.button_commit) {
            confirmProtocolAction(1);
        } else if (vId == R.id.button_reset) {
            confirmProtocolAction(2);
        }
    }

    private void confirmProtocolAction(final int action) {
        // clearViews blanks the account text after a protocol change, so a request is refused
        // until refreshView or the account picker fills it again.
        if (TextUtils.isEmpty(mTvGddm.getText().toString())) {
            showTip("请选择股东代码");
            return;
        }

        String message = "";
        // With no protocol in range, the dialog shows an empty message.
        if (protocols.size() > selectedProtocolIndex) {
            message = action == 1 ? "你确认要开通" + protocols.get(selectedProtocolIndex).name + "协议吗？"
                    : "你确认要取消" + protocols.get(selectedProtocolIndex).name + "协议吗？";
        }
        final ToastDialog dialog = new ToastDialog(getContext(), "提示", message, null, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitProtocol(action);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing if the selected account index is out of range. The field tradeType is not
     * sent. submitFlag is always "1".
     */
    private void submitProtocol(int action) {
        if (accounts.size() < selectedAccountIndex + 1) {
            return;
        }
        DetailSubmitInfo info = new DetailSubmitInfo();
        // Action 1 becomes operation "1"; any other action, here 2 from the reset button, becomes
        // "0".
        info.operation = (action == 1 ? "1" : "0");
        // The protocol code comes from the account entry: buildLocalAccounts sets it for 504, and
        // the status list delivers it for other types.
        info.protocolCode = (accounts.get(selectedAccountIndex).protocolCode);
        info.submitFlag = "1";
        info.account = (accounts.get(selectedAccountIndex).account);
        info.market = (accounts.get(selectedAccountIndex).market);
        openClosePresenter.submitRisk(info);
    }

    private void showAccountPicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        for (DetailSubmitInfo info : accounts) {
            // Labels use the same market:account format as mTvGddm, and their order matches
            // accounts, so the picked index is used directly.
            items.add(new TextItem(info.marketName + ":" + info.account));
        }
        dialog.initViews().setTitle("股东代码").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int selectedIndex, TextItem selectedItem) {
                mTvGddm.setText(selectedItem.text);
                selectedAccountIndex = selectedIndex;
                // For 504 the picked account's status is requested again. Other types already hold
                // each account's status from the last response, so the view is redrawn at once.
                if (tradeType == 504) {
                    requestStatus(accounts.get(selectedIndex));
                } else {
                    refreshView();
                }
            }
        });
        dialog.show();
    }

    private void showProtocolPicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        for (int i = 0; i < protocols.size(); i++) {
            items.add(new TextItem(protocols.get(i).name));
        }
        dialog.initViews().setTitle("协议名称").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int selectedIndex, TextItem selectedItem) {
                // Order: the new index is set, the status load starts, the checkbox is unticked
                // (disabling both buttons), and the account, state and text views are blanked, so
                // they stay empty until refreshView runs again.
                selectedProtocolIndex = selectedIndex;
                mTvProtocalName.setText(selectedItem.text);
                showCurrentProtocol();
                mCheckBox.setChecked(false);
                clearViews();
            }
        });
        dialog.show();
    }

    @Override
    public void showRiskResult(EntrustResult entrustResult) {
        // The flag is set before showCurrentProtocol queries status again, so the refresh that
        // follows keeps the current account.
        suppressReset = true;
        showTip(entrustResult.message);
        // Unticking also disables both buttons, so another request needs a fresh tick.
        mCheckBox.setChecked(false);
        showCurrentProtocol();
    }

    @Override
    public void showError(String msg) {
        showTip(msg);
        // As after a success, the buttons are disabled until the checkbox is ticked again.
        mCheckBox.setChecked(false);
    }

    private void showTip(String msg) {
        showAlert(getContext(),"提示", msg);
    }

    private void clearViews() {
        mTvGddm.setText("");
        mTvState.setText("");
        mTvMsg.setText("");
    }
}
