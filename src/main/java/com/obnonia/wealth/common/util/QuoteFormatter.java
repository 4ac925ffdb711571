/*
 * Turns integer quote fields into StockEntry display objects. Values arrive as scaled integers and
 * are rendered with DecimalUtils.scaleIntToString, which takes a source scale and a display scale.
 * Most colors are read through SkinManager. In these helpers, StockEntry.name holds the text and
 * quantity holds the text color. sortType holds a background color or a resource id. offset holds
 * a comparison state from compareState: -1 for equal, 0 for higher, -2 for lower. buildFieldMap
 * sends each requested field id to one of the builders, and getDecimalPlaces picks the display
 * decimals for each security type.
 */
package com.obnonia.wealth.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.feng.skin.manager.loader.SkinManager;
import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;

import java.math.BigDecimal;
import java.util.List;

/**
 * 用于行情数据显示的封装类
 */

public final class QuoteFormatter {
    /**
     * 对涨跌数值需要做颜色区分的StockEntry对象创建方法
     *
     * @return 用于显示行情信息的对象，内容添加了颜色区分
     */
    public static StockEntry createChangeInfo(final Context context, int currentValue, int compareValue, int scale) {
        // Assumes the value carries four decimals and shows it with scale digits.
        return createChangeInfoDetailed(context, currentValue, compareValue, 4, scale);
    }

