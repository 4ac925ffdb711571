/*
 * Left-hand order-entry panel for one stock. It shows the shareholder account and the stock code,
 * edits price and amount through custom keyboards, queries as the price changes, and submits a buy
 * (301) or a sell (302). initView inflates the layout into this view, binds its children and
 * creates a StockRequestHandler and an OrderSubmitHandler; each is given this view, which
 * implements OrderStatusListener and MaxAmountListener, and each is registered. Callers set the
 * type, stock, account and root view before the user edits. A price change runs checkOrder; the
 * commit button validates the input, asks for confirmation and only then builds and submits the
 * order.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.MaxAmountListener;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.common.handler.StockRequestHandler;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.Marker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BuyOperView extends LinearLayout implements OrderStatusListener, MaxAmountListener {
    private static final String logTag = BuyOperView.class.getSimpleName();
    /**
     * Shows the selected shareholder account as "marketName:account", or "" when the list has no
     * entry at the index.
     */
    @BindView(R.id.tv_gzdh)
    TextView mTvGdzh;
    @BindView(R.id.rl_sub_code)
    RelativeLayout mRlCode;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.btn_sub_mr)
    Button mBtnCommit;
    @BindView(R.id.price_amount_view)
    TradePriceAmountView mPriceAmountView;

    private Context context;
    private View rootView;
    private KeyboardHelper priceKeyboard;
    private KeyboardHelper amountKeyboard;

    /**
     * Set only by setTradeInfo; checkOrder and submitOrder read its stockType and market, so it
     * must be set before the price is edited or the order is committed.
     */
    private StockInfo tradeInfo;
    // 301 买入，302 卖出
    private int tradeType = 301;
    /**
     * Index into app.stockAccountInfo.shareholderAccounts; submitOrder reads the account at this index.
     */
    private int gdzhIndex;
    /**
     * Written only for sells (302), from the value passed to showMaxAmount.
     */
    private String defaultMaxAmount;

    /**
     * Created and registered once per view in initPresenters, with this view as its listener.
     */
    private StockRequestHandler accountPresenter;
    private OrderSubmitHandler orderPresenter;

    public BuyOperView(Context context) {
        super(context);
        initView(context);
    }

    public BuyOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors funnel here. Inflating with attachToRoot true makes the layout's views
     * children of this LinearLayout, and ButterKnife.bind must come after inflation because it
     * looks those views up in this.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ql_view_trade_buy_sell_left, this, true);
        ButterKnife.bind(this);

        initPresenters();
        // Must follow bind, because it calls methods on mPriceAmountView, which bind assigns.
        bindListeners();
    }

    private void initPresenters() {
        accountPresenter = new StockRequestHandler(this);
        accountPresenter.register();
        orderPresenter = new OrderSubmitHandler(this);
        orderPresenter.register();
    }

    private void bindListeners() {
        mPriceAmountView.setEditPriceChangedListener(priceChangedListener);
        mPriceAmountView.setEditTouchedListener(editTouchedListener);
    }

    /**
     * KeyboardHelper receives this view whenever an edit is touched, so set it before the user can
     * touch price or amount.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;

        // Only 302 changes the colours, sets the button text to 卖出 and calls setViewType; any
        // other value only stores the type and leaves the layout's styling as it is.
        if (tradeType == 302) {
            mTvGdzh.setBackgroundResource(R.drawable.bg_rectangle_blue_gray);
            mBtnCommit.setBackgroundResource(R.drawable.btn_blue_full);
            mRlCode.setBackgroundResource(R.drawable.bg_rectangle_blue);

            mBtnCommit.setText("卖出");
            mPriceAmountView.setViewType(tradeType);
        }
    }

    /**
     * A null stock is ignored and the previous tradeInfo is kept; a null or empty code or name is
     * shown as "".
     */
    public void setTradeInfo(StockInfo stock) {
        if (stock == null) {
            return;
        }
        tradeInfo = stock;
        mTvCode.setText(TextUtils.isEmpty(stock.code) ? "" : stock.code);
        mTvCodeName.setText(TextUtils.isEmpty(stock.name) ? "" : stock.name);
    }

    /**
     * Unlike setTradeInfo, this does not store tradeInfo. It passes the current tradeType down, so
     * call it after setTradeType.
     */
    public void setStockInfo(Security security) {
        if (security == null) {
            return;
        }
        mTvCode.setText(TextUtils.isEmpty(security.code) ? "" : security.code);
        mTvCodeName.setText(TextUtils.isEmpty(security.name) ? "" : security.name);
        mPriceAmountView.setStockInfo(security, tradeType);
    }

    public void setPrice(String price) {
        mPriceAmountView.setTradePrice(price);
    }

    public void setGdzh(int market) {
        updateGdzhSelection(market);
    }

    /**
     * Falls back to index 0, then picks the first account whose market matches. For example, with
     * accounts at markets [2, 1] and market 1, the index becomes 1. With no match the index stays
     * 0, and an empty list shows "".
     */
    private void updateGdzhSelection(int market) {
        gdzhIndex = 0;
        mTvGdzh.setText(getGdzhText(gdzhIndex));

        QlMobileApp app = QlMobileApp.getInstance();
        for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
            if (market == app.stockAccountInfo.shareholderAccounts.get(i).market) {
                gdzhIndex = i;
                mTvGdzh.setText(getGdzhText(gdzhIndex));
                break;
            }
        }
    }

    private String getGdzhText(int index) {
        QlMobileApp app = QlMobileApp.getInstance();
        // The bounds check makes an out-of-range index yield "" instead of throwing.
        if (app.stockAccountInfo.shareholderAccounts.size() > index) {
            return app.stockAccountInfo.shareholderAccounts.get(index).marketName + ":"
                    + app.stockAccountInfo.shareholderAccounts.get(index).account;
        }

        return "";
    }

    @OnClick(R.id.rl_sub_code)
    public void ClickPopStockQuery() {
        dismissPopups();
        EventBus.getDefault().post(new Marker());
    }

    /**
     * 关闭键盘输入弹窗
     */
    public void dismissPopups() {
        // Both keyboards are created lazily on the first touch of each edit, so either may still
        // be null here.
        if (priceKeyboard != null && priceKeyboard.isKeyboardVisible()) {
            priceKeyboard.hide();
        }
        if (amountKeyboard != null && amountKeyboard.isKeyboardVisible()) {
            amountKeyboard.hide();
        }
    }

    //输入框的各项监听事件
    private KeyboardHelper.OnQuantityListener popupTextListener = new KeyboardHelper.OnQuantityListener() {

        @Override
        public void onQuantitySelected(String value) {
        }
    };

    private KeyboardHelper.OnConfirmListener popupDismissListener = new KeyboardHelper.OnConfirmListener() {

        @Override
        public void onConfirm() {
        }
    };

    /**
     * Price editing uses keyboard mode 1, held in priceKeyboard; amount editing uses mode 2, held
     * in amountKeyboard, whatever the tradeType. A new popup replaces the old reference on each
     * touch.
     */
    private TradePriceAmountView.EditTouchedListener editTouchedListener = new TradePriceAmountView.EditTouchedListener() {
        @Override
        public void onPriceEditTouched(EditText editText) {
            priceKeyboard = new KeyboardHelper(context, editText, 1, rootView, tradeType);
            priceKeyboard.disableSystemKeyboard();
            priceKeyboard.show();
            priceKeyboard.setOnConfirmListener(popupDismissListener);
        }

        @Override
        public void onAmountEditTouched(EditText editText) {
            amountKeyboard = new KeyboardHelper(context, editText, 2, rootView, tradeType);
            amountKeyboard.disableSystemKeyboard();
            amountKeyboard.show();
            amountKeyboard.setOnConfirmListener(popupDismissListener);
            amountKeyboard.setOnQuantityListener(popupTextListener);
        }
    };

    private TradePriceAmountView.EditPriceChangedListener priceChangedListener = new TradePriceAmountView.EditPriceChangedListener() {
        @Override
        public void onPriceTextChanged(String text) {
            DebugLog.logInfoWithTag(logTag, "editPriceChanged:" + text);
            checkOrder();
        }
    };

    /**
     * Skips the query when the code is empty or the price is 0. Unlike submitOrder, it always
     * derives the market from the code, ignoring tradeInfo.market. For example, code "204001" on
     * market 1 with stockType 0 is sent with stockType 11.
     */
    private void checkOrder() {
        float tradePrice = mPriceAmountView.getTradePrice();
        String stockCode = mTvCode.getText().toString();
        if (TextUtils.isEmpty(stockCode) || tradePrice == 0) {
            return;
        }

        StockInfo tradeData = new StockInfo();
        tradeData.code = stockCode;
        // String.valueOf on the float price gives text such as "10.5" for 10.5f.
        tradeData.price = String.valueOf(tradePrice);
        tradeData.stockType = tradeInfo.stockType;
        tradeData.market = MarketCodes.getTradeMarket(tradeData.code);
        // 沪市204、深市131开头的代码按类型11处理
        if (tradeData.stockType != 11) {
            if (tradeData.market == 1 && tradeData.code.startsWith("204")) {
                tradeData.stockType = 11;
            }
            if (tradeData.market == 2 && tradeData.code.startsWith("131")) {
                tradeData.stockType = 11;
            }
        }
        // The query carries tradeType, so buys and sells can be answered differently.
        accountPresenter.sendStockQuery(tradeData, tradeType);
    }

    @Override
    public void showMaxAmount(String maxAmount) {
        DebugLog.logInfoWithTag(logTag, "showTrade0500Info:maxAmount" + maxAmount);
        if (tradeType == 302) {
            defaultMaxAmount = maxAmount;
            mPriceAmountView.setTradeMaxAmount(defaultMaxAmount, tradeType);
        } else {
            mPriceAmountView.setTradeMaxAmount(maxAmount, tradeType);
        }
    }

    @OnClick(R.id.btn_sub_mr)
    public void doTradeCommit() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showToast("请输入股票代码！");
            return;
        } else if (mTvCode.getText().toString().length() != 6) {
            showToast("股票代码不正确！");
            return;
        } else if (mPriceAmountView.getTradePrice() == 0) {
            showToast("请输入您买入证券的价格！");
            return;
        } else if (mPriceAmountView.getTradeAmount() == 0) {
            showToast("请输入您买入证券的数量！");
            return;
        }

        showOrderConfirm();
    }

    private void showToast(String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the confirmation text from the current view values; only the confirm path goes on to
     * submitOrder.
     */
    private void showOrderConfirm() {
        QlMobileApp app = QlMobileApp.getInstance();

        List<String> contentList = new ArrayList<>();
        // The account line shows stockAccountInfo.info.account, not the shareholder account picked
        // by gdzhIndex.
        contentList.add("账户：" + app.stockAccountInfo.info.account);
        contentList.add("代码：" + mTvCode.getText().toString());
        contentList.add("名称：" + mTvCodeName.getText().toString());
        contentList.add("价格：" + mPriceAmountView.getTradePrice());
        contentList.add("数量：" + mPriceAmountView.getTradeAmount());
        contentList.add("");
        contentList.add("你是否确认以上委托");
        // Any type other than 301 gets the sell title.
        String title = tradeType == 301 ? "委托买入确认" : "委托卖出确认";
        ToastDialog dialog = new ToastDialog(getContext(), title, "", contentList, false);
        dialog.show();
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
     * Rebuilds the order from the views at confirm time, so edits made after the check are what
     * get submitted.
     */
    private void submitOrder() {
        QlMobileApp app = QlMobileApp.getInstance();

        StockInfo tradeData = new StockInfo();
        tradeData.code = mTvCode.getText().toString();
        tradeData.name = mTvCodeName.getText().toString();
        tradeData.price = String.valueOf(mPriceAmountView.getTradePrice());
        tradeData.amount = String.valueOf(mPriceAmountView.getTradeAmount());
        // Prefers the stored market; a 0 there is replaced by the market derived from the code.
        tradeData.market = tradeInfo.market;
        tradeData.stockType = tradeInfo.stockType;
        // For example, gdzhIndex 0 with an empty account list shows a toast and submits nothing.
        if (app.stockAccountInfo.shareholderAccounts.size() <= gdzhIndex) {
            showToast("未找到股东账户！");
            return;
        }
        tradeData.account = app.stockAccountInfo.shareholderAccounts.get(gdzhIndex).account;
        if (tradeData.market == 0) {
            tradeData.market = MarketCodes.getTradeMarket(tradeData.code);
        }
        // Applies the same stockType 11 rule as checkOrder, using the market chosen above.
        if (tradeData.stockType != 11) {
            if (tradeData.market == 1 && tradeData.code.startsWith("204")) {
                tradeData.stockType = 11;
            }
            if (tradeData.market == 2 && tradeData.code.startsWith("131")) {
                tradeData.stockType = 11;
            }
        }

        orderPresenter.submitOrder(tradeData, tradeType);
    }

    @Override
    public void onOrderResult(EntrustResult entrust) {
        if (!TextUtils.isEmpty(entrust.entrustNo)) {
            String tip = "委托成功,合约编号：" + entrust.entrustNo;
            showToast(tip);
            dismissPopups();
        }
    }

    @Override
    public void onOrderError(String errorInfo) {
        showToast(errorInfo);
        dismissPopups();
    }
}
