/*
 * Drives an options order form: it loads saved trading preferences, turns the selected contract's
 * quote into prices for each order button, tracks the position state of the selected tradable
 * contract, and builds a confirmation bundle along with one shared OptionOrder request. Prices
 * flow from setPrice or setContract into orderPrice and counterPrice, and position data flows from
 * setCurrentOrder into positionState and canCloseOut. handleAction maps a button group and index
 * to a scheme from 1 to 4, optionally runs the risk check, and calls confirmOrder. confirmOrder
 * fills the request and shows either the confirmation dialog or the order form, after which
 * sendRequest resubmits that same request. setPrice must run before setContract(true, ...) because
 * updatePriceDisplay dereferences priceLabel.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.bean.jsonbean.TMenu;
import com.obnonia.wealth.trade.common.bean.TradeTypeUtils;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.HoldingInfo;
import com.obnonia.wealth.trade.optiontrade.model.KeyValue;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.view.OrderFormView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state lives in mutable fields that the setters and button handlers share, so results depend
 * on the order in which callers feed in the contract, price mode, quantity and position.
 */
public class OrderPresenter {

    private String tag = OrderPresenter.class.getSimpleName();//日志标签
    private OrderFormView view;//视图接口
    private Context context;//上下文
    private Security security;//选中的证券信息
    private HoldingInfo holding;//选中的持仓信息
    private EntrustInfo currentOrder;//当前可委托的下单数据
    private boolean riskTipEnabled;//期权风险确认警示
    private String priceType;//选中的价格类型
    private String orderPrice;//买入委托价格
    private String counterPrice;//卖出委托价格
    private String priceLabel;//选价方式
    /**
     * Set only by updateOrderButtons: 4 when the held direction is 0 and 3 otherwise. handleAction
     * passes the value straight to confirmOrder as the scheme for the close button.
     */
    private int positionState = 0;//持仓状态:0:无仓位;3:买平仓;4:卖平仓
    private int quantity;//交易数量
    private String defaultQuantity;//默认交易数量
    /**
     * Only mode 1 relabels the buttons and updates positionState. An unrecognised saved style
     * leaves the default 1.
     */
    private int orderMode = 1;//委托方式  0:传统下单;1:三键下单;2:四键下单
    private int mode;//委托模式
    /**
     * Capped at 10 in loadSettings and used as the divisor when describing how an order is split.
     */
    private int maxPerOrder;//最大单笔下单手数
    private boolean splitOrderEnabled;//委托超过最大单笔是否拆单显示
    private boolean confirmTipEnabled;//委托前是否显示确认提示
    /**
     * Toggled by indexes 0 and 1 of button group 0. It decides whether indexes 2 and 3 submit open
     * schemes (1 and 2) or close schemes (3 and 4).
     */
    private boolean autoSubmit = true;//true:开仓,false:平仓
    private TMenu menu;//菜单数据
    private QlMobileApp app;
    private boolean canCloseOut;//当前持仓是否备兑
    /**
     * Set by updateOpenDisplay. It marks scheme 2 as covered and makes index 0 of group 1 ignore
     * presses.
     */
    private boolean pairedOpen;//是否备兑开，默认false，由卖开变更而来
    /**
     * A single instance is reused: confirmOrder and showEntrustConfirm overwrite its fields, and
     * sendRequest submits whatever was written last.
     */
    private OptionOrder request;//最终委托使用

    private int cancelInterval;//撤单间隔

    public OrderPresenter(Context context, OrderFormView view) {
        this.app = QlMobileApp.getInstance();
        this.view = view;
        this.context = context;
        request = new OptionOrder();
        // loadSettings ends by calling refreshDisplay on the view, so view has to be assigned
        // before this call.
        loadSettings();
    }


