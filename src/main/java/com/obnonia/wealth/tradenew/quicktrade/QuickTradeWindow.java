/*
 * Shows a popup for placing one buy or sell order on one security opened from a quote screen. The
 * constructor builds the layout, wires the PriceAmountView and buttons, and reads the broker
 * config and the saved account list. setStockQuote then creates the request handlers, and their
 * replies come back through the callback interfaces this class implements to update the view.
 * Prices come from an order-book reply (orderSource 1) or a quote reply (orderSource 2), and
 * timers refresh them. A submit runs validation, a fee request, a detail dialog, an optional
 * password dialog and then one of three order senders; reset and dismiss stop the handlers and
 * timers.
 */
package com.obnonia.wealth.tradenew.quicktrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.tradenew.common.bean.AccountInfo;
import com.obnonia.wealth.tradenew.common.bean.CapitalInfoBean;
import com.obnonia.wealth.tradenew.common.bean.ItemInfo;
import com.obnonia.wealth.tradenew.common.bean.LabelPair;
import com.obnonia.wealth.tradenew.common.bean.OrderBookBean;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.common.bean.ValuePair;
import com.obnonia.wealth.tradenew.common.event.IndexEvent;
import com.obnonia.wealth.tradenew.common.handler.OrderBookLoader;
import com.obnonia.wealth.tradenew.common.handler.FeeHandler;
import com.obnonia.wealth.tradenew.common.handler.MarketListLoader;
import com.obnonia.wealth.tradenew.common.handler.MatchHandler;
import com.obnonia.wealth.tradenew.common.handler.PositionLoader;
import com.obnonia.wealth.tradenew.common.handler.QueryHandler;
import com.obnonia.wealth.tradenew.common.handler.QuoteRequester;
import com.obnonia.wealth.tradenew.common.handler.SignHandler;
import com.obnonia.wealth.tradenew.common.handler.TradeActionHandler;
import com.obnonia.wealth.tradenew.common.helper.ConfigReader;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeClearHelper;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeTimeChecker;
import com.obnonia.wealth.tradenew.common.helper.TradeTypeChecker;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.listener.BeanListCallback;
import com.obnonia.wealth.tradenew.common.listener.CheckableCallback;
import com.obnonia.wealth.tradenew.common.listener.MarketListCallback;
import com.obnonia.wealth.tradenew.common.listener.LabelPairCallback;
import com.obnonia.wealth.tradenew.common.listener.ValuePairCallback;
import com.obnonia.wealth.tradenew.common.listener.ProgressCallback;
import com.obnonia.wealth.tradenew.common.listener.CapitalInfoCallback;
import com.obnonia.wealth.tradenew.common.listener.CapitalInfoReceiver;
import com.obnonia.wealth.tradenew.common.listener.OrderBookCallback;
import com.obnonia.wealth.tradenew.login.TradeLoginController;
import com.obnonia.wealth.tradenew.login.TradeReloginEvent;
import com.obnonia.wealth.tradenew.login.activity.NewTradeLoginActivity;
import com.obnonia.wealth.tradenew.widget.AccountChoiceDialog;
import com.obnonia.wealth.tradenew.widget.OrderConfirmDialog;
import com.obnonia.wealth.tradenew.widget.PriceAmountView;
import com.obnonia.wealth.tradenew.widget.TradeHintDialog;
import com.obnonia.wealth.tradenew.widget.TradePwdClearDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import cn.feng.skin.manager.loader.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The popup is both the view and the receiver of every handler callback, so all handler replies
 * and EventBus events change the fields of this one instance.
 */
