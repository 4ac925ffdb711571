/*
 * Drives an order-entry screen for buying or selling a product. The integer trade type from the
 * arguments decides which contact, phone or agreement rows show, what the labels say, and whether
 * price requests (buy types) or holdings lookups (sell types) run. initViews reads the arguments,
 * lays out the views, embeds a StockListFragment and creates the presenters; onResume then
 * registers them, and they are unregistered on pause or hide. Picking a product code sends two
 * lookups keyed by it, and their callbacks fill the shared orderInfo and the shown available
 * amount. Commit runs submitPresenter's validation, then a confirm dialog, then submitOrder, which
 * sends a fresh StockInfo built from the inputs.
 */
package com.obnonia.wealth.trade.stocktrade.otc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeRecordListener;
import com.obnonia.wealth.trade.common.handler.TradeQueryListHandler;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;
import com.obnonia.wealth.trade.common.widget.TradeOnlyPriceView;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinHoldingsRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinQueryRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.OrderListCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.StockInfoCallback;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcDetailCallback;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcListCallback;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcMessageCallback;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcOrderDataCallback;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcSubmitCallback;
import com.obnonia.wealth.trade.stocktrade.otc.presenter.AccountListPresenter;
import com.obnonia.wealth.trade.stocktrade.otc.presenter.EntrustPresenter;
import com.obnonia.wealth.trade.stocktrade.otc.presenter.OrderCancelPresenter;
import com.obnonia.wealth.trade.stocktrade.otc.presenter.OrderDetailPresenter;
import com.obnonia.wealth.trade.stocktrade.otc.presenter.StockSearchPresenter;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 转托管买入、卖出委托
 */

