/*
 * Runs an options order screen: a parameter form, order-type buttons, three fund summary labels
 * and four tabbed child lists below them. loadData builds the helper objects, each given this
 * fragment as its callback target, and the listener and EventBus methods here are how their
 * results come back. A contract arrives through onToggle. Prices then arrive through showMessage,
 * which starts a buy-side then sell-side maximum-amount query pair that onQuoteResult completes.
 * Orders go through a confirm dialog to orderPresenter. showOrderForm places them, and
 * onOrderQueryResult either reports the outcome or resends once when an entrust_fs event asked for
 * it.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListCallback;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.RequestDictHandler;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.common.activity.MultifunctionActivity;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.fragment.TradeQueryFragment;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.common.widget.OrderConfirmDialog;
import com.obnonia.wealth.trade.optiontrade.handler.BatchOrderModel;
import com.obnonia.wealth.trade.optiontrade.handler.OptionActionModel;
import com.obnonia.wealth.trade.optiontrade.handler.OptionPositionHandler;
import com.obnonia.wealth.trade.optiontrade.handler.OrderPresenter;
import com.obnonia.wealth.trade.optiontrade.handler.OrderQueryModel;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.HoldingInfo;
import com.obnonia.wealth.trade.optiontrade.model.KeyValue;
import com.obnonia.wealth.trade.optiontrade.model.MaxAmountQuery;
import com.obnonia.wealth.trade.optiontrade.model.NamedInfo;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.view.HoldingListListener;
import com.obnonia.wealth.trade.optiontrade.view.OptionInfoListener;
import com.obnonia.wealth.trade.optiontrade.view.OrderFormView;
import com.obnonia.wealth.trade.optiontrade.view.OrderQueryListener;
import com.obnonia.wealth.trade.optiontrade.view.QuoteListener;
import com.obnonia.wealth.trade.optiontrade.widget.OrderParameteView;
import com.obnonia.wealth.trade.optiontrade.widget.OrderTypeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptionOrderFragment extends BaseLazyFragment implements ToggleCallback,

        ListCallback, OptionInfoListener, QuoteListener, OrderQueryListener, HoldingListListener,

        OrderFormView {

    /**
     * Used only as the log tag in showMessage.
     */
    private final String TAG = OptionOrderFragment.class.getSimpleName();
    /**
     * These helpers are created in loadData and registered or unregistered as one group in
     * loadData, onVisible and onInvisible, so they are null until loadData has run.
     */
    private OptionActionModel quoteHelper;
    private OrderPresenter orderPresenter;
    private OrderQueryModel pricePresenter;
    private OptionPositionHandler positionPresenter;

    /**
     * True for the buy-side (open) maximum amount and false for the sell side: onQuoteResult takes
     * it from maxAmountSides for each answer, and it is passed as isOpen to the query it sends.
     */
    private boolean isMaxAmountShown = true;
    /** The side (true = buy) of each maximum-amount query sent and not yet answered, in the order sent. */
    private final java.util.ArrayDeque<Boolean> maxAmountSides = new java.util.ArrayDeque<>();
    /**
     * Set to false when a contract comes from a typed price, a showOption1008Data event or the
     * contract-picker activity. onOptionInfoLoaded then posts one QueryListItmeClick event and
     * sets it back to true.
     */
    private boolean isContractFromList = true;

    /**
     * The bound views are assigned by OptionOrderFragment_ViewBinding and set back to null when it
     * unbinds.
     */
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.orderParameteView)
    OrderParameteView mOrderParameteView;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_back) ImageView iv_back;
    @BindView(R.id.titleBar) HScrollTitleBar mHScrollTitleBar;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.orderTypeView) OrderTypeView mOrderTypeView;

    /**
     * onHoldingListResult fills these three labels in the order tv_zc, tv_ky, tv_fxd, which
     * loadData copies into summaryViews.
     */
    @BindView(R.id.tv_zc) TextView tv_zc;
    @BindView(R.id.tv_ky) TextView tv_ky;
    @BindView(R.id.tv_fxd) TextView tv_fxd;

    private RequestDictHandler<OptionOrderFragment> contractSearchHelper;
    private RetryRequestHandler marketHelper;

    /**
     * Indexes must match the tab positions of option_order_index, because tab clicks look
     * fragments up by position; initFragments fixes the order.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private List<TextView> summaryViews = new ArrayList<>();
    /**
     * Loaded from TradeConfig in loadData and handed to positionPresenter.updatePositions.
     */
    private List<PriceInfo> orderInfoList;
    /**
     * The last order passed to showOrderForm, kept so onOrderQueryResult can resend it with
     * openCloseFlag set to 1.
     */
    private OptionOrder entrustRequest;
    private BatchOrderModel entrustPresenter;


    /**
     * showMessage sets both prices, and buildMaxAmountQuery uses buyPrice for the buy side and
     * sellPrice for the sell side.
     */
    private String buyPrice;
    private String sellPrice;
    /**
     * Set by onToggle. buildMaxAmountQuery reads it without a null check, so a contract must be
     * chosen before any maximum-amount query.
     */
    private Security contractInfo;
    /**
     * The flag from the last onInputChanged call, sent as priceType in maximum-amount queries.
     */
    private int hand;
    /**
     * Set by the entrust_fs event so the next onOrderQueryResult resends the order instead of
     * showing it. It is cleared on that resend, on a status 3 MessageEvent, or when another order
     * is started.
     */
    private boolean isEntrustFs = false;
    /**
     * Set by onLockChanged; true makes buildMaxAmountQuery send bdFlag 1 instead of 0.
     */
    private boolean isCloseOrder;
    /**
     * Index of the child fragment now shown; starts at 0 to match setCurPosition(0) and the
     * fragment that initFragments adds first.
     */
    private int currentTabPosition = 0;

    public static OptionOrderFragment newInstance(Bundle args) {
        OptionOrderFragment fragment = new OptionOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_optionorder;
    }

    @Override
    public void loadData() {
        // EventBus throws if an already registered subscriber registers again, so the check lets
        // loadData run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        iv_back.setVisibility(View.VISIBLE);

        // Clearing first keeps exactly three labels if loadData runs again.
        summaryViews.clear();
        summaryViews.add(tv_zc);
        summaryViews.add(tv_ky);
        summaryViews.add(tv_fxd);

        final TradeConfig config = TradeConfig.getInstance(context);
        orderInfoList = config.loadSimpleItems("order_资金信息");
        orderPresenter = new OrderPresenter(context, this);
        marketHelper = new RetryRequestHandler(this);
        contractSearchHelper = new RequestDictHandler<>(this);
        pricePresenter = new OrderQueryModel(this);
        quoteHelper = new OptionActionModel(this);
        entrustPresenter = new BatchOrderModel(this);
        positionPresenter = new OptionPositionHandler(this);


        contractSearchHelper.register();
        marketHelper.register();
        pricePresenter.register();
        quoteHelper.register();
        entrustPresenter.register();
        positionPresenter.register();

        positionPresenter.updatePositions(orderInfoList);
        final List<String> tabs = Arrays.asList(getResources().getStringArray(R.array.option_order_index));
        mHScrollTitleBar.setTabs(tabs);
        mHScrollTitleBar.setCurPosition(0);
        // The parameter view's popup is tied to the host activity's bottomBarView, so the activity
        // must be attached here.
        mOrderParameteView.setBindPopupWindowView(getActivity().findViewById(R.id.bottomBarView));
        initListeners();
        initFragments();
    }

    private void initListeners() {

        mHScrollTitleBar.setOnItemClickListener(new HScrollTitleBar.OnItemClickListener() {


            @Override
            public void onItemClick(int position) {

                // Tabs are hidden rather than replaced, so each child keeps its state. A tab's
                // fragment is added only on its first visit, and commitAllowingStateLoss lets the
                // switch go ahead even after state has been saved.
                if(currentTabPosition != position){
                    // Hide the current tab, add the new one on first use, then show it
                    FragmentTransaction transaction =  getChildFragmentManager().beginTransaction();
                    transaction.hide(fragmentList.get(currentTabPosition));
                    if(!fragmentList.get(position).isAdded()){
                        transaction.add(R.id.fl_container,fragmentList.get(position));
                    }
                    transaction.show(fragmentList.get(position)).commitAllowingStateLoss();


                    currentTabPosition =  position;
                }
            }
        });
        mOrderParameteView.setOnChangListener(new OrderParameteView.OnParamChangeListener() {

                    @Override
                    public void onInputChanged(String value, int flag) {
                        // The flag is stored even with no contract, so a later maximum-amount
                        // query still uses it.
                        hand = flag;
                        // Without a contract the presenter is not told about the price.
                        if (contractInfo != null) {
                            orderPresenter.setPrice(value, flag);
                        }
                    }

                    @Override
                    public void onOptionSelected(int value) {
                        orderPresenter.setQuantity(value);
                    }

                    @Override
                    public void onLockChanged(boolean bind) {
                        isCloseOrder = bind;
                        mOrderTypeView.setLockVisible(bind);
                        orderPresenter.updateOpenDisplay(bind);
                    }

                    @Override
                    public void onPriceSelected(String price) {
                        // Marks the contract as typed rather than picked from a list, so
                        // onOptionInfoLoaded will post QueryListItmeClick.
                        isContractFromList = false;
                        contractSearchHelper.sendRequestBytes(price,
                                new byte[]{18, 19});
                    }

                    @Override
                    public void onStockSelected(Security security) {
                        marketHelper.sendRequest(security.typeCode, security.code);
                    }
                    @Override
                    public void onSearchClick() {
                        // Request code 222 is the one onActivityResult checks for the picked
                        // contract.
                        Intent intent = new Intent(OptionOrderFragment.this.context, MultifunctionActivity.class);
                        intent.putExtra("name","合约选择");
                        intent.putExtra("isHaveTitle", false);
                        startActivityForResult(intent, 222);
                    }
                }
        );
        mOrderTypeView.setOnItemClickListener(new OrderTypeView.OnOrderTypeListener() {
            @Override
            public void onOrderTypeSelected(int position, int requestCode) {
                // Starting a new order type drops any pending entrust_fs resend, so it cannot
                // apply to the new order.
                isEntrustFs = false;
                orderPresenter.handleAction(position, requestCode);
            }
        });
    }

    @Override
    public void onVisible() {
        contractSearchHelper.register();
        marketHelper.register();
        pricePresenter.register();
        quoteHelper.register();
        entrustPresenter.register();
        positionPresenter.register();
    }

    @Override
    public void onInvisible() {
        // Unregisters all six helpers while the fragment is hidden; onVisible registers them
        // again.
        super.onInvisible();
        contractSearchHelper.unregister();
        marketHelper.unregister();
        pricePresenter.unregister();
        quoteHelper.unregister();
        entrustPresenter.unregister();
        positionPresenter.unregister();
    }

    /**
     * Builds the four tab fragments in tab order: positions, cancel, then two TradeQueryFragment
     * lists that differ only in fun_id_name. Only the first is added here; the others are added on
     * their first tab click.
     */
    private void initFragments() {
        final PositionsFragment positionsFragment = new PositionsFragment();
        final OptionCancleFragment cancleFragment = new OptionCancleFragment();
        Bundle query2 = new Bundle();
        query2.putString("fun_id_name","menu_当日委托");
        query2.putString("trade_query_type", "trade_query_option");
        final TradeQueryFragment entrustFragment = TradeQueryFragment.newInstance(query2);

        Bundle query3 = new Bundle();
        query3.putString("fun_id_name","menu_当日成交");
        query3.putString("trade_query_type", "trade_query_option");
        final TradeQueryFragment matchedFragment = TradeQueryFragment.newInstance(query3);

        fragmentList.add(positionsFragment);
        fragmentList.add(cancleFragment);
        fragmentList.add(entrustFragment);
        fragmentList.add(matchedFragment);

        getChildFragmentManager().beginTransaction().add(R.id.fl_container, fragmentList.get(0)).commit();
    }


    /**
     * Example: typeCode 18, isOpen true and isCloseOrder false give market 1, buySellType 1,
     * bdFlag 0 and buyPrice as the price. Any other typeCode with isOpen false gives market 2,
     * buySellType 2 and sellPrice. It needs contractInfo and app.optionAccountInfo to be non-null.
     */
    public MaxAmountQuery buildMaxAmountQuery(boolean isOpen) {
        final MaxAmountQuery query = new MaxAmountQuery();
        final int market = contractInfo.typeCode == 18 ? 1 : 2;
        query.fundAccount = app.optionAccountInfo.info.account;
        query.tradePassword = app.optionAccountInfo.info.password;
        query.market = market;
        query.priceType = hand;
        query.bdFlag = isCloseOrder ? 1 : 0;
        query.shareholderAccount = app.optionAccountInfo.getShareholderAccount(market);
        query.contractCode = contractInfo.code;
        query.buySellType = isOpen ? 1 : 2;
        query.entrustPrice = isOpen ? buyPrice : sellPrice;
        return query;
    }

    @Override
    public void onToggle(boolean isQuery, Security securityInfo) {
        contractInfo = securityInfo;
        mOrderParameteView.setStockInfo(securityInfo);
        orderPresenter.setContract(isQuery, securityInfo);
        if (!isQuery) {
            tv_title.setText(securityInfo.name);
            orderPresenter.refreshPriceType();
            pricePresenter.sendQuery(securityInfo.code, securityInfo.typeCode == 18 ? 1 : 2);
        }
    }

    @Override
    public void onListLoaded(List<Security> list) {
        mOrderParameteView.setQueryResult(list);
    }


    @Override
    public void onQuoteResult(String maxAmount, FieldTable table) {
        // The buy-side result arrives first and triggers the sell-side query
        // answers come in the order the queries went, so a pair begun before this one's end still gets its sides
        isMaxAmountShown = !Boolean.FALSE.equals(maxAmountSides.poll());
        if (isMaxAmountShown) {
            mOrderParameteView.setMaxAmount(isMaxAmountShown, maxAmount);
            isMaxAmountShown = false;
            // The side is queued before sending, so the answer can be matched to it.
            maxAmountSides.add(isMaxAmountShown);
            quoteHelper.sendAction(buildMaxAmountQuery(isMaxAmountShown));
        } else {
            mOrderParameteView.setMaxAmount(isMaxAmountShown, maxAmount);
            // The next call overwrites this value from the queue anyway.
            isMaxAmountShown = true;
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        getActivity().finish();
    }

    @Override
    public void showOrderDetail(int product, KeyValue relativePrice) {
        mOrderTypeView.setThreekeyData(product, relativePrice);
    }

    @Override
    public void showError(String error) {
        mOrderParameteView.setPriceValue(error);
    }

    @Override
    public void showWarning(String warning) {
        mOrderParameteView.setHandValue(warning);
    }

    @Override
    public void setButtonsEnabled(boolean enabled, boolean checked) {
        mOrderParameteView.setBeidui(enabled, checked);
    }

    /**
     * Shared by every confirm dialog that showOrderResult opens; confirming asks orderPresenter to
     * send the order.
     */
    private OrderConfirmDialog.OnConfirmListener confirmListener = new OrderConfirmDialog.OnConfirmListener() {

        @Override
        public void onConfirm() {
            orderPresenter.sendRequest();
        }
    };



    @Override
    public void showMessage(String buy, String sell) {
        buyPrice = buy;
        sellPrice = sell;
        DebugLog.logErrorWithTag(TAG, "request_1002===mBuyPrice ==" + buyPrice + ";mSellPrice==" + sellPrice);
        // Starts a new pair with the buy side, queued before sending so onQuoteResult can read the
        // side of its answer.
        isMaxAmountShown = true;
        maxAmountSides.add(isMaxAmountShown);
        quoteHelper.sendAction(buildMaxAmountQuery(isMaxAmountShown));
    }

    @Override
    public void showOrderResult(Bundle data) {
        final OrderConfirmDialog orderConfirmDialog = OrderConfirmDialog.newInstance(data);
        orderConfirmDialog.setConfirmListener(confirmListener);
        orderConfirmDialog.show(getFragmentManager(), "orderConfirmDialog");
    }

    @Override
    public void showStatusCode(String result, final int code) {
        final ToastDialog dialog = new ToastDialog(context, "提醒", result, null, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                orderPresenter.confirmOrder(code);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void showOrderForm(OptionOrder orderRequest) {
        entrustRequest = orderRequest;
        showLoading(context, "委托中，请稍后...");
        entrustPresenter.placeOrder(orderRequest);
    }

    @Override
    public void showHint(String result) {
        showAlert(context, "提示", result);
    }

    /**
     * Sticky delivery means the last NamedInfo posted before registration also arrives when
     * loadData registers. Events with a null info are ignored, and unknown names do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN ,sticky = true)
    public void onEvent(NamedInfo event) {
        if (event.info == null) {
            return;
        }
        if (TextUtils.equals(event.name, "itemClickListener")) {
            EntrustInfo info = event.info;
            mOrderParameteView.setHandValue(event.info.availableAmount);
            mOrderParameteView.setContract(info.contractCode);
            orderPresenter.setCurrentOrder(event.info);
            // Market 1 is sent as typeCode 18 and anything else as 19, the reverse of the mapping
            // in buildMaxAmountQuery.
            marketHelper.sendRequest(info.market == 1 ? 18 : 19, info.contractCode);
        } else if (TextUtils.equals(event.name, "SelectInfo")) {
            if (event.info.useHandAmount) {
                mOrderParameteView.setHandValue(event.info.availableAmount);
            } else {
                orderPresenter.refreshQuantity();
            }
            mOrderParameteView.setContract(event.info.contractCode);
            orderPresenter.setCurrentOrder(event.info);
        }else if(TextUtils.equals(event.name, "showOption1008Data")){
            orderPresenter.setCurrentOrder(event.info);
            // The contract comes from the fragment arguments under contract_info, so newInstance
            // must have been given a bundle.
            Security contractInfo = (Security) getArguments().getSerializable("contract_info");
            if (contractInfo != null){
                isContractFromList = false;
                marketHelper.sendRequest(contractInfo.typeCode, contractInfo.code);
            }
        }else if(TextUtils.equals(event.name, "entrust_pc")){
            isEntrustFs = false;
            // The entrust_pc, entrust_pc2, entrust_pc3 and entrust_fs events pass 0 to 3 to
            // showEntrustConfirm. Only entrust_fs sets the resend flag.
            orderPresenter.showEntrustConfirm(0,event.info);
        }else if(TextUtils.equals(event.name, "entrust_pc2")){
            isEntrustFs = false;
            orderPresenter.showEntrustConfirm(1,event.info);
        }else if(TextUtils.equals(event.name, "entrust_pc3")){
            isEntrustFs = false;
            orderPresenter.showEntrustConfirm(2,event.info);
        }else if(TextUtils.equals(event.name,"entrust_fs")){
            isEntrustFs = true;
            orderPresenter.showEntrustConfirm(3,event.info);
        }
    }

    @Override
    public void onOptionInfoLoaded(HoldingInfo info, FieldTable table) {
        if (!isContractFromList) {
            EntrustInfo entrustInfo = new EntrustInfo();
            entrustInfo.contractCode = info.contractCode;
            entrustInfo.market = info.market;
            entrustInfo.contractName = info.contractName;
            EventBus.getDefault().post(new NamedInfo("QueryListItmeClick", entrustInfo));
            // Reset so later loads for list-picked contracts post nothing.
            isContractFromList = true;
        }
        orderPresenter.setHolding(info);
    }

    @Override
    public void onOrderQueryResult(String tips, FieldTable table) {
        // The flag is cleared before the resend, so the second answer goes to the else branch. The
        // loading dialog stays up across the resend.
        if (isEntrustFs){
            // Resend the same order once with the open/close flag set
            isEntrustFs = false;
            entrustRequest.openCloseFlag = 1;
            entrustPresenter.placeOrder(entrustRequest);
        }else {
            dismissLoading();
            showAlert(context, "提示", tips);
        }
    }

    @Override
    public void onHoldingListResult(List<QueryConfig.Category> list, FieldTable table) {
        if (summaryViews.size() != list.size()) {
            return;
        }
        int index = 0;
        for (TextView label : summaryViews) {
            label.setText(list.get(index).name + " : " + list.get(index).description);
            index++;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {

        if (event.getType() == 5 && event.getMainType() == 16 && event.getResult() == 102) {
            if (event.getSubType() == 3) {
                isEntrustFs = false;
                dismissLoading();
            }
            if (event.getData() instanceof String) {
                showAlert(context, "提示", (String) event.getData());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222 && data != null) {
            Security security = (Security) data.getSerializableExtra("ChoseContractFragment");
            if (security != null) {
                isContractFromList = false;
                marketHelper.sendRequest(security.typeCode, security.code);

            }

        }

    }


}
