/*
 * Turns one ColumnTable reply row, whose values are keyed by integer field ids, into a TradeOrder.
 * Both mappers read the same core fields (183, 184, 185, 193, 212, 219, 1796) but store some
 * others into different TradeOrder members, so a TradeOrder from one mapper does not carry the
 * same members as one from the other. Numeric fields are parsed without checks, and the only
 * defaults applied are for field 1796 in both mappers and for field 22 in the full mapper.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.text.TextUtils;

import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;

public class TradeBeanMapper {
    /**
     * Field 183, held in the local orderNo, ends up in code, and field 184, held in tradeNo, ends
     * up in name; field 360 goes to amount and field 200 to tradeTime.
     */
    public static TradeOrder toTradeDetail(ColumnTable data) {
        String orderNo = data.getValues().get(183);
        String tradeNo = data.getValues().get(184);
        String tradeType = data.getValues().get(219);
        String tradePrice = data.getValues().get(185);
        String tradeValue = data.getValues().get(360);
        String tradeStatus = data.getValues().get(574);
        String tradeTime = data.getValues().get(200);
        String tradeCount = data.getValues().get(22);
        String tradeName = data.getValues().get(193);
        String tradeFlage = data.getValues().get(1796);
        TradeOrder tradeDetail = new TradeOrder();
        tradeDetail.code = orderNo;
        tradeDetail.orderNo = data.getValues().get(212);
        tradeDetail.name = tradeNo;
        // Integer.parseInt throws NumberFormatException when field 219 is null, empty or not a
        // whole number, so every row passed here must carry a numeric field 219.
        tradeDetail.bsFlag = Integer.parseInt(tradeType);
        tradeDetail.price = tradePrice;
        tradeDetail.amount = tradeValue;
        tradeDetail.orderMode = tradeStatus;
        tradeDetail.tradeTime = tradeTime;
        // Integer.valueOf has no fallback here, unlike in toTradeDetailFull, so an empty or null
        // field 22 throws NumberFormatException.
        tradeDetail.market = Integer.valueOf(tradeCount);
        tradeDetail.quoteType = tradeName;
        // A null or empty field 1796 becomes 0; any other text must parse as an int, e.g. "2"
        // gives tradeFlag 2.
        if (TextUtils.isEmpty(tradeFlage)) {
            tradeDetail.tradeFlag = 0;
        } else {
            tradeDetail.tradeFlag = Integer.parseInt(tradeFlage);
        }
        // Only rows that carry field 2064 set fullTypeId; otherwise it keeps whatever default
        // TradeOrder gives it.
        if (data.getValues().containsKey(2064)) {
            String fullTypeId = data.getValues().get(2064);
            tradeDetail.fullTypeId = fullTypeId;
        }
        return tradeDetail;
    }

    /**
     * originalAmount here is not field 360 itself: field 360 less the undealt count in field 221
     * (the dealt part); the undealt count is the amount the change starts from.
     */
    public static TradeOrder toTradeDetailFull(ColumnTable data) {
        TradeOrder tradeDetail = new TradeOrder();
        String orderNo = data.getValues().get(183);
        String tradeNo = data.getValues().get(184);
        String tradeName = data.getValues().get(193);
        String tradeType = data.getValues().get(219);
        String tradeStatus = data.getValues().get(574);
        String tradeAmount = data.getValues().get(360);
        String tradeUndealCount = data.getValues().get(221);
        // Both strings go to addOrSubtract as read, with no empty checks of their own, and the
        // flag is false.
        String tradeFinalCount = NumberFormatUtils.addOrSubtract(tradeAmount, tradeUndealCount, false);
        String tradePrice = data.getValues().get(185);
        String tradeCount = data.getValues().get(22);
        String tradeTime = data.getValues().get(200);
        String tradeFlage = data.getValues().get(1796);

        // A missing field 22 defaults to "0" so the parse into marketId cannot fail on an empty
        // value, e.g. "" yields marketId 0.
        if (TextUtils.isEmpty(tradeCount)) {
            tradeCount = "0";
        }

        tradeDetail.code = orderNo;
        tradeDetail.orderNo = data.getValues().get(212);
        tradeDetail.name = tradeNo;
        tradeDetail.bsFlag = Integer.parseInt(tradeType);
        tradeDetail.tradeStatus = tradeStatus;
        tradeDetail.quoteType = tradeName;
        tradeDetail.originalAmount = tradeFinalCount;
        tradeDetail.amount = tradeUndealCount;
        tradeDetail.price = tradePrice;
        // Field 200 is stored in marketValue here rather than tradeTime, and field 2064 is not
        // read, so fullTypeId stays at its default.
        tradeDetail.marketValue = tradeTime;
        tradeDetail.marketId = Integer.parseInt(tradeCount);
        if (TextUtils.isEmpty(tradeFlage)) {
            tradeDetail.tradeFlag = 0;
        } else {
            tradeDetail.tradeFlag = Integer.parseInt(tradeFlage);
        }

        return tradeDetail;
    }
}
