/*
 * Tells whether the current Shanghai wall-clock time falls in 9:00–9:14 or 16:01–16:07. The
 * no-argument method passes the current time to a package-private overload that takes the moment
 * as a Date, so the rule can be checked with a fixed time.
 */
package com.obnonia.wealth.tradenew.common.helper;

import com.obnonia.wealth.common.util.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Function:交易时间判断
 */

public class TradeTimeChecker {

    private final static String tag = "b";

    /**
     * 当前（上海时区）是否处于时间段 9:00~9:14, 16:01~16:07
     */
    public static boolean isInTradeHours() {
        return isInTradeHours(new Date());//获取当前时间;
    }

    /** The same rule for the moment d (the clock is a parameter so the rule can be checked). */
    static boolean isInTradeHours(Date d) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // Formatting and reparsing in the Shanghai zone gives a Date for just that time of
            // day; formatting it again below yields the same HH:mm:ss text.
            d = format.parse(format.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String str = format.format(d);
        DebugLog.logDebugWithTag(tag, "当前时间：" + str);
        String[] timeSplit = str.split(":");
        if (timeSplit.length == 3) {
            int hour = Integer.parseInt(timeSplit[0], 10);
            int min = Integer.parseInt(timeSplit[1], 10);


            // Only the hour and minute matter: 9:14:59 is true, 9:15:00 false, 16:00:59 false and
            // 16:07:59 true.
            if (hour == 9) {
                if (min >= 0 && min < 15) {
                    return true;
                }
            } else if (hour == 16) {
                if (min > 0 && min < 8) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

}
