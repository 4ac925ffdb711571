/*
 * Maps market codes and currency codes to resource names, and maps a currency type number to a
 * display name taken from a TradeConfig list. Each lookup returns an empty string when nothing
 * matches.
 */
package com.obnonia.wealth.common.util;

import com.obnonia.wealth.tradenew.common.bean.TradeConfig;

import java.util.List;

/**
 * 根据内容值获取资源名称
 */
public class ResourceNameMapper {

    /**
     * 获取市场图标
     * @param market
     * @return
     */
    public static String getMarketIcon(String market) {
        
        String result = "";
        // A switch on a String throws NullPointerException for a null market; matching is
        // case-sensitive, so "sh" or any unlisted code gives an empty name.
        switch (market) {
            case "SH":
                result = "h_market_icon";
                break;
            case "SZ":
                result = "s_market_icon";
                break;
            case "HK":
                result = "hk_market_icon";
                break;
            case "SINGAPORE":
                result = "singapore_market_icon";
                break;
            case "B":
                result = "bstock_market_icon";
                break;
            case "USA":
                result = "us_market_icon";
                break;
        }
        return result;
    }
    
    public static String getCurrencyName(int type, List<TradeConfig> datas) {
        
        String result = "";
        // A null list returns the empty string, the same as finding no match.
        if (datas == null) {
            return  result;
        }
        
        // The loop does not stop at a match, so if several entries share the type, the last one's
        // name wins.
        for (TradeConfig tradeConfig : datas) {
            
            if (tradeConfig.type == type) {
                result = tradeConfig.name;
            }
        }

        return result;
    }
    
    public static String getCurrencyResName(String currencyType) {
        
        String result = "";
        // Codes are the decimal strings "0" to "13", with "0" mapping to the unknown-currency
        // name; other values, or padded forms such as "01", give an empty string, and null throws.
        switch (currencyType) {
            case "0":
                result = "ql_trade_moneytype_unknow";
                break;
            case "1":
                result = "ql_trade_moneytype_cny";
                break;
            case "2":
                result = "ql_trade_moneytype_usd";
                break;
            case "3":
                result = "ql_trade_moneytype_eur";
                break;
            case "4":
                result = "ql_trade_moneytype_hkd";
                break;
            case "5":
                result = "ql_trade_moneytype_aud";
                break;
            case "6":
                result = "ql_trade_moneytype_gbp";
                break;
            case "7":
                result = "ql_trade_moneytype_jpy";
                break;
            case "8":
                result = "ql_trade_moneytype_cad";
                break;
            case "9":
                result = "ql_trade_moneytype_chf";
                break;
            case "10":
                result = "ql_trade_moneytype_nzd";
                break;
            case "11":
                result = "ql_trade_moneytype_myr";
                break;
            case "12":
                result = "ql_trade_moneytype_sgd";
                break;
            case "13":
                result = "ql_trade_moneytype_twd";
                break;
        }
        return result;
    }
}
