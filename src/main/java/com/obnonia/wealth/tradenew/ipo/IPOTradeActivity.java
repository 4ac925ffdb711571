/*
 * Runs the screen for applying to a new-share subscription: it shows the chosen code and name, an
 * amount view whose columns come from a JSON page config, the fee and the available cash, and
 * sends the order after a confirmation dialog. The presenters are built in initViews, registered
 * in onResume and unregistered in onPause, and onResume then asks again for the list and the stock
 * data. The view callbacks fill the shared fields stockItems, selectedItem and feeInfo, and later
 * fee display and order building read them. A change-order mode, read from the intent extras
 * "ischangeorder" and "data", fixes the code and order type and sends the order through
 * submitDetail instead of queryDetail. EventBus subscribers handle relogin, reset, account and
 * login events.
 */
package com.obnonia.wealth.tradenew.ipo;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.common.util.ResourceNameMapper;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.tradenew.common.bean.CapitalInfoBean;
import com.obnonia.wealth.tradenew.common.bean.Option;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;
import com.obnonia.wealth.tradenew.common.bean.ValuePair;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.event.IndexEvent;
import com.obnonia.wealth.tradenew.common.event.ResetEvent;
import com.obnonia.wealth.tradenew.common.handler.MarketListLoader;
import com.obnonia.wealth.tradenew.common.handler.MatchHandler;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradePasswordHelper;
import com.obnonia.wealth.tradenew.common.jsonbean.IpoApplyPageConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.listener.MarketListCallback;
import com.obnonia.wealth.tradenew.common.listener.CapitalInfoReceiver;
import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;
import com.obnonia.wealth.tradenew.ipo.entity.IpoConfirmBean;
import com.obnonia.wealth.tradenew.ipo.entity.IpoFeeInfo;
import com.obnonia.wealth.tradenew.ipo.entity.IpoKeyValue;
import com.obnonia.wealth.tradenew.ipo.entity.IpoStockItem;
import com.obnonia.wealth.tradenew.ipo.presenter.IpoDetailPresenter;
import com.obnonia.wealth.tradenew.ipo.presenter.IpoListPresenter;
import com.obnonia.wealth.tradenew.ipo.presenter.IpoNoticePresenter;
import com.obnonia.wealth.tradenew.ipo.presenter.IpoStockPresenter;
import com.obnonia.wealth.tradenew.ipo.presenter.IpoSubmitPresenter;
import com.obnonia.wealth.tradenew.ipo.view.IpoAmountListView;
import com.obnonia.wealth.tradenew.ipo.view.IpoConfirmListView;
import com.obnonia.wealth.tradenew.ipo.view.IpoDetailView;
import com.obnonia.wealth.tradenew.ipo.view.IpoRateListView;
import com.obnonia.wealth.tradenew.ipo.view.IpoStatusView;
import com.obnonia.wealth.tradenew.ipo.widget.IPOAmontDataView;
import com.obnonia.wealth.tradenew.ipo.widget.IpoBuyTopView;
import com.obnonia.wealth.tradenew.ipo.widget.IpoConfirmDialog;
import com.obnonia.wealth.tradenew.ipo.widget.OptionPickerWindow;
import com.obnonia.wealth.tradenew.login.TradeReloginEvent;
import com.obnonia.wealth.tradenew.widget.TradeHintDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新股交易
 */