public class OtcTransferOperateFragment extends BaseFragment implements
        TradeRecordListener, OrderListCallback, StockInfoCallback,
        OtcOrderDataCallback, OtcSubmitCallback, OtcMessageCallback, OtcListCallback, OtcDetailCallback {

    /**
     * The binding class assigns these view fields from the layout ids in the annotations, and
     * unbind sets them back to null. Until binding has run, none of the methods here that touch
     * views can work.
     */
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.ll_contact_phone)
    LinearLayout mLlContactPhone;
    /**
     * Holds the selected product code. getOrderData sends its text as productCode,
     * updateAvailableAmount compares holdings against it, and tapping it opens the product picker.
     */
    @BindView(R.id.tv_stock_code)
    TextView mTvCode;
    @BindView(R.id.ll_contact_name)
    LinearLayout mLlContactName;
    @BindView(R.id.et_contact_name)
    EditText mEtContactName;
    @BindView(R.id.et_contact_phone)
    EditText mEtContactPhone;
    @BindView(R.id.ll_contact_code)
    LinearLayout mLlContactCode;
    @BindView(R.id.et_contact_code)
    EditText mEtContactCode;
    @BindView(R.id.trade_price_view)
    TradeOnlyPriceView mPriceView;
    @BindView(R.id.trade_amount_view)
    TradeAmountView mAmountView;
    @BindView(R.id.tv_stock_name)
    TextView mTvCodeName;

    // 相关变量
    private int tradeType;
    /**
     * Passed unchanged to the embedded StockListFragment; nothing else in this class reads it.
     */
    private int listId;
    /**
     * Shared order context built up by callbacks: name, code, market and available amount from the
     * product info, stockAccount from the account list, and recordMarket from the detail reply.
     * refreshPriceInfo sends it as it stands, while submitOrder copies only its market.
     */
    private StockInfo orderInfo;
    /**
     * Product list from onListLoaded; the picker dialog shows each item's productCode.
     */
    private List<StockInfo> stockItems;
    /**
     * Holdings from onOrderListLoaded, searched by code to find the sellable amount.
     */
    private List<StockInfo> holdingItems;

    // Presenter
    private AccountListPresenter transferPresenter;
    private DuojinQueryRequest codePresenter;
    private DuojinHoldingsRequest holdingPresenter;
    /**
     * refreshPriceInfo sends orderInfo through this presenter's requestCancel.
     */
    private OrderCancelPresenter pricePresenter;
    /**
     * Created with the trade type; the commit button calls its validateAndConfirm.
     */
    private EntrustPresenter submitPresenter;
    private TradeQueryListHandler tradePresenter;
    private StockSearchPresenter stockInfoPresenter;
    private OrderDetailPresenter orderPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_otc_transfer;
    }

    /**
     * Stores both values under the keys that loadArguments reads back. A fragment built without
     * these arguments keeps tradeType at 0, which matches no case in setupViewsByTradeType and
     * leaves the button reading "下单".
     */
    public static OtcTransferOperateFragment newInstance(int tradeType, int listId) {
        OtcTransferOperateFragment fragment = new OtcTransferOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run before anything that branches on tradeType, which is why initViews calls it first.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("trade_type");
            listId = args.getInt("list_id");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startPresenters dereferences each presenter without a null check, so this relies on
        // initViews having created them.
        startPresenters();
        // Each resume runs the default query and requests accounts for this trade type;
        // onRecordList takes the stock account from the reply.
        tradePresenter.queryDefault();
        transferPresenter.requestAccounts(tradeType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register calls made in onResume.
        stopPresenters();
    }

    /**
     * 停止网络请求
     */
    private void stopPresenters() {
        // The null checks let this run even before initViews has created the presenters.
        if (transferPresenter != null) {
            transferPresenter.unregister();
        }
        if (codePresenter != null) {
            codePresenter.unregister();
        }
        if (holdingPresenter != null) {
            holdingPresenter.unregister();
        }
        if (pricePresenter != null) {
            pricePresenter.unregister();
        }
        if (tradePresenter != null) {
            tradePresenter.unregister();
        }
        if (stockInfoPresenter != null) {
            stockInfoPresenter.unregister();
        }
        if (orderPresenter != null) {
            orderPresenter.unregister();
        }
    }

    /**
     * 开始网络请求
     */
    private void startPresenters() {
        transferPresenter.register();
        codePresenter.register();
        holdingPresenter.register();
        pricePresenter.register();
        tradePresenter.register();
        stockInfoPresenter.register();
        orderPresenter.register();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the child fragments and the new visible state to setChildrenMenuVisible.
        setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);
        // Showing again re-registers the presenters and reloads accounts. Hiding clears the inputs
        // first and then unregisters.
        if (!hidden) {
            startPresenters();
            transferPresenter.requestAccounts(tradeType);
        } else {
            resetInputs();
            stopPresenters();
        }
    }

    @Override
    protected void initViews() {
        // The order matters: tradeType has to be loaded before the views are configured and before
        // the child list fragment is created with it.
        loadArguments();
        setupViewsByTradeType();
        setupPriceView();
        showStockListFragment();

        // orderInfo and both lists are created once; callbacks clear and refill the lists rather
        // than replacing them.
        orderInfo = new StockInfo();
        stockItems = new ArrayList<>();
        holdingItems = new ArrayList<>();
        submitPresenter = new EntrustPresenter(this, tradeType);
        transferPresenter = new AccountListPresenter(this);
        codePresenter = new DuojinQueryRequest(this);
        holdingPresenter = new DuojinHoldingsRequest(this);
        pricePresenter = new OrderCancelPresenter(this);
        tradePresenter = new TradeQueryListHandler(this);
        stockInfoPresenter = new StockSearchPresenter(this);
        orderPresenter = new OrderDetailPresenter(this);
        // Only the types labelled as selling in setupViewsByTradeType load holdings up front,
        // because updateAvailableAmount reads holdings for these types only.
        if (tradeType == 509
                || tradeType == 511
                || tradeType == 513
                || tradeType == 515) {
            holdingPresenter.refresh();
        }
    }

    /**
     * 初始化价格输入框
     */
    private void setupPriceView() {
        // priceWatcher is a field initialized when the fragment is constructed, so it is already
        // set here. Every price edit then calls refreshPriceInfo.
        mPriceView.setPriceViewWatcher(priceWatcher);
    }

    /**
     * 显示中间列表页
     */
    private void showStockListFragment() {
        // replace swaps out any list fragment already in rl_content, so running this again does
        // not stack copies.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content,
                StockListFragment.newInstance(tradeType, listId)).commit();
    }

    @OnClick({R.id.tv_stock_code, R.id.btn_commit})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_stock_code) {
            showProductPicker();
        } else if (id == R.id.btn_commit) {
            // Commit only starts validation. submitOrder runs later, from the confirm dialog that
            // showListDialog opens.
            submitPresenter.validateAndConfirm();
        }
    }

    /**
     * 产品代码列表回调
     */
    @Override
    public void onListLoaded(List<StockInfo> list) {
        // Refills the same list the picker reads. A non-empty reply auto-selects the first
        // product's code, which fires the same lookups as picking it by hand. An empty reply
        // leaves the current code as it is.
        stockItems.clear();
        stockItems.addAll(list);
        if (stockItems.size() > 0) {
            setStockCode(stockItems.get(0).productCode);
        }
    }

    /**
     * 产品信息回调
     */
    @Override
    public void onStockInfoReceived(StockInfo stockInfo) {
        // Copies only these four fields, so the stockAccount and recordMarket set by other
        // callbacks survive.
        orderInfo.name = stockInfo.name;
        orderInfo.code = stockInfo.code;
        orderInfo.market = stockInfo.market;
        orderInfo.availableAmount = stockInfo.availableAmount;
        mTvCodeName.setText(stockInfo.name);
        // Resets the shown amount to "0" first. For sell types, updateAvailableAmount then
        // overwrites it if a holding matches; for buy types it stays "0" until showConfirm sets
        // it.
        mAmountView.setAvailableAmount("0");
        updateAvailableAmount();
        refreshPriceInfo();
    }

    /**
     * 设置可买数量
     */
    @Override
    public void showConfirm(String json) {
        // 仅买入时显示
        if (tradeType == 508
                || tradeType == 510
                || tradeType == 512
                || tradeType == 514) {
            // The string goes straight to the amount view as the buyable quantity. Sell types
            // ignore it because their amount comes from holdings.
            mAmountView.setAvailableAmount(json);
        }
    }

    /**
     * 查询账户列表的相关回调
     */
    @Override
    public void onRecordList(List<AccountItem> list, FieldTable table) {
        // Takes the account of the first item whose marketType is "1". If none matches, the
        // previous stockAccount is kept.
        for (AccountItem item : list) {
            if (TextUtils.equals(item.marketType, "1")) {
                orderInfo.stockAccount = item.account;
                break;
            }
        }
    }

    /**
     * 可卖数量问题
     */
    @Override
    public void onOrderListLoaded(List<StockInfo> list) {
        holdingItems.clear();
        holdingItems.addAll(list);
        // Recomputes the sellable amount for whichever code is currently shown.
        updateAvailableAmount();
    }

    /**
     * 设置可以卖出的数量
     */
    private void updateAvailableAmount() {
        // Compares holdings against the text in mTvCode, so it only finds a match after
        // setStockCode has run. With no match, the amount view keeps its previous value, such as
        // the "0" set in onStockInfoReceived.
        if (tradeType == 509
                || tradeType == 511
                || tradeType == 513
                || tradeType == 515) {
            for (StockInfo item : holdingItems) {
                if (TextUtils.equals(mTvCode.getText().toString(), item.code)) {
                    mAmountView.setAvailableAmount(item.availableAmount);
                    break;
                }
            }
        }
    }

    /**
     * 刷新价格信息
     */
    private void refreshPriceInfo() {
        // 只有买入需要查询价格
        if (tradeType == 508 ||
                tradeType == 510 ||
                tradeType == 512 ||
                tradeType == 514) {
            // Updates businessType and price on the shared orderInfo before sending it, so each
            // request carries the latest typed price.
            orderInfo.businessType = String.valueOf(MarketCodes.getBusinessType(tradeType));
            orderInfo.price = mPriceView.getPrice();
            pricePresenter.requestCancel(orderInfo);
        }
    }

    private void showProductPicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        // Built from the current stockItems; an empty list gives a dialog with no entries.
        List<TextItem> items = new ArrayList<>();
        for (StockInfo item : stockItems) {
            items.add(new TextItem(item.productCode));
        }
        dialog.initViews()
                .setTitle("产品代码")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int index, TextItem item) {
                        // A pick goes through setStockCode, just like the auto-selection in
                        // onListLoaded.
                        setStockCode(item.text);
                    }
                });
        dialog.show();
    }

    /**
     * 显示委托确认对话框
     */
    @Override
    public void showListDialog(String msg1, List<String> list) {
        ToastDialog dialog = new ToastDialog(getContext(), msg1, "", list, false);
        dialog.show();
        // onConfirm calls submitOrder; only onCancel dismisses the dialog here.
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitOrder();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 委托校验通过以后提交委托请求
     */
    private void submitOrder() {
        // Starts from the current inputs rather than from orderInfo. It then adds businessType
        // derived from tradeType and the market from the last product info before sending the
        // result through orderPresenter.requestDetail.
        StockInfo stockInfo = getOrderData();
        stockInfo.businessType = String.valueOf(MarketCodes.getBusinessType(tradeType));
        stockInfo.market =orderInfo.market;
        orderPresenter.requestDetail(stockInfo);
    }

    /**
     * 设置产品代码
     */
    private void setStockCode(String code) {
        // A null or empty code is ignored, so the previous selection and its lookups remain.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The text is set before the lookups because updateAvailableAmount later compares holdings
        // against it.
        mTvCode.setText(code);
        codePresenter.queryOrder(code);
        stockInfoPresenter.requestByCode(code);
    }

    /**
     * 根据业务类型配置交易页使用的字段列表
     */
    private void setupViewsByTradeType() {
        // Default button text; only 508 and 509 change it. The even types get buy labels and the
        // odd types get sell labels.
        mBtnCommit.setText("下单");
        // Contact name and phone rows show for 508 and 509, and the agreement code row for 512 and
        // 513. These match the extra fields that getOrderData reads.
        switch (tradeType) {
            case 508:
                mLlContactName.setVisibility(View.VISIBLE);
                mLlContactPhone.setVisibility(View.VISIBLE);
                mPriceView.setPriceHint("买入价格");
                mAmountView.setAmountHint("买入数量");
                mAmountView.setAvailableText("可买数量");
                mBtnCommit.setText("申报");
                break;
            case 509:
                mLlContactName.setVisibility(View.VISIBLE);
                mLlContactPhone.setVisibility(View.VISIBLE);
                mPriceView.setPriceHint("卖出价格");
                mAmountView.setAmountHint("卖出数量");
                mAmountView.setAvailableText("可卖数量");
                mBtnCommit.setText("申报");
                break;
            case 510:
            case 514:
                mPriceView.setPriceHint("买入价格");
                mAmountView.setAmountHint("买入数量");
                mAmountView.setAvailableText("可买数量");
                break;
            case 511:
            case 515:
                mPriceView.setPriceHint("卖出价格");
                mAmountView.setAmountHint("卖出数量");
                mAmountView.setAvailableText("可卖数量");
                break;
            case 512:
                mPriceView.setPriceHint("买入价格");
                mAmountView.setAmountHint("买入数量");
                mAmountView.setAvailableText("可买数量");
                mLlContactCode.setVisibility(View.VISIBLE);
                break;
            case 513:
                mPriceView.setPriceHint("卖出价格");
                mAmountView.setAmountHint("卖出数量");
                mAmountView.setAvailableText("可卖数量");
                mLlContactCode.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 提交后清空输入框
     */
    private void resetInputs() {
        // Called on hide, after a submit reply and after a failure. The product code and name are
        // left unchanged.
        mPriceView.clearPrice();
        mAmountView.clearAmount();
        mEtContactName.setText("");
        mEtContactPhone.setText("");
        mEtContactCode.setText("");
    }

    /**
     * 输入框价格中间处理类
     */
    private TradeOnlyPriceView.PriceViewWatcher priceWatcher = new TradeOnlyPriceView.PriceViewWatcher() {
        @Override
        public void onPriceChanged() {
            // refreshPriceInfo itself skips sell types, so only buy types send a request here.
            refreshPriceInfo();
        }
    };

    @Override
    public StockInfo getOrderData() {
        // Builds a new object on each call. Contact fields are filled only for 508 and 509 and
        // agreementNo only for 512 and 513; for other types they stay unset.
        StockInfo stockInfo = new StockInfo();
        stockInfo.productCode = mTvCode.getText().toString();
        stockInfo.productName = mTvCodeName.getText().toString();
        stockInfo.price = mPriceView.getPrice();
        stockInfo.quantity = mAmountView.getAmount();
        if (tradeType == 508
                || tradeType == 509) {
            stockInfo.contactName = mEtContactName.getText().toString();
            stockInfo.contactPhone = mEtContactPhone.getText().toString();
        }
        if (tradeType == 512
                || tradeType == 513) {
            stockInfo.agreementNo = mEtContactCode.getText().toString();
        }
        return stockInfo;
    }

    @Override
    public void onSubmitted(EntrustResult entrustData) {
        String msg;
        // Appends the entrust number only when there is one; a null result or an empty number
        // gives the plain message.
        if (entrustData != null && !TextUtils.isEmpty(entrustData.entrustNo)) {
            msg = "委托已发送,委托编号:" + entrustData.entrustNo;
        } else {
            msg = "委托已发送";
        }
        showAlertText(msg);
        resetInputs();
    }

    @Override
    public void showMessage(String msg) {
        showAlertText(msg);
    }

    @Override
    public void onFailed(String msg) {
        // A failure also clears the inputs, so price and amount have to be entered again.
        showAlertText(msg);
        resetInputs();
    }

    private void showAlertText(String message) {
        showAlert(getContext(), "提示", message);
    }


    @Override
    public void onDetailLoaded(StockInfo item) {
        // Ignores null replies. recordMarket is set only when exactly one record comes back; with
        // zero or several records the previous value stays.
        if (item == null || item.records == null) {
            return;
        }
        if (item.records.size() == 1) {
            orderInfo.recordMarket = item.records.get(0).market;
        }
    }
}