public class QuickTradeWindow extends PopupWindow
        implements ListRefreshCallback, BeanListCallback, MarketListCallback, OrderBookCallback, CapitalInfoCallback,
        ProgressCallback, CapitalInfoReceiver, LabelPairCallback, CheckableCallback, ValuePairCallback, TradeLoginController.LoginStepListener {

    private static final String LOG_TAG = "a";
    /**
     * True only between a successful match in the account selector and the end of a login-based
     * switch; onAccountSelected clears it before each match attempt.
     */
    private boolean isAccountSwitching = false;
    /**
     * The logged-in entry picked in the account selector; buildLoginParams reads it, so it must be
     * set before switchAccount runs.
     */
    private ItemInfo pendingAccount = null;
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The commit path does nothing while canSubmit is false, and canSubmit is true only
            // when both price and amount are filled. When app.qsdm is 10024 the quick-order path
            // is taken with no local validation; otherwise validateAndSubmit checks the inputs
            // first.
            int id = v.getId();
            if (id == R.id.iv_cancel) { // 关闭
                reset();
                dismiss();

            } else if (id == R.id.btn_commit) { // 买入或卖出
                if (canSubmit) {
                    if (app.qsdm == 10024) {
                        sendQuickOrder();
                    } else {
                        validateAndSubmit();
                    }
                }

            } else if (id == R.id.rl_account) { // 账号
                showAccountSelector();
            }
        }
    };
    private PriceAmountView.EditChangedListener priceAmountChangeListener = new PriceAmountView.EditChangedListener() {
        @Override
        public void onPriceChanged(String price) {
            // The button state is refreshed before the empty check, so clearing the price still
            // disables the button.
            refreshButtonState();
            if (TextUtils.isEmpty(price)) {
                return;
            }
            // Order money is recomputed only for a non-empty price, using the side in tradeType.
            priceAmountView.setOrderMoney(tradeType);

            // Only the nt001 side resends the encoded quote order on each price edit, and only
            // once a stock has been set through setStockQuote.
            if (tradeType.equals("nt001") && stockQuote != null) {
                sendQuoteOrder(); // 不断的进行数据同步
            }

            // The fee request needs both fields, because sendBuySellRequest reads the trade amount
            // and price from the view.
            if (!priceAmountView.isAmountEmpty() && !priceAmountView.isPriceEmpty()) {
                sendBuySellRequest();
            }
        }

        //当数量发生变化的时候
        @Override
        public void onAmountChanged(String amount) {
            refreshButtonState();
            // Unlike the price path, order money here is recomputed even when the amount has just
            // been cleared.
            priceAmountView.setOrderMoney(tradeType);

            if (!priceAmountView.isAmountEmpty() && !priceAmountView.isPriceEmpty()) {
                sendBuySellRequest();
            }
        }
    };
    private PriceAmountView.EditTouchListener priceAmountTouchListener = new PriceAmountView.EditTouchListener() {
        @Override
        public void onPriceEditTouched(EditText v) {
            // Each touch builds a new KeyboardHelper for the touched field, with mode 1 for price
            // and 2 for amount, and replaces any earlier reference. The system keyboard is turned
            // off so only the custom one appears.
            priceKeyboard = new KeyboardHelper(context, v, 1, rootView, tradeType);
            priceKeyboard.disableSystemKeyboard();
            priceKeyboard.show();
            priceKeyboard.setOnConfirmListener(keyboardDoneListener);
        }

        //点击到了数量之后显示的界面
        @Override
        public void onAmountEditTouched(EditText v) {
            amountKeyboard = new KeyboardHelper(context, v, 2, rootView, tradeType);
            amountKeyboard.disableSystemKeyboard();
            amountKeyboard.show();
            amountKeyboard.setOnConfirmListener(keyboardDoneListener);
            // Only the amount keyboard gets a quantity listener; a ratio chosen on it goes to
            // setAmountByRatio.
            amountKeyboard.setOnQuantityListener(keyboardInputListener);
        }
    };
    private KeyboardHelper.OnConfirmListener keyboardDoneListener = new KeyboardHelper.OnConfirmListener() {
        @Override
        public void onConfirm() {
            // The keyboard's confirm key follows the same gate and branch as the commit button.
            if (canSubmit) {
                if (app.qsdm == 10024) {
                    sendQuickOrder();
                } else {
                    validateAndSubmit();
                }
            }
        }
    };
    private KeyboardHelper.OnQuantityListener keyboardInputListener = new KeyboardHelper.OnQuantityListener() {
        @Override
        public void onQuantitySelected(String value) {
            // The view turns the chosen ratio string into an amount.
            priceAmountView.setAmountByRatio(value);
        }
    };
    private Context context; // 上下文
    private String tradeType; // 交易类型 买入(nt001) 卖出(nt002)
    private QlMobileApp app;
    private View rootView; // 根视图
    private ImageView stockIcon;                  // 证券图标
    private TextView stockJobberText;             // 证券商
    private TextView accountText;   // 账号
    private ImageView cancelIcon;   // 关闭按钮
    private PriceAmountView priceAmountView;      // 价格区域视图
    private Button commitButton;    // 提交按钮

    private String presetPrice;
    private boolean isQuickLongClick;

    /**
     * Set only by setStockQuote, after it has checked for a non-empty code and a non-zero
     * typeCode; most request builders read its code and typeCode.
     */
    private Security stockQuote;        //行情界面传过来的证券信息
    /**
     * Filled by onMarketListLoaded and passed to TradeDisplayUtils.findMarketValue to turn
     * marketId into the market value sent with orders.
     */
    private List<TradeConfig> marketStockList; // 交易板块列表
    /**
     * First resolved from the stock in onMarketListLoaded, then replaced by any positive marketId
     * in an order-book reply; it picks the order sender and several validation rules.
     */
    private int marketId; // 交易板块id
    /**
     * Index into loggedAccounts from the account selector; onAccountSwitched moves that entry to
     * the front.
     */
    private int selectedAccountIndex;           // 账号信息选项中选中的账号序号

    private KeyboardHelper priceKeyboard;     // 价格数字键盘
    private KeyboardHelper amountKeyboard;    // 数量数字键盘

    private TradeHintDialog messageDialog;          // 提示信息对话框
    private MarketListLoader stockInfoController;    // 交易板块信息控制类
    private MatchHandler priceQueryController;
    private SignHandler quoteController;
    private QueryHandler orderController;
    private PositionLoader sellCheckController;
    private OrderBookLoader stockDetailController;
    private QuoteRequester stockPriceController;
    private FeeHandler bottomController;
    private TradeActionHandler tradeSubmitController;           // 交易相关请求控制类
    /**
     * Written only by refreshButtonState.
     */
    private boolean canSubmit;      // 当前是否可点击提交按钮
    private AccountChoiceDialog accountPopup;    //账户信息弹窗
    /**
     * 0 means no price data has been applied yet, 1 means the last data came from an order-book
     * reply, and 2 means it came from a quote reply. The refresh timer, the multiplier choice and
     * the validation message gate all branch on it, and reset sets it back to 0.
     */
    private int orderSource;
    /**
     * Last order-book reply accepted by onOrderBookLoaded; its multiplier and conditionInfo are
     * used later.
     */
    private OrderBookBean latestStockInfo;
    /**
     * Last quote that passed the status check in onListRefreshed; its multiplier is used when
     * orderSource is 2.
     */
    private Security latestQuote;
    /**
     * Latest fee reply, or null after a fee error; the detail dialog and the view read it.
     */
    private LabelPair orderResult;
    /**
     * Lets onMatchedCapitalInfoLoaded set the bottom display items only once per window.
     */
    private boolean isFirstBuyBottom;
    private CapitalInfoBean buyBottomItem;
    private CapitalInfoBean sellBottomItem;
    /**
     * Set by validateAndSubmit so that the next fee reply or fee error opens the detail dialog
     * once.
     */
    private boolean pendingDetailDialog; // 是否显示委托明细
    /**
     * True from the moment an order is sent until a success or error reply arrives; a relogin
     * event while it is true warns that the result may be lost.
     */
    private boolean awaitingResult; // 是否等待委托结果
    /**
     * refreshTimer polls order-book or quote data; priceRefreshTimer repeats the match request for
     * the nt001 side only.
     */
    private Timer refreshTimer, priceRefreshTimer;
    private OrderConfirmDialog orderDetailDialog; // 确认买卖信息详细界面
    private String stockJobberName;
    private String stockJobberIcon;
    private String serviceTel;
    private String configVersion;

    private TradePwdClearDialog clearPwdDialog; // 清除密码

    private String accountJson; // 账号信息json字符串
    /**
     * Parsed from the "logined_account_info" preference; index 0 is the account shown in the
     * header and the detail dialog.
     */
    private List<OrderInfo> loggedAccounts; // 保存登录的账号列表

    /**
     * Both come from the chosen OrderInfo (unit and subname) and are used only when an in-place
     * switch starts and when it finishes.
     */
    private String selectedTradeFile;
    private String selectedCfgFile;

    private TradeLoginController loginHelper;

    public QuickTradeWindow(Context context, String type) {
        // The order below matters: initView creates rootView, bindViews looks up child views in
        // it, and loadAccountInfo writes into those views.
        this.context = context;
        tradeType = type;

        app = QlMobileApp.getInstance();
        isFirstBuyBottom = true;
        // The guard avoids registering the same instance twice; reset unregisters it, after which
        // no events reach this window.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        bindViews();
        loadAccountInfo(context);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeReloginEvent event) {
        DebugLog.logInfoWithTag(LOG_TAG, "网络重连");
        // The warning is shown only while an order reply is still outstanding.
        if (awaitingResult) {
            showMessage("由于网络原因您的委托结果未能成功返回，请到今日订单查看当前委托结果。");
        }
        // Every handler is stopped and then rebuilt, which also reloads the market list.
        stopControllers();
        setupControllers();
    }

    /**
     * 初始化当前PopupWindow
     */
    private void initView() {
        // Inflating with a null parent means the layout's root params are ignored; the popup's own
        // width and height below apply instead.
        rootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ql_trade_quick_buy_sell, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);                                                                // 点击外部消失
        setOutsideTouchable(true);
        // A background drawable is set along with outside-touchable, which PopupWindow needs on
        // older Android versions for a touch outside to dismiss it.
        setBackgroundDrawable(new ColorDrawable(SkinManager.getInstance().getColor(R.color.color_main_bg)));  // 设置背景色
        setAnimationStyle(android.R.style.Animation_Dialog);                            // 动画效果
        update();
    }

    /**
     * 绑定相关控件
     */
    private void bindViews() {
        stockIcon = (ImageView) rootView.findViewById(R.id.icon);
        stockJobberText = (TextView) rootView.findViewById(R.id.tv_qs);
        accountText = (TextView) rootView.findViewById(R.id.tv_account);
        RelativeLayout accountSelectButton = (RelativeLayout) rootView.findViewById(R.id.rl_account);
        cancelIcon = (ImageView) rootView.findViewById(R.id.iv_cancel);
        priceAmountView = (PriceAmountView) rootView.findViewById(R.id.price_amount_view);
        commitButton = (Button) rootView.findViewById(R.id.btn_commit);

        priceAmountView.setEditChangedListener(priceAmountChangeListener);
        priceAmountView.setEditTouchedListener(priceAmountTouchListener);
        cancelIcon.setOnClickListener(buttonClickListener);
        commitButton.setOnClickListener(buttonClickListener);
        accountSelectButton.setOnClickListener(buttonClickListener);

        // Runs while both fields are still empty, so the button starts in its disabled look and
        // canSubmit starts false.
        refreshButtonState();

        // Only the sell side changes the button text and hint; the buy side keeps what the layout
        // defines.
        if (tradeType.equals("nt002")) {
            commitButton.setText("卖    出");
            priceAmountView.setSellHint();
        }
        priceAmountView.setQuickTradeType(tradeType);//设置一进来的交易类型
        priceAmountView.setIsTradeCodeEmptyListener(this);
    }

    /**
     * 加载券商信息并设置当前账号文本
     */
    public void loadAccountInfo(Context context) {
        // Reads the broker name, icon, service phone and config version from the current trade
        // file; configVersion falls back to "20150215.01" when the key is absent and is later sent
        // in LoginParams.
        ConfigReader reader = new ConfigReader(context, app.qsTradeFile);
        priceAmountView.setBuySellRelateDatas(JsonConfig.getInstance().getBuySellPage(), tradeType);
        stockJobberName = reader.getString("stockjobber_info", "name", "");
        stockJobberText.setText(stockJobberName);
        stockJobberIcon = reader.getString("stockjobber_info", "icon", "");
        serviceTel = reader.getString("stockjobber_info", "showservice_tel", "");
        configVersion = reader.getString("stockjobber_nomal", "ver", "20150215.01");
        if (!TextUtils.isEmpty(stockJobberIcon)) {
            stockIcon.setImageResource(MipmapResolver.getMipmapId(context, stockJobberIcon));
        }
        accountJson = app.spUtils.getString("logined_account_info");
        Gson gson = new Gson();
        // A malformed JSON string is logged and leaves loggedAccounts unchanged, so the header
        // text below is not updated.
        try {
            loggedAccounts = gson.fromJson(accountJson,
                    new TypeToken<List<OrderInfo>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (loggedAccounts != null && loggedAccounts.size() > 0) {
            String account = "";
            // With child accounts the header shows the app's current account; otherwise it shows
            // the first saved account.
            if (app.hasChildAccount) {
                account = app.newsAccountInfo.info.account;
            } else {
                account = loggedAccounts.get(0).name;
            }
            //设置账户文本信息
            if (account.length() > 4) {
                String end = account.substring(account.length() - 4, account.length());
                accountText.setText("(**" + end + ")");
            } else {
                accountText.setText("(" + account + ")");
            }
        }
    }

    /**
     * 刷新提交按钮状态
     */
    private void refreshButtonState() {
        // The four drawables are chosen by side and by whether app.qsdm is 10024; a tradeType that
        // is neither nt001 nor nt002 leaves canSubmit and the button untouched.
        if (tradeType.equals("nt001")) {
            if (priceAmountView.isPriceEmpty()
                    || priceAmountView.isAmountEmpty()) {
                canSubmit = false;
                if (app.qsdm == 10024) {
                    commitButton.setBackgroundResource(R.drawable.bg_jiayin_nouse_click);
                } else {
                    commitButton.setBackgroundResource(R.drawable.btn_buy_nouse);
                }
                commitButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_buy_text_btn_disable));
            } else {
                canSubmit = true;
                if (app.qsdm == 10024) {
                    commitButton.setBackgroundResource(R.drawable.bg_jiayin_can_click);
                } else {
                    commitButton.setBackgroundResource(R.drawable.btn_trade_red_full);
                }
                commitButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
            }
        } else if (tradeType.equals("nt002")) {
            if (priceAmountView.isPriceEmpty()
                    || priceAmountView.isAmountEmpty()) {
                canSubmit = false;
                if (app.qsdm == 10024) {
                    commitButton.setBackgroundResource(R.drawable.bg_jiayin_sell_no_click);
                } else {
                    commitButton.setBackgroundResource(R.drawable.sell_btn_disable);
                }
                commitButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_sell_text_btn_disable));
            } else {
                canSubmit = true;
                if (app.qsdm == 10024) {
                    commitButton.setBackgroundResource(R.drawable.bg_jiayin_sell_can_click);
                } else {
                    commitButton.setBackgroundResource(R.drawable.sell_btn_full);
                }
                commitButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_sell_text_btn_enable));
            }
        }
    }

    /**
     * 显示账号选择器
     */
    private void showAccountSelector() {
        // The list is reread from preferences each time, so it reflects any account order saved by
        // onAccountSwitched.
        accountJson = app.spUtils.getString("logined_account_info");
        Gson gson = new Gson();
        try {
            loggedAccounts = gson.fromJson(accountJson,
                    new TypeToken<List<OrderInfo>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Any earlier selector is dismissed first so only one is open at a time.
        if (accountPopup != null) {
            accountPopup.dismiss();
            accountPopup = null;
        }
        if (loggedAccounts != null && loggedAccounts.size() > 0) {
            accountPopup = new AccountChoiceDialog(context, false);
            // The first saved account is passed in as the current one.
            String account = loggedAccounts.get(0).name;
            accountPopup.build().showAccounts(loggedAccounts, account);
            accountPopup.setListener(new AccountChoiceDialog.AccountChoiceListener() {
                @Override
                public void onAccountSelected(int index, OrderInfo orderInfo) {
                    selectedAccountIndex = index;
                    isAccountSwitching = false;
                    // A match needs both the same title and a level equal to sortOrder; the first
                    // match wins and records the trade and config files for the switch.
                    for (ItemInfo info : app.loginedInfos) {
                        if (info.title.equals(orderInfo.name) && info.level == orderInfo.sortOrder) {
                            selectedTradeFile = orderInfo.unit;
                            selectedCfgFile = orderInfo.subname;
                            isAccountSwitching = true; // 切换账号
                            pendingAccount = info;
                            break;
                        }
                    }

                    // A matched account is switched in place through the login controller; any
                    // other account opens the full login screen with its name and files as extras.
                    if (isAccountSwitching) {
                        switchAccount();
                    } else {
                        Intent intent = new Intent(context, NewTradeLoginActivity.class);
                        intent.putExtra("title_type", 2);
                        intent.putExtra("needsend", 2);
                        intent.putExtra("user_account", orderInfo.name);
                        intent.putExtra("cfgfile", orderInfo.subname);
                        intent.putExtra("tradefile", orderInfo.unit);
                        context.startActivity(intent);
                    }

                }

                /**
                 * 添加账户
                 */
                @Override
                public void onAddAccount() {
                    // No login screen opens when app.qsdm is 0. Otherwise the trade file name is
                    // built from it, for example qsdm 213 gives "trade_server213.json".
                    if (app.qsdm != 0) {
                        Intent intent = new Intent(context, NewTradeLoginActivity.class);
                        intent.putExtra("title_type", 1);
                        intent.putExtra("cfgfile", "");
                        intent.putExtra("needsend", 2);
                        intent.putExtra("tradefile",
                                "trade_server" + app.qsdm + ".json");
                        context.startActivity(intent);
                    }
                }
            });
            // The context is cast to Activity here, so this path needs an Activity context; if
            // that Activity is finishing, the popup resets instead of showing the selector.
            if (!((Activity) context).isFinishing()) {
                accountPopup.show();
            } else {
                reset();
            }
        }
    }

    /**
     * 设置行情界面传过来的数据
     */
    public void setStockQuote(Security stock, String tradePrice, boolean isQuickLongClick) {
        // A null stock, an empty code or a typeCode of 0 is ignored, leaving any earlier stock and
        // handlers as they were.
        if (stock == null || TextUtils.isEmpty(stock.code) || stock.typeCode == 0) {
            return;
        }

        stockQuote = stock;
        presetPrice = tradePrice;
        this.isQuickLongClick = isQuickLongClick;
        // 按证券类型设置最小交易数量单位
        if (stockQuote.typeCode == 16) {
            priceAmountView.setMinTradeAmountUnit(1);
        } else if (stockQuote.typeCode == 9) {
            priceAmountView.setMinTradeAmountUnit(1000);
        } else {
            priceAmountView.setMinTradeAmountUnit(100);
        }
        priceAmountView.setIsQuickLongClick(isQuickLongClick);

        // Handlers are built before the timer starts because the timer task calls
        // stockDetailController and, through queryStockPrice, stockPriceController.
        setupControllers();
        startRefreshTimer();
    }

    /**
     * 创建各个控制类并发送请求
     */
    private void setupControllers() {
        // Only one of these two is created, matching the trade type. onMarketListLoaded later calls
        // only the one that exists.
        if (tradeType.equals("nt002")) {
            sellCheckController = new PositionLoader(this);
            sellCheckController.register();
        } else if (tradeType.equals("nt001")) {
            priceQueryController = new MatchHandler(this);
            priceQueryController.register();
        }
        quoteController = new SignHandler(this);
        orderController = new QueryHandler(this);
        stockDetailController = new OrderBookLoader(this);
        stockPriceController = new QuoteRequester(this);
        tradeSubmitController = new TradeActionHandler(this);
        bottomController = new FeeHandler(this);

        stockDetailController.register();
        quoteController.register();
        orderController.register();
        stockPriceController.register();
        bottomController.register();
        tradeSubmitController.register();

        // Loaded last because onMarketListLoaded uses stockDetailController and the quote
        // controllers created above.
        stockInfoController = new MarketListLoader(context, this); // 获取交易板块相关信息
        stockInfoController.parseMarkets(app.qsTradeFile);
    }

    /**
     * 停止各个控制类的数据请求
     */
    private void stopControllers() {
        // Each handler is null-checked because the sell-only and buy-only handlers are never both
        // created, and none exist before setStockQuote.
        if (sellCheckController != null) {
            sellCheckController.unregister();
        }
        if (priceQueryController != null) {
            priceQueryController.unregister(); // 停止数据请求
        }
        if (stockDetailController != null) {
            stockDetailController.unregister(); // 停止数据请求
        }
        if (stockPriceController != null) {
            stockPriceController.unregister(); // 停止数据请求
        }
        if (bottomController != null) {
            bottomController.unregister(); // 停止数据请求
        }
        if (tradeSubmitController != null) {
            tradeSubmitController.unregister(); // 停止数据请求
        }
        if (quoteController != null) {
            quoteController.unregister(); // 停止数据请求
        }
        if (orderController != null) {
            orderController.unregister(); // 停止数据请求
        }
    }

    /**
     * 显示/隐藏当前PopupWindow
     */
    public void toggleShow(View parentView) {
        // Closing through the toggle stops the handlers before dismissing; dismiss itself then
        // stops them again along with the timers.
        if (isShowing()) {
            stopControllers(); // 停止各控制类的数据请求
            dismiss(); // 关闭当前PopupWindow

        } else {
            // The measure pass with the screen width gives the content height before the popup is
            // shown, which the y position below depends on.
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);
            int offset = parentView.getHeight();
            rootView.measure(View.MeasureSpec.makeMeasureSpec(parentView.getRootView().getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // y = parent top − measured content height + parent height. Example: top 800, parent
            // height 120, content height 500 gives y = 420.
            showAtLocation(parentView, Gravity.TOP, 0, location[1] - rootView.getMeasuredHeight() + offset);
        }
    }

    /**
     * 请求行情数据
     */
    private void queryStockPrice() {
        // The request carries a fresh Security holding only the code and typeCode, plus a fixed
        // list of field ids.
        List<Security> stockList = new ArrayList<Security>();
        Security stock = new Security();
        stock.code = stockQuote.code;
        stock.typeCode = stockQuote.typeCode;
        stockList.add(stock);
        List<Integer> staticFields = new ArrayList<Integer>();
        staticFields.add(10);
        staticFields.add(12);
        staticFields.add(1);
        staticFields.add(19);
        staticFields.add(5);
        staticFields.add(72);
        staticFields.add(73);
        staticFields.add(60);
        staticFields.add(61);
        staticFields.add(74);
        staticFields.add(76);
        staticFields.add(17);
        staticFields.add(23);
        staticFields.add(9);
        // The 23 passed here matches the status value that onListRefreshed requires before it
        // accepts a reply.
        stockPriceController.requestQuotes(stockList, staticFields, 23);
    }

    /**
     * 获取股票手续费率
     */
    private void sendBuySellRequest() {
        // Fee request, always with quoteType "0". Requires setStockQuote to have run so that
        // stockQuote and bottomController exist.
        TradeOrder order = new TradeOrder();
        // Amount and price are sent as the view's parsed numbers turned into strings, not the raw
        // field text.
        order.bsFlag = TradeDisplayUtils.getBuySellFlag(tradeType);
        order.code = stockQuote.code;
        order.amount = String.valueOf(priceAmountView.getTradeAmount());
        order.price = String.valueOf(priceAmountView.getTradePrice());
        order.market = marketId;
        order.marketValue = String.valueOf(
                TradeDisplayUtils.findMarketValue(marketStockList, marketId));
        order.quoteType = "0";
        bottomController.submitFees(order);
    }

    /**
     * 价格变化时同步委托相关信息
     */
    private void sendQuoteOrder() {
        StockInfo info = new StockInfo();
        info.code = stockQuote.code;
        // 股票代码为空,返回
        if (TextUtils.isEmpty(info.code)) {
            return;
        }

        info.price = String.valueOf(priceAmountView.getTradePrice());
        info.marketType = Integer.valueOf(
                TradeDisplayUtils.findMarketValue(marketStockList, marketId));
        info.mode = "0";
        info.marketId = marketId;
        // The multiplier comes from whichever source last fed the view; with orderSource 0, or
        // with that source's object still null, it is left unset.
        if (orderSource == 1 && latestStockInfo != null) {
            info.multiplier = String.valueOf(latestStockInfo.multiplier);
        } else if (orderSource == 2 && latestQuote != null) {
            info.multiplier = String.valueOf(latestQuote.multiplier);
        }
        quoteController.submitEncoded(info, tradeType);
    }

    /**
     * 快捷委托
     */
    private void sendQuickOrder() {
        TradeOrder order = new TradeOrder();
        // A missing stock sends an empty code instead of throwing.
        order.code = stockQuote == null ? "" : stockQuote.code; // 代码
        order.amount = String.valueOf(priceAmountView.getTradeAmount()); // 委托数量
        order.price = String.valueOf(priceAmountView.getTradePrice()); // 委托价格
        order.market = marketId; // 市场id
        // quoteType is "2" during trade hours and "3" outside them.
        if (TradeTimeChecker.isInTradeHours()) {
            order.quoteType = "2";//如果当前是交易时间的话
        } else {
            order.quoteType = "3";
        }
        order.marketValue = String.valueOf(TradeDisplayUtils.findMarketValue(marketStockList, marketId));
        // fullAmount carries the view's full-position amount for this side.
        order.fullAmount = String.valueOf(priceAmountView.getFreightAmount(tradeType));
        // 买卖标志
        order.direction = TradeDisplayUtils.getBuySellFlag(tradeType);
        // Unlike the other senders this one goes through orderController with mode 2, and it fills
        // direction rather than bsFlag.
        orderController.submitQuery(order, 2);
    }

    /**
     * 检查并提交下单参数
     */
    public void validateAndSubmit() {
        //隐藏两个按键键盘
        cancelKeyboards();
        StringBuilder builder = new StringBuilder();

        // 验证委托价格
        float tradePrice = priceAmountView.getTradePrice();
        String priceUnit = priceAmountView.getTradePriceUnit();//价格最小变动单位
        // An empty price and a zero price give separate messages; only one of them can apply.
        if (priceAmountView.isPriceEmpty()) {
            builder.append("价格不得为空");
        } else if (tradePrice == 0) {
            // Each message after the first is preceded by "，". Example: two failures A and B end
            // as "A，B，请重新输入！".
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("，");
            }
            builder.append("价格不得为0");
        }
        // The price step check runs only when app.qsdm is not 10024, using the view's price text
        // and its minimum price unit.
        if (app.qsdm != 10024) {
            if (!NumberFormatUtils.isDivisible(priceAmountView.getTradePriceStr(), priceUnit)) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append("，");
                }
                builder.append("价格必须为" + priceUnit + "的整数倍");
            }
        }

        // 验证委托数量
        long amount = priceAmountView.getTradeAmount();//委托数量
        int amountUnit = priceAmountView.getTradeAmountUnit();//最小交易数量单位
        if (priceAmountView.isAmountEmpty()) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("，");
            }
            builder.append("数量不得为空");
        } else if (amount == 0) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("，");
            }
            builder.append("数量不得为0");
        }

        if (app.qsdm != 10024) {
            boolean amountValid = NumberFormatUtils.isDivisible(String.valueOf(amount),
                    String.valueOf(amountUnit));

            // Sells in markets 12, 128, 3 and 4 may also use the full-position amount even when it
            // is not a multiple of the unit. Example: unit 100 and full amount 150 accept 150 but
            // reject 120.
            if (tradeType.equals("nt002") && (marketId == 12 || marketId == 128
                    || marketId == 3 || marketId == 4)) {
                // 当委托数量不等于全仓委托数量并且不符合下单基数
                if (amount != priceAmountView.getFreightAmount(tradeType) && !amountValid) {
                    if (!TextUtils.isEmpty(builder.toString())) {
                        builder.append("，");
                    }
                    builder.append("数量必须为" + amountUnit + "的整数倍或者全仓卖出");
                }
            } else if (!amountValid) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append("，");
                }
                builder.append("数量必须为" + amountUnit + "的整数倍");
            }
        }

        // 拼接提示消息
        if ((orderSource == 1 || orderSource == 2) && !TextUtils.isEmpty(builder.toString())) {
            showMessage(builder.append("，请重新输入！").toString());
        } else {
            // The flag makes the fee reply or fee error open the detail dialog; the order itself
            // is sent only after that dialog is confirmed.
            pendingDetailDialog = true; // 显示确认委托时的委托详细信息
            sendBuySellRequest();
        }
    }

    /**
     * 键盘取消
     */
    public void cancelKeyboards() {
        // Only keyboards that exist and are visible are hidden, so this is harmless before any
        // field has been touched.
        if (amountKeyboard != null && amountKeyboard.isKeyboardVisible()) {
            amountKeyboard.hide();
        }
        if (priceKeyboard != null && priceKeyboard.isKeyboardVisible()) {
            priceKeyboard.hide();
        }
    }

    /**
     * 使用委托行情数据更新界面
     */
    private void applyStockInfo(OrderBookBean stockInfo) {
        // After a successful order, incoming prices no longer overwrite the view.
        if (orderSubmitted)
            return;
        // Market 32 replies with a level below 3 are dropped, so orderSource stays on whatever it
        // was before.
        if (stockInfo.marketId == 32 && stockInfo.level < 3)
            return;
        orderSource = 1;
        priceAmountView.setStockInfo(stockInfo, tradeType);
    }

    /**
     * 使用行情数据更新界面
     */
    private void applyQuote(Security stock) {
        if (orderSubmitted)
            return;
        // typeCode 16 quotes are used only when the quote user is logged in and hasUsPermission()
        // is true.
        if (stock.typeCode == 16 && (!app.isHqUserLogin || !PermissionUtils.hasUsPermission()))
            return;
        orderSource = 2;
        priceAmountView.setStockInfo(stock, tradeType);
    }

    @Override
    public void onMarketListLoaded(List<TradeConfig> funds) {
        // Stored even when no stock has been set, so later market value lookups can use it.
        marketStockList = funds; // 交易板块相关数据

        if (stockQuote != null) {
            // The market id resolved here is used for the order-book query; a later order-book
            // reply can replace it.
            marketId = TradeMarketUtils.getTradeMidForOrder(context, stockQuote);
            stockDetailController.queryAccount(stockQuote.code, marketId);
            // Only the handler created for this side in setupControllers is called, and the nt001
            // side also starts the repeating match request.
            if (tradeType.equals("nt001")) {
                int marketCode = TradeDisplayUtils.findMarketValue(marketStockList, marketId);
                priceQueryController.requestByCode(marketCode);
                priceAmountView.setMoneyTypeByCode(marketCode);

                startPriceTimer();

            } else if (tradeType.equals("nt002")) {
                sellCheckController.requestPositions();
                priceAmountView.setMoneyTypeByCode(
                        TradeDisplayUtils.findMarketValue(marketStockList,
                                marketId));
            }

            // Market 34 takes its price and amount steps from the config of type 32; every other
            // id looks up its own type. If several configs match, the last one sets the steps.
            int displayCode = (marketId == 34) ? 32 : marketId;
            for (TradeConfig f : funds) {
                if (displayCode == f.type) {
                    priceAmountView.setMinStep(f.priceStep, f.amountStep, marketId);
                }
            }

            // A long-click open keeps the price passed to setStockQuote instead of one from the
            // incoming data.
            if (isQuickLongClick) {
                priceAmountView.setTradePrice(presetPrice);
            }
            // 设置交易页面权限相关内容
            TradeDisplayUtils.refreshMarketPerms(marketStockList, app);
        }
    }

    //查询卖出的可用的数量
    @Override
    public void onListLoaded(List<AccountInfo> stocks) {
        // Holdings only matter for the sell side; they set the maximum sellable amount for this
        // stock code.
        if (tradeType.equals("nt002")) {
            priceAmountView.setSellTradeInfos(stocks);
            priceAmountView.setSellMaxValue(tradeType, stockQuote.code);
        }
    }

    @Override
    public void onCapitalInfoLoaded(CapitalInfoBean bean) {
        // The capital info is kept so later calls to setRelateInfos can pair it with the matched
        // info.
        buyBottomItem = bean;
        priceAmountView.setRelateInfos(bean, sellBottomItem, tradeType);
    }

    @Override
    public void onCapitalInfoError(String msg) {
        // On error the stored capital info is cleared and the view is redrawn with whatever
        // matched info it has.
        buyBottomItem = null;
        priceAmountView.setRelateInfos(buyBottomItem, sellBottomItem, tradeType);
    }

    @Override
    public void onMatchedCapitalInfoLoaded(CapitalInfoBean bean) {
        // Only the buy side uses the matched info; each reply refreshes order money, the quote
        // order and the fee request when the price is set, or else just redraws the related info.
        if (tradeType.equals("nt001")) {
            sellBottomItem = bean;
            if (isFirstBuyBottom) {
                isFirstBuyBottom = false;
                priceAmountView.setBuyBottomShowItems(bean);
            }

            if (!priceAmountView.isPriceEmpty()) {
                priceAmountView.setOrderMoney(tradeType);
                if (tradeType.equals("nt001")) {
                    sendQuoteOrder(); // 不断的进行数据同步
                }

                if (!priceAmountView.isAmountEmpty()) {
                    sendBuySellRequest();
                }
            } else {
                priceAmountView.setRelateInfos(
                        buyBottomItem, sellBottomItem, tradeType);
            }
        }
    }

    @Override
    public void onOrderBookLoaded(OrderBookBean stockInfo) {
        // A null order book falls back to a quote request, which may later set orderSource to 2.
        if (stockInfo == null) {
            queryStockPrice();
            return;
        }

        // A non-positive marketId in the reply keeps the one resolved in onMarketListLoaded.
        if (stockInfo.marketId > 0) {
            marketId = stockInfo.marketId;
        }

        // The order book is used only when its level is above the permission stored for this
        // market in tradeMarketPermMap; otherwise a quote is requested instead. The stock's
        // typeCode is copied onto the reply before it is stored.
        if (stockInfo.level > app.tradeMarketPermMap.get(marketId).permission) {
            stockInfo.typeCode = stockQuote.typeCode;
            latestStockInfo = stockInfo;
            applyStockInfo(stockInfo);
        } else {
            queryStockPrice();
        }
    }

    @Override
    public void onFailure(String error) {
        // Any handler failure reported here falls back to a quote request.
        queryStockPrice();
    }

    @Override
    public void onListRefreshed(List<Security> stocks) {
        // Only a single-item reply is used, and only when its status is 23; anything else is
        // ignored and orderSource is left unchanged.
        if (stocks != null && stocks.size() == 1) {
            if (stocks.get(0).status != 23) {
                return;
            }
            latestQuote = stocks.get(0);
            applyQuote(stocks.get(0));
        }
    }

    @Override
    public void onLabelPairLoaded(LabelPair reply) {
        orderResult = reply;
        // The flag is cleared before the dialog opens, so later fee replies from edits don't
        // reopen it.
        if (pendingDetailDialog) {
            pendingDetailDialog = false;
            showOrderDetail();
        }
        // The fee reply is also passed to the view on every call, whether or not a dialog was
        // pending.
        priceAmountView.setOrderInfo(orderResult, tradeType, stockQuote.code);
    }

    @Override
    public void onLabelPairError(String error) {
        // A fee error still opens a pending detail dialog with null fees, so the user can still
        // confirm the order.
        orderResult = null;
        if (pendingDetailDialog) {
            pendingDetailDialog = false;
            showOrderDetail();
        }
        priceAmountView.setOrderInfo(null, tradeType, stockQuote.code);
    }

    @Override
    public void onFinish() {
        // A ProgressCallback finish reruns the full validation and fee request.
        validateAndSubmit();
    }

    @Override
    public void onCheckError(String error) {
        showMessage(error);
    }

    /**
     * Set only by onValuePairLoaded and cleared nowhere in this class, so after a success
     * applyStockInfo and applyQuote ignore data for the rest of this instance's life.
     */
    private boolean orderSubmitted;

    @Override
    public void onValuePairLoaded(ValuePair reply) {
        // A success marks the trade password for clearing, stops the lost-result warning, closes
        // the popup and then shows the contract number from the reply.
        app.isClearTradePwd = true;
        orderSubmitted = true;
        awaitingResult = false;
        reset();
        dismiss();
        showMessage("委托成功,合约编号：" + reply.value);
    }

    @Override
    public void onValuePairError(String error) {
        awaitingResult = false;
        cancelKeyboards();
        showMessage(error);
        // Every error except the exact text "委托密码有误" marks the trade password for clearing; that
        // one error keeps it.
        if (!error.equals("委托密码有误")) {
            app.isClearTradePwd = true;
        }
    }

    /**
     * 显示订单的明细
     */
    private void showOrderDetail() {
        // Any open detail dialog is closed so only one is on screen.
        if (orderDetailDialog != null && orderDetailDialog.isShowing()) {
            orderDetailDialog.cancel();
            orderDetailDialog.dismiss();
            orderDetailDialog = null;
        }
        orderDetailDialog = new OrderConfirmDialog(context,
                "订单明细");
        orderDetailDialog.show();
        String account = "";
        // The account shown is the first saved one, which onAccountSwitched keeps at the front
        // after a switch.
        if (loggedAccounts != null && loggedAccounts.size() > 0) {
            account = loggedAccounts.get(0).name;
            orderDetailDialog.setAccount(account);
        }
        orderDetailDialog.setDirection(tradeType);
        orderDetailDialog.setCode(stockQuote == null ? "--"
                : stockQuote.code);
        orderDetailDialog.setStockName(stockQuote == null ? "--"
                : stockQuote.name);
        orderDetailDialog.setPriceAndMoney(false, priceAmountView.getTradePrice(),
                priceAmountView.getOrderMoney());
        orderDetailDialog.setAmount(priceAmountView.getTradeAmount());
        orderDetailDialog.setTaxInfo(orderResult, priceAmountView.getOrderMoney(),
                tradeType);

        // When app.qsdm is 213 the title always reads "限价盘". Otherwise market 9 picks a title by
        // trade hours and every other market gets an empty one.
        if (app.qsdm == 213) {
            orderDetailDialog.setTitleInfo(stockJobberName,
                    "限价盘", priceAmountView.getMoneyType());

        } else {
            orderDetailDialog.setTitleInfo(stockJobberName, (marketId == 9) ?
                    (TradeTimeChecker.isInTradeHours() ?
                            "竞价限价盘" :
                            "增强限价盘") : "",
                    priceAmountView.getMoneyType());
        }
        // The hint shows when the order money exceeds available cash, as the view reports.
        orderDetailDialog.setHintVisible(priceAmountView.isOrderMoneyOverCash());
        orderDetailDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming moves on to the password check; cancelling leaves the popup open with
                // no order sent.
                checkClearPassword();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 检查是否需要先显示清除委托密码的对话框
     */
    private void checkClearPassword() {
        // When deployType is 1, the "setting_clear" preference decides: empty or "A" always asks,
        // "B" asks only while isClearTradePwd is false, and any other value submits directly. Any
        // other deployType submits directly.
        if (app.newsAccountInfo.info.deployType == 1) { //集中式
            String clearMode = app.spUtils.getString("setting_clear");
            if (TextUtils.isEmpty(clearMode) || TextUtils.equals(clearMode, "A")) {
                showClearPasswordDialog();

            } else if (TextUtils.equals(clearMode, "B") && !app.isClearTradePwd) {
                showClearPasswordDialog();

            } else {
                doClearPassword();
            }

        } else { // 分散式
            doClearPassword();
        }
    }

    /**
     * 显示清除委托密码的对话框
     */
    private void showClearPasswordDialog() {
        // An open password dialog is dismissed before a new one replaces it.
        if (clearPwdDialog != null && clearPwdDialog.isShowing()) {
            clearPwdDialog.dismiss();
        }
        clearPwdDialog = new TradePwdClearDialog(context); // 清除委托密码
        clearPwdDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Only the confirm button sends the order; cancel sends nothing.
                doClearPassword();
            }

            @Override
            public void onCancel() {

            }
        });
        clearPwdDialog.show();
    }

    /**
     * 按委托类型提交委托
     */
    private void doClearPassword() {
        // awaitingResult is set before routing. Market 9 uses sendCompetitiveOrder, and the other
        // two senders are chosen by TradeTypeChecker. If marketId matches none of the three
        // branches, no order is sent and the flag stays true.
        awaitingResult = true;
        if (marketId == 9) { // 增强限价&竞价限价
            sendCompetitiveOrder();

        } else if (TradeTypeChecker.isPendingStatus(marketId)) { // 普通委托
            sendNormalOrder();

        } else if (TradeTypeChecker.isSpecialStatus(marketId)) { // 条件委托
            sendConditionalOrder();
        }
    }

    /**
     * 增强限价&竞价限价
     */
    private void sendCompetitiveOrder() {
        TradeOrder order = new TradeOrder();
        order.code = stockQuote == null ? "" : stockQuote.code; // 代码
        order.amount = String.valueOf(priceAmountView.getTradeAmount()); // 委托数量
        order.price = String.valueOf(priceAmountView.getTradePrice()); // 委托价格
        order.market = marketId; // 市场id
        // When app.qsdm is 213 quoteType is always "0"; otherwise it follows trade hours, "2"
        // inside and "3" outside.
        if (app.qsdm == 213) {
            order.quoteType = "0";
        } else {
            if (TradeTimeChecker.isInTradeHours()) {
                order.quoteType = "2";
            } else {
                order.quoteType = "3";
            }
        }
        order.marketValue = String.valueOf(TradeDisplayUtils.findMarketValue(
                marketStockList, marketId));
        order.fullAmount = String.valueOf(priceAmountView.getFreightAmount(tradeType));
        tradeSubmitController.submitBuy(order, tradeType);
    }

    /**
     * 普通委托
     */
    private void sendNormalOrder() {
        TradeOrder order = new TradeOrder();
        order.code = stockQuote == null ? "" : stockQuote.code; // 代码
        order.amount = String.valueOf(priceAmountView.getTradeAmount()); // 委托数量
        order.price = String.valueOf(priceAmountView.getTradePrice()); // 委托价格
        order.market = marketId; // 市场id
        // Only code, amount, price and market are filled, with no market value or quote type.
        tradeSubmitController.submitModify(order, tradeType);
    }

    /**
     * 条件委托
     */
    private void sendConditionalOrder() {
        TradeOrder order = new TradeOrder();
        order.code = stockQuote == null ? "" : stockQuote.code; // 代码
        order.amount = String.valueOf(priceAmountView.getTradeAmount()); // 委托数量
        order.price = String.valueOf(priceAmountView.getTradePrice()); // 委托价格
        order.market = marketId;
        // The condition data comes from the last accepted order-book reply; without one it is left
        // unset.
        if (latestStockInfo != null) {
            order.conditionInfo = latestStockInfo.conditionInfo;
        }
        order.marketValue = String.valueOf(TradeDisplayUtils.findMarketValue(
                marketStockList, marketId));
        tradeSubmitController.submitRevoke(order, tradeType);
    }

    /**
     * 刷新定时器
     */
    private void startRefreshTimer() {
        // Restarting cancels the old timer so repeated setStockQuote calls never leave two pollers
        // running.
        if (refreshTimer != null) {
            refreshTimer.cancel(); // 停止刷新定时器
            refreshTimer.purge();
            refreshTimer = null;
        }

        refreshTimer = new Timer();
        // The task runs on the Timer's own background thread. The first tick comes 6000 ms after
        // scheduling and later ticks every 3000 ms. orderSource 1 repeats the order-book query, 2
        // repeats the quote request, and 0 does nothing.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (stockQuote != null) {
                    if (orderSource == 1) {
                        stockDetailController.queryAccount(
                                stockQuote.code, marketId);

                    } else if (orderSource == 2) {
                        queryStockPrice();
                    }
                }
            }
        }, 6000, 3000);
    }

    private void startPriceTimer() {
        if (priceRefreshTimer != null) {
            priceRefreshTimer.cancel();
            priceRefreshTimer.purge();
            priceRefreshTimer = null;
        }
        priceRefreshTimer = new Timer();
        // Repeats the match request for the current market value, first after 10000 ms and then
        // every 10000 ms.
        priceRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                priceQueryController.requestByCode(TradeDisplayUtils.findMarketValue(
                        marketStockList, marketId));
            }
        }, 10000, 10000);
    }

    /**
     * 显示提示信息对话框
     */
    private void showMessage(String msg) {
        // Any exception from building or showing the dialog is dropped, so callers carry on even
        // when the hint can't appear.
        try {
            // Only one hint dialog is kept; a new message replaces an open one.
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.cancel();
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = new TradeHintDialog(context,
                    msg, "确定", false, null);
            messageDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 重置状态并释放资源
     */
    public void reset() {
        // Unregistering here means relogin, account and index events no longer reach this popup,
        // and the constructor is the only place that registers it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Setting orderSource to 0 makes any timer tick that is already queued do nothing.
        orderSource = 0;
        cancelKeyboards();
        stopControllers();
        stopTimers();
        releaseLoginHelper();

        if (priceAmountView != null) {
            priceAmountView.reset();
        }
    }

    /**
     * 释放登录帮助类
     */
    public void releaseLoginHelper() {
        // The helper is cancelled and released but the field keeps its reference, so a later call
        // cancels and releases it again.
        if (loginHelper != null) {
            loginHelper.cancelLogin();
            loginHelper.release();
        }
    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        // isNewTradeLogin stays false while the switch runs; onAccountSwitched sets it back to
        // true.
        app.isNewTradeLogin = false; // 是否全新登录状态
        loginHelper = TradeLoginController.getInstance();
        // The code 99 passed here is the same index the IndexEvent handler waits for before it
        // calls onAccountSwitched.
        loginHelper.init(context, buildLoginParams(),
                selectedCfgFile, "", "", 99,
                "切换中...", this);
        loginHelper.startLogin();
    }


    @Override
    public void onLoginStep(int index) {
        // The step index is ignored; any step report completes the switch.
        onAccountSwitched();
    }

    private LoginParams buildLoginParams() {
        LoginParams params = new LoginParams();
        // Every field comes from pendingAccount, so it must be set before this is called;
        // loginMode is fixed at 2.
        params.account = pendingAccount.title; // 委托账号
        params.password = pendingAccount.password;
        params.text = pendingAccount.text;
        params.value = pendingAccount.value;
        params.level = pendingAccount.level;
        params.configVersion = configVersion; // 配置文件版本
        params.loginMode = 2;
        return params;
    }

    private void onAccountSwitched() {
        app.isNewTradeLogin = true;

        isAccountSwitching = false;
        // The chosen account's trade file becomes the app-wide one.
        app.qsTradeFile = selectedTradeFile;
        // The chosen account moves to the front and the list is saved back. Example: [A, B, C]
        // with index 2 becomes [C, A, B], so C is then shown first.
        OrderInfo info = loggedAccounts.get(selectedAccountIndex);
        loggedAccounts.remove(selectedAccountIndex);
        loggedAccounts.add(0, info);
        app.spUtils.putString("logined_account_info",
                new Gson().toJson(loggedAccounts));
        LoginStore.saveLoginedInfo(app, pendingAccount.title, pendingAccount.level);
        // Posts trade event 2 after the login info has been saved.
        TradeClearHelper.postTradeEvent(2);
    }

    /**
     * 处理交易相关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        int type = event.getType();
        int state = event.getCode();

        // Only type-4 messages matter: codes 207, 208 and 210 fully reset the popup, 209 only
        // releases the login helper, and every other code is ignored.
        if (type == 4) {
            switch (state) {
                case 207:
                case 208:
                case 210:
                    reset();
                    break;
                case 209:
                    releaseLoginHelper();
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEvent event) {
        // Index 99 is the code given to loginHelper.init in switchAccount; other indexes are
        // ignored.
        if (event.index == 99) {
            onAccountSwitched();
        }
    }

    @Override
    public void dismiss() {
        // Unlike reset, dismiss leaves the EventBus registration, orderSource and the view
        // contents in place, so a later setStockQuote can start the handlers again.
        super.dismiss();

        stopControllers(); // 停止数据请求
        stopTimers();
    }

    private void stopTimers() {
        // Each timer is cancelled, purged of queued tasks and nulled, so a later start always
        // builds a fresh one.
        if (refreshTimer != null) { //停止其他的刷新的数据
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }

        if (priceRefreshTimer != null) {
            priceRefreshTimer.cancel();
            priceRefreshTimer.purge();
            priceRefreshTimer = null;
        }
    }

    @Override
    public boolean isCodeEmpty() {
        // The PriceAmountView gets this through setIsTradeCodeEmptyListener and is always told the
        // code is not empty.
        return false;
    }
}
