/*
 * Turns the integer indexes of four list filters into Chinese display labels: side (call or put),
 * expiry period, moneyness depth and trading activity. Each method starts from the "all" label, so
 * -1 and any index without a case both give "全部"; a depth index of 7, for example, still returns
 * "全部". The methods hold no state.
 */
package com.obnonia.wealth.hq.helper;

/**
 * 过滤标签
 */
public class FilterLabels {
    public static String statusLabel(int status) {
        String label = "全部";
        switch (status) {
            case -1:
                label = "全部";
                break;
            case 0:
                label = "认购";
                break;
            case 1:
                label = "认沽";
                break;
        }
        return label;
    }

    /**
     * Indexes 0 to 3 mean current month, next month, next quarter and the quarter after that.
     */
    public static String periodLabel(int periodIndex) {
        String label = "全部";
        switch (periodIndex) {
            case -1:
                label = "全部";
                break;
            case 0:
                label = "当月";
                break;
            case 1:
                label = "下月";
                break;
            case 2:
                label = "下季";
                break;
            case 3:
                label = "隔季";
                break;
        }
        return label;
    }

    /**
     * Depth runs from deep in-the-money at 0, through shallow in and shallow out of the money, to
     * deep out-of-the-money at 5.
     */
    public static String depthLabel(int depthIndex) {
        String label = "全部";
        switch (depthIndex) {
            case -1:
                label = "全部";
                break;
            case 0:
                label = "深实值";
                break;
            case 1:
                label = "中实值";
                break;
            case 2:
                label = "浅实值";
                break;
            case 3:
                label = "浅虚值";
                break;
            case 4:
                label = "中虚值";
                break;
            case 5:
                label = "深虚值";
                break;
        }
        return label;
    }

    /**
     * 0 is very active, 1 fairly active and 2 inactive.
     */
    public static String activityLabel(int activeIndex) {
        String label = "全部";
        switch (activeIndex) {
            case -1:
                label = "全部";
                break;
            case 0:
                label = "非常活跃";
                break;
            case 1:
                label = "较活跃";
                break;
            case 2:
                label = "不活跃";
                break;
        }
        return label;
    }
}