public class IPOTradeActivity extends BaseActivity implements MarketListCallback,
        CapitalInfoReceiver, IpoConfirmListView, IpoDetailView, IpoAmountListView,
        IpoRateListView, IpoStatusView {

    /**
     * Log tag, used only by the relogin handler.
     */
    private static final String TAG = IPOTradeActivity.class.getSimpleName();

    @BindView(R.id.btn_ipo)
    Button btnIpo;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.tv_hint)
    TextView tvHint; // 新股申购提示
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_market_icon)
    ImageView ivMarketIcon; //标题填充图
    @BindView(R.id.ipo_top_view)
    IpoBuyTopView ipoTopView;
    @BindView(R.id.iv_choose)
    ImageView ivChoose;
    @BindView(R.id.rl_code)
    RelativeLayout rlCode;
    @BindView(R.id.tv_code)
    TextView tvCode; //代码
    @BindView(R.id.tv_code_name)
    TextView tvCodeName; //名称
    @BindView(R.id.amount_view)
    IPOAmontDataView amountView; //金额列表
    @BindView(R.id.tv_fee)
    TextView tvFee; //手续费
    @BindView(R.id.ll_hint)
    LinearLayout llHint; //新股申购提示布局
    @BindView(R.id.tv_availabel_cash)
    TextView tvAviableCash; //可用资金
    @BindView(R.id.tv_zqmc_title)
    TextView tvZqTitle; //证券名称

    /**
     * All six presenters are created in initViews. startPresenters calls them without null checks,
     * while stopPresenters and loadStockData check each one for null.
     */
    private IpoListPresenter ipoListPresenter;
    private IpoSubmitPresenter submitPresenter;
    private IpoStockPresenter stockPresenter;
    private IpoNoticePresenter noticePresenter;
    /**
     * Used only by showFeeInfo when qsdm is 106, where it makes a request by the fee info's money
     * type.
     */
    private MatchHandler accountPresenter;
    private IpoDetailPresenter detailPresenter;

    /**
     * Both dialogs are replaced rather than reused: any instance still showing is cancelled and
     * dropped before a new one is built.
     */
    private TradeHintDialog messageDialog;
    private IpoConfirmDialog confirmDialog;
    private OptionPickerWindow stockPicker; //新股代码列表

    /**
     * Read from JsonConfig in loadConfig. When it is null, the hint is hidden, the amount titles
     * are left unchanged, the confirm list is empty and no notice is requested.
     */
    private IpoApplyPageConfigBean applyPageConfig;
    /**
     * Read only when the market icon is chosen.
     */
    private List<TradeConfig> accountList;
    /**
     * Holds the last non-empty list given to showConfirmList. A null or empty list leaves the
     * previous value in place.
     */
    private List<IPOOrder> stockItems;
    /**
     * Either the entry of stockItems that matches stockCode and marketType, or the picker's
     * choice. A non-empty financePercent on it takes precedence over the one in the fee info.
     */
    private IPOOrder selectedItem;
    /**
     * A market type of 0 taken from the intent item or from the picker is stored as 9. With no
     * intent item it keeps the int default of 0.
     */
    private int marketType;
    private String stockCode;
    private String stockName;
    /**
     * The last value passed to showFeeInfo, which may be null. Nothing here clears it, not even
     * resetInputs.
     */
    private IpoFeeInfo feeInfo;
    /**
     * Parses app.qsTradeFile in initViews and again on each ResetEvent.
     */
    private MarketListLoader tradeFileHelper;
    /**
     * Only the value 1 means change-order mode. A missing extra gives 0, which is treated as a new
     * application.
     */
    private int changeOrderFlag; //是否为改单标志
    private IPOOrder changeOrderItem;
    /**
     * Decides whether confirming the message dialog closes the activity. Only showResult sets it
     * to true.
     */
    private boolean tradeSucceeded;  //成功下单标志
    private boolean orderSubmitted;  //订单提交标志

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeReloginEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        // orderSubmitted is true only between submitOrder and a result callback (showResult or
        // showStatus). A relogin in that window means the reply may be lost, so the user is sent
        // to check their orders instead.
        if (orderSubmitted) {
            showMessageDialog("由于网络原因您的委托结果未能成功返回，请到订单查看当前委托结果。");
        }
        // The list and the stock data are reloaded after every relogin, whether or not an order
        // was pending.
        refreshPresenters();
        loadStockData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish only asks for the activity to close, so the rest of this method still runs in
        // that pass.
        if (!TextUtils.equals(app.newsAccountInfo.info.status, "0") && app.qsdm == 106) {
            finish();
        }
        // Each resume registers the presenters again and each pause unregisters them. The list and
        // stock requests are made only after registration.
        startPresenters();
        ipoTopView.loadAccounts();
        refreshPresenters();
        loadStockData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Besides unregistering the presenters, the top view's popups, the amount view's dialogs
        // and a showing code picker are closed.
        stopPresenters();
        pauseViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ipoTopView != null) {
            ipoTopView.releaseLogin();
        }
    }

    private void pauseViews() {
        if (ipoTopView != null) {
            ipoTopView.dismissPopups();
        }
        if (amountView != null) {
            amountView.dismissDialogs();
        }
        if (stockPicker != null && stockPicker.isShowing()) {
            stockPicker.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_ipo_buy;
    }

    @Override
    protected void initViews() {
        ivBack.setVisibility(View.VISIBLE);
        ivSetting.setVisibility(View.GONE);
        tvHint.setMovementMethod(ScrollingMovementMethod.getInstance());
        tradeFileHelper = new MarketListLoader(this, this);
        ipoListPresenter = new IpoListPresenter(this);
        submitPresenter = new IpoSubmitPresenter(this);
        stockPresenter = new IpoStockPresenter(this);
        noticePresenter = new IpoNoticePresenter(this);
        accountPresenter = new MatchHandler(this);
        detailPresenter = new IpoDetailPresenter(this);

        tradeFileHelper.parseMarkets(app.qsTradeFile);
        // For this qsdm only the submit button's background is changed.
        if (app.qsdm == 10024) {
            btnIpo.setBackgroundResource(R.drawable.bg_jiayin_can_click);
        }

        // initBaseFields must run first: the code, name, title, amount titles and change-order
        // amounts all read the marketType, stockCode, changeOrderFlag and changeOrderItem that it
        // sets. Stock data is not loaded here; onResume loads it.
        setTypeChangeListener();
        initBaseFields();
        showCodeAndName();
        loadConfig();
        showTitleAndIcon();
        refreshPresenters();
    }

    private void setTypeChangeListener() {
        ipoTopView.setTypeChangeListener(typeChangeListener);
    }

    /**
     * When the user switches the order type, the titles and the fee are updated before
     * refreshRelated runs, so the amount view already has the new fee text by then.
     */
    private IpoBuyTopView.OnTypeChangeListener typeChangeListener = () -> {
        updateAmountTitles();
        updateFee();
        amountView.refreshRelated();
    };

    //初始化基本数据
    private void initBaseFields() {
        Intent intent = getIntent();
        // With no "data" extra, stockCode and stockName stay null and the first stock and fee
        // requests are made for a null code.
        changeOrderFlag = intent.getIntExtra("ischangeorder", 0);
        changeOrderItem = (IPOOrder) intent.getSerializableExtra("data");
        if (changeOrderItem != null) {
            marketType = changeOrderItem.marketType;
            if (marketType == 0) {
                marketType = 9;
            }
            stockCode = changeOrderItem.stockCode;
            stockName = changeOrderItem.stockName;
            // An item passed with any flag other than 1 still presets the code, name and market,
            // but leaves the order type and the button label as they are.
            if (changeOrderFlag == 1) {
                //改单
                ipoTopView.setIpoChangeOrderType(changeOrderItem.orderType); //设置改单时订单类型
                btnIpo.setText("改    单"); //设置提交按钮文本
            }
        }
        // The amount view is told the mode even when no item was passed.
        amountView.setIschangeOrder(changeOrderFlag == 1);
    }

    private void showCodeAndName() {
        tvCode.setText(stockCode);
        tvCodeName.setText(stockName);
    }

    private void loadConfig() {
        applyPageConfig = JsonConfig.getInstance().getIpoApplyPage();
        //根据配置显示申购提示
        showIpoTip();
        //根据申购页面配置显示金额标题
        updateAmountTitles();
    }

    private void showTitleAndIcon() {
        // The title is built from the market name, the fixed text and a suffix chosen from
        // changeOrderFlag.
        tvTitle.setText(TradeDisplayUtils.getMarketName(marketType) + "新股申购" +
                TradeDisplayUtils.getOrderTypeName(changeOrderFlag));
        // accountList is filled by onMarketListLoaded. If that callback has not run yet, null is
        // passed here.
        int iconResId = MipmapResolver.getMipmapId(context,
                ResourceNameMapper.getCurrencyName(marketType, accountList));
        // A resource id of 0 means no icon was found. INVISIBLE keeps the icon's space in the
        // layout, which GONE would not.
        if (iconResId != 0) {
            ivMarketIcon.setVisibility(View.VISIBLE);
            ivMarketIcon.setImageResource(iconResId);
        } else {
            ivMarketIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void loadStockData() {
        // Each call uses the current stockCode, so after a picker choice all three requests are
        // for the new code.
        if (stockPresenter != null) {
            stockPresenter.requestStocks(stockCode);
        }
        if (submitPresenter != null) {
            submitPresenter.submit(stockCode);
        }
        if (applyPageConfig != null) {
            // The notice is requested only when "F" appears in the left or right finance columns.
            // For example, left ["A","F"] with right ["B"] requests it, and left ["A"] with right
            // ["B"] does not. Both lists must be non-null.
            List<String> apply_finance_left_columns = applyPageConfig.getApply_finance_left_columns();
            List<String> apply_finance_right_columns = applyPageConfig.getApply_finance_right_columns();
            if ((apply_finance_left_columns.contains("F")
                    || apply_finance_right_columns.contains("F"))
                    && noticePresenter != null) {
                noticePresenter.requestNotice(stockCode);
            }
        }
    }

    private void refreshPresenters() {
        // Only the list is requested here. Stock data is loaded separately by loadStockData.
        if (ipoListPresenter != null) {
            ipoListPresenter.requestList();
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_ipo, R.id.rl_code})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.btn_ipo) {
            showOrderDialog();
        } else if (viewId == R.id.rl_code) {
            //有多只新股代码才显示列表
            if (stockItems != null && stockItems.size() > 1) {
                if (changeOrderFlag != 1) {
                    //改单时不能选择代码
                    showStockPicker();
                }
            }
        }
    }

    /**
     * 根据配置显示申购提示
     */
    private void showIpoTip() {
        // The hint layout is shown only when the configured tip is non-empty.
        if (applyPageConfig == null) {
            llHint.setVisibility(View.GONE);
            return;
        }
        String tip = applyPageConfig.getIpo_tip();
        if (!TextUtils.isEmpty(tip)) {
            llHint.setVisibility(View.VISIBLE);
            tvHint.setText(tip);
        } else {
            llHint.setVisibility(View.GONE);
        }
    }

    private void updateAmountTitles() {
        // Type value 1 uses the cash columns and 2 uses the finance columns. Any other value, or
        // no type, leaves the titles as they were.
        if (applyPageConfig != null) {
            Option curType = ipoTopView.getCurType();
            if (curType != null) {
                if (curType.value == 1) {
                    amountView.setShowDataTitles(applyPageConfig.getApply_cash_left_columns(),
                            applyPageConfig.getApply_cash_right_columns());
                } else if (curType.value == 2) {
                    amountView.setShowDataTitles(applyPageConfig.getApply_finance_left_columns(),
                            applyPageConfig.getApply_finance_right_columns());
                }
            }
        }
        //设置改单委托金额和申购金额
        if (changeOrderFlag == 1 && changeOrderItem != null) {
            // This runs even when the config is null, so a changed order always shows its original
            // amounts.
            amountView.setChangeAmountAndMoney(changeOrderItem);
        }
    }

    private void showOrderDialog() {
        // Each configured column letter becomes one row, with a fixed label and the amount view
        // getter for the same letter. Rows follow the config's order, unknown letters are skipped
        // and a repeated letter gives a repeated row. For example, ["B","A"] gives 申购总额 followed
        // by 缴纳总额.
        List<IpoConfirmBean> list = new ArrayList<>();
        String column;
        if (applyPageConfig != null) {
            Option curType = ipoTopView.getCurType();
            if (curType != null) {
                List<String> order_columns = null;
                if (curType.value == 1) {
                    order_columns = applyPageConfig.getOrder_cash_more_columns();
                    for (int i = 0; i < order_columns.size(); i++) {
                        column = order_columns.get(i);
                        if (TextUtils.equals(column, "A")) {
                            list.add(new IpoConfirmBean("缴纳总额：", amountView.getAViewValue()));
                        } else if (TextUtils.equals(column, "B")) {
                            list.add(new IpoConfirmBean("申购总额：", amountView.getBViewValue()));
                        } else if (TextUtils.equals(column, "C")) {
                            list.add(new IpoConfirmBean("融资金额：", amountView.getCViewValue()));
                        } else if (TextUtils.equals(column, "D")) {
                            list.add(new IpoConfirmBean("占用现金：", amountView.getDViewValue()));
                        } else if (TextUtils.equals(column, "E")) {
                            list.add(new IpoConfirmBean("融资比例：", amountView.getEViewValue()));
                        } else if (TextUtils.equals(column, "F")) {
                            list.add(new IpoConfirmBean("融资利率：", amountView.getFViewValue()));
                        } else if (TextUtils.equals(column, "G")) {
                            list.add(new IpoConfirmBean("利息总额：", amountView.getGViewValue()));
                        }
                    }
                } else if (curType.value == 2) {
                    order_columns = applyPageConfig.getOrder_finance_more_columns();
                    for (int i = 0; i < order_columns.size(); i++) {
                        column = order_columns.get(i);
                        if (TextUtils.equals(column, "A")) {
                            list.add(new IpoConfirmBean("缴纳总额：", amountView.getAViewValue()));
                        } else if (TextUtils.equals(column, "B")) {
                            list.add(new IpoConfirmBean("申购总额：", amountView.getBViewValue()));
                        } else if (TextUtils.equals(column, "C")) {
                            list.add(new IpoConfirmBean("融资金额：", amountView.getCViewValue()));
                        } else if (TextUtils.equals(column, "D")) {
                            list.add(new IpoConfirmBean("占用现金：", amountView.getDViewValue()));
                        } else if (TextUtils.equals(column, "E")) {
                            list.add(new IpoConfirmBean("融资比例：", amountView.getEViewValue()));
                        } else if (TextUtils.equals(column, "F")) {
                            list.add(new IpoConfirmBean("融资利率：", amountView.getFViewValue()));
                        } else if (TextUtils.equals(column, "G")) {
                            list.add(new IpoConfirmBean("利息总额：", amountView.getGViewValue()));
                        }
                    }
                }
            }
        }
        // A dialog that is not showing is simply replaced, without being cancelled.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.cancel();
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new IpoConfirmDialog(context);
        confirmDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                onOrderConfirmed();
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
        confirmDialog.setQsAndAccount(ipoTopView.getQsName(), ipoTopView.getUserAccount());
        confirmDialog.setStock(stockCode, stockName, amountView.getAmount());
        // The fee shown is whatever tvFee currently holds: "--", "豁免", a formatted amount, or an
        // empty string after resetInputs. The currency falls back to "--" while feeInfo is null.
        confirmDialog.setServiceFee(tvFee.getText().toString(),//服务费
                feeInfo == null ? "--" : TradeDisplayUtils.getCurrencyCode(feeInfo.moneyType));
        confirmDialog.setDetails(list);
        // The dialog shows the type's label, or "--" when no type is selected.
        Option curType = ipoTopView.getCurType();
        if (curType != null) {
            confirmDialog.setType(curType.label);
        } else {
            confirmDialog.setType("--");
        }
    }

    private void showStockPicker() {
        //显示申购新股代码列表如果有多只新股可申购的话
        stockPicker = new OptionPickerWindow(context, rlCode,
                new OptionPickerWindow.OnOptionSelectListener() {
                    @Override
                    public void onOptionSelected(IPOOrder item) {
                        resetInputs();
                        marketType = item.marketType;
                        if (marketType == 0) {
                            marketType = 9;
                        }
                        stockCode = item.stockCode;
                        stockName = item.stockName;
                        selectedItem = item;
                        showCodeAndName();
                        showTitleAndIcon();
                        loadStockData();
                    }
                });
        // The code now shown in tvCode is passed as the current selection.
        stockPicker.setItems(stockItems, tvCode.getText().toString(), marketType);
        stockPicker.showAt(rlCode, getWindow().getDecorView());

    }

    /**
     * 下单处理
     */
    private void onOrderConfirmed() {
        submitOrder();
    }

    private void submitOrder() {
        // Set before sending. It is cleared by showResult or showStatus and is read by the
        // relogin handler.
        orderSubmitted = true;
        // In change-order mode, the order type and extra come from the original item, not from the
        // top view. Type 1 sends "0.0" for the finance ratio and amount, and type 2 sends the C
        // and E view values. Without changeOrderItem, the type, extra and finance fields stay at
        // IPOOrder's defaults.
        if (changeOrderFlag == 1) {//改单
            IPOOrder order = new IPOOrder();
            order.stockCode = stockCode;
            if (changeOrderItem != null) {
                order.orderType = changeOrderItem.orderType; //改单时订单类型
                order.extra = changeOrderItem.extra;
                if (order.orderType == 1) {
                    order.financeRatio = "0.0";
                    order.financeAmount = "0.0";
                } else if (order.orderType == 2) {
                    order.financeAmount = NumberFormatUtils.cleanNumber(amountView.getCViewValue()); //改单融资金额
                    order.financeRatio = NumberFormatUtils.cleanNumber(amountView.getEViewValue()); //改单融资比例
                }
            }
            // The fee, amount and total are cleaned with cleanNumber from the displayed texts, so
            // they match what the user saw.
            order.fee = NumberFormatUtils.cleanNumber(tvFee.getText().toString()); //下单手续费
            order.amount = NumberFormatUtils.cleanNumber(amountView.getAmount());
            order.applyTotal = NumberFormatUtils.cleanNumber(amountView.getBViewValue()); //改单申购总额
            detailPresenter.submitDetail(order);
        } else {
            IPOOrder order = new IPOOrder();
            order.stockCode = stockCode;
            // When no type is selected, orderType stays at IPOOrder's default, and the finance
            // fields are set only for type 2.
            if (ipoTopView.getCurType() != null) {
                order.orderType = ipoTopView.getCurType().value; //订单类型
            }
            if (order.orderType == 2) {
                order.financeAmount = NumberFormatUtils.cleanNumber(amountView.getCViewValue());
                order.financeRatio = NumberFormatUtils.cleanNumber(amountView.getEViewValue());
            }
            order.amount = NumberFormatUtils.cleanNumber(amountView.getAmount());
            order.applyTotal = NumberFormatUtils.cleanNumber(amountView.getBViewValue());
            order.fee = NumberFormatUtils.cleanNumber(tvFee.getText().toString());
            detailPresenter.queryDetail(order);
        }
    }

    @Override
    public void showConfirmList(List<IPOOrder> list) {
        // A null or empty list only hides the arrow, keeping the old stockItems and selectedItem.
        if (list != null && !list.isEmpty()) {
            stockItems = list;
            if (changeOrderFlag == 1) {
                //改单时不能选择新股代码
                ivChoose.setVisibility(View.INVISIBLE);
            } else {
                //只有多只新股代码可申购时才显示下拉标志
                ivChoose.setVisibility(stockItems.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            }

            // The first entry whose code and market both match is taken, and its name replaces the
            // shown name. If nothing matches, selectedItem keeps its previous value. An entry with
            // a null stockCode would throw here.
            for (IPOOrder order : stockItems) {
                if (order.stockCode.equals(stockCode) && order.marketType == marketType) {
                    selectedItem = order;
                    stockName = selectedItem.stockName;
                    tvCodeName.setText(stockName);
                    break;
                }
            }

        } else {
            ivChoose.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showFeeInfo(IpoFeeInfo info) {
        // A null value is stored too, so later calls to updateFee do nothing until non-null fee
        // info arrives.
        feeInfo = info;
        if (feeInfo == null) {
            return;
        }
        ipoTopView.onTypeChanged(feeInfo.accountType);
        if (selectedItem != null) {
            // The item's percent wins when it is non-empty. For example, an item value of "" and
            // an info value of "90" sets "90".
            amountView.setFinanPercent(
                    TextUtils.isEmpty(selectedItem.financePercent) ? info.financePercent : selectedItem.financePercent);
        }
        updateFee();
        // When qsdm is 106, available cash arrives later through onMatchedCapitalInfoLoaded instead of from
        // feeInfo. moneyType must be an integer string, or Integer.valueOf throws.
        if (app.qsdm == 106) {
            accountPresenter.requestByCode(Integer.valueOf(info.moneyType));
        } else {
            tvAviableCash.setText(NumberFormatUtils.formatThousands(feeInfo.availableCash, true));
        }
        // Related data is passed last, after the type, percent, fee and cash have been set.
        amountView.setRelatedDatas(info); //获取相关数据请求完毕后处理
    }

    private void updateFee() {
        if (feeInfo == null) {
            return;
        }
        Option option = ipoTopView.getCurType();
        if (option != null) {
            // An empty fee shows "--", and a fee that parses to zero shows "豁免". For example,
            // "0.00" gives 豁免 and "12.5" gives the formatted amount. A non-empty fee must parse as
            // a number, or Double.valueOf throws. A type other than 1 or 2 leaves tvFee unchanged.
            if (option.value == 1) {
                if (TextUtils.isEmpty(feeInfo.cashFee)) {
                    tvFee.setText("--");
                } else {
                    tvFee.setText(Double.valueOf(feeInfo.cashFee) == 0
                            ? "豁免" : NumberFormatUtils.formatThousands(feeInfo.cashFee, true));
                }
            } else if (option.value == 2) {
                if (TextUtils.isEmpty(feeInfo.financeFee)) {
                    tvFee.setText("--");
                } else {
                    tvFee.setText(Double.valueOf(feeInfo.financeFee) == 0
                            ? "豁免" : NumberFormatUtils.formatThousands(feeInfo.financeFee, true));
                }
            }
        }
        // The displayed text, including "--" or "豁免", is what is passed to setPrice.
        amountView.setPrice(tvFee.getText().toString());
    }

    @Override
    public void showAmountList(List<IpoStockItem> list) {
        amountView.setAmountDatas(list);
    }

    @Override
    public void showRateList(List<IpoKeyValue> list) {
        amountView.setRateBeans(list);
    }

    @Override
    public void showResult(ValuePair result) {
        tradeSucceeded = true;
        orderSubmitted = false;
        if (app.qsdm == 106) {
            showMessageDialog("委托成功");
        } else {
            showMessageDialog(result.value);
        }
    }

    @Override
    public void showStatus(String status) {
        tradeSucceeded = false;
        orderSubmitted = false;
        showMessageDialog(status);
    }

    private void showMessageDialog(String message) {
        // Any exception while building or showing the dialog is swallowed, and no message appears
        // in that case.
        try {
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.cancel();
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = new TradeHintDialog(this, message, "确定", true,
                    new TradeHintDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Only a success from showResult closes the activity. Earlier dialogs
                            // cannot see a later success, because each one is replaced.
                            if (tradeSucceeded) finish();
                        }
                    });
            messageDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onMarketListLoaded(List<TradeConfig> list) {
        // The list is stored but not shown: the icon is updated only the next time
        // showTitleAndIcon runs, which after initViews happens only on a picker choice.
        accountList = list;
    }

    /**
     * 启动使用的presenter
     */
    private void startPresenters() {
        // These calls assume initViews has already created every presenter.
        ipoListPresenter.register();
        submitPresenter.register();
        stockPresenter.register();
        noticePresenter.register();
        accountPresenter.register();
        detailPresenter.register();
    }

    /**
     * 取消使用的presenter
     */
    private void stopPresenters() {
        if (ipoListPresenter != null) {
            ipoListPresenter.unregister();
        }
        if (submitPresenter != null) {
            submitPresenter.unregister();
        }
        if (stockPresenter != null) {
            stockPresenter.unregister();
        }
        if (noticePresenter != null) {
            noticePresenter.unregister();
        }
        if (detailPresenter != null) {
            detailPresenter.unregister();
        }
        if (accountPresenter != null) {
            accountPresenter.unregister();
        }
    }

    private void resetInputs() {
        // feeInfo and selectedItem keep their values, so changing the type before new fee info
        // arrives shows the old fee again.
        tvFee.setText("");
        tvAviableCash.setText("");
        amountView.clearData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResetEvent event) {
        TradePasswordHelper.showChangePasswordIfNeeded(context);
        resetInputs();
        tradeFileHelper.parseMarkets(app.qsTradeFile);
        loadConfig();
        refreshPresenters();
        loadStockData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Only type 4 is handled. Codes 207, 208 and 210 finish the activity, and every type-4
        // message, those included, then makes the top view load accounts.
        int type = message.getType();
        int what = message.getCode();
        if (type == 4) {
            switch (what) {
                case 207:
                case 208:
                case 210:
                    finish();
                    break;
            }
            ipoTopView.loadAccounts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEvent event) {
        // The event's index is passed straight to the top view.
        ipoTopView.onLoginResult(event.index);
    }

    @Override
    public void onMatchedCapitalInfoLoaded(CapitalInfoBean result) {
        // A null result is ignored, so the cash text keeps its current value, which is empty after
        // resetInputs.
        if (result != null) {
            tvAviableCash.setText(NumberFormatUtils.formatThousands(result.availableCash, true));
        }
    }

}