    /**
     * @desc 加载缓存信息
     */
    private void loadSettings() {
        priceType = app.spUtils.getString("default_jglb", "对手价");
        defaultQuantity = app.spUtils.getString("default_kcsl", "1");
        String strMaxPerOrder = app.spUtils.getString("default_cdmdsl", "10");
        // parseInt throws on a non-numeric saved value. Values of 10 or less, including 0, are
        // kept as they are, so "3" gives 3, while "25" is capped to 10.
        if (Integer.parseInt(strMaxPerOrder) <= 10) {
            maxPerOrder = Integer.parseInt(strMaxPerOrder);
        } else {
            maxPerOrder = 10;
        }
        splitOrderEnabled = app.spUtils.getBoolean("is_wtcd", false);
        confirmTipEnabled = app.spUtils.getBoolean("is_confirm_tip", true);
        riskTipEnabled = app.spUtils.getBoolean("is_risk_tip", true);
        // parseInt throws NumberFormatException if the saved interval is not an integer.
        cancelInterval=Integer.parseInt(app.spUtils.getString("default_cdjgsj", "200"));
        // The strMaxPerOrder variable is reused here to hold the saved order-style text.
        strMaxPerOrder = app.spUtils.getString("default_wtfg", "三键下单");
        if (strMaxPerOrder.equals("传统下单")) {
            orderMode = 0;
        } else if (strMaxPerOrder.equals("三键下单")) {
            orderMode = 1;
        } else if (strMaxPerOrder.equals("四键下单")) {
            orderMode = 2;
        }
        // When the app's in-memory menu list is empty, it falls back to the JSON cached under
        // "txbj_menu". buildRiskWarning reads underlying prices from this menu.
        if (app.mTMenu.menuList.size() <= 0) {
            menu = new Gson().fromJson(app.spUtils.getString("txbj_menu"), TMenu.class);
        } else {
            menu = app.mTMenu;
        }
        refreshDisplay();
    }


    /**
     * @desc 设置委托价格方式及数量显示
     */
    public void refreshDisplay() {
        // These two view calls serve as the display setters for the saved price type and the
        // default quantity.
        view.showError(priceType);
        view.showWarning(defaultQuantity);
    }

    /**
     * @desc 设置委托价格方式显示
     */
    public void refreshPriceType() {
        view.showError(priceType);
    }


    /**
     * @desc 设置委托数量显示
     */
    public void refreshQuantity() {
        view.showWarning(defaultQuantity);
    }

    /**
     * @param qty 手数
     * @desc 设置交易手数
     */
    public void setQuantity(int qty) {
        this.quantity = qty;
    }

    /**
     * @desc 设置选中合约
     */
    public void setContract(boolean flag, Security security) {
        this.security = security;
        if (flag) {
            updatePriceDisplay(true);
        }
    }

    //根据选价方式计算并显示各按钮的委托价格
    private void updatePriceDisplay(boolean flag) {
        int openIterest = security.preSettle;
        // Each of the four entries formats one quote value against preSettle: the first
        // levelCounts item, the first levelPrices item, and the upper and lower limits cast to
        // int. Their name field is then read as price text.
        StockEntry buyPrice = QuoteFormatter.createChangeInfoDetailed(context, security.levelCounts[0], openIterest, security.securityType, security.securityType);//买卖档委托价格
        StockEntry sellPrice = QuoteFormatter.createChangeInfoDetailed(context, security.levelPrices[0], openIterest, security.securityType, security.securityType);
        StockEntry highPrice = QuoteFormatter.createChangeInfoDetailed(context, (int) security.upperLimit, openIterest, security.securityType, security.securityType);
        StockEntry lowPrice = QuoteFormatter.createChangeInfoDetailed(context, (int) security.lowerLimit, openIterest, security.securityType, security.securityType);
        String strPrice = "";
        String strOrderPrice = "";
        String strEntrustPercentage = "";
        // Checks run in order and the first label matched wins. Slot 0 is the buy button, slot 1
        // the sell button and slot 2 the close button. With "对手价" and positionState 4, the close
        // button shows the sellPrice text.
        if (priceLabel.contains("对手价")) {
            strPrice = valueOrZero(buyPrice.name);
            strOrderPrice = valueOrZero(sellPrice.name);
            if (positionState == 0) {
                strEntrustPercentage = "无仓位";
            } else if (positionState == 3) {
                strEntrustPercentage = valueOrZero(buyPrice.name);
            } else {
                strEntrustPercentage = valueOrZero(sellPrice.name);
            }

        } else if (priceLabel.contains("挂单价")) {
            strPrice = valueOrZero(sellPrice.name);
            strOrderPrice = valueOrZero(buyPrice.name);
            if (positionState == 0) {
                strEntrustPercentage = "无仓位";
            } else if (positionState == 3) {
                strEntrustPercentage = valueOrZero(sellPrice.name);
            } else {
                strEntrustPercentage = valueOrZero(buyPrice.name);
            }
        } else if (priceLabel.contains("涨停价")) {
            strPrice = valueOrZero(highPrice.name);
            strOrderPrice = strPrice;
            if (positionState == 0) {
                strEntrustPercentage = "无仓位";
            } else {
                strEntrustPercentage = strPrice;
            }
        } else if (priceLabel.contains("跌停价")) {
            strPrice = valueOrZero(lowPrice.name);
            strOrderPrice = strPrice;
            if (positionState == 0) {
                strEntrustPercentage = "无仓位";
            } else {
                strEntrustPercentage = strPrice;
            }
        } else {
            // Any other label is taken as a literal price. For example, a typed "0.125" appears on
            // all three buttons.
            strPrice = priceLabel;
            strOrderPrice = priceLabel;
            strEntrustPercentage = priceLabel;
        }
        // An empty value or "----" in any slot is shown as "0.000".
        KeyValue kvPrice = new KeyValue(valueOrZero(strPrice));
        KeyValue kvOrderPrice = new KeyValue(valueOrZero(strOrderPrice));
        KeyValue kvEntrustPercentage = new KeyValue(valueOrZero(strEntrustPercentage));
        view.showOrderDetail(0, kvPrice);
        view.showOrderDetail(1, kvOrderPrice);
        view.showOrderDetail(2, kvEntrustPercentage);

        // The stored strings drive confirmOrder, where isNumeric decides whether they become the
        // request's entrust price or "0.0".
        this.orderPrice = strPrice;//买入委托价格
        this.counterPrice = strOrderPrice;//卖出委托价格
        // setContract passes true, so picking a contract refreshes the buttons without calling
        // showMessage. setPrice passes false.
        if (!flag) {
            view.showMessage(orderPrice, this.counterPrice);
        }
    }

