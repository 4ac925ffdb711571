/*
 * Runs a form for submitting a declaration on a chosen security: the user picks it through a
 * search child fragment, a stock-list child fragment or EventBus events, then picks a behavior
 * code, an operate type and a declare type, and enters an amount. The type lists come from two
 * config loads started in initViews. The behavior codes come from onItemsLoaded after a stock is
 * picked in the list. submitDeclaration builds a GgtOrder from the form and passes it to
 * submitPresenter. The request handlers created in initViews are registered while the fragment is
 * visible and unregistered when it is hidden or its view is destroyed.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.TradeOnlyAmountView;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;
import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.ConfirmCallback;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.HoldingsCallback;
import com.obnonia.wealth.trade.stocktrade.ggt.handler.CancelOrderHandler;
import com.obnonia.wealth.trade.stocktrade.ggt.handler.OrderListHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class GGTDeclareFragment extends BaseFragment implements ToggleCallback, TradeOrderCallback, StockListWithTitleCallback, ConfirmCallback, HoldingsCallback {

/**
 * Used only as the log tag in showBehaviorCodePicker.
 */
private static final String TAG = GGTBuySellFragment.class.getSimpleName();
@BindView(R.id.amount_view)
TradeOnlyAmountView mAmountView;//数量
@BindView(R.id.btn_sub_mr)
Button mBtnCommit;
@BindView(R.id.stockfiveview)
StockFiveView mStockFiveView;
@BindView(R.id.tv_behavior_code)
TextView mTvBehaviorCode;//行为代码
@BindView(R.id.tv_code)
TextView mTvCode;//代码
@BindView(R.id.tv_code_name)
TextView mTvCodeName;//名称
@BindView(R.id.tv_declare_type)
TextView mTvDeclareType;//申报类型
@BindView(R.id.tv_operate_type)
TextView mTvOperateType;//业务类别
@BindView(R.id.tv_gzdh2)
TextView mTv_gzdh2;
/**
 * Read from the arguments; filters incoming OrderItem and ValueCodePair events and is passed to
 * the search and list child fragments.
 */
private int tradeType;
/**
 * Only passed on to StockListFragment.
 */
private int listId;
private QlMobileApp app;
private ConfigListLoader titlesRequester = null;

private QLSearchCodeFragment searchCodeFragment;
private OrderListHandler stockPresenter;
private RetryRequestHandler quoteRequester;
private TradeOrderHandler quotePresenter;
private CancelOrderHandler submitPresenter;
/**
 * Set by applyStockInfo so that the next onItemsLoaded keeps the behavior code the event supplied
 * instead of replacing it with the first loaded one; that call resets it.
 */
private boolean behaviorCodeChosenByEvent = false;
/**
 * Filled by onItemsLoaded, cleared in onTradeOrder, and read by the behavior-code picker.
 */
private List<StockInfo> behaviorCodes;//行为代码
/**
 * Its marketType becomes the order's market; it is replaced with a fresh StockInfo on each
 * OrderItem event.
 */
private StockInfo selectedStock;
private List<PriceInfo> operateTypes;//业务类别
private List<PriceInfo> declareTypes;//申报类型
/**
 * Both codes come from the hint field of a loaded config item; they are empty when a loaded list
 * is empty and null before it arrives.
 */
private String operateTypeCode;
private String declareTypeCode;

/**
 * Keys must match the ones readArguments reads back.
 */
public static GGTDeclareFragment newInstance(int tradeType, int listId) {
    GGTDeclareFragment fragment = new GGTDeclareFragment();
    Bundle args = new Bundle();
    args.putInt("trade_type", tradeType);
    args.putInt("list_id", listId);
    fragment.setArguments(args);
    return fragment;
}

@Override
public int getLayoutId() {
    return R.layout.ql_fragment_ggt_declare;
}

