/*
 * Static lookups that turn a security code into market numbers for trading and for quotes, and
 * turn system business types into trading business types and display names. getTradeMarket and
 * getHqMarket first try prefix groups read from the app's TradeConfig under one shared key, taking
 * a group's end for trading and its start for quotes, and then fall back to fixed prefix rules.
 * getTradeMarketByType uses only fixed rules, plus a type-dependent result for five-character
 * codes. Input that no rule matches gets a default: 0 for numbers and the generic name for
 * business names.
 */
package com.obnonia.wealth.trade.common.helper;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.IndexRange;

import java.util.List;

public class MarketCodes {
    private final static String TAG = "k";

    /**
     * Empty or null codes give 0, and any five-character code gives 12 before configuration is
     * consulted.
     */
    public static int getTradeMarket(String stockCode) {
        if (TextUtils.isEmpty(stockCode)) {
            return 0;
        }
        if (stockCode.length() == 5) {
            return 12;
        }
        TradeConfig configManager = QlMobileApp.getInstance().configManager;
        // With no config manager, the built-in rules below decide on their own.
        if(configManager != null) {
            //配置的代码前缀优先于下面的内置规则
            List<IndexRange> indexRanges = configManager.loadGroups("行情交易市场判断");
            // Groups are tried in list order and the first prefix match wins. A group whose text
            // is five characters long is skipped.
            for (IndexRange range : indexRanges) {
                if (stockCode.startsWith(range.text) && range.text.length() != 5) {
                    DebugLog.logInfoWithTag(TAG, "matchStr:" + range.text + ":tradeMarket:" + range.end);
                    return range.end;
                }
            }
        }

        // Prefixes are tested from top to bottom, so a code that matches several takes the first
        // branch; for example, "600000" gives 1 and "159915" gives 2.
        if (stockCode.startsWith("60") || stockCode.startsWith("51") || stockCode.startsWith("50") || stockCode.startsWith("01") || stockCode.startsWith("5020") || stockCode.startsWith("505") || stockCode.startsWith("7")) {
            return 1;
        }
        else if (stockCode.startsWith("90")) {
            // A "90" code such as "900901" gives 3 here, while getHqMarket puts it under 1.
            return 3;
        }
        else if (stockCode.startsWith("30") || stockCode.startsWith("00") || stockCode.startsWith("10") || stockCode.startsWith("150") || stockCode.startsWith("131") || stockCode.startsWith("159")) {
            return 2;
        }
        else if (stockCode.startsWith("20")) {
            // Within "20", a "204" code such as "204001" gives 1, and any other code such as
            // "200002" gives 4.
            if (stockCode.startsWith("204")) {
                return 1;
            }
            return 4;
        }

        // Codes that match no prefix, such as "880001", give 0.
        return 0;
    }

    /**
     * Unlike getTradeMarket, this reads no configuration, so configured prefix groups have no
     * effect here.
     */
    public static int getTradeMarketByType(String stockCode, int type) {
        if (TextUtils.isEmpty(stockCode)) {
            return 0;
        }
        if (stockCode.length() == 5) {
            // For five-character codes the type decides: 113 or 114 gives 12, and any other type
            // gives 128.
            if(type == 113 || type == 114){
                return 12;
            }else{
                return 128;
            }
        }
        // Same prefix order as getTradeMarket except that "505" isn't listed; a "505" code still
        // gives 1 through the "50" test.
        if (stockCode.startsWith("60") || stockCode.startsWith("51") || stockCode.startsWith("50") || stockCode.startsWith("01") || stockCode.startsWith("5020") || stockCode.startsWith("7")) {
            return 1;
        }
        else if (stockCode.startsWith("90")) {
            return 3;
        }
        else if (stockCode.startsWith("30") || stockCode.startsWith("00") || stockCode.startsWith("10") || stockCode.startsWith("150") || stockCode.startsWith("131") || stockCode.startsWith("159")) {
            return 2;
        }
        else if (stockCode.startsWith("20")) {
            if (stockCode.startsWith("204")) {
                return 1;
            }
            return 4;
        }

        return 0;
    }

    /**
     * Quote-side counterpart of getTradeMarket: five-character codes give 17, and a matching
     * configured group returns its start value rather than its end.
     */
    public static int getHqMarket(String stockCode) {
        if (TextUtils.isEmpty(stockCode)) {
            return 0;
        }
        if (stockCode.length() == 5) {
            return 17;
        }
        TradeConfig configManager = QlMobileApp.getInstance().configManager;
        if(configManager != null) {
            //配置的代码前缀优先于下面的内置规则
            List<IndexRange> indexRanges = configManager.loadGroups("行情交易市场判断");
            for (IndexRange range : indexRanges) {
                if (stockCode.startsWith(range.text) && range.text.length() != 5) {
                    DebugLog.logInfoWithTag(TAG, "matchStr:" + range.text + ":hqMarket:" + range.start);
                    return range.start;
                }
            }
        }

        // Here "50" and "7" aren't listed while "90" is, so "500001" and "700001" fall through to
        // 0, and "900901" gives 1.
        if (stockCode.startsWith("60") || stockCode.startsWith("51") || stockCode.startsWith("01") || stockCode.startsWith("5020") || stockCode.startsWith("505") || stockCode.startsWith("90")) {
            return 1;
        }
        else if (stockCode.startsWith("30") || stockCode.startsWith("00") || stockCode.startsWith("10") || stockCode.startsWith("159") || stockCode.startsWith("131") || stockCode.startsWith("150")) {
            return 2;
        }
        else if (stockCode.startsWith("20")) {
            // A "20" code gives 2 unless it starts with "204", which gives 1.
            if (stockCode.startsWith("204")) {
                return 1;
            }
            return 2;
        }
        else if (stockCode.startsWith("43") || stockCode.startsWith("42") || stockCode.startsWith("40") || stockCode.startsWith("83") || stockCode.startsWith("87")) {

            // Codes starting with 43, 42, 40, 83 or 87 give 20; these prefixes are checked only on
            // the quote side.
            return 20;
        }

        return 0;
    }

