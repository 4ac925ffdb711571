/*
 * Maps numeric variety codes to order type codes and flags codes 2 to 4 as special.
 */
package com.obnonia.wealth.trade.common.bean;

public class TradeTypeUtils {

    /**
     * @return 委托类型, 未知类型返回 -1
     */
    public static int toOrderType(int varietyType, boolean isotc) {
        // Codes 1 to 4 depend on isotc: 3 with isotc true gives 1, false gives 0. Codes 5 and 10
        // to 13 give 1, 6 gives 2, 7 gives 4, 8 and 9 give 3, and 20 to 24 give 6, 7, 8, 9 and 10
        // in turn.
        int orderType = -1;
        switch (varietyType) {

            case 1:
            case 2:
            case 3:
            case 4: {
                orderType = isotc ? 1 : 0;
                break;
            }
            case 5: {
                orderType = 1;
                break;
            }
            case 6: {
                orderType = 2;
                break;
            }
            case 7: {
                orderType = 4;
                break;
            }
            case 8:
            case 9: {
                orderType = 3;
                break;
            }
            case 10: {
                orderType = 1;
                break;
            }
            case 11: {
                orderType = 1;
                break;
            }
            case 12: {
                orderType = 1;
                break;
            }
            case 13: {
                orderType = 1;
                break;
            }
            case 20: {
                orderType = 6;
                break;
            }
            case 22: {
                orderType = 8;
                break;
            }
            case 23: {
                orderType = 9;
                break;
            }
            case 21: {
                orderType = 7;
                break;
            }
            // As the last case, it needs no break to leave the switch.
            case 24: {
                orderType = 10;
            }

        }
        return orderType;

    }

    /**
     * True only for 2, 3 and 4, which all sit in the isotc-dependent group of toOrderType; 1 does
     * not.
     */
    public static boolean isSpecialType(int varietyType) {

        switch (varietyType) {
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }

    }

}
