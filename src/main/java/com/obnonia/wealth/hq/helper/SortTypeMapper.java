/*
 * Translates UI sort codes and a sort direction into the numeric sort types used for quote
 * requests. A lookup table maps each known code to a type, and descending order sets bit 7 (0x80)
 * on top of it. Codes missing from the table map to 0, which never gets the flag, and each mapping
 * is written to the debug log.
 */
package com.obnonia.wealth.hq.helper;

import com.obnonia.wealth.common.util.DebugLog;

/**
 * 数据类型-排序字段(这里做了转变)
 */
public class SortTypeMapper {
    private static final String TAG = "i";

    /**
     * Direction 0 means unsorted and returns 0 without a lookup; 1 asks for the flagged order; any
     * other non-zero value uses the plain type. Code 1 with direction 1 gives 15 | 0x80 = 143, and
     * with direction 2 gives 15.
     */
    public static int resolveSortType(int sortCode, int sortDirection) {
        int sortType = 0;
        if (sortDirection != 0) {
            sortType = mapSortType(sortCode, sortDirection == 1);
        }
        return sortType;
    }

    public static int mapSortType(int sortCode, boolean orderFlag) {
        int result = 0;
        // Every type in the table is below 0x80 (the largest is 60), so OR-ing the flag never
        // clashes with a table value; 60 becomes 188.
        switch (sortCode) {
            case 1:
                result = 15;
                break;
            case 2:
                result = 24;
                break;
            case 3:
                result = 16;
                break;
            case 4:
                result = 17;
                break;
            case 5:
                result = 3;
                break;
            case 6:
                result = 6;
                break;
            case 7:
                result = 7;
                break;
            case 8:
                result = 45;
                break;
            case 10:
                result = 35;
                break;
            case 14:
                result = 19;
                break;
            case 15:
                result = 4;
                break;
            case 16:
                result = 5;
                break;
            case 17:
                result = 2;
                break;
            case 18:
                result = 28;
                break;
            case 23:
                result = 1;
                break;
            case 24:
                result = 18;
                break;
            case 25:
                result = 21;
                break;
            case 26:
                result = 22;
                break;
            case 60:
                result = 30;
                break;
            case 61:
                result = 32;
                break;
            case 62:
                result = 33;
                break;
            case 72:
                result = 29;
                break;
            case 73:
                result = 31;
                break;
            case 171:
                result = 52;
                break;
            case 172:
                result = 54;
                break;
            case 173:
                result = 55;
                break;
            case 174:
                result = 56;
                break;
            case 175:
                result = 57;
                break;
            case 176:
                result = 58;
                break;
            case 177:
                result = 49;
                break;
            case 178:
                result = 47;
                break;
            case 179:
                result = 48;
                break;
            case 180:
                result = 50;
                break;
            case 181:
                result = 51;
                break;
            case 182:
                result = 46;
                break;
            case 183:
                result = 53;
                break;
            case 40:
                result = 20;
                break;
            case 75:
                result = 34;
                break;
            case 111:
                result = 60;
                break;
            case 160:
                result = 38;
                break;
            case 188:
                result = 59;
                break;
        }
        // The result != 0 test keeps unknown codes at 0 so they cannot turn into a bare 0x80.
        if (orderFlag && result != 0) {
            result |= 0x80;
        }
        DebugLog.logInfoWithTag(TAG, sortCode + "--->sortType:" + result);

        return result;
    }

    /**
     * Handles codes 1 and 2 only. The compound |= narrows back to byte, so code 1 descending
     * becomes 0x81, which is -127 as a signed byte and is logged that way.
     */
    public static byte mapSortByte(int sortCode, boolean isDecrease) {
        byte result = 0;
        switch (sortCode) {
            case 0x01:
                result = 1;
                break;
            case 0x02:
                result = 2;
                break;
        }
        if (isDecrease && result != 0) {
            result |= 0x80;
        }
        DebugLog.logInfoWithTag(TAG, sortCode + "--->sortType:" + result);

        return result;
    }

}
