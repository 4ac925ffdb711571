/*
 * Maps a numeric time to a trading-session type and an exchange code to a display name.
 */
package com.obnonia.wealth.hq.helper;

public class MarketStateUtil {

    //按时间返回交易时段类型 1-4
    public static int getTradeState(long time) {
        // The -1 start value is always overwritten: 14400–34199 gives 1, 34200–57600 gives 2,
        // 57601–72000 gives 3, and any other value, negatives included, gives 4.
        int type = -1;
        if (time >= 14400 && time <= 34199) {
            type = 1;
        } else if (time >= 34200 && time <= 57600) {
            type = 2;
        } else if (time >= 57601 && time <= 72000) {
            type = 3;
        } else {
            type = 4;
        }

        return type;
    }

    public static String getExchangeName(int exchangeType) {
        // Codes 0 to 4 each pick a name; any other code keeps the NYSE default.
        String exchangeName = "NYSE";
        switch (exchangeType) {
            case 0:
                exchangeName = "NYSE";
                break;
            case 1:
                exchangeName = "NYSE ARCA";
                break;
            case 2:
                exchangeName = "NYSE MKT";
                break;
            case 3:
                exchangeName = "NASDAQ";
                break;
            case 4:
                exchangeName = "BATS";
                break;
        }

        return exchangeName;
    }
}
