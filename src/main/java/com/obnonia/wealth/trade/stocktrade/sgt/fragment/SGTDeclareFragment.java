/*
 * Runs a form for declaring a corporate action on a stock: the user picks a stock, business type,
 * declare type and behavior code, then submits after a confirmation dialog. A stock enters the
 * form from the embedded stock list (onTradeOrder), from the search screen (OrderItem events), or
 * from ValueCodePair events; each path sets the code and sends quote and stock queries. Each
 * stock's behavior code from ValueCodePair events is cached in behaviorCodeMap, and later
 * selections of that stock reuse it instead of querying again. The handlers are registered while
 * the fragment is visible and unregistered when it is paused or hidden, and EventBus stays
 * registered until the view is destroyed.
 */
package com.obnonia.wealth.trade.stocktrade.sgt.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 港股通：公司行为申报
 */
public class SGTDeclareFragment extends BaseFragment implements ToggleCallback, TradeOrderCallback
        , StockListWithTitleCallback, ConfirmCallback, HoldingsCallback {

    private static final String TAG = SGTDeclareFragment.class.getSimpleName();

    /**
     * Holds the shareholder account label built by getAccountName; checkInput refuses to submit
     * while it is empty.
     */
    @BindView(R.id.tv_gzdh2)
    TextView mTv_gzdh2;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.btn_sub_mr)
    Button mBtnCommit;
    @BindView(R.id.stockfiveview)
    StockFiveView mStockFiveView;
    @BindView(R.id.tv_operate_type)
    TextView mTvOperateType;
    @BindView(R.id.tv_declare_type)
    TextView mTvDeclareType;
    @BindView(R.id.tv_behavior_code)
    TextView mTvBehaviorCode;
    @BindView(R.id.amount_view)
    TradeOnlyAmountView mAmountView;

    /**
     * Replaced by onTradeOrder; submitDeclaration first copies its marketType into the order.
     */
    private StockInfo selectedStock;
    /**
     * Read from the arguments; events whose code or flags differ from it are ignored, and it also
     * picks the trade market and the stock list.
     */
    private int tradeType;
    private int listId;
    private RetryRequestHandler quotePresenter;
    private TradeOrderHandler presenter;
    private ConfigListLoader entrustPresenter = null;
    private CancelOrderHandler stockSubmitPresenter;
    private OrderListHandler stockBuyPresenter;
    private QLSearchCodeFragment searchCodeFragment;
    /**
     * The hint of the chosen business type, sent as the order's businessCode.
     */
    private String operateTypeCode;
    private String declareTypeCode;
    private QlMobileApp app;
    private List<PriceInfo> operateTypes;
    private List<PriceInfo> declareTypes;
    /**
     * Options for the behavior-code menu, replaced by onItemsLoaded and cleared whenever a new
     * stock is picked from the list.
     */
    private List<StockInfo> behaviorCodes;
    /**
     * Set by fillStockInfo so that the next onItemsLoaded call keeps the behavior code just filled
     * in instead of overwriting it, then cleared by that call.
     */
    private boolean skipBehaviorUpdate = false;
    /**
     * Stock code to behavior code, filled from ValueCodePair events and read before querying so a
     * known stock gets its code without a request.
     */
    Map<String, String> behaviorCodeMap;

    /**
     * Both values go into the arguments so they survive fragment recreation; readArguments reads
     * them back with the same keys.
     */
    public static SGTDeclareFragment newInstance(int type, int listId) {
        SGTDeclareFragment view = new SGTDeclareFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", type);
        args.putInt("list_id", listId);
        view.setArguments(args);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_ggt_declare;
    }

    /**
     * Registration happens only when visible, because a hidden fragment gets onResume too;
     * onHiddenChanged handles the later show.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            quotePresenter.register();
            presenter.register();
            stockSubmitPresenter.register();
        }
    }

    /**
     * EventBus is released here rather than in onPause, so events can still reach the fragment
     * while it is paused.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Hiding pops the child back stack, closing any open search screen, and unregisters all four
     * handlers including the order-list one that onTradeOrder registers.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            quotePresenter.register();
            presenter.register();
            stockSubmitPresenter.register();
        } else {
            hideSearchCode();
            quotePresenter.unregister();
            presenter.unregister();
            stockSubmitPresenter.unregister();
            stockBuyPresenter.unregister();
        }
    }

    /**
     * Null checks allow a pause before initViews has created the handlers.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (quotePresenter != null) {
            quotePresenter.unregister();
        }
        if (presenter != null) {
            presenter.unregister();
        }
        if (stockSubmitPresenter != null) {
            stockSubmitPresenter.unregister();
        }
        if (stockBuyPresenter != null) {
            stockBuyPresenter.unregister();
        }
    }

    /**
     * Collections and handlers must exist before readArguments and the loads below, since their
     * callbacks write into them.
     */
    @Override
    public void initViews() {
        behaviorCodes = new ArrayList<>();
        selectedStock = new StockInfo();
        operateTypes = new ArrayList<>();
        declareTypes = new ArrayList<>();
        behaviorCodeMap = new HashMap<>();
        quotePresenter = new RetryRequestHandler(this);
        entrustPresenter = new ConfigListLoader(this);
        presenter = new TradeOrderHandler(this);
        stockBuyPresenter = new OrderListHandler(this);
        stockSubmitPresenter = new CancelOrderHandler(this);
        app = QlMobileApp.getInstance();
        readArguments();
        // With four shareholder accounts the label shows the one at index 3; with two it is
        // blanked, which makes checkInput stop at the account check; any other count keeps the
        // layout's text.
        if (app.stockAccountInfo.shareholderAccounts.size() == 4) {
            mTv_gzdh2.setText(getAccountName(3));
        } else if (app.stockAccountInfo.shareholderAccounts.size() == 2) {
            mTv_gzdh2.setText("");
        }
        // Both loads answer through onConfigsLoaded, keyed by these same column names.
        entrustPresenter.loadConfigs("titles_港股通业务类型");
        entrustPresenter.loadConfigs("titles_港股通申报类型");
        // Must follow readArguments, because the list fragment is built from tradeType and listId.
        showStockList();
    }

    /**
     * Returns "marketName:account" for index i, or an empty string when the list has no entry
     * there.
     */
    private String getAccountName(int i) {
        if (app.stockAccountInfo.shareholderAccounts.size() > i) {
            return app.stockAccountInfo.shareholderAccounts.get(i).marketName + ":" + app.stockAccountInfo.shareholderAccounts.get(i).account;
        } else return "";
    }


    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("trade_type");
            listId = args.getInt("list_id");
        }
    }

    @OnClick({R.id.rl_sub_code, R.id.btn_sub_mr, R.id.tv_operate_type
            , R.id.tv_declare_type, R.id.tv_behavior_code})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_sub_code) {
            showSearchCode(mTvCode.getText().toString());
        } else if (id == R.id.btn_sub_mr) {
            checkInput();
        } else if (id == R.id.tv_operate_type) {
            showOperateTypeMenu();
        } else if (id == R.id.tv_declare_type) {
            showDeclareTypeMenu();
        } else if (id == R.id.tv_behavior_code) {
            showBehaviorMenu();
        }
    }

    /**
     * Checks in order and stops at the first failure: code present, code exactly five characters,
     * an amount when the declare type shows 申报, a behavior code, then an account label.
     */
    private void checkInput() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showMessage("请输入股票代码！");
            return;
        }
        if (mTvCode.getText().toString().length() != 5) {
            showMessage("股票代码不正确！");
            return;
        }
        if (mTvDeclareType.getText().toString().equals("申报") && TextUtils.isEmpty(mAmountView.getAmount())) {
            showMessage("请输入申报数量！");
            return;
        }
        if (TextUtils.isEmpty(mTvBehaviorCode.getText().toString())) {
            showMessage("请输入行为代码！");
            return;
        }
        if (TextUtils.isEmpty(mTv_gzdh2.getText().toString())) {
            showMessage("请选择股东账号！");
            return;
        }
        showConfirmDialog();
    }

    /**
     * Builds the confirmation lines from what is on screen, so the dialog shows exactly the values
     * submitDeclaration will read.
     */
    private void showConfirmDialog() {
        List<String> details = new ArrayList<>();
        details.add("资金账号：" + app.stockAccountInfo.info.account);
        // Drops the first four characters of the account label before showing it.
        details.add("股东账号：" + mTv_gzdh2.getText().toString().substring(4));
        details.add("业务类型：" + mTvOperateType.getText().toString());
        details.add("申报类型：" + mTvDeclareType.getText().toString());
        details.add("申报证券：" + mTvCode.getText().toString() + "(" + mTvCodeName.getText().toString() + ")");
        details.add("行为代码：" + mTvBehaviorCode.getText().toString());
        if (mTvDeclareType.getText().toString().equals("申报")) {
            details.add("申报数量：" + mAmountView.getAmount());
        }
        details.add("");
        details.add("你是否确认以上委托");
        ToastDialog dialog = new ToastDialog(getContext(), "公司行为申报", "", details, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitDeclaration();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the order from the visible fields: 申报 gives orderType HSB and leaves secondAmount
     * unset, any other label gives HCX and copies the amount into secondAmount as well.
     */
    private void submitDeclaration() {
        GgtOrder order = new GgtOrder();
        // The second amount follows the shown declare-type label, as orderType does below.
        if (!mTvDeclareType.getText().toString().equals("申报")) {
            order.secondAmount = mAmountView.getAmount();
        }
        order.flag = "0";
        order.market = selectedStock.marketType;
        order.code = mTvCode.getText().toString();
        order.name = mTvCodeName.getText().toString();
        order.amount = mAmountView.getAmount();
        order.behaviorCode = mTvBehaviorCode.getText().toString();
        if (mTvDeclareType.getText().toString().equals("申报")) {
            order.orderType = "HSB";
        } else {
            order.orderType = "HCX";
        }
        order.businessCode = operateTypeCode;
        order.businessName = mTvOperateType.getText().toString();
        order.declareTypeName = mTvDeclareType.getText().toString();

        // The market from selectedStock is replaced here; a result of 0 from the type-based lookup
        // falls back to deriving the market from the code alone.
        order.market = MarketCodes.getTradeMarketByType(order.code, tradeType);
        if (order.market == 0) {
            order.market = MarketCodes.getTradeMarket(order.code);
        }
        // The outcome comes back through onDetailLoaded or onDetailError.
        stockSubmitPresenter.cancelOrder(order);
    }

    /**
     * Adds a new search fragment on each call and puts it on the back stack so hideSearchCode can
     * remove it with popBackStack.
     */
    private void showSearchCode(String input) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        searchCodeFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(input, tradeType);
        transaction.add(R.id.rl_content, searchCodeFragment)
                .addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        transaction.commit();
    }

    private void hideSearchCode() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * Receives the stock picked on the search screen; only events whose flags equal tradeType and
     * that carry a code are used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem order) {
        if (order.flags != tradeType) {
            return;
        }

        if (TextUtils.isEmpty(order.code)) {
            return;
        }
        mTvCode.setText(order.code);
        mTvCodeName.setText(order.name);
        quotePresenter.sendRequest(21, order.code);
        presenter.sendStockQuery(order.code);
        // A cached behavior code is shown; otherwise the current text is left as it is.
        if (behaviorCodeMap.containsKey(order.code)) {
            mTvBehaviorCode.setText(behaviorCodeMap.get(order.code));
        }
    }

    /**
     * Only StockInfo values for this tradeType are used; the behavior code is cached after the
     * form is filled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair obj) {
        int type = obj.getCode();
        if (tradeType != type) {
            return;
        }
        Object value = obj.getValue();
        if (value instanceof StockInfo) {
            StockInfo info = (StockInfo) value;
            fillStockInfo(info);
            behaviorCodeMap.put(info.code, info.behaviorCode);
        }
    }

    /**
     * Clears the form before filling it so the amount and name of an earlier stock do not carry
     * over.
     */
    private void fillStockInfo(StockInfo stockInfo) {
        resetInputs();
        skipBehaviorUpdate = true;
        mTvCode.setText(stockInfo.code);
        mTvBehaviorCode.setText(stockInfo.behaviorCode);
        quotePresenter.sendRequest(MarketCodes.getHqMarket(stockInfo.code), stockInfo.code);
        presenter.sendStockQuery(stockInfo.code);
    }

    /**
     * Updates with status other than 10 or with codes not five characters long are dropped.
     */
    @Override
    public void onToggle(boolean flag, Security security) {
        if (security.status != 10) {
            return;
        }
        if (security.code.length() != 5) {
            return;
        }
        if (!TextUtils.isEmpty(mTvCode.getText().toString())) {
            // The five-level quote view is fed only while a code is on screen, so updates after
            // resetInputs are not shown.
            mStockFiveView.onQuoteUpdate(security);
        }
        if (!flag) {
            mTvCode.setText(security.code);
            mTvCodeName.setText(security.name);
        }
    }

    /**
     * When not skipped, the list becomes the menu options and, if not empty, its first behavior
     * code is shown; for code 00753 the cached map entry is shown instead.
     */
    @Override
    public void onItemsLoaded(List<StockInfo> list) {
        if (skipBehaviorUpdate) {
            skipBehaviorUpdate = false;
        } else {
            behaviorCodes = list;
            if (list.size() > 0) {
                if (mTvCode.getText().toString().equals("00753")) {
                    mTvBehaviorCode.setText(behaviorCodeMap.get("00753"));
                } else {
                    mTvBehaviorCode.setText(list.get(0).behaviorCode);
                }
            }
        }
    }

    /**
     * The first entry of each list becomes the default, with its label shown and its hint kept as
     * the code; an empty list shows a prompt and leaves the code empty.
     */
    @Override
    public void onConfigsLoaded(List<PriceInfo> list, String columnName) {
        if (columnName.equals("titles_港股通业务类型")) {
            operateTypes = list;
            mTvOperateType.setText(list.size() > 0 ? list.get(0).label : "请选择业务类型");
            operateTypeCode = list.size() > 0 ? list.get(0).hint : "";
        } else if (columnName.equals("titles_港股通申报类型")) {
            declareTypes = list;
            mTvDeclareType.setText(list.size() > 0 ? list.get(0).label : "请选择申报类型");
            declareTypeCode = list.size() > 0 ? list.get(0).hint : "";
        }
    }

    /**
     * Does nothing until the business-type list has loaded; a choice stores the label and the hint
     * at the same position.
     */
    private void showOperateTypeMenu() {
        if (operateTypes == null || operateTypes.size() == 0) {
            return;
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        for (int i = 0; i < operateTypes.size(); i++) {
            items.add(new TextItem(operateTypes.get(i).label));
        }
        dialog.initViews().setTitle("委托类别")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int pos, TextItem item) {
                        mTvOperateType.setText(item.text);
                        operateTypeCode = operateTypes.get(pos).hint;
                    }
                });
        dialog.show();
    }

    /**
     * Offers two fixed labels; choosing 查询 hides the amount view and choosing 申报 shows it again.
     */
    private void showDeclareTypeMenu() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        items.add(new TextItem("申报"));
        items.add(new TextItem("查询"));

        dialog.initViews().setTitle("有效类型")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int pos, TextItem item) {
                        mTvDeclareType.setText(item.text);
                        mAmountView.setVisibility(item.text.equals("查询") ? View.GONE : View.VISIBLE);
                    }
                });
        dialog.show();
    }

    /**
     * Shows the distinct behavior codes of the loaded list, in first-seen order.
     */
    private void showBehaviorMenu() {
        if (behaviorCodes.size() == 0) {
            return;
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<>();
        for (int i = 0; i < behaviorCodes.size(); i++) {
            items.add(new TextItem(behaviorCodes.get(i).behaviorCode));
        }
        // 去除重复的行为代码
        for (int i = 0; i < items.size() - 1; i++) {
            for (int j = i + 1; j < items.size(); j++) {
                if (items.get(i).text.equals(items.get(j).text)) {
                    items.remove(j);
                    // Stepping j back rechecks the item that moved into the removed slot; for
                    // A,B,A,A this leaves A,B.
                    j--;
                }
            }
        }
        dialog.initViews().setTitle("行为代码")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int pos, TextItem item) {
                        mTvBehaviorCode.setText(item.text);
                    }
                });
        dialog.show();
    }

    /**
     * Replaces rather than adds, so calling it again leaves one list fragment.
     */
    private void showStockList() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rl_list_content, StockListFragment.newInstance(tradeType, listId))
                .commit();
    }

    /**
     * Called when a stock is picked in the embedded list; the order-list handler is registered
     * here since only this path uses it.
     */
    @Override
    public void onTradeOrder(StockInfo stockInfo) {
        selectedStock = stockInfo;
        mTvCode.setText(stockInfo.code);
        mTvCodeName.setText(stockInfo.name);
        // Set after selectedStock takes the same object, so the stored stock also gets this value.
        stockInfo.marketType = 13;

        behaviorCodes.clear();
        stockBuyPresenter.register();
        // A cached behavior code skips the order-list query; otherwise the query's result arrives
        // through onItemsLoaded.
        if (behaviorCodeMap.containsKey(stockInfo.code)) {
            mTvBehaviorCode.setText(behaviorCodeMap.get(stockInfo.code));
        } else {
            stockBuyPresenter.queryOrderList(stockInfo);
        }
    }

    /**
     * Both submission outcomes clear the form before the message is shown.
     */
    @Override
    public void onDetailLoaded(EntrustResult result) {
        resetInputs();
        showMessage("委托成功,合约编号：" + result.contractNo);
    }

    @Override
    public void onDetailError(String msg) {
        resetInputs();
        showMessage(msg);
    }

    private void showMessage(String message) {
        showAlert(getContext(), "提示", message);
    }

    /**
     * Clears the quote view and every input except the type selections and the account label.
     */
    private void resetInputs() {
        mStockFiveView.refresh();
        mTvCode.setText("");
        mTvCodeName.setText("");
        mAmountView.clearAmount();
        mTvBehaviorCode.setText("");
    }

    /**
     * Has no body, so a failed stock query leaves the form unchanged.
     */
    @Override
    public void onTradeOrderError(String msg) {

    }
}
