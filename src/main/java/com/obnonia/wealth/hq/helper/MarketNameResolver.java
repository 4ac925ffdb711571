/*
 * Maps a numeric market type to the label of its quote panel: types 0, 1, 6, 7 and 10 share one
 * label, types 2 and 11 each get their own, and any other value returns "dish".
 */
package com.obnonia.wealth.hq.helper;

public class MarketNameResolver {

    public static String getMarketName(int marketType) {
        String marketName = "dish";
        if (marketType != 1 && marketType != 0 && marketType != 6 && marketType != 10 && marketType != 7) {
            if (marketType == 2) {
                marketName = "板块盘口";
            } else if (marketType == 11) {
                marketName = "沪深质押式回购盘口";
            }
        } else {
            marketName = "指数盘口";
        }
        return marketName;
    }
}