@Override
public void onResume() {
    super.onResume();
    // Registration and resume happen only when isHidden() returns false. onHiddenChanged resumes the
    // handlers when the fragment is shown again.
    if (!isHidden()) {
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
        quoteRequester.register();
        quotePresenter.register();
        submitPresenter.register();
    }
}

@Override
public void onPause() {
    super.onPause();
    // Only the EventBus subscription ends on pause; the handlers stay registered until the
    // fragment is hidden or its view is destroyed.
    if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
    }
}

@Override
public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden == false) {
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
        quoteRequester.register();
        quotePresenter.register();
        submitPresenter.register();
    } else {
        // Hiding pops the child back stack, which closes an open search fragment. stockPresenter
        // is unregistered here but only onTradeOrder registers it again.
        popSearchCode();
        quoteRequester.unregister();
        quotePresenter.unregister();
        submitPresenter.unregister();
        stockPresenter.unregister();
    }
}

@Override
public void onDestroyView() {
    super.onDestroyView();
    // Null checks cover the case where initViews has not yet created the handlers.
    if (quoteRequester != null) {
        quoteRequester.unregister();
    }
    if (quotePresenter != null) {
        quotePresenter.unregister();
    }
    if (submitPresenter != null) {
        submitPresenter.unregister();
    }
    if (stockPresenter != null) {
        stockPresenter.unregister();
    }
}

@Override
public void initViews() {
    behaviorCodes = new ArrayList();
    selectedStock = new StockInfo();
    operateTypes = new ArrayList<>();
    declareTypes = new ArrayList<>();
    quoteRequester = new RetryRequestHandler(this);
    titlesRequester = new ConfigListLoader(this);
    quotePresenter = new TradeOrderHandler(this);
    stockPresenter = new OrderListHandler(this);
    submitPresenter = new CancelOrderHandler(this);

    app = QlMobileApp.getInstance();
    readArguments();
    // The third shareholder account (index 2) is shown only when there are exactly four accounts;
    // otherwise the label stays blank, and that blank label also appears in the confirm dialog.
    if (app.stockAccountInfo.shareholderAccounts.size() == 4) {
        mTv_gzdh2.setText(getAccountLabel(2));
    } else {
        mTv_gzdh2.setText("");
    }
    // These keys must match the strings compared in onConfigsLoaded.
    titlesRequester.loadConfigs("titles_港股通业务类型");
    titlesRequester.loadConfigs("titles_港股通申报类型");
    loadStockList();
}

/**
 * Returns "marketName:account" for the entry at position, or "" when position is out of range,
 * e.g. position 2 with two accounts.
 */
private String getAccountLabel(int position) {
    if (app.stockAccountInfo.shareholderAccounts.size() > position) {
        return app.stockAccountInfo.shareholderAccounts.get(position).marketName + ":" + app.stockAccountInfo.shareholderAccounts.get(position).account;
    }
    return "";
}

private void readArguments() {
    Bundle args = getArguments();
    if (args != null) {
        tradeType = args.getInt("trade_type");
        listId = args.getInt("list_id");
    }
}

@OnClick({R.id.rl_sub_code, R.id.btn_sub_mr, R.id.tv_operate_type, R.id.tv_declare_type, R.id.tv_behavior_code})
public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.rl_sub_code) {
        showSearchCode(mTvCode.getText().toString());
    } else if (id == R.id.btn_sub_mr) {//验证提交的信息
        validateAndConfirm();
    } else if (id == R.id.tv_operate_type) {
        showOperateTypePicker();
    } else if (id == R.id.tv_declare_type) {
        showDeclareTypePicker();
    } else if (id == R.id.tv_behavior_code) {
        showBehaviorCodePicker();
    }
}

/**
 * 点击提交按钮时判断信息的正确性
 */
