/*
 * Sorts string codes such as "nt001" into groups and tests integer status values, each with a
 * switch over a fixed set. The buy set (nt001, nt011, nt014) and the sell set (nt002, nt012,
 * nt015) appear in isBuyCode, isSellCode and getDirectionText. Their union is isNt001Group, so
 * changing one set means changing all four. The String methods switch on their argument directly,
 * and a switch on a null String throws NullPointerException.
 */
package com.obnonia.wealth.tradenew.common.helper;

public class TradeTypeChecker {

    public static boolean isNt003ToNt008(String type) {
        switch (type) {
            case "nt003":
            case "nt004":
            case "nt005":
            case "nt006":
            case "nt007":
            case "nt008":
                return true;
            default:
                return false;
        }
    }

    public static boolean isNt001Group(String type) {
        switch (type) {
            case "nt001":
            case "nt002":
            case "nt011":
            case "nt012":
            case "nt014":
            case "nt015":
                return true;
            default:
                return false;
        }
    }

    public static boolean isBuyCode(String code) {
        switch (code) {
            case "nt001":
            case "nt011":
            case "nt014":
                return true;
            default:
                return false;
        }
    }

    public static boolean isSellCode(String code) {
        switch (code) {
            case "nt002":
            case "nt012":
            case "nt015":
                return true;
            default:
                return false;
        }
    }

    public static boolean isNt011Or012(String type) {
        switch (type) {
            case "nt011":
            case "nt012":
                return true;
            default:
                return false;
        }
    }

    public static boolean isNt014Or015(String type) {
        switch (type) {
            case "nt014":
            case "nt015":
                return true;
            default:
                return false;
        }
    }

    public static boolean isNt001Or002(String type) {
        switch (type) {
            case "nt001":
            case "nt002":
                return true;
            default:
                return false;
        }
    }

    public static boolean isNt002Or015(String type) {
        switch (type) {
            case "nt002":
            case "nt015":
                return true;
            default:
                return false;
        }
    }

    public static boolean isNt001Or014(String type) {
        switch (type) {
            case "nt001":
            case "nt014":
                return true;
            default:
                return false;
        }
    }

    /**
     * Buy codes get "买入" and sell codes "卖出"; any other code gets an empty string, not null.
     */
    public static String getDirectionText(String type) {
        switch (type) {
            case "nt001":
            case "nt011":
            case "nt014":
                return "买入";
            case "nt002":
            case "nt012":
            case "nt015":
                return "卖出";
            default:
                return "";
        }
    }

    /**
     * Only nt014 and nt015 are remapped: statusType 1 gives 5, 2 gives 4, 0 gives defaultDirection
     * and anything else 0. Other types return statusType unchanged and ignore defaultDirection.
     * Example: ("nt014", 7, 1) gives 5, ("nt014", 7, 0) gives 7, ("nt014", 7, 3) gives 0, and
     * ("nt001", 7, 3) gives 3.
     */
    public static int resolveDirection(String type, int defaultDirection, int statusType) {
        if (isNt014Or015(type)) {
            if (statusType == 1) {
                return 5;
            } else if (statusType == 2) {
                return 4;
            } else if (statusType != 0) {
                return 0;
            }
            return defaultDirection;
        }
        return statusType;
    }

    /**
     * True only for the four consecutive values 32 to 35.
     */
    public static boolean isPendingStatus(int statusType) {
        switch (statusType) {
            case 32:
            case 33:
            case 34:
            case 35:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for exactly 3, 4, 12 and 128; the set is not a range.
     */
    public static boolean isSpecialStatus(int statusType) {
        switch (statusType) {
            case 3:
            case 4:
            case 12:
            case 128:
                return true;
            default:
                return false;
        }
    }
}