    /**
     * 把系统业务类型转成交易业务类型，未匹配时返回0
     *
     * @param businessType 系统业务类型
     */
    public static int getBusinessType(int businessType) {
        // Stays 0 for any type without a case, for example 210.
        int busiTypeValue = 0;
        switch (businessType) {
            case 100:
                busiTypeValue = 133;
                break;
            case 113:
                busiTypeValue = 1;
                break;
            case 114:
                busiTypeValue = 2;
                break;
            case 139:
                busiTypeValue = 1;
                break;
            case 140:
                busiTypeValue = 2;
                break;
            case 141:
                busiTypeValue = 39;
                break;
            case 142:
                busiTypeValue = 64;
                break;
            case 149:
                busiTypeValue = 171;
                break;
            case 150:
                busiTypeValue = 172;
                break;
            case 151:
                busiTypeValue = 173;
                break;
            case 156:
                busiTypeValue = 132;
                break;
            // 157 and 158 share a result, and several other inputs also map to 1 or 2, so the
            // mapping can't be reversed.
            case 157:
            case 158:
                busiTypeValue = 134;
                break;
            case 159:
                busiTypeValue = 1;
                break;
            case 182:
                busiTypeValue = 2;
                break;
            case 191:
                busiTypeValue = 1;
                break;
            case 200:
                busiTypeValue = 135;
                break;
            case 201:
                busiTypeValue = 186;
                break;
            case 202:
                busiTypeValue = 187;
                break;
            case 204:
                busiTypeValue = 48;
                break;
            case 205:
                busiTypeValue = 49;
                break;
            case 206:
                busiTypeValue = 52;
                break;
            case 207:
                busiTypeValue = 51;
                break;
            case 208:
                busiTypeValue = 53;
                break;
            case 209:
                busiTypeValue = 50;
                break;
            case 229:
                busiTypeValue = 1;
                break;
            case 230:
                busiTypeValue = 2;
                break;
            case 300:
                busiTypeValue = 135;
                break;
            case 301:
                busiTypeValue = 1;
                break;
            case 302:
                busiTypeValue = 2;
                break;
            case 400:
                busiTypeValue = 2;
                break;
            case 501:
                busiTypeValue = 53;
                break;
            case 502:
                busiTypeValue = 54;
                break;
            case 503:
                busiTypeValue = 84;
                break;
            case 508:
                busiTypeValue = 1055;
                break;
            case 509:
                busiTypeValue = 1056;
                break;
            case 510:
                busiTypeValue = 1057;
                break;
            case 511:
                busiTypeValue = 1058;
                break;
            case 512:
                busiTypeValue = 1059;
                break;
            case 513:
                busiTypeValue = 1060;
                break;
            case 514:
                busiTypeValue = 1001;
                break;
            case 515:
                busiTypeValue = 1002;
                break;
            // 111111 is the only six-digit input here, and it maps to 9.
            case 111111:
                busiTypeValue = 9;
                break;
        }
        return busiTypeValue;
    }

    public static String getBusinessName(int businessType) {
        // Default name for any type without a case, including types that getBusinessType does map,
        // such as 100 or 113.
        String busiName = "委托";
        switch (businessType) {
            case 139:
                busiName = "市价委托买入";
                break;
            case 140:
                busiName = "市价委托卖出";
                break;
            case 141:
                busiName = "行权";
                break;
            case 142:
                busiName = "转股回售";
                break;
            case 201:
                busiName = "担保品买入";
                break;
            case 202:
                busiName = "担保品卖出";
                break;
            case 204:
                busiName = "融资买入";
                break;
            case 205:
                busiName = "融券卖出";
                break;
            case 206:
                busiName = "直接还款";
                break;
            case 207:
                busiName = "卖券还款";
                break;
            case 208:
                busiName = "直接还券";
                break;
            case 209:
                busiName = "买券还券";
                break;
            // 210 and 218 share one name.
            case 210:
            case 218:
                busiName = "担保品划转";
                break;
            case 212:
                busiName = "合约优先级设置";
                break;
            case 213:
                busiName = "合约展期";
                break;
            case 217:
                busiName = "客户投票";
                break;
            case 229:
                busiName = "信用买入";
                break;
            case 230:
                busiName = "信用卖出";
                break;
            case 501:
                busiName = "初始交易";
                break;
            case 502:
                busiName = "补充质押";
                break;
            case 503:
                busiName = "购回交易";
                break;
            case 508:
                busiName = "意向买入";
                break;
            case 509:
                busiName = "意向卖出";
                break;
            case 510:
                busiName = "定价买入";
                break;
            case 511:
                busiName = "定价卖出";
                break;
            case 512:
                busiName = "确认买入";
                break;
            case 513:
                busiName = "确认卖出";
                break;
            case 514:
                busiName = "买入";
                break;
            case 515:
                busiName = "卖出";
                break;
        }
        return busiName;
    }
}