private void validateAndConfirm() {
    // Checks run in order and stop at the first failure: an empty code, a code that is not five
    // characters ("123" fails, "12345" passes), then a missing amount, checked only while the
    // amount view is visible.
    if (TextUtils.isEmpty(mTvCode.getText().toString())) {//如果证券代码没数据
        showTip("请输入股票代码！");
    } else if (mTvCode.getText().toString().length() != 5) {
        showTip("股票代码不正确！");
    } else if (mAmountView.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mAmountView.getAmount())) {//如果申报数量没数据
        showTip("请输入申报数量！");
    } else {//全部数据填写完成后开始提交
        showConfirmDialog();
    }
}

/**
 * 输入信息后弹出确认框
 */
private void showConfirmDialog() {
    // The dialog text is read from the visible fields, not from the stored type codes; the empty
    // entry separates the summary from the question.
    List<String> messages = new ArrayList();
    messages.add("资金账号：" + app.stockAccountInfo.info.account);
    messages.add("股东账号：" + mTv_gzdh2.getText().toString());
    messages.add("业务类型：" + mTvOperateType.getText().toString());
    messages.add("申报类型：" + mTvDeclareType.getText().toString());
    messages.add("申报证券：" + mTvCode.getText().toString() + "(" + mTvCodeName.getText().toString() + ")");
    messages.add("行为代码：" + mTvBehaviorCode.getText().toString());
    messages.add("申报数量：" + mAmountView.getAmount());
    messages.add("");
    messages.add("你是否确认以上委托");
    ToastDialog toastDialog = new ToastDialog(getContext(), "公司行为申报", "", messages, false);
    toastDialog.show();
    // Confirm submits the order; cancel only dismisses the dialog.
    toastDialog.setListener(new ConfirmListener() {
        @Override
        public void onConfirm() {
            submitDeclaration();
        }

        @Override
        public void onCancel() {
            toastDialog.dismiss();
        }
    });
}

/**
 * declareTypeCode is set in onConfigsLoaded and in the declare-type picker, and may still be null
 * before the declare-type titles arrive. declareAmount is filled only for "HCX", while amount is
 * always filled.
 */
private void submitDeclaration() {
    GgtOrder ggtOrder = new GgtOrder();
    if ("HCX".equals(declareTypeCode)) {
        ggtOrder.declareAmount = mAmountView.getAmount();
    }
    ggtOrder.flag = "0";
    ggtOrder.market = selectedStock.marketType;
    ggtOrder.code = mTvCode.getText().toString();
    ggtOrder.name = mTvCodeName.getText().toString();
    ggtOrder.amount = mAmountView.getAmount();
    ggtOrder.behaviorCode = mTvBehaviorCode.getText().toString();
    ggtOrder.declareTypeCode = declareTypeCode;
    ggtOrder.operateTypeCode = operateTypeCode;
    ggtOrder.operateTypeName = mTvOperateType.getText().toString();
    ggtOrder.declareTypeName = mTvDeclareType.getText().toString();
    // Market 0 on the selected stock, for example after an OrderItem event, makes the market come
    // from the code through MarketCodes.getTradeMarket.
    if (ggtOrder.market == 0)
        ggtOrder.market = MarketCodes.getTradeMarket(ggtOrder.code);
    submitPresenter.cancelOrder(ggtOrder);
}

/**
 * The search fragment is added over rl_content, prefilled with the current code, and put on the
 * back stack so popSearchCode or Back removes it.
 */
