/*
 * Requests product detail for the fixed code "XYYH" under the trade type taken from the fragment
 * arguments, through a StockSearchPresenter that reports back to onDetailLoaded. When the reply
 * carries risk-test items, an FxcpSpecialFragment is put into rl_content; otherwise an alert is
 * shown. The presenter is unregistered on pause and when hidden, and registered again on resume or
 * when shown. The replyPending flag decides whether a resume repeats the request.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.fragment;

import android.os.Bundle;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.FxcpSpecialFragment;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcDetailCallback;
import com.obnonia.wealth.trade.stocktrade.otc.presenter.StockSearchPresenter;

public class BankFianceFxcpFragment extends BaseFragment implements OtcDetailCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_bank_fiance_fxcp;
    }

    public static BankFianceFxcpFragment newInstance(int tradeType) {
        BankFianceFxcpFragment fragment = new BankFianceFxcpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private StockSearchPresenter presenter;
    private int tradeType;
    /**
     * Set only by onPause, so onResume re-registers only after a pause has actually unregistered
     * the presenter.
     */
    private boolean unregisteredOnPause;
    /**
     * True from the moment a request is sent until a non-null detail arrives; onResume resends the
     * request while it is still true.
     */
    private boolean replyPending;

    @Override
    protected void initViews() {
        readArguments();
        presenter = new StockSearchPresenter(this);
        presenter.register();
        loadData();
    }

    private void loadData() {
        replyPending = true;
        presenter.requestByCodeAndType("XYYH", tradeType);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.unregister();
            unregisteredOnPause = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden stays unregistered and keeps the flag set;
        // onHiddenChanged registers it once it is shown.
        if (unregisteredOnPause && presenter != null && !isHidden()) {
            unregisteredOnPause = false;
            presenter.register();
            if (replyPending) {
                loadData();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment always registers and reloads, whether or not a reply is still
        // pending.
        if (!isHidden()) {
            presenter.register();
            loadData();
        } else {
            presenter.unregister();
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            tradeType = arguments.getInt("trade_type");
        }
    }

    @Override
    public void onDetailLoaded(StockInfo stockInfo) {
        // A null detail leaves replyPending true, so the next resume requests again.
        if (stockInfo == null) {
            return;
        }
        replyPending = false;
        if (stockInfo.riskTestItems.size() > 0) {
            showSpecialFragment();
        } else {
            showAlert(getContext(), "提示", "该机构首次风险测评必须临柜");
        }
    }

    private void showSpecialFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_content, FxcpSpecialFragment.newInstance(520))
                .commit();
    }
}