    public static StockEntry createChangeInfoDetailed(Context context, int currentValue, int compareValue, int srcScale, int destScale) {
        StockEntry stockEntry = new StockEntry();
        // Zero is treated as no data and shown as ----, whatever compareValue is.
        if (currentValue == 0) {
            stockEntry.name = "----";
        } else {
            stockEntry.name = DecimalUtils.scaleIntToString(currentValue, srcScale, destScale);
        }
        // Uses the same three states as compareState, worked out inline. For example, 105 against
        // 100 gives offset 0 and the up color.
        if (currentValue == compareValue) {
            stockEntry.offset = -1;
            stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        } else if (currentValue > compareValue) {
            stockEntry.offset = 0;
            stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorUp);
        } else {
            stockEntry.offset = -2;
            stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorDown);
        }
        // This runs after the comparison, so a zero value always uses the main text color. Without
        // it, zero below a positive compareValue would get the down color.
        if (TextUtils.equals(stockEntry.name, "----")) {
            stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        }
        return stockEntry;
    }

    public static StockEntry createDiffInfo(Context context, int currentValue, int compareValue, int valueScale, int diffScale) {
        StockEntry stockEntry = new StockEntry();
        if (currentValue == 0) {
            stockEntry.name = "----";
        } else {
            stockEntry.name = DecimalUtils.scaleIntToString(currentValue, valueScale, diffScale);
        }
        // Unlike createChangeInfoDetailed, a zero value keeps its state color here, and equal
        // values are gray rather than the main text color.
        stockEntry.offset = compareState(currentValue, compareValue);
        stockEntry.quantity = getStateColor(context, stockEntry.offset);
        return stockEntry;
    }

    public static int getStateColor(Context context, int state) {
        // Any state other than -1, 0 or -2 leaves the color at 0.
        int color = 0;
        if (state == -1) {
            color = SkinManager.getInstance().getColor(R.color.qlColorGray);
        } else if (state == 0) {
            color = SkinManager.getInstance().getColor(R.color.qlColorUp);
        } else if (state == -2) {
            color = SkinManager.getInstance().getColor(R.color.qlColorDown);
        }
        return color;
    }

    /**
     * Same mapping as getStateColor, except that gray is read from context resources while up and
     * down go through SkinManager.getInstance().
     */
    public static int getChangeColor(Context context, int currentValue, int compareValue) {
        int state = compareState(currentValue, compareValue);
        int color = 0;
        if (state == -1) {
            color = context.getResources().getColor(R.color.qlColorGray);
        } else if (state == 0) {
            color = SkinManager.getInstance().getColor(R.color.qlColorUp);
        } else if (state == -2) {
            color = SkinManager.getInstance().getColor(R.color.qlColorDown);
        }
        return color;
    }

    /**
     * 把行情数据封装到StockEntry中
     *
     * @param currentValue   当前数据值
     * @param scale          数据精确到小数点几位
     * @param decimalLength  显示的小数位数
     * @param specialDefault 是否按数值正负区分颜色
     * @return StockEntry 中的自定义展现信息
     */
    public static StockEntry createValueInfo(Context context, int currentValue, int scale, int decimalLength, boolean specialDefault) {
        StockEntry stockEntry = new StockEntry();
        // Zero is formatted as a number here and is not replaced by ----.
        stockEntry.name = DecimalUtils.scaleIntToString(currentValue, scale,
                decimalLength);
        // With specialDefault, the sign picks the color: for example, -30 gives down and 0 gives
        // main. Without it, every value uses the main color.
        if (specialDefault) {
            if (currentValue > 0) {
                stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorUp);
            } else if (currentValue < 0) {
                stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorDown);
            } else {
                stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
            }
        } else {
            stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        }
        return stockEntry;
    }

    /**
     * 对百分比数值需要做背景颜色区分的StockEntry对象创建方法
     *
     * @param currentValue 当前数据值
     * @param srcScale     数据精确到小数点后几位
     * @param destScale    显示的小数位数
     * @return 用于显示行情信息的对象，内容的背景颜色用于区分
     */
    public static StockEntry createPercentInfoWithBg(Context context, int currentValue, int srcScale, int destScale) {
        StockEntry stockEntry = new StockEntry();
        // Here sortType holds a resolved background color chosen by sign alone, and quantity gets
        // the matching text color below.
        if (currentValue > 0) {
            stockEntry.sortType = SkinManager.getInstance().getColor(R.color.qlColorHqZFUpBg);
        } else if (currentValue < 0) {
            stockEntry.sortType = SkinManager.getInstance().getColor(R.color.qlColorHqZFDownBg);
        } else {
            stockEntry.sortType = SkinManager.getInstance().getColor(R.color.qlColorHqZFNormalBg);
        }
        if (currentValue > 0) {
            stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorUp);
        } else if (currentValue < 0) {
            stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorDown);
        } else {
            stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        }
        // There is no ---- placeholder here: zero is still formatted and gets the normal
        // background.
        stockEntry.name = DecimalUtils.scaleIntToString(currentValue, srcScale, destScale) + "%";
        return stockEntry;
    }

    /**
     * 对百分比数值需要做颜色区分的StockEntry对象创建方法
     *
     * @return 用于显示行情信息的对象，内容添加了颜色区分
     */
    public static StockEntry createPercentInfo(Context context, int currentValue, int srcScale, int destScale) {
        StockEntry stockEntry = new StockEntry();

        if (currentValue > 0) {
            // Up and down colors are read from context resources, while zero uses SkinManager.
            stockEntry.quantity = context.getResources().getColor(R.color.qlColorUp);
        } else if (currentValue < 0) {
            stockEntry.quantity = context.getResources().getColor(R.color.qlColorDown);
        } else {
            stockEntry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        }
        stockEntry.name = DecimalUtils.scaleIntToString(currentValue, srcScale, destScale) + "%";
        return stockEntry;
    }

    /**
     * 按价格状态设置文字颜色与背景
     */
    public static StockEntry createTxbjInfo(Context context, int price, char priceUnit, char priceState, int scale) {
        StockEntry stockEntry = new StockEntry();
        // The unit M adds nothing. Any other unit char is appended after the price, so K gives the
        // price text followed by K.
        final String unit = priceUnit == 'M' ? "" : String.valueOf(priceUnit);
        stockEntry.name = DecimalUtils.scaleIntToString(price, scale, scale) + unit;
        // Only H marks the entry as checked. Both branches use the same gray text, and sortType
        // holds a resource id (a drawable or a color) rather than a resolved color.
        if (priceState == 'H') {
            stockEntry.checked = true;
            stockEntry.quantity = context.getResources().getColor(R.color.qlColorTxbjTextGray);
            stockEntry.sortType = R.drawable.txbj_light_bg;
        } else {
            stockEntry.checked = false;
            stockEntry.quantity = context.getResources().getColor(R.color.qlColorTxbjTextGray);
            stockEntry.sortType = R.color.qlColorTxbjBgGray;
        }

        return stockEntry;
    }

    /**
     * 计算百分比
     */
    public static String formatPercent(long value, long total) {
        String percent = "----";
        // Returns ---- when either argument is zero, and this also keeps the division from
        // dividing by zero.
        if (value != 0 && total != 0) {
            BigDecimal tempValue = new BigDecimal(value * 100);
            BigDecimal tempTotal = new BigDecimal(total);
            // Keeps two decimals with rounding mode 4, BigDecimal.ROUND_HALF_UP. Example: value 1
            // and total 3 give 100/3 = 33.33, returned as 33.33%.
            BigDecimal result = tempValue.divide(tempTotal, 2, 4);
            BigDecimal fix = new BigDecimal(0.5);
            result.add(fix);

            percent = result.toString() + "%";
        }
        return percent;
    }

    /**
     * 创建StockEntry列表
     *
     * @return 字段id到显示信息的映射
     */
    public static SparseArray<StockEntry> buildFieldMap(Context context, Security security, List<Integer> fileds) {
        SparseArray<StockEntry> fieldMap = new SparseArray<>();
        // This is the compare base for the change-colored fields 5, 72 and 73: volume for typeCode
        // 1 or 2, and openInterest otherwise.
        int preSettle = security.typeCode == 1 || security.typeCode == 2 ? security.volume : security.openInterest;
        int yellow = context.getResources().getColor(R.color.qlColorYellow);
        // Each id maps to one entry, and a repeated id keeps its last entry. An unknown id gets an
        // empty StockEntry, so every requested id has a value. An empty list gives an empty map.
        for (int field : fileds) {
            switch (field) {
                case 5:
                    // Both scales are securityType, so the value keeps the number of decimals it
                    // is stored with.
                    fieldMap.put(field, createChangeInfoDetailed(context, security.amplitude, preSettle, security.securityType, security.securityType));
                    break;
                case 23:
                    fieldMap.put(field, createValueInfo(context, security.bidPrice, 2, 2, true));
                    break;
                case 72:
                    fieldMap.put(field, createChangeInfoDetailed(context, security.bidVolume, preSettle, security.securityType, security.securityType));
                    break;
                case 73:
                    fieldMap.put(field, createChangeInfoDetailed(context, security.askVolume, preSettle, security.securityType, security.securityType));
                    break;
                case 6:
                    // NumberFormatter applies the multiplier. These entries have a fixed yellow
                    // color and no comparison.
                    fieldMap.put(field, new StockEntry(NumberFormatter.format(security.bidTotal, security.multiplier), yellow));
                    break;
                case 160:
                    fieldMap.put(field, new StockEntry(NumberFormatter.format(security.outerVolume, security.multiplier), yellow));
                    break;
                case 17:
                    fieldMap.put(field, createValueInfo(context, security.pageSize, security.securityType, security.securityType, true));
                    break;
                case 171:
                    fieldMap.put(field, createValueInfo(context, security.minLot, security.securityType, security.securityType, false));
                    break;
                case 180:
                    // Stored with four decimals but shown with three, the same as field 181.
                    fieldMap.put(field, createValueInfo(context, security.maxLot, 4, 3, false));
                    break;
                case 175:
                    fieldMap.put(field, createValueInfo(context, security.ratioD, 4, 4, true));
                    break;
                case 176:
                    fieldMap.put(field, createValueInfo(context, security.ratioE, 4, 4, true));
                    break;
                case 181:
                    fieldMap.put(field, createValueInfo(context, security.ceil, 4, 3, true));
                    break;
                case 177:
                    fieldMap.put(field, createValueInfo(context, security.floor, 2, 2, true));
                    break;
                case 178:
                    fieldMap.put(field, createValueInfo(context, security.preSettle, security.securityType, security.securityType, false));
                    break;
                case 172:
                    fieldMap.put(field, createValueInfo(context, security.ratioA, 4, 4, true));
                    break;
                case 173:
                    fieldMap.put(field, createValueInfo(context, security.ratioB, 4, 4, true));
                    break;
                case 174:
                    fieldMap.put(field, createValueInfo(context, security.ratioC, 4, 4, true));
                    break;
                case 182:
                    fieldMap.put(field, createValueInfo(context, security.nominalPrice, 2, 2, true));
                    break;
                case 183:
                    fieldMap.put(field, createValueInfo(context, security.margin, 2, 2, false));
                    break;
                case 179:
                    fieldMap.put(field, createValueInfo(context, security.spread, security.securityType, security.securityType, false));
                    break;
                default:
                    fieldMap.put(field, new StockEntry());
                    break;
            }
        }

        return fieldMap;
    }

    /**
     * Null-safe, and true only for typeCode 3 with subType 1.
     */
    private static boolean isSpecialTypeThree(Security security) {
        if (security == null) {
            return false;
        }
        return security.typeCode == 3 && security.subType == 1;
    }

    private static boolean isTypeSixteen(Security security) {
        if (security == null) {
            return false;
        }
        return security.typeCode == 16;
    }

    /**
     * The source scale is always securityType, and the display decimals come from
     * getDecimalPlaces.
     */
    public static String createPriceText(Security data) {
        return DecimalUtils.scaleIntToString(data.amplitude,
                data.securityType, getDecimalPlaces(data));
    }

    public static String createVolumeText(Security data) {
        return DecimalUtils.scaleIntToString(data.pageSize,
                data.securityType, getDecimalPlaces(data));
    }

    public static String createRateText(Security data) {
        // Two decimals in and out, followed by a percent sign.
        return DecimalUtils.scaleIntToString(data.bidPrice, 2, 2) + "%";
    }

    /**
     * 获取当前合约数据应该保留的小数位数
     */
    public static int getDecimalPlaces(Security security) {

        if (security == null) {
            return 2;
        }
        int decimalPlaces;
        // Example: typeCode 3 with subType 1, or typeCode 16, shows 2 decimals. typeCode 3 with
        // any other subType shows securityType decimals.
        if (isSpecialTypeThree(security) || isTypeSixteen(security)) {
            decimalPlaces = 2;
        } else {
            decimalPlaces = security.securityType;
        }
        return decimalPlaces;
    }

    /**
     * 获取当前合约数据应该保留的小数位数，为空或typecode为16时为2位
     *
     * @param security SECURITY对象
     * @return 为空==2， typecode==16 == 2,
     */
    public static int getDecimalPlacesSafe(Security security) {
        // Differs from getDecimalPlaces only in that typeCode 3 with subType 1 gets no special
        // case.
        if (security == null) {
            return 2;
        } else if (isTypeSixteen(security)) {
            return 2;
        }
        return security.securityType;
    }

    /**
     * Examples: (5,5) gives -1, (7,5) gives 0 and (3,5) gives -2, which are the codes
     * getStateColor expects.
     */
    public static int compareState(int value1, int value2) {
        int state = 0;
        if (value1 == value2) {
            state = -1;
        } else if (value1 > value2) {
            state = 0;
        } else {
            state = -2;
        }
        return state;
    }

    /**
     * 判断是不是3型
     */
    public static boolean isTypeThree(int typeCode) {
        // Unlike isSpecialTypeThree, this ignores subType and takes a bare type code.
        boolean sucess = false;
        if (typeCode == 3) {
            sucess = true;
        }
        return sucess;
    }


}
