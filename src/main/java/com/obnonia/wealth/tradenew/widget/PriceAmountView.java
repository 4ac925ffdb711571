/*
 * A form row for entering an order's price and amount, with plus and minus buttons, a price-type
 * picker, a popup of quick amounts and a strip of related-value cells built from column config.
 * Callers load a stock through one of the setStockInfo overloads, which records in stockType which
 * of the two beans to read. Step rules come from setMinStep, the cells from setBuySellRelateDatas,
 * and the account figures from setRelateInfos and setSellTradeInfos. Each price edit recomputes
 * the displayed step and notifies the listener, and amount edits get thousands separators.
 * setMinStep must run before setStockInfo, and reset re-arms the one-shot loads for the next
 * stock.
 */
package com.obnonia.wealth.tradenew.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.tradenew.common.bean.AccountInfo;
import com.obnonia.wealth.tradenew.common.bean.Bounds;
import com.obnonia.wealth.tradenew.common.bean.CapitalInfoBean;
import com.obnonia.wealth.tradenew.common.bean.Filter;
import com.obnonia.wealth.tradenew.common.bean.LabelPair;
import com.obnonia.wealth.tradenew.common.bean.OrderBookBean;
import com.obnonia.wealth.tradenew.common.bean.Option;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;
import com.obnonia.wealth.tradenew.common.helper.DatePickerHelper;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatter;
import com.obnonia.wealth.tradenew.common.helper.PriceUnitParser;
import com.obnonia.wealth.tradenew.common.helper.TradeHtmlFormatter;
import com.obnonia.wealth.tradenew.common.helper.TradeTypeChecker;
import com.obnonia.wealth.tradenew.common.jsonbean.BuySellColumnsBean;
import com.obnonia.wealth.tradenew.common.jsonbean.BuySellRelateDataBean;
import com.obnonia.wealth.tradenew.common.listener.CheckableCallback;
import com.obnonia.wealth.tradenew.common.listener.ThreeStringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PriceAmountView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from the constructor and cast to Activity when the popups are shown, so the view must
     * be built with an Activity context for the follow and freight popups to work.
     */
    private Context context;

    //最小交易单位
    private int amountUnit = 100;
    /**
     * Set to 0 by reset(). While it is 0, updatePriceUnit does nothing unless an order is being
     * changed, and the price buttons are ignored unless quick trade is enabled.
     */
    private int stockType;//数据来源：0 未设置，1 OrderBookBean，2 Security
    private OrderBookBean stockInfo;
    private Security stockQuote;
    /**
     * When false, a tap on the follow icon does nothing; only setIvFollowBg sets it.
     */
    private boolean ivFollowEnabled;
    /**
     * When false, a tap on the freight icon does nothing; setIvFreightBg sets it, mostly through
     * updateFreightState.
     */
    private boolean ivFreightEnabled;
    /**
     * In change-order mode the first load keeps the price already typed, only rounding it, and the
     * first order label is cached and combined into the latest-price cell.
     */
    private boolean isChangeOrder;
    private boolean isQuickLongClick;
    /**
     * Set by setBuyBottomShowItems. Only in this mode is an order value above the cash figure
     * flagged, both in setOrderInfo and in isOrderMoneyOverCash.
     */
    private boolean isFinanceMode;
    /**
     * In quote mode the price field is not focusable and shows the "----" placeholder in place of
     * any price that would be set.
     */
    private boolean isQuoteMode;
    private String tradeType;
    private boolean isQuickTradeEnabled;
    private Activity activity;
    private View activityView;
    /**
     * Applied once by initFilters from the constructor; changing this field later has no effect on
     * the field's length limit.
     */
    private int maxPriceLength = 8;
    private int maxAmountLength = 15;
    private static final String logTag = "PriceAmountView";

    // Price steps of market 9, prices ×10000: below stepThresholds[i] the step is stepSizes[i]. One
    // band, the min_step unit (0.01) that trade_server0.json gives market 9.
    public final int[] stepThresholds = {Integer.MAX_VALUE};
    /**
     * Parallel to stepThresholds and indexed by the same i in calcPriceStep and formatPriceStep,
     * so both arrays must keep the same length.
     */
    public final int[] stepSizes = {100};

    private EditText priceEdit, amountEdit;
    private TextView priceTitle, priceUnitText, amountUnitText, orderMoneyText, timeChooseText;
    private ImageView priceReduceIcon, priceAddIcon, followIcon, amountReduceIcon, amountAddIcon,
            freightIcon;
    private LinearLayout leftContainer, rightContainer, timeChooseLayout;

    private MarketPicker priceTypePicker;
    /**
     * Four options with values 1 to 4. Entry 0, value 1, is the manual type that resetPriceType,
     * the step buttons and the price touch listener fall back to.
     */
    private List<Option> priceTypes = new ArrayList<>();
    private Option selectedPriceType;
    /**
     * Four quick-amount entries in the fixed order all, half, third, quarter. Each code holds a
     * formatted amount, or "0" when that share is not offered; setAmountByRatio and adjustAmount
     * read these entries by index.
     */
    private List<Filter> freightItems = new ArrayList<>();
    private MarketPickerPopup freightPopup;

    private LinearLayout columnLayout;
    /**
     * Column lists taken from relateData for the current side; the rebuild methods turn each entry
     * into one cell.
     */
    private List<BuySellColumnsBean> leftColumns;
    private List<BuySellColumnsBean> rightColumns;
    /**
     * These cells stay null until a column config names them, so every update checks for null.
     * Each rebuild replaces the reference with a fresh view that shows "--".
     */
    private TradeRelatedView latestPriceView;
    private TradeRelatedView cashView;
    private TradeRelatedView feeView;
    private TradeRelatedView freightView;
    private TradeRelatedView buyOrderMoneyView;
    private TradeRelatedView buyAvailableView;
    private TradeRelatedView sellFreightView;
    private TradeRelatedView sellOrderMoneyView;
    private TradeRelatedView sellAmountView;
    private TradeRelatedView sellCashView;

    private BuySellRelateDataBean relateData;
    private EditTouchListener editTouchListener;

    /**
     * One-shot guard so that price type 1 loads the default price only on the first stock load.
     * reset and setQuotationInfoAndTradeType re-arm it.
     */
    private boolean isPriceInitPending = true;
    /**
     * One-shot guard for selectSellInfo. It is re-armed by reset, and also when no sell account
     * list is present yet, so a later call can try again.
     */
    private boolean isSellMaxPending = true;
    /**
     * The step that the price buttons add or subtract. enableQuickTrade sets it to "0.001", and
     * updatePriceUnit overwrites it on every price change once step config exists.
     */
    private String priceUnit;
    private String moneyType;
    private List<AccountInfo> sellTradeInfos;
    /**
     * The first order label seen in change-order mode. setOrderInfo and setRelateInfos combine it
     * with the latest price.
     */
    private boolean hasCachedPrice;
    private String cachedPrice;
    private CheckableCallback tradeCodeListener;
    private CapitalInfoBean quoteInfo;
    private CapitalInfoBean baseInfo;

    /**
     * The type field selects the rule: type 0 takes the lot size from the loaded stock, type 1
     * takes the fixed unit here.
     */
    private TradeConfig.Range tradeUnitInfo;
    /**
     * The type field selects the rule: 0 takes the tick from the stock and falls back to value, 1
     * uses value, and 2 depends on the price according to minStepType.
     */
    private TradeConfig.Tag minStepInfo;
    /**
     * Only read when the step type is 2: 9 uses the stepThresholds table, while 32 and 34 use the
     * ranges parsed from stepRanges.
     */
    private int minStepType;
    /**
     * Decimal places used to format integer prices and to round the kept price in change-order
     * mode. setPriceDots never lowers it below 1.
     */
    private int priceDots = 2;
    /**
     * The cash figure from the last setRelateInfos call. getCashMoney reads it only when no cash
     * cell exists.
     */
    private String cashMoneyText;

    private EditChangedListener editChangedListener;

    /**
     * initViews must run before bindListeners and initDefaultData, because both of them use the
     * views it looks up.
     */
    public PriceAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
        initDefaultData();
    }

    public PriceAmountView(Context context) {
        this(context, null);
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        setOrientation(VERTICAL);
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // LinearLayout and findViewById on this finds them.
        LayoutInflater.from(context).inflate(
                R.layout.ql_view_new_trade_price_amount, this, true);
        // 绑定控件
        priceEdit = findViewById(R.id.et_price);
        amountEdit = findViewById(R.id.et_amount);
        priceTitle = findViewById(R.id.tv_price_title);
        priceReduceIcon = findViewById(R.id.iv_price_reduce);
        priceAddIcon = findViewById(R.id.iv_price_add);
        followIcon = findViewById(R.id.iv_follow);
        priceUnitText = findViewById(R.id.tv_price_unit);
        amountReduceIcon = findViewById(R.id.iv_amount_reduce);
        amountAddIcon = findViewById(R.id.iv_amount_add);
        freightIcon = findViewById(R.id.iv_freight);
        amountUnitText = findViewById(R.id.tv_amount_unit);
        columnLayout = findViewById(R.id.ll1);
        leftContainer = findViewById(R.id.ll_left);
        rightContainer = findViewById(R.id.ll_right);
        orderMoneyText = findViewById(R.id.buy_order_money);
        timeChooseText = findViewById(R.id.tv_time_choose);
        timeChooseLayout = findViewById(R.id.ll_time);

        // 初始化过滤器
        initFilters();
    }

    /**
     * 初始化过滤器
     */
    private void initFilters() {
        // setFilters replaces any input filters declared in the layout, so these length limits are
        // the only filters on the two fields.
        setMaxLength(priceEdit, maxPriceLength);
        setMaxLength(amountEdit, maxAmountLength);
    }

    /**
     * 初始化默认数据
     */
    private void initDefaultData() {
        // The display names are blank; only the values 1 to 4 drive updatePriceByType and the
        // picker callback.
        priceTypes.add(new Option("", 1));
        priceTypes.add(new Option("", 2));
        priceTypes.add(new Option("", 3));
        priceTypes.add(new Option("", 4));

        selectedPriceType = priceTypes.get(0);

        // Every entry starts at "0", so updateFreightState counts none as available and the
        // freight icon stays disabled until setFreightDatas fills them.
        Filter filter1 = new Filter();
        filter1.name = "";
        filter1.code = "0";
        Filter filter2 = new Filter();
        filter2.name = "";
        filter2.code = "0";
        Filter filter3 = new Filter();
        filter3.name = "";
        filter3.code = "0";
        Filter filter4 = new Filter();
        filter4.name = "";
        filter4.code = "0";

        freightItems.add(filter1);
        freightItems.add(filter2);
        freightItems.add(filter3);
        freightItems.add(filter4);
    }

    /**
     * 设置快速交易
     */
    public void enableQuickTrade() {
        // Enabling quick trade also lets the price buttons work with no stock loaded or in quote
        // mode. The 0.001 step lasts only until updatePriceUnit replaces it.
        isQuickTradeEnabled = true;
        priceUnit = "0.001";
    }

    public void setActivityInfo(Activity activity, View chooseTimeLayout) {
        // Both values are passed to DatePickerHelper when the time text is tapped, so this must be
        // called before that tap.
        this.activity = activity;
        activityView = chooseTimeLayout;
    }

    /**
     * 设置快速交易类型
     */
    public void setQuickTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setIsTradeCodeEmptyListener(CheckableCallback callback) {
        tradeCodeListener = callback;
    }

    /**
     * 设置行情的相关信息
     */
    public void setQuotationInfoAndTradeType(boolean isQuoteMode, String tradeType,
                                             String filterType) {
        this.isQuoteMode = isQuoteMode;
        this.tradeType = tradeType;

        // In quote mode the price becomes read-only, shows the placeholder when a filter type is
        // given, and the freight icon is disabled. For the trade types matched by isNt001Or014,
        // the freight cell is also blanked.
        if (this.isQuoteMode) {
            // 行情模式下禁止编辑价格
            priceEdit.setFocusable(false);
            priceEdit.setFocusableInTouchMode(false);
            if (!TextUtils.isEmpty(filterType)) {
                priceEdit.setText("----");
            }
            setIvFreightBg(false);
            if (TradeTypeChecker.isNt001Or014(tradeType) && freightView != null) {
                freightView.updateText("--", "", "");
            }
        } else {
            // With setFocusableInTouchMode(true), Android also makes the view focusable, which
            // undoes both calls in the quote branch.
            priceEdit.setFocusableInTouchMode(true);
            if (!TextUtils.isEmpty(filterType)) {
                // A blank, "----" or unparsable price reads as 0 here, so leaving quote mode
                // re-arms the one-shot flag and reloads the default price. A real price the user
                // typed is kept.
                if (getTradePrice() <= 0) {
                    isPriceInitPending = true;
                    updatePriceByType();
                }
            } else {
                priceEdit.setText("");
            }
        }
    }

    /**
     * Must be called before setStockInfo, because setTradeAmountUnit reads tradeUnitInfo.type with
     * no null check, and updatePriceUnit and adjustPrice do nothing while minStepInfo is null.
     */
    public void setMinStep(TradeConfig.Tag stepObj, TradeConfig.Range tradeUnit, int type) {
        minStepInfo = stepObj;
        tradeUnitInfo = tradeUnit;
        minStepType = type;
    }

    /**
     * 绑定控件的点击和文本监听
     */
    private void bindListeners() {
        priceReduceIcon.setOnClickListener(this);
        priceAddIcon.setOnClickListener(this);
        followIcon.setOnClickListener(this);
        amountReduceIcon.setOnClickListener(this);
        amountAddIcon.setOnClickListener(this);
        freightIcon.setOnClickListener(this);
        timeChooseText.setOnClickListener(this);

        // The price watcher runs on programmatic setText as well as on typing, so every price set
        // here also recomputes the step and notifies the listener.
        priceEdit.addTextChangedListener(priceTextWatcher);
        amountEdit.addTextChangedListener(amountTextWatcher);
        priceEdit.setOnTouchListener(priceTouchListener);
        amountEdit.setOnTouchListener(amountTouchListener);
    }

    /**
     * 设置卖出时价格、数量的默认hint
     */
    public void setSellHint() {
        priceEdit.setHint("");
        amountEdit.setHint("");
    }

    /**
     * 设置股票信息
     */
    public void setStockInfo(OrderBookBean tempBean, String filterType) {
        DebugLog.logInfoWithTag(logTag, "setStockInfo");
        // A null bean changes nothing: stockType and the earlier stock stay in place.
        if (tempBean == null) {
            return;
        }
        stockInfo = tempBean;
        stockType = 1;

        // The tick text sets the number of decimals. For example "0.005" has its dot at index 1
        // and a length of 5, giving 3 decimals. A tick with no dot keeps the previous priceDots.
        int dotIndex = stockInfo.priceText.trim().indexOf(".");
        if (dotIndex != -1) {
            setPriceDots(stockInfo.priceText.trim().length() - dotIndex - 1);
        }

        // Order matters: the amount unit is set before the sell quick amounts are computed from
        // it, and the price is loaded last.
        setTradeAmountUnit();
        setSellMaxValue(filterType, stockInfo.sellLimit);
        setIvFollowBg(true);
        updatePriceByType();
    }

    /**
     * 设置行情报价信息
     */
    public void setStockInfo(Security optionStockQuote, String filterType) {
        DebugLog.logInfoWithTag(logTag, "setStockInfo");
        if (optionStockQuote == null) {
            return;
        }
        stockQuote = optionStockQuote;
        stockType = 2;

        // securityType is passed as the decimal count; setPriceDots ignores values below 1.
        setPriceDots(optionStockQuote.securityType);
        setTradeAmountUnit();
        setSellMaxValue(filterType, stockQuote.code);
        setIvFollowBg(true);
        updatePriceByType();
    }

    /**
     * 根据选择类型更新价格
     */
    private void updatePriceByType() {
        // Type 1 loads only once per stock, so later calls keep whatever the user typed. Types 2
        // to 4 reload their price on every call.
        if (selectedPriceType.value == 1 && isPriceInitPending) {
            isPriceInitPending = false;
            if (isChangeOrder || isQuickLongClick) {
                // When an order is being changed or a quick long click opened the form, the text
                // already in the field is kept but rounded to priceDots decimals.
                setTradePrice(NumberFormatUtils.roundWithMode(priceEdit.getText().toString(), priceDots, false));
            } else {
                setBuyDefaultPrice();
            }
        } else if (selectedPriceType.value == 2) {
            setBuyDefaultPrice();
        } else if (selectedPriceType.value == 3) {
            setPriceByLevelThree();
        } else if (selectedPriceType.value == 4) {
            setPriceByLevelFour();
        }
    }

    /**
     * 设置价格
     */
    public void setTradePrice(int price) {
        DebugLog.logInfoWithTag(logTag, "setTradePrice" + price);
        // Zero means no price, so the field is left untouched. The fallback chains rely on this:
        // they blank the field first, and a zero leaves getTradePrice at 0, which triggers the
        // next fallback.
        if (price != 0) {
            String priceStr = DecimalUtils.scaleIntToString(price, priceDots, priceDots);
            if (isQuoteMode) {
                priceEdit.setText("----");
            } else {
                priceEdit.setText(priceStr);
            }
            // The cursor is moved to the end so that further typing appends to the new price.
            priceEdit.setSelection(priceEdit.getText().toString().length());
            updatePriceUnit();
        }
    }

    /**
     * 设置价格
     */
    public void setTradePrice(String priceStr) {
        DebugLog.logInfoWithTag(logTag, "setTradePrice" + priceStr);
        if (TextUtils.isEmpty(priceStr)) {
            return;
        }
        // Any text containing '-' is ignored, which drops placeholders such as "--" and negative
        // results, leaving the field as it was.
        if (priceStr.contains("-")) {
            return;
        }
        if (isQuoteMode) {
            priceEdit.setText("----");
        } else {
            priceEdit.setText(priceStr);
        }
        priceEdit.setSelection(priceEdit.getText().toString().length());
        updatePriceUnit();
    }

    /**
     * 重置价格类型
     */
    public void resetPriceType() {
        // Reverts the title and selection to the manual type so that later stock loads no longer
        // overwrite the price through types 2 to 4.
        if (selectedPriceType.value != 1) {
            priceTitle.setTextColor(SkinManager.getInstance().getColor(R.color
                    .color_second_main_text));
            priceTitle.setText("");
            selectedPriceType = priceTypes.get(0);
        }
    }

    public void setIsChangeOrder(boolean changeOrder) {
        isChangeOrder = changeOrder;
    }

    public void setIsQuickLongClick(boolean quickLongClick) {
        isQuickLongClick = quickLongClick;
    }

    /**
     * 更新价格单位
     */
    private void updatePriceUnit() {
        // Because && binds tighter than ||, this returns when there is no step config, or when no
        // stock is loaded and no order is being changed.
        if (minStepInfo == null || !isChangeOrder && stockType == 0) {
            return;
        }

        if (minStepInfo.type == 0) {
            if (stockType == 1 && stockInfo != null) {
                priceUnit = stockInfo.priceText;
            } else if (stockType == 2 && stockQuote != null) {
                priceUnit = NumberFormatUtils.precisionStep(stockQuote.securityType);
            }

            // If the stock gave no tick, for example because stockType is 0 in change-order mode,
            // the configured value is used.
            if (TextUtils.isEmpty(priceUnit)) {
                priceUnit = minStepInfo.value;
            }
            priceUnitText.setText(priceUnit + "");
        } else if (minStepInfo.type == 1) {
            priceUnit = minStepInfo.value;
            priceUnitText.setText(priceUnit + "");
        } else if (minStepInfo.type == 2) {
            String priceStr = priceEdit.getText().toString().trim();
            if (minStepType == 9) {
                if (priceStr.length() > 0) {
                    int priceInt = 0;
                    try {
                        // The price is scaled by 10000 to match stepThresholds. For example
                        // "12.34" gives 123400. Unparsable text leaves 0, which still yields a
                        // step from the first band.
                        priceInt = (int) (10000 * Double.parseDouble(priceStr));
                    } catch (NumberFormatException e) {
                        DebugLog.logErrorWithTag(logTag, "857");
                    }

                    // With the single band of 100, this always shows 100/10000, that is 0.01
                    // before formatting.
                    String priceStep = formatPriceStep(priceInt);
                    priceUnit = priceStep;
                    priceUnitText.setText(priceUnit + "");
                } else {
                    String priceStep = formatPriceStep(0);
                    priceUnit = priceStep;
                    priceUnitText.setText(priceUnit + "");
                }
            } else if (minStepType == 32) {
                // The ranges are parsed again on every call, so on every keystroke. The first
                // range with min <= price < max supplies the label. If no range matches, or the
                // price is empty, priceUnit and its text keep their previous value.
                List<Bounds> bounds = PriceUnitParser.parsePriceUnits(context, minStepInfo.stepRanges);
                if (priceStr.length() > 0) {
                    double priceVal = 0;
                    try {
                        priceVal = Double.parseDouble(priceStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (bounds != null && bounds.size() > 0) {
                        for (Bounds min : bounds) {
                            if (priceVal >= min.min && priceVal < min.max) {
                                priceUnit = min.label;
                                priceUnitText.setText(priceUnit + "");
                                break;
                            }
                        }
                    }
                }
            } else if (minStepType == 34) {
                // This is the same lookup as for type 32, using the same stepRanges.
                List<Bounds> bounds = PriceUnitParser.parsePriceUnits(context, minStepInfo.stepRanges);
                if (priceStr.length() > 0) {
                    double priceVal = 0;
                    try {
                        priceVal = Double.parseDouble(priceStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (bounds != null && bounds.size() > 0) {
                        for (Bounds min : bounds) {
                            if (priceVal >= min.min && priceVal < min.max) {
                                priceUnit = min.label;
                                priceUnitText.setText(priceUnit + "");
                                break;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * 设置数量，不能整除交易单位时向下取整
     */
    public void setTradeAmount(long amount) {
        DebugLog.logInfoWithTag(logTag, "setTradeAmount" + amount);
        long adjustedAmount = amount;
        // A unit of 0 or less skips the rounding, which also avoids dividing by zero. For example
        // 250 with a unit of 100 is not divisible, so it becomes 250/100*100 = 200.
        if (amountUnit > 0 && !NumberFormatUtils.isDivisible(String.valueOf(amount), String.valueOf(amountUnit))) {
            adjustedAmount = amount / amountUnit * amountUnit;
        }
        // setText fires the amount watcher, which reformats the text again if it differs from the
        // NumberFormatter state.
        amountEdit.setText(NumberFormatUtils.formatThousands(String.valueOf(adjustedAmount), false));
        amountEdit.setSelection(amountEdit.getText().toString().length());
    }

    /**
     * 设置数量
     */
    public void setTradeAmount(String amount) {
        DebugLog.logInfoWithTag(logTag, "setTradeAmount" + amount);
        // No rounding to the unit happens here; the amount watcher alone adds the separators.
        amountEdit.setText(amount);
        amountEdit.setSelection(amountEdit.getText().toString().length());
    }

    public String getMoneyType() {
        return moneyType;
    }

    public float getTradePrice() {
        // Empty text returns 0. Text that Float cannot parse, such as "----", also returns 0, so
        // callers cannot tell an empty price from a bad one.
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            return 0;
        }
        float price = 0;
        try {
            price = Float.parseFloat(priceEdit.getText().toString());
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(logTag, "NumberFormatException:getTradePrice:" + priceEdit.getText().toString());
            price = 0;
        }
        return price;
    }

    /**
    * 返回String 原始值
    */
    public String getTradePriceStr() {
        return priceEdit.getText().toString();
    }

    public boolean isPriceEmpty() {
        return TextUtils.isEmpty(priceEdit.getText().toString().trim());
    }

    public boolean isAmountEmpty() {
        return TextUtils.isEmpty(amountEdit.getText().toString().trim());
    }

    public String getStrategyGTDTime() {
        // The tag is the raw concatenation stored by the date picker callback in onClick, or "" if
        // no time has been picked.
        Object tag = timeChooseText.getTag();
        return tag != null ? tag.toString() : "";
    }

    public long getTradeAmount() {
        long amount = 0;
        // The emptiness check ignores commas, so a field holding only commas counts as empty. If
        // the extracted digits fail to parse, the result stays 0.
        if (TextUtils.isEmpty(amountEdit.getText().toString().trim().replaceAll(",", "")))
            return 0;
        try {
            String tt = NumberFormatUtils.extractDigits(amountEdit.getText().toString());
            amount = Long.parseLong(tt);
        } catch (NumberFormatException e) {
        }
        return amount;
    }

    public String getTradePriceUnit() {
        return priceUnit;
    }

    public int getTradeAmountUnit() {
        return amountUnit;
    }

    public void setMinTradeAmountUnit(int unit) {
        // This does not update amountUnitText, and a later setTradeAmountUnit with type 0 or 1
        // overwrites the value.
        amountUnit = unit;
    }

    /**
     * 更新委托金额相关的显示
     */
    public void setOrderMoney(String filterType) {
        double orderMoney;
        // The order value is price times amount, or 0 when either is empty. For a buy it fills the
        // available cell. When it is not positive outside quote mode, the order-value text and
        // cell are reset to "--".
        if (TradeTypeChecker.isBuyCode(filterType)) {
            orderMoney = getOrderMoney();
            if (buyAvailableView != null) {
                // BigDecimal.valueOf(double) goes through Double.toString, and toPlainString then
                // prints it without an exponent, so large values never show an exponent.
                buyAvailableView.updateText(orderMoney > 0.0F ? BigDecimal.valueOf(orderMoney).toPlainString() : "--", moneyType, "");
            }
            if (orderMoney <= 0.0F && !isQuoteMode) {
                TradeHtmlFormatter.setPriceHtml(orderMoneyText, "--", moneyType, "", false);
                if (buyOrderMoneyView != null) {
                    buyOrderMoneyView.updateText("--", moneyType, "");
                }
            }
        } else if (TradeTypeChecker.isSellCode(filterType)) {
            orderMoney = getOrderMoney();
            if (sellOrderMoneyView != null) {
                sellOrderMoneyView.updateText(orderMoney > 0.0F ? BigDecimal.valueOf(orderMoney).toPlainString() : "--", moneyType, "");
            }
        }
    }

    public void setTradeAmountUnit() {
        // Precondition: setMinStep has already supplied tradeUnitInfo. Any other type leaves
        // amountUnit unchanged but still shows it.
        if (tradeUnitInfo.type == 0) {
            if (stockType == 1 && stockInfo != null) {
                amountUnit = stockInfo.lotSize;
            } else if (stockType == 2 && stockQuote != null) {
                amountUnit = stockQuote.multiplier;
            }
        } else if (tradeUnitInfo.type == 1) {
            amountUnit = tradeUnitInfo.unit;
        }

        amountUnitText.setText(amountUnit + "");
    }

    /**
     * 卖出时设置可卖数据，只执行一次直到重置
     */
    public void setSellMaxValue(String filterType, String sellLimit) {
        // Runs only for sell filter types and only once per stock. selectSellInfo re-arms the flag
        // when it has no account list to search.
        if (TradeTypeChecker.isSellCode(filterType) && isSellMaxPending) {
            isSellMaxPending = false;
            selectSellInfo(sellLimit, filterType);
        }
    }

    /**
     * 设置委托金额
     */
    public void setOrderInfo(LabelPair info, String filterType, String mobileOutterPrompt) {
        // With an empty prompt the whole method does nothing and leaves every cell as it was.
        if (!TextUtils.isEmpty(mobileOutterPrompt)) {

            if (TradeTypeChecker.isBuyCode(filterType)) {
                if (info == null) {
                    TradeHtmlFormatter.setPriceHtml(orderMoneyText, "--", moneyType, "", false);
                    if (buyOrderMoneyView != null) {
                        buyOrderMoneyView.updateText("--", moneyType, "");
                    }
                    return;
                }

                double money = getOrderMoney();
                // Only the first label after reset or construction is cached, and only in
                // change-order mode. Later calls reuse it for the latest price.
                if (!hasCachedPrice && isChangeOrder) {
                    hasCachedPrice = true;
                    cachedPrice = info.label;
                }
                String moneyStr = info.label;
                // For this qsdm value the displayed amount is the computed order value combined
                // with info.value through addOrSubtract. Otherwise the label is shown as given.
                if (QlMobileApp.getInstance().qsdm == 108) {
                    moneyStr = NumberFormatUtils.addOrSubtract(String.valueOf(money), info.value, true);
                }

                // The last argument of setPriceHtml marks the order value as exceeding the cash
                // figure, which can only happen in finance mode.
                if (isFinanceMode && money > getCashMoney()) {
                    TradeHtmlFormatter.setPriceHtml(orderMoneyText, moneyStr, moneyType, "", true);
                } else {
                    TradeHtmlFormatter.setPriceHtml(orderMoneyText, moneyStr, moneyType, "", false);
                }
                if (isChangeOrder && latestPriceView != null && hasCachedPrice && quoteInfo != null && !TextUtils.isEmpty(cachedPrice)) {
                    // The base figure is the quote's latest price if present, else baseInfo.price,
                    // and it is combined with cachedPrice. With neither available, cachedPrice is
                    // shown alone.
                    String latestPrice = TextUtils.isEmpty(quoteInfo.latestPrice) ?
                            (baseInfo == null ? cachedPrice : NumberFormatUtils.addOrSubtract(baseInfo.price, cachedPrice, true)) :
                            NumberFormatUtils.addOrSubtract(quoteInfo.latestPrice, cachedPrice, true);

                    latestPriceView.updateText(latestPrice, moneyType, "");
                }
                if (buyOrderMoneyView != null) {
                    buyOrderMoneyView.updateText(info.value, moneyType, "");
                }
            } else if (TradeTypeChecker.isSellCode(filterType)) {
                if (info == null) {
                    if (sellAmountView != null) {
                        sellAmountView.updateText("--", moneyType, "");
                    }
                    if (sellCashView != null) {
                        sellCashView.updateText("--", moneyType, "");
                    }
                    return;
                }

                // The sell side follows the same rule: for this qsdm value the order value is
                // passed with the subtract flag, and otherwise the label is used.
                String moneyStr = info.label;
                if (QlMobileApp.getInstance().qsdm == 108) {
                    moneyStr = NumberFormatUtils.addOrSubtract(String.valueOf(getOrderMoney()), info.value, false);
                }
                if (sellAmountView != null) {
                    sellAmountView.updateText(moneyStr, moneyType, "");
                }
                if (sellCashView != null) {
                    sellCashView.updateText(info.value, moneyType, "");
                }
            }
        }
    }

    public boolean isOrderMoneyOverCash() {
        double money = getOrderMoney();
        // This is true only in finance mode and only when the order value is strictly greater than
        // the cash figure.
        if (money > getCashMoney() && isFinanceMode) {
            return true;
        }
        return false;
    }

    public double getCashMoney() {
        double money = 0;
        // The cash cell's current text is preferred, with cashMoneyText from the last
        // setRelateInfos as the fallback. Double.valueOf is not guarded here, so a parse error
        // reaches the caller.
        if (cashView != null) {
            money = Double.valueOf(NumberFormatUtils.cleanNumber(cashView.getValue()));
        } else {
            money = Double.valueOf(NumberFormatUtils.cleanNumber(cashMoneyText));
        }
        return money;
    }

    public double getOrderMoney() {
        double money = 0;
        if (!isAmountEmpty() && !isPriceEmpty()) {
            // The float goes through String.valueOf into BigDecimal so its printed digits are
            // multiplied exactly. For example, 12.3 × 200 gives 2460.0.
            money = new BigDecimal(String.valueOf(getTradePrice())).multiply(BigDecimal.valueOf(getTradeAmount())).doubleValue();
        }
        return money;
    }

    /**
     * 根据可用数量计算全部、1/2、1/3、1/4 的快捷数量
     *
     * @param filterName
     */
    private void setFreightDatas(String filterName) {
        long freightAmount = getFreightAmount(filterName);
        // With less than one trade unit available, no share is offered and all four entries become
        // "0".
        if (freightAmount < amountUnit) {
            freightItems.get(0).code = "0";
            freightItems.get(1).code = "0";
            freightItems.get(2).code = "0";
            freightItems.get(3).code = "0";
            return;
        }

        if (TradeTypeChecker.isBuyCode(filterName)) {
            // A buy passes the available figure through applyFraction with "all" and the unit. A
            // sell offers the available amount as it is.
            long allFucdsData = NumberFormatUtils.applyFraction(freightAmount, "all", amountUnit);
            freightItems.get(0).code = NumberFormatUtils.formatThousands(String.valueOf(allFucdsData), false);
        } else if (TradeTypeChecker.isSellCode(filterName)) {
            freightItems.get(0).code = NumberFormatUtils.formatThousands(String.valueOf(freightAmount), false);
        }

        // The half is offered only if freightAmount/2 is at least one unit and lies between
        // freightAmount*10/22 and freightAmount*10/18. For 1000 with a unit of 100: 500 lies
        // between 454 and 555, so it is shown. For 150: 75 is below 100, so it becomes "0".
        long halfFunds = freightAmount / 2;
        if (!((halfFunds < amountUnit) || (halfFunds > freightAmount * 10 / 18)
                || (halfFunds < freightAmount * 10 / 22))) {
            long halfFundsData = NumberFormatUtils.applyFraction(freightAmount, "half", amountUnit);
            freightItems.get(1).code = NumberFormatUtils.formatThousands(String.valueOf(halfFundsData), false);
        } else {
            freightItems.get(1).code = "0";
        }


        // Index 2 holds the third: freightAmount/3 must be at least one unit and lie between
        // *10/32 and *10/28. For 1000 that is 333, between 312 and 357.
        long fourthFunds = freightAmount / 3;
        if ((fourthFunds < amountUnit) || (fourthFunds > freightAmount * 10 / 28)
                || (fourthFunds < freightAmount * 10 / 32)) {
            freightItems.get(2).code = "0";
        } else {
            long fourthFundsData = NumberFormatUtils.applyFraction(freightAmount, "third", amountUnit);
            freightItems.get(2).code = NumberFormatUtils.formatThousands(String.valueOf(fourthFundsData), false);
        }

        // Index 3 holds the quarter: freightAmount/4 must be at least one unit and lie between
        // *10/42 and *10/38. For 1000 that is 250, between 238 and 263.
        long thirdFunds = freightAmount / 4;
        if ((thirdFunds < amountUnit) || (thirdFunds > freightAmount * 10 / 38)
                || (thirdFunds < freightAmount * 10 / 42)) {
            freightItems.get(3).code = "0";
        } else {
            long thirdFundsData = NumberFormatUtils.applyFraction(freightAmount, "quarter", amountUnit);
            freightItems.get(3).code = NumberFormatUtils.formatThousands(String.valueOf(thirdFundsData), false);
        }
    }

    public void setPriceDots(int dotCount) {
        // Values below 1 are ignored, so priceDots never drops to 0 and integer ticks keep the
        // previous scale.
        if (dotCount < 1) {
            return;
        }
        priceDots = dotCount;
    }

    private void setIvFollowBg(boolean value) {
        // In quote mode the icon is always disabled, whatever value is passed.
        if (isQuoteMode) {
            ivFollowEnabled = false;
            followIcon.setBackgroundResource(R.mipmap.follow_price_disable_icon_small);
        } else {
            ivFollowEnabled = value;
            followIcon.setBackgroundResource(
                    value ? R.drawable.image_follow_bg : R.mipmap.follow_price_disable_icon_small
            );
        }
    }

    /**
     * 有两个资金可供选择才显示资金快捷
     */
    private void updateFreightState() {
        int count = 0;
        // Only whether each code's digits are above zero matters. At least two such entries are
        // needed before the freight icon is enabled.
        for (Filter item : freightItems) {
            if (Long.decode(NumberFormatUtils.extractDigits(item.code)) > 0) {
                count++;
            }
        }
        // The icon is enabled outside quote mode, or in quote mode only for the trade types that
        // isNt002Or015 matches.
        if (count >= 2 && (!isQuoteMode ||
                TradeTypeChecker.isNt002Or015(tradeType) )) {
            setIvFreightBg(true);
        } else {
            setIvFreightBg(false);
        }
    }

    private void setIvFreightBg(boolean value) {
        ivFreightEnabled = value;
        freightIcon.setBackgroundResource(
                value ? R.drawable.image_freight_bg : R.mipmap.freight_space_disable_icon_small
        );
    }

    /**
     * 设置输入框最大长度
     */
    private void setMaxLength(EditText view, int length) {
        // A null view or a negative length leaves the existing filters in place.
        if (view == null || length < 0) {
            return;
        }
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * 通过比例设置数量
     *
     * @param amountScale
     */
    public void setAmountByRatio(String amountScale) {
        // The keys match those used with applyFraction in setFreightDatas. An entry of "0" sets
        // the amount to "0", and an unknown key does nothing.
        switch (amountScale) {
            case "all":
                setTradeAmount(freightItems.get(0).code);
                break;
            case "half":
                setTradeAmount(freightItems.get(1).code);
                break;
            case "third":
                setTradeAmount(freightItems.get(2).code);
                break;
            case "quarter":
                setTradeAmount(freightItems.get(3).code);
                break;
            default:
                break;
        }
    }

    /**
     * 获取快捷数量计算所用的可用数量
     */
    public long getFreightAmount(String filterType) {
        String tradeBuyMax = "";
        // The available figure comes from the freight cell for a buy and from the sell freight
        // cell for a sell. Non-digit text such as "--" extracts to empty and yields 0.
        if (TradeTypeChecker.isBuyCode(filterType)) {
            if (freightView != null) {
                tradeBuyMax = NumberFormatUtils.extractDigits(freightView.getValue());
            }
        } else if (TradeTypeChecker.isSellCode(filterType)) {
            if (sellFreightView != null) {
                tradeBuyMax = NumberFormatUtils.extractDigits(sellFreightView.getValue());
            }
        }
        if (TextUtils.isEmpty(tradeBuyMax)) {
            return 0;
        }
        long freightAmount;
        try {
            freightAmount = Long.parseLong(tradeBuyMax);
        } catch (Exception e) {
            freightAmount = 0;
        }
        return freightAmount;
    }

    /**
     * 重置view
     */
    public void reset() {
        // Re-arming both flags lets the next setStockInfo load the default price and the sell data
        // again.
        isPriceInitPending = true;
        isSellMaxPending = true;

        if (isQuoteMode) {
            priceEdit.setText("----");
        } else {
            priceEdit.setText("");
        }
        amountEdit.setText("");

        setIvFollowBg(false);
        setIvFreightBg(false);

        // Zeroing the codes keeps stale quick amounts from the previous stock out of
        // setAmountByRatio and adjustAmount.
        for (Filter item : freightItems) {
            item.code = "0";
        }
        // stockInfo and stockQuote stay referenced, but with stockType 0 the price and step code
        // ignores them.
        stockType = 0;
        priceUnitText.setText("");
        amountUnitText.setText("");
        resetPriceType();

        hasCachedPrice = false;
        // All cells are blanked with an empty currency as well; moneyType itself is not cleared.
        TradeHtmlFormatter.setPriceHtml(orderMoneyText, "--", "", "", false);
        if (buyAvailableView != null) {
            buyAvailableView.updateText("--", "", "");
        }
        if (buyOrderMoneyView != null) {
            buyOrderMoneyView.updateText("--", "", "");
        }
        if (latestPriceView != null) {
            latestPriceView.updateText("--", "", "");
        }
        if (cashView != null) {
            cashView.updateText("--", "", "");
        }
        if (feeView != null) {
            feeView.updateText("--", "", "");
        }
        if (freightView != null) {
            freightView.updateText("--", "", "");
        }
        if (sellCashView != null) {
            sellCashView.updateText("--", "", "");
        }
        if (sellOrderMoneyView != null) {
            sellOrderMoneyView.updateText("--", "", "");
        }
        if (sellFreightView != null) {
            sellFreightView.updateText("--", "", "");
        }
        if (sellAmountView != null) {
            sellAmountView.updateText("--", "", "");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_price_reduce) {
            // The price buttons need a loaded stock and a non-quote form, unless quick trade is
            // enabled.
            if (stockType == 0 || isQuoteMode) {
                if (!isQuickTradeEnabled) {
                    return;
                }
            }
            String priceStr = priceEdit.getText().toString();
            // Reducing stops when the price is empty or not above one step. For example "0.01"
            // with a step of "0.01" compares equal, so the price never reaches zero through this
            // button.
            if (TextUtils.isEmpty(priceStr)
                    || NumberFormatUtils.compareDecimals(priceStr, priceUnit) == -1
                    || NumberFormatUtils.compareDecimals(priceStr, priceUnit) == 0) {
                return;
            }

            // Stepping switches back to the manual type so the picker title no longer claims a
            // preset price.
            if (selectedPriceType.value != 1) {
                priceTitle.setTextColor(
                        SkinManager.getInstance().getColor(R.color.color_second_main_text));
                priceTitle.setText("");
                selectedPriceType = priceTypes.get(0);
            }
            adjustPrice(priceStr, false);
        } else if (id == R.id.iv_price_add) {
            if (stockType == 0 || isQuoteMode) {
                if (!isQuickTradeEnabled) {
                    return;
                }
            }
            String priceStr = priceEdit.getText().toString();
            // An empty price stays empty, and adjustPrice ignores it, so the add button cannot
            // start from a blank price.
            if (TextUtils.isEmpty(priceStr)) {
                priceStr = "";
            }

            if (selectedPriceType.value != 1) {
                priceTitle.setTextColor(
                        SkinManager.getInstance().getColor(R.color.color_second_main_text));
                priceTitle.setText("");
                selectedPriceType = priceTypes.get(0);
            }
            adjustPrice(priceStr, true);
        } else if (id == R.id.iv_follow) {
            if (ivFollowEnabled) {
                showPricePopup();
            }
        } else if (id == R.id.iv_amount_reduce) {
            // In quote mode for isNt001Or014 types, amounts step by whole units. Sells need a
            // positive available figure. Other trades need the code listener to report a non-empty
            // code, so with no listener nothing happens.
            if (isQuoteMode && TradeTypeChecker.isNt001Or014(tradeType)) {
                adjustAmountByUnit(NumberFormatUtils.extractDigits(amountEdit.getText().toString()), false);
            } else if (TradeTypeChecker.isSellCode(tradeType)) {
                if (getFreightAmount(tradeType) <= 0) {
                    return;
                }
                adjustAmount(NumberFormatUtils.extractDigits(amountEdit.getText().toString()), false);
            } else if (tradeCodeListener != null && !tradeCodeListener.isCodeEmpty()) {
                adjustAmount(NumberFormatUtils.extractDigits(amountEdit.getText().toString()), false);
            }
        } else if (id == R.id.iv_amount_add) {
            if (isQuoteMode && TradeTypeChecker.isNt001Or014(tradeType)) {
                adjustAmountByUnit(NumberFormatUtils.extractDigits(amountEdit.getText().toString()), true);
            } else if (TradeTypeChecker.isSellCode(tradeType)) {
                if (getFreightAmount(tradeType) <= 0) {
                    return;
                }
                adjustAmount(NumberFormatUtils.extractDigits(amountEdit.getText().toString()), true);
            } else if (tradeCodeListener != null && !tradeCodeListener.isCodeEmpty()) {
                adjustAmount(NumberFormatUtils.extractDigits(amountEdit.getText().toString()), true);
            }
        } else if (id == R.id.iv_freight) {
            if (ivFreightEnabled) {
                showFreightPopup();
            }
        } else if (id == R.id.tv_time_choose) {
            // The callback shows the picked values as text and stores them in the tag for
            // getStrategyGTDTime.
            DatePickerHelper.showDatePicker(activity, activityView, new ThreeStringCallback() {
                @Override
                public void onTripleResult(String timeSt, String timeEd, String date) {
                    String time = timeSt + "" + timeEd + "" + date + "";
                    timeChooseText.setText(time);
                    timeChooseText.setTag(timeSt + timeEd + date);
                }
            });
        }
    }

    /**
     * 调整价格
     *
     * @param priceStr
     * @param isIncrease
     */
    private void adjustPrice(String priceStr, boolean isIncrease) {
        // With no step config the buttons do nothing, and an empty price string is skipped.
        if (minStepInfo == null) {
            return;
        }

        if (priceStr.length() > 0) {
            if (minStepInfo.type == 2) {
                if (minStepType == 9) {
                    int priceInt = 0;
                    try {
                        priceInt = isIncrease ?
                                NumberFormatUtils.scaleToInt(priceStr, 4) + 1 :
                                NumberFormatUtils.scaleToInt(priceStr, 4) + 1;
                    } catch (NumberFormatException e) {
                        DebugLog.logErrorWithTag(logTag, "859");
                    }

                    // calcPriceStep works in units of 1/10000; the result is scaled back and
                    // clamped at 0 before being set.
                    int stepResult = (calcPriceStep(priceInt, isIncrease));
                    double newPrice = stepResult / 10000.0;
                    if (newPrice < 0) {
                        newPrice = 0;
                    }
                    // The new price is passed through floorToScale with scale 3 before being set.
                    setTradePrice(NumberFormatUtils.floorToScale(3, String.valueOf(newPrice)));
                } else if (minStepType == 32 || minStepType == 34) {
                    String priceResult = "";
                    try {
                        // For ranged or non-table step rules, the current step is added or
                        // subtracted as decimal strings. If that throws, priceResult stays "" and
                        // setTradePrice would ignore an empty value.
                        priceResult = NumberFormatUtils.addOrSubtract(priceStr, priceUnit, isIncrease);
                    } catch (NumberFormatException e) {
                        DebugLog.logErrorWithTag(logTag, "858");
                    }
                    // truncateToScaleOf is applied with priceUnit, so the set price follows the
                    // step string rather than priceDots.
                    priceResult = NumberFormatUtils.truncateToScaleOf(priceResult, priceUnit);
                    setTradePrice(priceResult);
                }
            } else {
                String priceResult = "";
                try {
                    // This is the same add-or-subtract path for step types 0 and 1, using the
                    // priceUnit chosen by updatePriceUnit.
                    priceResult = NumberFormatUtils.addOrSubtract(priceStr, priceUnit, isIncrease);
                } catch (NumberFormatException e) {
                    DebugLog.logErrorWithTag(logTag, "858");
                }
                priceResult = NumberFormatUtils.truncateToScaleOf(priceResult, priceUnit);
                setTradePrice(priceResult);
            }
        }
    }

    /**
     * 按交易单位调整数量
     *
     * @param amountStr
     * @param isIncrease
     */
    private void adjustAmountByUnit(String amountStr, boolean isIncrease) {
        // Stepping is in whole units, and any result below one unit becomes one unit. For example,
        // with a unit of 100, "300" reduced gives 200, while "100" reduced gives 0, which is
        // raised to 100.
        long newAmount = 0;
        if (amountStr.length() > 0) {
            try {
                newAmount = Long.valueOf(amountStr);
            } catch (NumberFormatException e) {
                DebugLog.logErrorWithTag(logTag, "700");
            }
            if (isIncrease) {
                newAmount = newAmount + amountUnit;
                if (newAmount < amountUnit) {
                    setTradeAmount(amountUnit);
                } else {
                    setTradeAmount(newAmount);
                }
            } else {
                newAmount = newAmount - amountUnit;
                if (newAmount < amountUnit) {
                    setTradeAmount(amountUnit);
                } else {
                    setTradeAmount(newAmount);
                }
            }
        } else {
            // From an empty field, increase starts at one unit and reduce writes 0.
            if (isIncrease) {
                setTradeAmount(amountUnit);
            } else {
                setTradeAmount(0L);
            }
        }
    }

    /**
     * 调整数量
     *
     * @param amountStr
     * @param isIncrease
     */
    private void adjustAmount(String amountStr, boolean isIncrease) {
        // From an empty field, only increase acts, setting one unit; reduce leaves the field
        // empty.
        if (TextUtils.isEmpty(amountStr)) {
            if (isIncrease) {
                setTradeAmount(amountUnit);
            }
            return;
        }
        if (amountStr.length() > 0) {
            long newAmount = 0;
            try {
                newAmount = Long.valueOf(amountStr);
            } catch (NumberFormatException e) {
                DebugLog.logErrorWithTag(logTag, "600");
            }
            if (isIncrease) {
                newAmount = newAmount + amountUnit;
                // Buys are only held at a minimum of one unit. Sells are also capped at the "all"
                // entry. For example, with a unit of 100 and all of "1,000", increasing 950 gives
                // 1050, which is capped to "1,000".
                if (TradeTypeChecker.isBuyCode(tradeType)) {
                    if (newAmount < amountUnit) {
                        setTradeAmount(amountUnit);
                    } else {
                        setTradeAmount(newAmount);
                    }
                } else {
                    if (newAmount < amountUnit) {
                        setTradeAmount(amountUnit);
                    } else if (newAmount > Long.valueOf(NumberFormatUtils.extractDigits(freightItems.get(0).code))) {
                        setTradeAmount(freightItems.get(0).code);
                    } else {
                        setTradeAmount(newAmount);
                    }
                }
            } else {
                // Reducing follows the same rules. A result below one unit, such as 100 - 100 = 0,
                // is raised back to one unit, so this path never empties the amount.
                newAmount = newAmount - amountUnit;
                if (TradeTypeChecker.isBuyCode(tradeType)) {
                    if (newAmount < amountUnit) {
                        setTradeAmount(amountUnit);
                    } else {
                        setTradeAmount(newAmount);
                    }
                } else {
                    if (newAmount < amountUnit) {
                        setTradeAmount(amountUnit);
                    } else if (newAmount > Long.valueOf(NumberFormatUtils.extractDigits(freightItems.get(0).code))) {
                        setTradeAmount(freightItems.get(0).code);
                    } else {
                        setTradeAmount(newAmount);
                    }
                }
            }
        }
    }

    /**
     * 显示选择类型的弹窗
     */
    private void showPricePopup() {
        // Any open picker is dismissed first, so only one is showing and the old one does not stay
        // attached.
        if (priceTypePicker != null) {
            priceTypePicker.dismiss();
        }
        priceTypePicker = new MarketPicker(context);
        priceTypePicker.build().setItems(priceTypes, selectedPriceType);
        priceTypePicker.setListener(new MarketPicker.OnPickerSelectListener() {
            @Override
            public void onPicked(Option option) {
                // The title is given the secondary colour for the manual type and the basic colour
                // for the preset types 2 to 4.
                priceTitle.setTextColor(SkinManager.getInstance().getColor(option.value == 1 ?
                        R.color.color_second_main_text :
                        R.color.color_basic_text));
                selectedPriceType = option;
                // Type 1 only updates the title. Types 2 to 4 load their price right away, as
                // updatePriceByType would.
                if (option.value == 1) {
                    priceTitle.setText("");
                } else if (option.value == 2) {
                    priceTitle.setText("");
                    setBuyDefaultPrice();
                } else if (option.value == 3) {
                    priceTitle.setText("");
                    setPriceByLevelThree();
                } else if (option.value == 4) {
                    priceTitle.setText("");
                    setPriceByLevelFour();
                }
            }
        });
        // The popup is not shown over a finishing Activity. The cast assumes the context is an
        // Activity.
        if (!((Activity) context).isFinishing()) {
            priceTypePicker.show(followIcon);
        }
    }

    /**
     * 显示选择资金的弹窗
     */
    private void showFreightPopup() {
        // The current amount text is passed so the popup can match it against the entries. Picking
        // an entry writes its code as the amount.
        String amountStr = amountEdit.getText().toString().trim();
        if (freightPopup != null) {
            freightPopup.dismiss();
        }
        freightPopup = new MarketPickerPopup(context);
        freightPopup.build().showItems(freightItems, amountStr);
        freightPopup.setListener(new MarketPickerPopup.MarketSelectListener() {
            @Override
            public void onSelect(int position, Filter filter) {
                setTradeAmount(filter.code);
            }
        });
        if (!((Activity) context).isFinishing()) {
            freightPopup.show(freightIcon);
        }
    }


    /**
     * 设置底部的数据
     *
     * @param baseInfo
     */
    public void setBuyBottomShowItems(CapitalInfoBean baseInfo) {
        // The first branch sets finance mode and swaps in the finance column lists; otherwise the
        // plain buy lists are used. Rebuilding recreates the cells with "--", so their values show
        // only after the next setRelateInfos.
        if (baseInfo != null && !TextUtils.isEmpty(baseInfo.financeFlag) && baseInfo.financeFlag.equals("")) {
            isFinanceMode = true;
            if (relateData != null) {
                leftColumns = relateData.getBuy_finance_left_columns();
                rightColumns = relateData.getBuy_finance_right_columns();
                rebuildBuyColumns();
            }
        } else {
            isFinanceMode = false;
            if (relateData != null) {
                leftColumns = relateData.getBuy_left_columns();
                rightColumns = relateData.getBuy_right_columns();
                rebuildBuyColumns();
            }
        }
    }

    /**
     * 设置相关信息
     *
     * @param info
     * @param baseInfo
     */
    public void setRelateInfos(CapitalInfoBean info, CapitalInfoBean baseInfo, String nowTradetype) {
        // Both beans are kept for setOrderInfo, which reads them later to build the latest price.
        quoteInfo = info;
        this.baseInfo = baseInfo;
        if (baseInfo != null) {
            moneyType = baseInfo.moneyType;
            // With no complete price and amount outside quote mode, no order value can be
            // computed, so the order-value text and cells show "--" in the new currency.
            if ((isPriceEmpty() || isAmountEmpty()) && !isQuoteMode) {
                TradeHtmlFormatter.setPriceHtml(orderMoneyText, "--", moneyType, "", false);
                if (buyAvailableView != null) {
                    buyAvailableView.updateText("--", moneyType, "");
                }
                if (buyOrderMoneyView != null) {
                    buyOrderMoneyView.updateText("--", moneyType, "");
                }
            }
        }

        if (info != null) {
            String price;

            if (latestPriceView != null) {
                // In change-order mode the latest-price cell shows the base figure combined with
                // cachedPrice. Otherwise it falls back from info.latestPrice to baseInfo.price,
                // then to "--".
                if (isChangeOrder && !TextUtils.isEmpty(cachedPrice)) {
                    price = TextUtils.isEmpty(info.latestPrice) ?
                            (baseInfo == null ? cachedPrice : NumberFormatUtils.addOrSubtract(baseInfo.price, cachedPrice, true)) :
                            NumberFormatUtils.addOrSubtract(info.latestPrice, cachedPrice, true);
                } else {
                    price = TextUtils.isEmpty(info.latestPrice) ? (baseInfo == null ? "--" : baseInfo.price) : info.latestPrice;
                }

                latestPriceView.updateText(price, moneyType, "");
            }

            String kyxjText = "";
            // Cash falls back from info.cashText to baseInfo.cash, then to "--". The value is also
            // kept for getCashMoney in case no cash cell exists.
            kyxjText = TextUtils.isEmpty(info.cashText) ? (baseInfo == null ? "--" : baseInfo.cash)
                    : info.cashText;
            cashMoneyText = kyxjText;
            if (cashView != null) {
                cashView.updateText(kyxjText, moneyType, "");
            }
            if (feeView != null) {
                feeView.updateText(baseInfo == null ? "--" : baseInfo.fee, moneyType, "");
            }
            if (freightView != null) {
                if (isQuoteMode) {
                    freightView.updateText("--", "", "");
                } else {
                    freightView.updateText(info.freightText, "", "");
                }
            }

            // The freight cell must be updated first, because setFreightDatas reads the available
            // figure back from it through getFreightAmount.
            setFreightDatas(nowTradetype);
            updateFreightState();
        } else {
            String kyxjText = "";
            // Without quote info, the cash text and the cells are taken from baseInfo fields or
            // "--". The freight cell is blanked, and the quick amounts and freight icon are not
            // recomputed.
            kyxjText = baseInfo == null ? "--" : baseInfo.price;
            cashMoneyText = kyxjText;

            if (latestPriceView != null) {
                latestPriceView.updateText(baseInfo == null ? "--" : baseInfo.price, moneyType, "");
            }
            if (cashView != null) {
                cashView.updateText(kyxjText, moneyType, "");
            }
            if (feeView != null) {
                feeView.updateText(baseInfo == null ? "--" : baseInfo.fee, moneyType, "");
            }
            if (freightView != null) {
                freightView.updateText("--", "", "");
            }
        }
    }

    public void setSellTradeInfos(List<AccountInfo> accountInfos) {
        // For sells, this must be set before setStockInfo; otherwise selectSellInfo finds no list
        // and re-arms isSellMaxPending.
        sellTradeInfos = accountInfos;
    }

    public void setMoneyTypeByCode(int currencyCode) {
        // The currency code is stored as its decimal string and shown next to later cell values.
        moneyType = String.valueOf(currencyCode);
    }

    private void selectSellInfo(String sellLimit, String filterType) {
        if (sellTradeInfos != null && sellTradeInfos.size() > 0) {
            // The first account whose code equals sellLimit is used. sellLimit must be non-null
            // whenever the list is non-empty. If nothing matches, the flag stays cleared and
            // nothing is filled.
            for (AccountInfo item : sellTradeInfos) {
                if (sellLimit.equals(item.code)) {
                    if (sellFreightView != null) {
                        // Its title becomes the sell freight figure that setFreightDatas reads
                        // back, so this update must come before the quick amounts are computed.
                        sellFreightView.updateText(item.title, "", "");
                    }
                    if (!TextUtils.isEmpty(item.description)) {
                        moneyType = item.description;
                    }
                    setFreightDatas(filterType);
                    updateFreightState();

                    break;
                }
            }
        } else {
            isSellMaxPending = true;
        }
    }


    /**
     * 给底部布局添加控件
     *
     * @param data
     */
    public void setBuySellRelateDatas(BuySellRelateDataBean data, String filterType) {
        // Both containers are emptied before the new config is applied. Null data leaves them
        // empty, and filter types that are neither buy nor sell build no cells.
        leftContainer.removeAllViews();
        rightContainer.removeAllViews();
        relateData = data;
        if (relateData == null) {
            return;
        }
        if (TradeTypeChecker.isBuyCode(filterType)) {
            leftColumns = relateData.getBuy_left_columns();
            rightColumns = relateData.getBuy_right_columns();
            rebuildBuyColumns();
        } else if (TradeTypeChecker.isSellCode(filterType)) {
            leftColumns = relateData.getSell_left_columns();
            rightColumns = relateData.getSell_right_columns();
            rebuildSellColumns();
        }
    }

    private void rebuildBuyColumns() {
        // The containers are cleared here too, because setBuyBottomShowItems calls this without
        // clearing them.
        leftContainer.removeAllViews();
        rightContainer.removeAllViews();
        if (leftColumns != null && !leftColumns.isEmpty()) {
            BuySellColumnsBean firstColumn = leftColumns.get(0);
            // The first left column decides whether the column row is visible at all.
            if (firstColumn.getNo().equals("")) {
                columnLayout.setVisibility(VISIBLE);
            } else {
                columnLayout.setVisibility(GONE);
            }
            // Each column becomes one new cell, chosen by its number, and cells are added in list
            // order. A number that appears on both sides leaves the field pointing at the
            // right-hand cell.
            for (BuySellColumnsBean item : leftColumns) {
                if (item.getNo().equals("")) {
                    latestPriceView = new TradeRelatedView(context);
                    latestPriceView.setData(item.getName(), "--", false, "", true, "");
                    leftContainer.addView(latestPriceView);
                } else if (item.getNo().equals("")) {
                    cashView = new TradeRelatedView(context);
                    cashView.setData(item.getName(), "--", false, "", true, "");
                    leftContainer.addView(cashView);
                } else if (item.getNo().equals("")) {
                    feeView = new TradeRelatedView(context);
                    feeView.setData(item.getName(), "--", false, "", true, "");
                    leftContainer.addView(feeView);
                } else if (item.getNo().equals("")) {
                    freightView = new TradeRelatedView(context);
                    freightView.setData(item.getName(), "--", false, "", false, "");
                    leftContainer.addView(freightView);
                } else if (item.getNo().equals("")) {
                    buyOrderMoneyView = new TradeRelatedView(context);
                    buyOrderMoneyView.setData(item.getName(), "--", true, "", true, "");
                    leftContainer.addView(buyOrderMoneyView);
                } else if (item.getNo().equals("")) {
                    buyAvailableView = new TradeRelatedView(context);
                    buyAvailableView.setData(item.getName(), "--", true, "", true, "");
                    leftContainer.addView(buyAvailableView);
                }
            }
        }

        if (rightColumns != null && !rightColumns.isEmpty()) {
            // Right-hand cells are built the same way, with the text set to right gravity.
            for (BuySellColumnsBean item : rightColumns) {
                if (item.getNo().equals("")) {
                    latestPriceView = new TradeRelatedView(context);
                    latestPriceView.setTvGravityRight();

                    latestPriceView.setData(item.getName(), "--", false, "", true, "");
                    rightContainer.addView(latestPriceView);
                } else if (item.getNo().equals("")) {
                    cashView = new TradeRelatedView(context);
                    cashView.setTvGravityRight();
                    cashView.setData(item.getName(), "--", false, "", true, "");
                    rightContainer.addView(cashView);
                } else if (item.getNo().equals("")) {
                    feeView = new TradeRelatedView(context);
                    feeView.setTvGravityRight();
                    feeView.setData(item.getName(), "--", false, "", true, "");
                    rightContainer.addView(feeView);
                } else if (item.getNo().equals("")) {
                    freightView = new TradeRelatedView(context);
                    freightView.setTvGravityRight();
                    freightView.setData(item.getName(), "--", false, "", false, "");
                    rightContainer.addView(freightView);
                } else if (item.getNo().equals("")) {
                    buyOrderMoneyView = new TradeRelatedView(context);
                    buyOrderMoneyView.setTvGravityRight();
                    buyOrderMoneyView.setData(item.getName(), "--", true, "", true, "");
                    rightContainer.addView(buyOrderMoneyView);
                } else if (item.getNo().equals("")) {
                    buyAvailableView = new TradeRelatedView(context);
                    buyAvailableView.setTvGravityRight();
                    buyAvailableView.setData(item.getName(), "--", true, "", true, "");
                    rightContainer.addView(buyAvailableView);
                }
            }
        }
    }

    private void rebuildSellColumns() {
        // Unlike the buy rebuild, this does not clear the containers itself; it relies on
        // setBuySellRelateDatas having just done so.
        if (leftColumns != null && !leftColumns.isEmpty()) {
            for (BuySellColumnsBean item : leftColumns) {
                if (item.getNo().equals("")) {
                    sellFreightView = new TradeRelatedView(context);
                    sellFreightView.setData(item.getName(), "--", false, "", false, "");
                    leftContainer.addView(sellFreightView);
                } else if (item.getNo().equals("")) {
                    sellOrderMoneyView = new TradeRelatedView(context);
                    sellOrderMoneyView.setData(item.getName(), "--", true, "", true, "");
                    leftContainer.addView(sellOrderMoneyView);
                } else if (item.getNo().equals("")) {
                    sellAmountView = new TradeRelatedView(context);
                    sellAmountView.setData(item.getName(), "--", true, "", true, "");
                    leftContainer.addView(sellAmountView);
                } else if (item.getNo().equals("")) {
                    sellCashView = new TradeRelatedView(context);
                    sellCashView.setData(item.getName(), "--", false, "", true, "");
                    leftContainer.addView(sellCashView);
                }
            }
        }

        if (rightColumns != null && !rightColumns.isEmpty()) {
            for (BuySellColumnsBean item : rightColumns) {
                if (item.getNo().equals("")) {
                    sellFreightView = new TradeRelatedView(context);
                    sellFreightView.setTvGravityRight();
                    sellFreightView.setData(item.getName(), "--", false, "", false, "");
                    rightContainer.addView(sellFreightView);
                } else if (item.getNo().equals("")) {
                    sellOrderMoneyView = new TradeRelatedView(context);
                    sellOrderMoneyView.setTvGravityRight();
                    sellOrderMoneyView.setData(item.getName(), "--", true, "", true, "");
                    rightContainer.addView(sellOrderMoneyView);
                } else if (item.getNo().equals("")) {
                    sellAmountView = new TradeRelatedView(context);
                    sellAmountView.setTvGravityRight();
                    sellAmountView.setData(item.getName(), "--", true, "", true, "");
                    rightContainer.addView(sellAmountView);
                } else if (item.getNo().equals("")) {
                    sellCashView = new TradeRelatedView(context);
                    sellCashView.setTvGravityRight();
                    sellCashView.setData(item.getName(), "--", false, "", true, "");
                    rightContainer.addView(sellCashView);
                }
            }
        }
    }

    /**
     * 默认价格，为 0 时回退到备用价格
     */
    private void setBuyDefaultPrice() {
        // The field is cleared first, so if the first source is zero the text stays empty,
        // getTradePrice reads 0, and the next source is tried. In quote mode the placeholder also
        // reads as 0, so every fallback runs while "----" stays on screen.
        if (stockType == 1) {
            priceEdit.setText(isQuoteMode ? "----" : "");
            setTradePrice(stockInfo.lastPrice);
            if (getTradePrice() == 0) {
                setTradePrice(stockInfo.basePrice);
            }
        } else if (stockType == 2) {
            priceEdit.setText(isQuoteMode ? "----" : "");
            setTradePrice(stockQuote.amplitude);
            if (getTradePrice() == 0) {
                setTradePrice(stockQuote.volume);
            }
        }
    }

    /**
     * 价格类型 3 对应的价格，为 0 时依次回退
     */
    private void setPriceByLevelThree() {
        // The fallback order is the first leg entry, then the last price, then the base price.
        // legNames must have at least one element.
        if (stockType == 1) {
            priceEdit.setText(isQuoteMode ? "----" : "");
            setTradePrice(stockInfo.legNames[0]);
            if (getTradePrice() == 0) {
                setTradePrice(stockInfo.lastPrice);
            }
            if (getTradePrice() == 0) {
                setTradePrice(stockInfo.basePrice);
            }
        } else if (stockType == 2) {
            // Security quotes fall back from bidVolume to amplitude, then to volume, the same
            // fields setBuyDefaultPrice uses.
            priceEdit.setText(isQuoteMode ? "----" : "");
            setTradePrice(stockQuote.bidVolume);
            if (getTradePrice() == 0) {
                setTradePrice(stockQuote.amplitude);
            }
            if (getTradePrice() == 0) {
                setTradePrice(stockQuote.volume);
            }
        }
    }

    /**
     * 价格类型 4 对应的价格，为 0 时依次回退
     */
    private void setPriceByLevelFour() {
        // This mirrors type 3, using the first legTexts entry and, for quotes, askVolume.
        if (stockType == 1) {
            priceEdit.setText(isQuoteMode ? "----" : "");
            setTradePrice(stockInfo.legTexts[0]);
            if (getTradePrice() == 0) {
                setTradePrice(stockInfo.lastPrice);
            }
            if (getTradePrice() == 0) {
                setTradePrice(stockInfo.basePrice);
            }
        } else if (stockType == 2) {
            priceEdit.setText(isQuoteMode ? "----" : "");
            setTradePrice(stockQuote.askVolume);
            if (getTradePrice() == 0) {
                setTradePrice(stockQuote.amplitude);
            }
            if (getTradePrice() == 0) {
                setTradePrice(stockQuote.volume);
            }
        }
    }

    public void setTimeChooseViewstatus(boolean status) {
        // The date chooser row is hidden with GONE, so it takes no space when off.
        timeChooseLayout.setVisibility(status ? VISIBLE : GONE);
    }

    public void setEditChangedListener(EditChangedListener listener) {
        editChangedListener = listener;
    }

    public void setEditTouchedListener(EditTouchListener listener) {
        editTouchListener = listener;
    }

    public interface EditChangedListener {
        /**
         * onPriceChanged fires after every price change, including programmatic ones.
         * onAmountChanged fires before the amount text is reformatted.
         */
        void onPriceChanged(String str);
        void onAmountChanged(String str);
    }

    private View.OnTouchListener priceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the price field means the user is typing, so the preset type is dropped and
            // a later load cannot overwrite the entry.
            if (selectedPriceType.value != 1) {
                priceTitle.setTextColor(
                        SkinManager.getInstance().getColor(R.color.color_second_main_text));
                priceTitle.setText("");
                selectedPriceType = priceTypes.get(0);
            }
            if (editTouchListener != null) {
                editTouchListener.onPriceEditTouched((EditText) v);
            }
            // Returning false lets the EditText still handle the touch, so focus and the cursor
            // work as usual.
            return false;
        }
    };

    private View.OnTouchListener amountTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (editTouchListener != null) {
                editTouchListener.onAmountEditTouched((EditText) v);
            }
            return false;
        }
    };

    private TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The step shown is recomputed before the listener hears of the change, so
            // getTradePriceUnit is already current inside the callback.
            updatePriceUnit();
            if (editChangedListener != null) {
                DebugLog.logInfoWithTag(logTag, "mEditPriceChangedListener");
                editChangedListener.onPriceChanged(s.toString());
            }
        }
    };

    private TextWatcher amountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editChangedListener != null) {
                DebugLog.logInfoWithTag(logTag, "mEditPriceChangedListener");
                editChangedListener.onAmountChanged(s.toString());
            }
            // The cursor position is read before setText below resets the selection.
            int currentCursorPos = amountEdit.getSelectionEnd();
            String text = amountEdit.getText().toString().trim();
            // The number of comma-separated pieces before and after formatting tells whether a
            // separator was added or removed.
            int commaOldLength = text.split(",").length;
            String cleanedText = text.replaceAll(",", "");
            // The setText below re-enters this watcher, and this comparison with
            // NumberFormatter.cleanedInput is the only thing that stops it from reformatting
            // again.
            if (!NumberFormatter.cleanedInput.equals(cleanedText)) {
                cleanedText = NumberFormatter.addThousandsSeparator(cleanedText, amountEdit);
                int commaNewLength = cleanedText.split(",").length;
                amountEdit.setText(cleanedText);
                // The cursor moves by one for each added or removed separator. For example, "1000"
                // with the cursor at 4 becomes "1,000", which has one more piece, so the cursor
                // moves to 5.
                if (commaNewLength > commaOldLength) {
                    currentCursorPos++;
                } else if (commaNewLength < commaOldLength) {
                    currentCursorPos--;
                }
                // A negative position is never passed, since setSelection with -1 would throw.
                if (currentCursorPos >= 0) {
                    amountEdit.setSelection(currentCursorPos);
                }
            }
        }
    };

    /**
     * 数量和价格编辑状态监听器
     */
    public interface EditTouchListener {
        /**
         * The touched EditText is passed itself, so the listener can attach a keyboard or read its
         * text.
         */
        void onPriceEditTouched(EditText priceEdit);

        void onAmountEditTouched(EditText amountEdit);
    }

    /**
     * Prices are in units of 1/10000. Increasing adds the step of the first band with price <
     * threshold. Decreasing uses <=, then applies price + 1 - step. The result is truncated to the
     * step's power of ten. For example, with a step of 100, increasing 123401 gives 123500, and
     * decreasing gives 123402 - 100, so 123300. If no band matches, the price comes back
     * unchanged.
     */
    private int calcPriceStep(int price, boolean isIncrease) {
        int unit = 0;
        if (isIncrease) {
            for (int i = 0; i < stepThresholds.length; i++) {
                if (price < stepThresholds[i]) {
                    unit = stepSizes[i];
                    price = price + unit;
                    break;
                }
            }
        } else {
            for (int i = 0; i < stepThresholds.length; i++) {
                if (price <= stepThresholds[i]) {
                    unit = stepSizes[i];
                    price = (price + 1) - unit;
                    break;
                }
            }
        }

        int preFix = getPowerOfTen(unit);
        int newPrice = unit > 0 ? price / preFix * preFix : price;

        return newPrice;
    }

    /**
     * Returns 10 to the power of the digit count minus one, that is the largest power of ten not
     * above the number. For example, 100 gives 100 and 50 gives 10. The special case of 0 is never
     * used to divide, because calcPriceStep only applies it when the step is positive.
     */
    private int getPowerOfTen(int number) {
        if (number == 0) {
            return 10;
        }
        int ii = 0;
        for (int i = number; ; i = i / 10, ii++) {
            if (i / 10 == 0) {
                break;
            }
        }
        return (int) Math.pow(10, ii);
    }

    /**
     * 根据放大 10000 倍的价格取对应的价格步长
     */
    private String formatPriceStep(int price) {
        int step = 0;
        // Prices above the last threshold take the last step. Otherwise the first band with price
        // < threshold is used, so 0 gives 100, that is 0.01.
        if (price > stepThresholds[stepThresholds.length - 1]) {
            step = stepSizes[stepThresholds.length - 1];
        } else {
            for (int i = 0; i < stepThresholds.length; i++) {
                if (price < stepThresholds[i]) {
                    step = stepSizes[i];
                    break;
                }
            }
        }

        return NumberFormatUtils.floorToScale(3, String.valueOf(step / 10000.0));
    }

    /** Takes the focus off the price field, so a price set from outside is not edited on. */
    public void clearPriceFocus() {
        priceEdit.clearFocus();
    }

    /** Hides what depends on a quote (the latest-price row and the follow-price icon). */
    public void hideQuotation() {
        if (latestPriceView != null) {
            latestPriceView.setVisibility(GONE);
        }
        // Nothing in this class makes the follow icon visible again once hidden.
        followIcon.setVisibility(GONE);
    }

    public void release() {
        // Both popups are dismissed so none stays showing after the host screen goes away. This
        // should be called from the host's teardown.
        if (priceTypePicker != null) {
            priceTypePicker.dismiss();
        }

        if (freightPopup != null) {
            freightPopup.dismiss();
        }
    }
}
