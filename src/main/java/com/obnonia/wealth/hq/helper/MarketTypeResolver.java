/*
 * Maps a security, or an order item turned into one, to an integer market category. The checks run
 * in a fixed order and the first match wins. The typeCode groups come first, then subType 1
 * (indices), then more typeCode values, then a pledge check on the code, with 4 as the fallback.
 * classifyStockKey copies type, rowCount and code into a new Security and delegates to
 * classifyQuote.
 */
package com.obnonia.wealth.hq.helper;

import android.text.TextUtils;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.event.OrderItem;

/**
 * 判断市场类型
 */
public class MarketTypeResolver {

    private static final String TAG = "z";

    /**
     * 根据OrderItem判断市场类型
     */
    public static int classifyStockKey(OrderItem stockKey) {
        // A null item gives 4, the same value as the fallback branch.
        if(null == stockKey){
            return 4;
        }
        Security qu = new Security();
        qu.typeCode = stockKey.type;
        // The cast to byte wraps values outside -128..127, so a rowCount of 257 becomes subType 1
        // and is classified as an index.
        qu.subType = (byte) stockKey.rowCount;
        qu.code = stockKey.code;
        return classifyQuote(qu);
    }

    /**
     * 根据行情数据判断市场类型
     */
    public static int classifyQuote(Security securityInfo) {
        if(null == securityInfo){
            return 4;
        }
        DebugLog.logInfoWithTag(TAG,"market:" + securityInfo.typeCode + "  zqlb:" + securityInfo.subType);

        int type;

        // These typeCode checks come before the subType check, so a typeCode of 9, 20 or 21 gives
        // 2 or 9 whatever its subType is.
        if (securityInfo.typeCode == 9 || securityInfo.typeCode == 21) {
            DebugLog.logInfoWithTag(TAG,"---板块---");
            type =  2;

        } else if( securityInfo.typeCode == 20){
            type = 9;
        }

        else if (securityInfo.subType == 1) {
            // With subType 1, only these three exact codes give 1, and any other code gives 0.
            if (TextUtils.equals(securityInfo.code, "000001")
                    || TextUtils.equals(securityInfo.code, "399001")
                    || TextUtils.equals(securityInfo.code, "999999")) {
                DebugLog.logInfoWithTag(TAG,"---特例指数---");
                type =  1;
            } else {
                DebugLog.logInfoWithTag(TAG,"---指数---");
                type = 0;
            }

        } else if (securityInfo.typeCode == 3 || securityInfo.typeCode == 17 || securityInfo.typeCode == 21) {
            type = 5;

        } else if (securityInfo.typeCode == 4) {
            type =  6;

        } else if (securityInfo.typeCode == 10) {
            type =  7;

        } else if (securityInfo.typeCode == 16) {
            type =  8;
        } else if( securityInfo.typeCode == 18){
            type = 10;
        } else if ( securityInfo.typeCode == 19){
            type = 10;
        } else if (RepoDateUtil.isPledgeType(RepoDateUtil.getPledgeType(securityInfo.code))) {
            type = 11;
        } else { // 沪深股
            DebugLog.logInfoWithTag(TAG,"---沪深股---");
            type = 4;

        }
        return type;
    }

}
