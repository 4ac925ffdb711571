/*
 * Fills quote-derived prices into a list of EntrustInfo rows and turns one row into a closing
 * OptionOrder. Three preferences read once in the constructor steer submitOrder: whether a
 * batch-split note is added, the batch size, and whether a confirmation is shown first.
 * updateOrderPrices changes the rows in place, fills in field values 192, 285 and 198 where they
 * are empty, then passes the same list to OrderConfirmView.showPriceList. submitOrder picks the
 * entrust price and writes it back onto the row. It then builds the confirmation lines in a Bundle
 * and asks the view either to confirm or to submit directly.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.view.OrderConfirmView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmPresenter {
    private String tag = OrderConfirmPresenter.class.getSimpleName();
    private OrderConfirmView view;
    private QlMobileApp app = QlMobileApp.getInstance();

    /**
     * Defaults to false; when true and the quantity exceeds maxBatchQuantity, submitOrder adds a
     * line describing how the order splits into batches.
     */
    private boolean wtcdEnabled;
    private int maxBatchQuantity;
    /**
     * Defaults to true; decides whether submitOrder shows the confirmation dialog or submits
     * straight away.
     */
    private boolean confirmTipEnabled;

    public OrderConfirmPresenter(OrderConfirmView orderConfirmView) {
        this.view = orderConfirmView;
        wtcdEnabled = app.spUtils.getBoolean("is_wtcd", false);
        confirmTipEnabled = app.spUtils.getBoolean("is_confirm_tip", true);
        String cdmdsl = app.spUtils.getString("default_cdmdsl", "10");
        // The stored string must parse as an int or the constructor throws NumberFormatException;
        // values above 10 are capped at 10, and smaller ones, including zero, pass through
        // unchanged.
        if (Integer.parseInt(cdmdsl) <= 10) {
            maxBatchQuantity = Integer.parseInt(cdmdsl);
        } else {
            maxBatchQuantity = 10;
        }
    }

    /**
     * Pairs the two lists by index, so entrustInfoList must hold at least as many rows as
     * stockChartData, in the same order, or get throws IndexOutOfBoundsException; extra rows are
     * left untouched.
     */
    public void updateOrderPrices(List<EntrustInfo> entrustInfoList, List<Security> stockChartData) {
        int position = 0;
        for (Security security : stockChartData){
            EntrustInfo entrustInfo = entrustInfoList.get(position);
            entrustInfo.latestPrice = DecimalUtils.scaleFloatToString(security.lastPrice, security.securityType, security.securityType);
            entrustInfo.buyPrice = DecimalUtils.scaleFloatToString(security.tag48Value, security.securityType, security.securityType);//买价
            entrustInfo.sellPrice = DecimalUtils.scaleFloatToString(security.tag49Value, security.securityType, security.securityType);//卖价
            entrustInfo.settlePrice = DecimalUtils.scaleFloatToString(security.preSettle, security.securityType, security.securityType);
            entrustInfo.expireDate = String.valueOf(security.tagBDValue);
            // expireDate and remainDays both derive from the same tagBDValue, counted against the
            // current date.
            entrustInfo.remainDays = DateUtils.daysBetween(String.valueOf(security.tagBDValue), DateUtils.getCurrentDate());

            // A value already present in field 192 is kept; only an empty one takes the latest
            // price formatted just above.
            if (TextUtils.isEmpty(entrustInfo.fieldValues.get(192))) {
                entrustInfo.fieldValues.put(192, entrustInfo.latestPrice);
            }
            if (TextUtils.isEmpty(entrustInfo.fieldValues.get(285))) {//未返回时按 成本金额/(数量*合约乘数) 补算
                // Example: costAmount "500", holdAmount "2" and multiplier 100 give 500 / 200 =
                // 2.5, which at scale 3 (securityType) prints "2.500". A zero divisor yields float
                // Infinity, which BigDecimal rejects with NumberFormatException, so the field
                // falls to "0.00" just as it does for null or unparsable strings.
                try {
                    float frzn_mny = Float.parseFloat(entrustInfo.costAmount);
                    float price = Float.parseFloat(entrustInfo.holdAmount);
                    String cost = new BigDecimal(frzn_mny / (price * security.multiplier)).setScale(security.securityType, BigDecimal.ROUND_HALF_UP).toString();
                    entrustInfo.fieldValues.put(285, cost);
                } catch (Exception e) {
                    entrustInfo.fieldValues.put(285, "0.00");
                }
            }
            if (TextUtils.isEmpty(entrustInfo.fieldValues.get(198))) {//未返回时按最新价补算盈亏
                // costPrice is parsed before costAmount is checked, so an unparsable cost price
                // gives "0.00" even when costAmount is set. Example: costAmount "500", holdAmount
                // "2", multiplier 100 and latest "3.0" give 500 - 2*100*3.0 = "-100.0"; with
                // costAmount empty and costPrice "2.5", the base becomes 2.5*2*100 = 500.
                try {
                    float cost = Float.parseFloat(entrustInfo.holdAmount);
                    float price = Float.parseFloat(entrustInfo.latestPrice);
                    float amount = Float.parseFloat(entrustInfo.costPrice);
                    float frzn_mny = entrustInfo.costAmount == null || entrustInfo.costAmount.equals("") ? amount * cost * security.multiplier :
                            Float.parseFloat(entrustInfo.costAmount);
                    String gain_loss = String.valueOf(frzn_mny - cost * security.multiplier * price);
                    entrustInfo.fieldValues.put(198, gain_loss);
                } catch (Exception e) {
                    entrustInfo.fieldValues.put(198, "0.00");
                }
            }
            position++;
        }
        // The view receives the same list whose rows were just changed.
        view.showPriceList(entrustInfoList);
    }

    /**
     * 生成委托确认信息，按设置弹出确认或直接提交平仓委托
     *
     * @param entrustInfo
     */
    public void submitOrder(EntrustInfo entrustInfo) {

        Bundle tipBundle = new Bundle();
        tipBundle.putString("order_name", "委托确认");
        ArrayList<String> content = new ArrayList<>();
        tipBundle.putStringArrayList("order_content", content);
        content.add("合约名称:" + entrustInfo.contractName);
        content.add("合约代码:" + entrustInfo.contractCode);
        // Direction 0 (a long, sold to close) is priced at buyPrice, a short at sellPrice. An empty
        // price falls back to the latest price, then to the settle price.
        entrustInfo.entrustPrice = (entrustInfo.direction == 0) ? entrustInfo.buyPrice : entrustInfo.sellPrice;
        if (TextUtils.isEmpty(entrustInfo.entrustPrice)) {
            entrustInfo.entrustPrice = entrustInfo.latestPrice;
        }
        if (TextUtils.isEmpty(entrustInfo.entrustPrice)) {
            entrustInfo.entrustPrice = entrustInfo.settlePrice;
        }

        DebugLog.logDebug("mTradeInfo.type==>" + entrustInfo.direction + ";mTradeInfo.buyPrice==>" + entrustInfo.buyPrice + ";mTradeInfo.sellPrice==>" + entrustInfo.sellPrice);
        content.add("委托价格:" + entrustInfo.entrustPrice);
        content.add("委托数量:" + entrustInfo.entrustAmount);
        content.add("交易类型:" + (entrustInfo.direction == 0 ? "卖出平仓" : "买入平仓"));
        // Example with maxBatchQuantity 10: 25 gives totalCount 3 and remainder 5, so the text
        // reads first 2 of 10 and last 1 of 5, while 20 gives 2 batches of 10. Only the text
        // describes the split; optionOrder below still carries the full quantity.
        int count = entrustInfo.entrustAmount;
        if (wtcdEnabled && count > maxBatchQuantity) {
            int totalCount;
            if (count % maxBatchQuantity > 0) {
                totalCount = count / maxBatchQuantity + 1;
            } else {
                totalCount = count / maxBatchQuantity;
            }
            int remainCount = count % maxBatchQuantity;
            if (remainCount == 0) {
                content.add("将分成" + totalCount + "笔委托,每笔" + maxBatchQuantity + "张");
            } else {
                content.add("将分成" + totalCount + "笔委托,前" + (totalCount - 1) + "笔每笔" + maxBatchQuantity + "张,最后1笔" + remainCount + "张");
            }
        }
        tipBundle.putStringArrayList("order_content", content);

        OptionOrder optionOrder = new OptionOrder();
        optionOrder.fundAccount = app.optionAccountInfo.info.account;
        optionOrder.tradePassword = app.optionAccountInfo.info.password;
        optionOrder.market = entrustInfo.market;
        optionOrder.contractCode = entrustInfo.contractCode;//合约代码
        optionOrder.shareholderAccount = entrustInfo.stockAccount;
        optionOrder.openCloseFlag = 2;
        // Side 2 goes with direction 0, the sell-to-close label above, and 1 goes with buy to
        // close.
        optionOrder.buySellType = (entrustInfo.direction == 0) ? 2 : 1;//买卖方向
        optionOrder.entrustPrice = entrustInfo.entrustPrice;//委托价格
        optionOrder.orderFlag = entrustInfo.coveredFlag;
        optionOrder.priceType = 0;
        optionOrder.entrustQuantity = entrustInfo.entrustAmount;//委托数量

        // When this is off, the Bundle built above is not used and the order goes to the view
        // without a prompt.
        if (confirmTipEnabled) {
            view.showConfirmWithContent(tipBundle, optionOrder);
        } else {
            view.submitOrderRequest(optionOrder);
        }

    }


}
