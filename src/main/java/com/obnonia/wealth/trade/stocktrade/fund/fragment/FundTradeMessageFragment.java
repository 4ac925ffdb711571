/*
 * Shows the trade details of one fund and keeps them in step with other screens over the default
 * EventBus. Each instance is tied to one fund type taken from its arguments, and it drops incoming
 * ValueCodePair and sticky FundResult events unless their type equals it. For a matching fund it
 * re-posts the fund as a sticky FundResult with count 2, blanks the text views, and asks the
 * presenter for the fund's detail, which comes back through onFundDetail. Bus and presenter
 * registration follow visibility: loadData and onVisible register, while onInvisible and onPause
 * unregister.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.model.FundResult;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundDetailCallback;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundDetailPresenter;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * 交易信息
 */

public class FundTradeMessageFragment extends BaseLazyFragment implements FundDetailCallback {
    private static final String TAG = "FundTradeMessageFragment";
    @BindView(R.id.tv_mamager)
    TextView tv_mamager;
    @BindView(R.id.tv_min_buy)
    TextView tv_min_buy;
    @BindView(R.id.tv_min_request)
    TextView tv_min_request;
    @BindView(R.id.tv_min_repurchase)
    TextView tv_min_repurchase;
    @BindView(R.id.tv_total)
    TextView tv_total;
    @BindView(R.id.tv_state)
    TextView tv_state;
    @BindView(R.id.tv_risk)
    TextView tv_risk;
    private FundDetailPresenter presenter;
    /**
     * Fund type read from the "fund_type" argument; it stays 0 if no arguments were set.
     */
    private int fundType;
    /**
     * Type of the last event received, kept even when it did not match fundType.
     */
    private int eventFundType;

    /**
     * Stores the type under "fund_type", the key that initFields reads back.
     */
    public static FundTradeMessageFragment newInstance(int fund_type) {
        FundTradeMessageFragment fundTradeMessageFragment = new FundTradeMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fund_type", fund_type);
        fundTradeMessageFragment.setArguments(bundle);
        return fundTradeMessageFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_fund_trade_message;
    }

    @Override
    public void loadData() {
        // initFields must run before presenter.register(), because the presenter is created there.
        initFields();
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }
        presenter.register();
    }

    @Override
    public void onVisible() {

        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }
        presenter.register();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);
        }
        presenter.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);
        }
        // presenter only exists once initFields has run from loadData, so a pause before that must
        // skip it.
        if (presenter != null) {
            presenter.unregister();
        }
    }

    private void initFields() {

        Bundle bundle = getArguments();
        if (bundle != null) {

            fundType = bundle.getInt("fund_type");
        }
        presenter = new FundDetailPresenter(this);
    }

    /**
     * Runs on the main thread because it may touch the views; for example, with fundType 1 an
     * event with code 2 returns without any change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair fundBeanValueCodePair) {
        eventFundType = fundBeanValueCodePair.getCode();
        if (fundType != eventFundType) {
            return;
        }
        if (fundBeanValueCodePair.getValue() instanceof FundBean) {
            FundBean fundBean = (FundBean) fundBeanValueCodePair.getValue();
            if (fundBean != null) {
                bindFundInfo(fundBean);
            }
        }
    }

    /**
     * Sticky, so a result posted before this fragment registered is still delivered when it
     * registers. Count 1 binds the fund and count 3 clears the views, and both then remove the
     * sticky FundResult so it is not replayed. Any other count, such as the 2 posted by
     * postFundEvent, is ignored here and stays sticky.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(FundResult fundResult) {
        eventFundType = fundResult.getType();
        if (fundType != eventFundType) {
            return;
        }
        if (fundResult.getCount() == 1) {  // 显示事件中的基金信息
            if (fundResult.getData() instanceof FundBean) {
                bindFundInfo((FundBean) fundResult.getData());
            }
            EventBus.getDefault().removeStickyEvent(FundResult.class);
        } else if (fundResult.getCount() == 3) {  // 清除条目内容
            clearViews();
            EventBus.getDefault().removeStickyEvent(FundResult.class);
        }
    }

    /**
     * 绑定对应基金的信息
     */
    private void bindFundInfo(FundBean data) {
        // The event is posted before the null check, so a null fund is still announced; the views
        // are cleared before the request so old values do not show while it is pending.
        postFundEvent(data);
        clearViews();
        if (data != null) {
            if (!TextUtils.isEmpty(data.code)) {
                presenter.requestDetail(data.code);
            }
        }
    }

    /**
     * 发布当前基金的事件
     */
    private void postFundEvent(FundBean data) {
        // Replaces any earlier sticky FundResult, so later subscribers see this fund with count 2.
        EventBus.getDefault().postSticky(new FundResult(data, fundType, 2));
    }

    private void clearViews() {
        tv_min_buy.setText("");
        tv_min_request.setText("");
        tv_min_repurchase.setText("");
        tv_total.setText("");
        tv_mamager.setText("");
        tv_state.setText("");
        tv_risk.setText("");
    }

    @Override
    public void onError(String message) {

    }

    /**
     * Receives the presenter's detail result and fills each view from a field of the bean.
     */
    @Override
    public void onFundDetail(FundBean fundBean) {
        tv_min_buy.setText(fundBean.minBuy);
        tv_min_request.setText(fundBean.minBuy);
        tv_min_repurchase.setText(fundBean.minRepurchase);
        tv_total.setText(fundBean.total);
        tv_mamager.setText(fundBean.manager);
        tv_state.setText(fundBean.state);
        tv_risk.setText(fundBean.risk);
    }
}