private void showSearchCode(String key) {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    searchCodeFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(key, tradeType);
    transaction.add(R.id.rl_content, searchCodeFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
    transaction.commit();
}

private void popSearchCode() {
    // Pops the top child back-stack entry, which is the search fragment when it is open.
    getChildFragmentManager().popBackStack();
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void onEvent(final OrderItem item) {
    // Events for another trade type, or with an empty code, are ignored.
    if (item.flags != tradeType) {
        return;
    }
    if (TextUtils.isEmpty(item.code)) {
        return;
    }
    // A blank StockInfo replaces the old one, so the submitted market is derived from the code
    // unless the blank one carries a market.
    selectedStock = new StockInfo();
    mTvCode.setText(item.code);
    mTvCodeName.setText(item.name);
    // Unlike applyStockInfo, which derives the market with MarketCodes.getHqMarket, this request
    // passes the fixed value 17.
    quoteRequester.sendRequest(17, item.code);
    quotePresenter.sendStockQuery(item.code);
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void onEvent(ValueCodePair event) {
    int type = event.getCode();
    // Handled only when the event code equals tradeType and its value is a StockInfo.
    if (tradeType == type) {
        Object data = event.getValue();
        if (data instanceof StockInfo) {
            applyStockInfo((StockInfo) data);
        }
    }
}

private void applyStockInfo(StockInfo stockInfo) {
    // The form is cleared before it is filled, so the amount is empty and the behavior code comes
    // from the event.
    resetForm();
    behaviorCodeChosenByEvent = true;
    selectedStock = stockInfo;
    mTvCode.setText(stockInfo.code);
    mTvCodeName.setText(stockInfo.name);
    mTvBehaviorCode.setText(stockInfo.behaviorCode);
    quoteRequester.sendRequest(MarketCodes.getHqMarket(stockInfo.code), stockInfo.code);
    quotePresenter.sendStockQuery(stockInfo.code);
}

@Override
public void onToggle(boolean quoteFirst, Security security) {
    // Updates are ignored unless status is 10 and the code has five characters. Code and name are
    // overwritten only when quoteFirst is false.
    if (security.status != 10) {
        return;
    }
    if (security.code.length() != 5) {
        return;
    }
    if (quoteFirst == false) {
        mTvCode.setText(security.code);
        mTvCodeName.setText(security.name);
    }
    // The five-level quote view is updated only while a code is shown.
    if (!TextUtils.isEmpty(mTvCode.getText().toString())) {
        mStockFiveView.onQuoteUpdate(security);//更新五档行情
    }
}

@Override
public void onTradeOrderError(String message) {
}

@Override
public void onItemsLoaded(List<StockInfo> info) {
    // Skips exactly one load after applyStockInfo; any other load replaces the list and preselects
    // its first code.
    if (behaviorCodeChosenByEvent) {
        behaviorCodeChosenByEvent = false;
    } else {
        behaviorCodes = info;
        if (behaviorCodes.size() > 0) {
            mTvBehaviorCode.setText(behaviorCodes.get(0).behaviorCode);
        }
    }
}

@Override
public void onConfigsLoaded(List<PriceInfo> title, String key) {
    // The first item of each list becomes the default label and code; an empty list shows a prompt
    // and sets the code to "".
    if (key.equals("titles_港股通业务类型")) {//业务类别
        operateTypes = title;
        mTvOperateType.setText(title.size() > 0 ? title.get(0).label : "请选择业务类型");
        operateTypeCode = title.size() > 0 ? title.get(0).hint : "";
    } else if (key.equals("titles_港股通申报类型")) {
        declareTypes = title;
        mTvDeclareType.setText(title.size() > 0 ? title.get(0).label : "请选择申报类型");
        declareTypeCode = title.size() > 0 ? title.get(0).hint : "";
    }
}

private void showOperateTypePicker() {
    // Does nothing until the operate types have loaded with at least one item.
    if (operateTypes == null || operateTypes.size() == 0) {
        return;
    }
    SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(getContext());
    List<TextItem> titles = new ArrayList();
    for (int i = 0; i < operateTypes.size(); i++) {
        titles.add(new TextItem(operateTypes.get(i).label));
    }
    singleChoiceDialog.initViews().setTitle("委托类别").setItems(titles, new SingleChoiceDialog.OnItemSelectListener() {
        @Override
        public void onItemSelected(int position, TextItem selected) {
            mTvOperateType.setText(selected.text);
            // The position indexes operateTypes directly because the titles were built from it in
            // the same order.
            operateTypeCode = operateTypes.get(position).hint;
        }
    });
    singleChoiceDialog.show();
}

/**
 * The label, the amount visibility and declareTypeCode change here. declareTypeCode is taken from
 * the loaded declare type whose label matches the selection.
 */
private void showDeclareTypePicker() {//申报类型
    // The options are always the fixed pair below, whatever the loaded list holds. If no loaded
    // label matches, declareTypeCode keeps its previous value; if several match, the last one
    // wins. Choosing 查询 hides the amount, so validation skips it, though submission still reads
    // it.
    SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(getContext());
    List<TextItem> titles = new ArrayList();
    titles.add(new TextItem("申报"));
    titles.add(new TextItem("查询"));
    singleChoiceDialog.initViews().setTitle("有效类型").setItems(titles, new SingleChoiceDialog.OnItemSelectListener() {
        @Override
        public void onItemSelected(int position, TextItem selected) {
            mTvDeclareType.setText(selected.text);
            for (PriceInfo declareType : declareTypes) {
                if (selected.text.equals(declareType.label)) {
                    declareTypeCode = declareType.hint;
                }
            }
            mAmountView.setVisibility(selected.text.equals("查询") ? View.GONE : View.VISIBLE);
        }
    });
    singleChoiceDialog.show();
}

private void showBehaviorCodePicker() {
    // No dialog opens while behaviorCodes is empty.
    if (behaviorCodes.size() == 0) {
        return;
    }
    SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(getContext());
    List<TextItem> titles = new ArrayList<>();
    for (int i = 0; i < behaviorCodes.size(); i++) {
        titles.add(new TextItem(behaviorCodes.get(i).behaviorCode));
    }
    DebugLog.logInfoWithTag(TAG, "" + titles.get(0).text);
    // Removes later duplicates and keeps the first occurrence; j-- rechecks the index that the
    // removal shifted. E.g. [A, B, A, A] becomes [A, B].
    for (int i = 0; i < titles.size() - 1; i++) {
        for (int j = i + 1; j < titles.size(); j++) {
            if (titles.get(i).text.equals(titles.get(j).text)) {//如果有重复的去除重复的数据
                titles.remove(j);
                j--;
            }
        }
    }
    singleChoiceDialog.initViews().setTitle("行为代码").setItems(titles, new SingleChoiceDialog.OnItemSelectListener() {
        @Override
        public void onItemSelected(int position, TextItem selected) {
            // Only the text is used, so positions shifted by the duplicate removal do not matter.
            mTvBehaviorCode.setText(selected.text);
        }
    });
    singleChoiceDialog.show();
}

private void loadStockList() {
    // replace swaps out any earlier list fragment in rl_list_content instead of stacking another
    // one.
    getChildFragmentManager().beginTransaction().replace(R.id.rl_list_content,
            StockListFragment.newInstance(tradeType, listId)).commit();
}

@Override
public void onTradeOrder(StockInfo stockInfo) {//选中股票
    selectedStock = stockInfo;
    mTvCode.setText(stockInfo.code);
    mTvCodeName.setText(stockInfo.name);
    behaviorCodes.clear();
    stockPresenter.register();
    stockPresenter.queryOrderList(stockInfo);//查询申报列表
}

@Override
public void onDetailLoaded(EntrustResult result) {
    // Success and error both clear the form. The operate and declare type selections survive,
    // because resetForm leaves them alone.
    resetForm();
    showTip("委托成功,合约编号：" + result.contractNo);
}

@Override
public void onDetailError(String message) {
    resetForm();
    showTip(message);
}

private void showTip(String message) {
    showAlert(getContext(), "提示", message);
}

/***
 *清除用户输入的数据
 */
private void resetForm() {
    mStockFiveView.refresh();//刷新五档行情
    mTvCode.setText("");
    mTvCodeName.setText("");
    mAmountView.clearAmount();
    mTvBehaviorCode.setText("");
}
}