    /**
     * @param priceLabel 计价方式
     * @param mode       委托模式
     * @desc 设置买卖计价方式
     */
    public void setPrice(String priceLabel, int mode) {
        this.priceLabel = priceLabel;
        // mode later becomes request.priceType and decides, through TradeTypeUtils.isSpecialType,
        // whether split details are listed.
        this.mode = mode;
        updatePriceDisplay(false);
    }


    /**
     * @param content 价格文本
     * @return 如果内容为空或者为"----",则返回"0.000"
     */
    private String valueOrZero(String content) {
        // For example, "" and "----" both become "0.000", while "1.205" is returned unchanged.
        if (TextUtils.isEmpty(content) || TextUtils.equals(content, "----")) {
            return "0.000";
        }
        return content;
    }

    /**
     * @param info 当前可委托选中合约信息
     * @desc 显示当选中的可委托合约信息
     */
    public void setCurrentOrder(EntrustInfo info) {
        // A null argument is ignored, so the previous currentOrder and button states stay in
        // place.
        if (info != null) {
            this.currentOrder = info;
            updateOrderButtons(info);
            updateCloseState(info);
        }
    }


    /**
     * @param holding 当前选中合约信息
     * @desc 设置选中的合约信息
     */
    public void setHolding(HoldingInfo holding) {
        this.holding = holding;
    }

    /**
     * @param info 接口回调返回的合约信息
     * @desc 根据合约信息更新按钮状态及备兑标识
     */
    private void updateCloseState(EntrustInfo info) {
        if (TextUtils.isEmpty(info.optionType)) {
            view.setButtonsEnabled(false, false);
        } else {
            // Only optionType "C" passes true as the first flag. An empty or any other type passes
            // false for both flags.
            if (TextUtils.equals(info.optionType, "C")) {
                view.setButtonsEnabled(true, false);
            } else {
                view.setButtonsEnabled(false, false);
            }
        }
        // coveredFlag 1 makes close schemes 3 and 4 carry the covered flag in confirmOrder.
        canCloseOut = info.coveredFlag == 1;//是否备兑持仓
    }

