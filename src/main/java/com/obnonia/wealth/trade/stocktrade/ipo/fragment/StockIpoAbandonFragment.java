/*
 * Shows the allotment a user won in a new-stock subscription and sends a request to give up part
 * or all of it. When the views are set up, the page asks a LoginHelper for the allotment and
 * writes its code, name and quantity into the text views. The commit button reads the code view
 * and the typed amount, and sends them as a business-type-"2" request. An OrderSubmitHandler shows
 * the answer as an alert, but only between onResume and onPause.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import com.obnonia.wealth.R;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.login.AccountCallback;
import com.obnonia.wealth.trade.login.LoginHelper;

/**
 * 新股放弃认购
 */

public class StockIpoAbandonFragment extends BaseFragment {

    /**
     * Amount the user types to give up; submit() sends its raw text as the quantity with no check.
     */
    @BindView(R.id.et_amount)
    TextView mEtAbondonAmount;

    @BindView(R.id.tv_entrust_no)
    TextView mTvEntrustNo;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;

    private int tradeType;
    private int listId;
    /** Answers the allotment query of setupViews; released with the views. */
    private LoginHelper allotmentRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_ipo_abondon;
    }

    public static StockIpoAbandonFragment newInstance(int tradeType, int listId) {
        // The keys "trade_type" and "list_id" must match the ones loadArguments reads back.
        StockIpoAbandonFragment fragment = new StockIpoAbandonFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;

    }

    /** The 3/0 answers to the abandonment, shown as an alert. */
    private final OrderSubmitHandler replies = new OrderSubmitHandler(new OrderStatusListener() {
        public void onOrderResult(EntrustResult result) { showAlert(getContext(), "提示", "放弃认购已提交，合同号：" + result.entrustNo); }
        public void onOrderError(String errorInfo) { showAlert(getContext(), "提示", errorInfo); }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so an answer that arrives while the page is paused raises
        // no alert.
        replies.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        replies.unregister();
    }

    @Override
    protected void initViews() {
        loadArguments();
        setupViews();
    }

    private void loadArguments() {
        // With no arguments bundle, tradeType and listId keep their default of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }
    }

    /** Shows the code, name and quantity of the allotment won (5/46, as the trade home asks it), whose shares submit() gives up. */
    private void setupViews() {
        // The callback writes straight into the bound text views, so it must not run after they
        // are released; see onDestroyView.
        allotmentRequest = new LoginHelper(new AccountCallback() {
            public void onAccountLoaded(StockInfo allotment) {
                // The code view is filled from winningInfo, and submit() later reads this same
                // view as the code to send.
                mTvCode.setText(allotment.winningInfo);
                mTvCodeName.setText(allotment.name);
                mTvAmount.setText(allotment.quantity);
            }
            // A failed query is ignored, so the three views keep whatever text they already had.
            public void onAccountError(String text) { }
        });
        // Registered before the request is made, so the answer cannot come back before the
        // callback is listening.
        allotmentRequest.register();
        allotmentRequest.requestStockInfo();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down keeps a late answer from writing into views
        // that are gone.
        allotmentRequest.unregister();
        super.onDestroyView();
    }

    // 放弃认购
    @OnClick(R.id.btn_commit)
    public void onClick() {
        submit();
    }

    /** Gives up the shown allotment's amount over the IPO order sender (3/0), business type 2. */
    private void submit() {
        QlMobileApp app = QlMobileApp.getInstance();
        StockInfo info = new StockInfo();
        // Whatever text the code view holds is sent, so if the allotment query has not answered,
        // the code sent is whatever that view already shows.
        info.code = mTvCode.getText().toString();
        info.businessType = "2";
        info.quantity = mEtAbondonAmount.getText().toString();
        StockTradeNet.sendStockCancel(app.mTradeStockNet, app.stockAccountInfo, info);
    }
}