    /**
     * @param info 接口回调返回的合约信息
     * @desc 根据合约信息更新持仓状态、不同委托方式功能按钮状态
     */
    private void updateOrderButtons(EntrustInfo info) {
        // Modes 2 and 0 do nothing here, so positionState keeps whatever value it already had.
        switch (orderMode) {
            case 1://三键下单
                if (info.hasPosition) {//持仓
                    // Direction 0 maps to state 4, the sell-close button, and any other direction
                    // maps to state 3, buy-close. A covered holding relabels the close button
                    // "平备兑仓".
                    if (info.direction == 0) {
                        positionState = 4;
                        KeyValue kvSell = new KeyValue("", info.coveredFlag == 1 ? "平备兑仓" : "卖平");
                        view.showOrderDetail(2, kvSell);
                    } else {
                        positionState = 3;
                        KeyValue kvSell = new KeyValue("", info.coveredFlag == 1 ? "平备兑仓" : "买平");
                        view.showOrderDetail(2, kvSell);
                    }
                } else {//无仓
                    positionState = 0;
                    KeyValue kvSell = new KeyValue("无仓位", "平仓");
                    view.showOrderDetail(2, kvSell);
                }
                KeyValue kvBuy = new KeyValue("", "买开");
                view.showOrderDetail(0, kvBuy);
                KeyValue kvSell = new KeyValue("", "卖开");
                view.showOrderDetail(1, kvSell);
                break;
            case 2://四键下单
                break;
            case 0://传统下单
                break;

        }
    }


    /**
     * @return 风险警示信息,无风险时为空
     * @desc 风险警示:认购虚实度 <= -10% 或认沽虚实度 >= 10%
     * 1. 认购期权虚实度=标的证券昨收盘价/行权价-1
     * 认沽期权虚实度=行权价/标的证券昨收盘价-1
     * 2. 临近到期: 剩余天数 <= 5
     * 3. 合约调整
     */
    private String buildRiskWarning() {
        // Without a selected holding no warning is produced, and confirmWithRisk goes straight to
        // confirmOrder.
        if (holding == null) {
            return "";
        }

        String strYear;
        String str = "";
        String cyprice1 = "";
        double cyPrice = 0;//标的证券昨收盘价
        // The first menu entry whose code equals the holding's underlying supplies prevClose. If
        // none is found, or its prevClose is empty, cyPrice stays 0. A call then scores -100,
        // which triggers the warning, while a put scores 0 because its divisor is 0.
        for (StockListQuery stockListQuery : menu.menuList) {
            if (TextUtils.equals(stockListQuery.code, holding.underlyingCode)) {
                if (!TextUtils.isEmpty(stockListQuery.prevClose)) {
                    cyprice1 = stockListQuery.prevClose;
                    cyPrice = Double.parseDouble(cyprice1);
                }
                break;
            }
        }
        double exercisePrice = 0;//行权价
        if (!TextUtils.isEmpty(holding.exercisePrice)) {
            // parseDouble throws NumberFormatException if exercisePrice is not numeric.
            exercisePrice = Double.parseDouble(holding.exercisePrice);
        }
        //认购
        if (TextUtils.equals(holding.optionType, "C")) {
            DebugLog.logInfo("认购虚实度==" + calcProfitRate(cyPrice, exercisePrice));
            // For example, prevClose 2.7 and strike 3.0 give (2.7-3.0)/3.0*100 = -10.0, which is
            // at or below -10, so the warning is added.
            if (calcProfitRate(cyPrice, exercisePrice) <= -10) {
                str = context.getResources().getString(R.string.order_risk_xs);
            }
        } else {
            //认沽
            DebugLog.logInfo("认沽虚实度==" + calcProfitRate(exercisePrice, cyPrice));
            // Any optionType other than "C", including empty, takes this put branch. For example,
            // strike 3.3 and prevClose 3.0 give 10.0, which triggers the warning.
            if (calcProfitRate(exercisePrice, cyPrice) >= 10) {
                str = context.getResources().getString(R.string.order_risk_xs);
            }
        }

        //临近到期
        if (!TextUtils.isEmpty(holding.expireDate)) {
            // days is the calendar-day difference between the two dates; 0 uses the same-day
            // text, and anything up to 5, including negatives, uses the countdown text.
            int days = daysBetween(DateUtils.getCurrentDate(), holding.expireDate);
            if (days <= 5) {
                if (days == 0) {
                    strYear = context.getResources().getString(R.string.order_risk_today_dq);
                } else {
                    // The localized template receives days as its argument. For example, 3 fills
                    // in the three-day countdown text.
                    strYear = String.format(context.getResources().getString(R.string.order_risk_dq), days);
                }
                str += strYear;
            }
        }
        //合约调整
        if (holding.adjustFlag != 0 || holding.contractCode.endsWith("A") || holding.contractCode.endsWith("B")) {
            str += context.getResources().getString(R.string.order_risk_tz);
        }
        // The closing tip is added only when at least one of the moneyness, expiry or adjustment
        // texts was appended, in that order.
        if (!TextUtils.isEmpty(str)) {
            str += context.getResources().getString(R.string.order_risk_tip);
        }
        return str;
    }


    private int daysBetween(String from, String to) {
        // Both strings must use the yyyyMMdd form. Dividing by the milliseconds in a day and
        // rounding makes a 23-hour daylight-saving day still count as one.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.US);
        try {
            long diff = fmt.parse(to).getTime() - fmt.parse(from).getTime();
            return (int) Math.round(diff / 86400000.0);
        } catch (ParseException e) {
            // When parsing fails, the two strings are subtracted as plain integers, and parseInt
            // throws if either one is not all digits.
            return Integer.parseInt(to) - Integer.parseInt(from);
        }
    }

    // 计算(d1-d2)/d2的百分比,保留一位小数
    public double calcProfitRate(double d1, double d2) {
        // A zero divisor returns 0 instead of dividing. Equal inputs return 0 directly.
        if (d2 == 0) {
            return 0;
        }
        if (d1 == d2) {
            return 0;
        }
        BigDecimal b1 = new BigDecimal((d1 - d2) / d2 * 100);
        DebugLog.logInfo("a=" + d1 + ",---b=" + d2);
        // The result is rounded half-up to one decimal place, so (2.7-3.0)/3.0*100 comes back as
        // -10.0.
        return b1.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * @param status 备兑与卖开按钮状态
     * @desc 更新备兑开仓或者卖开显示状态
     */
    public void updateOpenDisplay(boolean status) {
        // true relabels the sell button and makes a later scheme 2 submit as a covered open.
        KeyValue kvSell = new KeyValue("", status ? "备兑开仓" : "卖开");
        view.showOrderDetail(1, kvSell);
        this.pairedOpen = status;
    }


    /**
     * @param scheme 委托方案类型
     * @desc 打开下单确认对话框
     */
    public void confirmOrder(int scheme) {
        //包含委托方案和合同详细信息
        ArrayList<String> contents = new ArrayList<>();

        String order = "";//买卖类型
        String offset = "";//委托交易类型
        Bundle bundle = new Bundle();
        int optionRightSide = 2;//期权交易方
        int offsetMode = 0;//开平类型 1:开仓 2:平仓
        int buyType = 0;//买卖类型:1:买入 2:卖出
        String price = "";
        boolean isPairTradeType = false;//是否备兑

        switch (scheme) {//0: 未选择委托类型   1：买入开仓  2：卖出开仓  3：买入平仓  4：卖出平仓
            // Buy schemes (1 and 3) take orderPrice and sell schemes (2 and 4) take counterPrice.
            // Only sell-open uses pairedOpen, and only the two closes use canCloseOut.
            case 1:
                order = "买卖类型：买入";
                offset = "开平类型：开仓";
                bundle.putString("order_name", "买入开仓");
                offsetMode = 1;
                buyType = 1;
                price = orderPrice;
                break;
            case 2:
                order = "买卖类型：卖出";
                offset = "开平类型：开仓";
                isPairTradeType = pairedOpen;
                bundle.putString("order_name", "卖出开仓");
                offsetMode = 1;
                buyType = 2;
                price = counterPrice;
                break;
            case 3:
                order = "买卖类型：买入";
                offset = "开平类型：平仓";
                isPairTradeType = canCloseOut;
                offsetMode = 2;
                bundle.putString("order_name", "买入平仓");
                buyType = 1;
                price = orderPrice;
                break;
            case 4:
                bundle.putString("order_name", "卖出平仓");
                order = "买卖类型：卖出";
                offset = "开平类型：平仓";
                isPairTradeType = canCloseOut;
                offsetMode = 2;
                buyType = 2;
                price = counterPrice;
                break;
            // An unknown scheme leaves buyType and offsetMode at 0, so the dialog gets the down
            // color and the request is sent with both flags set to 0.
            default:
                bundle.putString("order_name", "");
                price = counterPrice;
                break;
        }
        bundle.putInt("order_color", buyType == 1 ? context.getResources().getColor(R.color.qlColorUp) : context.getResources().getColor(R.color.qlColorDown));//设置弹出框颜色

        contents.add("资金账号：" + app.optionAccountInfo.info.account);
        // typeCode 18 selects shareholder account 1 and market 1. Any other type uses account 2
        // and market optionRightSide, which is 2.
        contents.add("股东账号：" + app.optionAccountInfo.getShareholderAccount(security.typeCode == 18 ? 1 : 2));
        contents.add("合约代码：" + security.code + "(" + security.name + ")");
        contents.add(order);
        contents.add(offset);
        if (isPairTradeType) {
            contents.add("备兑标识：备兑");
        }
        // A numeric label is a typed price, so it is shown as a limit order. Otherwise the label
        // text itself is shown as the price type.
        if (isNumeric(priceLabel)) {
            contents.add("价格类型：限价");
            contents.add("委托价格：" + price);
        } else {
            contents.add("价格类型：" + priceLabel);
            contents.add("委托价格：" + price);
        }
        contents.add("委托数量：" + quantity);

        if (scheme == 2 && !isPairTradeType && holding != null) {
            // A non-numeric margin is overwritten to "0.0" in the holding object itself. Without a
            // selected holding no margin line is shown.
            if (!isNumeric(holding.margin)) {
                holding.margin = "0.0";
            }
            // For example, margin "1520.5" and quantity 3 multiply to 4561.5, which is passed with
            // a scale argument of 2.
            contents.add("保证金：" + DecimalUtils.multiplyStringsToString(holding.margin, "" + quantity, 2) + " (预估值,仅供参考)");
        } else {
            try {
                // The released margin is the occupied margin per contract times the order
                // quantity. For example, 3000 over 3 contracts with quantity 2 gives 2000.0. Any
                // exception, including a null currentOrder or an unparsable number, is swallowed
                // and the line is left out.
                if (scheme == 3) {
                    if (!TextUtils.isEmpty(currentOrder.occupiedMargin) && !TextUtils.isEmpty(currentOrder.holdingQty)) {
                        float releasedMargin = Float.parseFloat(currentOrder.occupiedMargin) / Float.parseFloat(currentOrder.holdingQty) * quantity;
                        DebugLog.logInfoWithTag(tag, "占用保证金：" + currentOrder.occupiedMargin + " 实际持仓张数:" + currentOrder.holdingQty + "委托张数:" + quantity);
                        contents.add("释放保证金：" + releasedMargin + " (预估值,仅供参考)");
                    }
                }
            } catch (Exception e) {
            }
        }
        // For example, quantity 23 with maxPerOrder 10 gives count 3 and remainder 3, so the text
        // reads two orders of 10 and a last one of 3. Quantity 20 gives two orders of 10.
        if (!TradeTypeUtils.isSpecialType(mode) && splitOrderEnabled && quantity > maxPerOrder) {
            int count = (quantity % maxPerOrder > 0) ? (quantity / maxPerOrder + 1) : (quantity / maxPerOrder);
            int mo = (quantity % maxPerOrder);
            if (mo == 0) {
                contents.add("将分成" + count + "笔委托,每笔" + maxPerOrder + "张");
            } else {
                contents.add("将分成" + count + "笔委托,前" + (count - 1) + "笔每笔" + maxPerOrder + "张,最后1笔" + mo + "张");
            }
        }
        // The bundle handed to the dialog carries order_name, order_color and order_content.
        bundle.putStringArrayList("order_content", contents);

        request.fundAccount = app.optionAccountInfo.info.account;
        request.tradePassword = app.optionAccountInfo.info.clientKey;
        request.shareholderAccount = app.optionAccountInfo.getShareholderAccount(security.typeCode == 18 ? 1 : 2);//股东代码
        request.contractCode = security.code;//证券代码
        request.market = security.typeCode == 18 ? 1 : optionRightSide;//期权交易方
        request.openCloseFlag = offsetMode;//开平仓类型，1为开仓；2为平仓
        request.buySellType = buyType;//买卖方向，1为买入；2为卖出
        // A non-numeric price, such as a non-numeric label that was stored as a price, is sent as
        // "0.0".
        if (isNumeric(price)) {
            request.entrustPrice = price;//委托价格
        } else {
            request.entrustPrice = "0.0";//委托价格
        }
        request.orderFlag = isPairTradeType ? 1 : 0;//备兑标志 0为非备兑；1为备兑
        request.priceType = mode;//委托模式
        request.entrustQuantity = quantity;//委托数量

        // With the tip on, only the dialog is shown, and sendRequest later submits the request
        // filled above. With it off, the form is shown with the request at once.
        if (confirmTipEnabled) {
            view.showOrderResult(bundle);
        } else {
            view.showOrderForm(request);
        }
    }


    /**
     * @desc 发起下单请求
     */
    public void sendRequest() {
        // Nothing is rebuilt here. Calling this before confirmOrder or showEntrustConfirm sends a
        // request that still holds its default field values.
        view.showOrderForm(request);
    }


    /**
     * @param scheme 委托方案类型
     * @desc 下单确认:根据风控开关控制是否弹出风险警示对话框
     */
    private void confirmWithRisk(int scheme) {
        // When a warning exists, the view gets the text and the scheme, and confirmOrder is not
        // called from here.
        if (riskTipEnabled) {
            String strMsg = buildRiskWarning();
            if (TextUtils.isEmpty(strMsg)) {
                confirmOrder(scheme);
            } else {
                view.showStatusCode(strMsg, scheme);
            }
        } else {
            confirmOrder(scheme);
        }
    }


    /**
     * @param str 验证内容
     * @desc 输入内容是否整数或者小数
     */
    private boolean isNumeric(String str) {
        // For example, "3" and "1.25" match, while "" and "-1" do not.
        Pattern pattern = Pattern.compile("^[0-9]+(.[0-9]*)?$");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * @param group 按钮组
     * @param index 按钮序号
     * @desc 触发各个委托按钮后的处理事件
     */
    public void handleAction(int group, int index) {
        // Both guards run before any group is handled, so no scheme is built without a contract
        // and a quantity of at least 1.
        if (security == null) {
            view.showHint("请选择有效合约!");
            return;
        }
        if (quantity < 1) {
            view.showHint("请输入手数!");
            return;
        }
        // Group 0 is the two-step style: indexes 0 and 1 choose open or close, and indexes 2 and 3
        // submit buy or sell. Close schemes skip the risk check.
        if (group == 0) {
            if (index == 0) {
                autoSubmit = true;
            } else if (index == 1) {
                autoSubmit = false;
            } else if (index == 2) {
                if (autoSubmit) {
                    confirmWithRisk(1);
                } else {
                    confirmOrder(3);
                }
            } else if (index == 3) {
                if (autoSubmit) {
                    confirmWithRisk(2);
                } else {
                    confirmOrder(4);
                }
            }
        } else if (group == 1) {
            // Group 1 is the three-key style. Index 2 uses positionState directly as the close
            // scheme, so 3 means buy-close and 4 means sell-close.
            if (index == 0) {
                if (!pairedOpen) {
                    confirmWithRisk(1);
                }
            } else if (index == 1) {
                confirmWithRisk(2);
            } else if (index == 2) {
                if (positionState != 0) {
                    confirmOrder(positionState);
                } else {
                    view.showHint("您要平仓的合约可用数量为0,请选择有效合约进行平仓!");
                }
            }
        } else if (group == 2) {
            // Group 2 is the four-key style, mapping indexes 0 to 3 onto schemes 1 to 4. Other
            // groups or indexes do nothing.
            if (index == 0) {
                confirmWithRisk(1);
            } else if (index == 1) {
                confirmWithRisk(2);
            } else if (index == 2) {
                confirmOrder(3);
            } else if (index == 3) {
                confirmOrder(4);
            }
        }
    }


    /**
     * @param orderType 确认类型
     * @param entrustInfo 委托信息
     * @desc 委托确认
     */
    public void showEntrustConfirm(int orderType,EntrustInfo entrustInfo) {
       // This builds a close order straight from an EntrustInfo, independent of the selected
       // security and the price buttons.
       Bundle bundle=new Bundle();
       bundle.putString("order_name","委托确认");
        ArrayList<String> contents=new ArrayList<>();
        contents.add("合约名称:"+entrustInfo.contractName);
        contents.add("合约代码:"+entrustInfo.contractCode);
        String entrustPrice;
        // Direction 0 uses sellPrice and any other direction uses buyPrice. An empty value falls
        // back to referencePrice, then to defaultPrice.
        if(entrustInfo.direction==0){
            entrustPrice=entrustInfo.sellPrice;
        }else{
            entrustPrice=entrustInfo.buyPrice;
        }
        if(TextUtils.isEmpty(entrustPrice)){
            entrustPrice=entrustInfo.referencePrice;
        }
        if(TextUtils.isEmpty(entrustPrice)){
            entrustPrice=entrustInfo.defaultPrice;
        }
        contents.add("委托价格:"+entrustPrice);
        int entrustQty=0;
        // A decimal quantity is truncated, so "12.0" becomes 12. parseInt throws if the value has
        // no dot and is not an integer.
        if(entrustInfo.quantity.contains(".")){
            entrustQty=(int)Float.parseFloat(entrustInfo.quantity);
        }else{
            entrustQty=Integer.parseInt(entrustInfo.quantity);
        }
        // orderType 1 passes divisor 2 and orderType 2 passes divisor 3 to
        // DecimalUtils.divideIntCeiling. Any other type keeps the full quantity.
        if(orderType==1){
            entrustQty= DecimalUtils.divideIntCeiling(entrustQty,2);
        }else if(orderType==2){
            entrustQty= DecimalUtils.divideIntCeiling(entrustQty,3);
        }
        contents.add("委托数量:"+entrustQty);
        contents.add("交易类型:"+(entrustInfo.direction==0?"卖出平仓":"买入平仓"));
        int maxPerQty = maxPerOrder;
        // Unlike confirmOrder, there is no mode check here. Only the split setting and maxPerOrder
        // decide whether the split line appears.
        if (splitOrderEnabled && entrustQty > maxPerQty) {
            int count = (entrustQty % maxPerQty > 0) ? (entrustQty / maxPerQty + 1) : (entrustQty / maxPerQty);
            int mo = (entrustQty % maxPerQty);
            if (mo == 0) {
                contents.add("将分成" + count + "笔委托,每笔" + maxPerQty + "张");
            } else {
                contents.add("将分成" + count + "笔委托,前" + (count - 1) + "笔每笔" + maxPerQty + "张，最后1笔" + mo + "张");
            }
        }

        // orderType 3 adds a second block labelled as an open, with the same contract, price and
        // quantity. The request built below is still a single close.
        if(orderType==3){
            contents.add(" ");
            contents.add("合约名称:"+entrustInfo.contractName);
            contents.add("合约代码:"+entrustInfo.contractCode);
            String entrustPrice1;
            if(entrustInfo.direction==0){
                entrustPrice1=entrustInfo.sellPrice;
            }else{
                entrustPrice1=entrustInfo.buyPrice;
            }
            if(TextUtils.isEmpty(entrustPrice1)){
                entrustPrice1=entrustInfo.referencePrice;
            }
            if(TextUtils.isEmpty(entrustPrice1)){
                entrustPrice1=entrustInfo.defaultPrice;
            }
            contents.add("委托价格:"+entrustPrice1);
            contents.add("委托数量:"+entrustQty);
            contents.add("交易类型:"+(entrustInfo.direction==0?"卖出开仓":"买入开仓"));
            int maxPerQty1 = maxPerOrder;
            if (splitOrderEnabled && entrustQty > maxPerQty1) {
                int count = (entrustQty % maxPerQty1 > 0) ? (entrustQty / maxPerQty1 + 1) : (entrustQty / maxPerQty1);
                int mo = (entrustQty % maxPerQty1);
                if (mo == 0) {
                    contents.add("将分成" + count + "笔委托,每笔" + maxPerQty1 + "张");
                } else {
                    contents.add("将分成" + count + "笔委托,前" + (count - 1) + "笔每笔" + maxPerQty1 + "张，最后1笔" + mo + "张");
                }
            }
        }

        bundle.putStringArrayList("order_content", contents);
        request.fundAccount = app.optionAccountInfo.info.account;
        request.tradePassword = app.optionAccountInfo.info.clientKey;
        request.shareholderAccount = app.optionAccountInfo.getShareholderAccount(entrustInfo.market);//股东代码
        request.contractCode = entrustInfo.contractCode;//证券代码
        request.market = entrustInfo.market;//期权交易方
        request.openCloseFlag = 2;//开平仓类型，1为开仓；2为平仓
        // Direction 0 becomes sell (2) and any other direction becomes buy (1), matching the close
        // label chosen above.
        request.buySellType = entrustInfo.direction != 0 ? 1 : 2;//买卖方向，1为买入；2为卖出
        if (isNumeric(entrustPrice)) {
            request.entrustPrice = entrustPrice;//委托价格
        } else {
            request.entrustPrice = "0.0";//委托价格
        }
        // The covered flag is copied from the entrust data, and the price mode is fixed at 1
        // instead of taking mode.
        request.orderFlag = entrustInfo.coveredFlag;//备兑标志
        request.priceType = 1;//委托模式
        request.entrustQuantity = entrustQty;//委托数量
        // The dialog is shown whatever confirmTipEnabled is set to.
        view.showOrderResult(bundle);
    }

}
