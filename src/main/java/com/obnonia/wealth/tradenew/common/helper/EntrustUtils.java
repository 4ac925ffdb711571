/*
 * Turns order-query rows into display values and groups server status codes. formatFieldByCode
 * builds the cell text for column ids between 9982 and 9999 from a FieldTable's raw fields, and
 * isComputedField reports which column ids are in that set. getStatusCodes and countByStatus each
 * hold their own copy of the same three status groups, so a change to one list needs the same
 * change in the other. getStatusIcon, getTimeInForceName and getExecutionStatusText map one server
 * code to an icon resource or to display text.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.FilterItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 委托查询相关工具类
 *
 */
public class EntrustUtils {
    /**
     * Application singleton captured once when the class loads; formatFieldByCode reads its qsdm
     * only in the 9987 branch.
     */
    private static QlMobileApp qlApp = QlMobileApp.getInstance();

    //获取委托对应的单元格字段和值
   public static  String formatFieldByCode(int colId, FieldTable ft){
        // A column id that matches no branch falls through and returns this empty string.
        String value = "";
        if (colId == 9995) {
            // Three raw fields joined in a fixed order, so values a, b and c give "a|b|c"; an
            // empty field keeps its slot, as in "a||c".
            value = ft.getFieldString(183) + "|" + ft.getFieldString(200) + "|" + ft.getFieldString(22);//交易版本需要的是股票代码 | 市场代码 | 股票名称
        } else if (colId == 9999) {//港美股持仓--浮动盈亏 = 港美股持仓--最新市值 - 港美股持仓--最新成本
            String currentCost = ft.getFieldString(1893);//最新成本
            // Commas are stripped so a thousands-formatted quantity such as "1,200" parses as
            // 1200; an empty quantity becomes "0".
            String currentStock = ft.getFieldString(213).replace(",", "");
            currentStock = currentStock.equals("") ? "0" : currentStock;
            // Total cost is unit cost times quantity: a cost of "2.5" with a quantity of "1,200"
            // gives 3000.0.
            double CurCost = Double.parseDouble(currentCost.equals("") ? "0" : currentCost) * Integer.parseInt(currentStock);
            String currentMarketValue = ft.getFieldString(264);//最新市值
            double f = Double.parseDouble(currentMarketValue.equals("") ? "0" : currentMarketValue);
            // Market value minus total cost, rounded to 2 places and then thousands-formatted;
            // 3500 against 3000 gives 500.
            String result = NumberFormatUtils.roundToScale(f - CurCost, 2);
            value = NumberFormatUtils.formatThousands(result, true);
        } else if (colId == 9998) {//港美股持仓--盈亏比例 = (港美股持仓--最新市值 - 港美股持仓--最新成本) / 港美股持仓--最新成本
            String currentCost = ft.getFieldString(1893);//最新成本
            String currentStock = ft.getFieldString(213).replace(",", "");
            currentStock = currentStock.equals("") ? "0" : currentStock;
            double CurCost = Double.parseDouble(currentCost.equals("") ? "0" : currentCost) * Integer.parseInt(currentStock);
            String currentMarketValue = ft.getFieldString(264);//最新市值
            double f = Double.parseDouble(currentMarketValue.equals("") ? "0" : currentMarketValue) - CurCost;
            // Gain as a percentage of total cost, with a zero cost giving 0: 3500 against 3000
            // gives 500 / 3000 * 100, about 16.67, before rounding to 2 places.
            String result = NumberFormatUtils.roundToScale(CurCost != 0 ? f / CurCost * 100 : 0, 2);
            value = result + "%";
        } else if (colId == 9996) {
            value = ft.getFieldString(242);
        } else if (colId == 9997 || colId == 9982) {
            String buyType = ft.getFieldString(219);
            value = buyType.equals("1") ? "买入" : "卖出";
        } else if (colId == 9986) {
            value = ft.getFieldString(264);
            // An empty field becomes "0" before formatting, so the cell is never blank.
            value = NumberFormatUtils.formatThousands(value.equals("") ? "0" : value, true);
        } else if (colId == 9994) {
            value = ft.getFieldString(192);
        } else if (colId == 9988) {//港美股持仓--最新市值
            value = ft.getFieldString(286).replace(",", "");
            value = NumberFormatUtils.truncateToScale(value, 2);
        } else if (colId == 9987) {//港美股持仓--成本
            value = ft.getFieldString(562);
            if (qlApp.qsdm == 103) {//qsdm 为 103 时改取 2065 字段
                value = ft.getFieldString(2065);
            }
            // Any "%" already in the value is removed so the suffix appended on the next line
            // appears only once.
            value = value.contains("%") ? value.replace("%", "") : value;
            value = NumberFormatUtils.truncateToScale(value, 2) + "%";
        } else if (colId == 9993) {//委托成交数量计算
            float filledQuantity = ft.getFieldInt(221);//成交数量
            float totalQty = ft.getFieldInt(360);//总数量
            // Float ratio times 100: 50 filled of 200 gives 25.0. A zero total with a nonzero
            // filled quantity gives "Infinity", which the check below skips, leaving the cell
            // empty.
            float quantity = filledQuantity / totalQty * 100;
            String s = quantity + "";
            if (!s.equals("Infinity")) {
                String d = NumberFormatUtils.truncateToScale(s, 2) + "%";
                // Only a value that is exactly "100.00%" after truncation counts as fully filled,
                // shown with four trailing spaces; any other ratio shows the partial label with
                // the percentage appended, e.g. "部分成交25.00%".
                value = d.equals("100.00%") ? "全部成交" + "    " : "部分成交" + d;
            }
        } else if (colId == 9990) {//持仓比
            String totalHoldingAssets = ft.getFieldString(221);//最新市值
            String netAsset = ft.getFieldString(223);//净资产
            double totalHoldingAssetsF = 0;
            if (!TextUtils.isEmpty(totalHoldingAssets)) {
                totalHoldingAssetsF = Double.parseDouble(totalHoldingAssets);
            }
            double netAssetF = 0;
            if (!TextUtils.isEmpty(netAsset)) {
                netAssetF = Double.parseDouble(netAsset);
            }
            // Holding value over net asset as a raw ratio, neither scaled by 100 nor rounded; a
            // zero or empty net asset gives "0".
            String hold = netAssetF != 0 ? (totalHoldingAssetsF / netAssetF) + "" : "0";
            value = hold;
        } else if (colId == 9991) {//资金币种--人民币、港币、美元
            String currencyCode = ft.getFieldString(200);
            value = TradeDisplayUtils.getCurrencyCode(currencyCode);
        }

        return value;
    }

    //根据委托状态获取集合
    public static Set  getStatusCodes(String status){
        // Uses a raw Set of status code strings; a label that matches no case returns an empty
        // set. Codes 4, 5, 7 and E each sit in two groups.
        Set set=new HashSet();
        switch (status) {
            case "已成交":
                set.add("5");
                set.add("7");
                set.add("8");
                set.add("4");
                set.add("E");
                set.add("X");
                break;
            case "待成交":
                set.add("0");
                set.add("1");
                set.add("2");
                set.add("3");
                set.add("4");
                set.add("7");
                set.add("A");
                set.add("B");
                set.add("C");
                set.add("E");
                set.add("H");
                set.add("M");
                set.add("W");
                break;
            case "已撤单":
                set.add("G");
                set.add("5");
                set.add("6");
                break;
        }
        return set;
    }

    //统计各委托状态的数量
    public static ArrayList<FilterItem> countByStatus(List<ColumnTable> values){
        // The total is the row count, not the sum of the groups. Because 4, 5, 7 and E count in
        // two groups, and an unlisted or null status counts in none, the three group counts need
        // not add up to the total.
        int totalCount = values.size();
        int filledCount = 0;
        int pendingCount = 0;
        int canceledCount = 0;
        for (ColumnTable column : values) {
            // Each row's status comes from getValues() entry 1921; a null status matches none of
            // the TextUtils.equals checks, so that row counts only toward the total.
            String status = column.getValues().get(1921);
            // Three separate ifs instead of else-if, so a code listed in two groups increments
            // both counters.
            if (TextUtils.equals(status, "4")
                    || TextUtils.equals(status, "5")
                    || TextUtils.equals(status, "8")
                    || TextUtils.equals(status, "7")
                    || TextUtils.equals(status, "E")
                    || TextUtils.equals(status, "X")) {
                filledCount++;
            }
            if (TextUtils.equals(status, "0")
                    || TextUtils.equals(status, "1")
                    || TextUtils.equals(status, "2")
                    || TextUtils.equals(status, "3")
                    || TextUtils.equals(status, "4")
                    || TextUtils.equals(status, "7")
                    || TextUtils.equals(status, "A")
                    || TextUtils.equals(status, "B")
                    || TextUtils.equals(status, "C")
                    || TextUtils.equals(status, "E")
                    || TextUtils.equals(status, "H")
                    || TextUtils.equals(status, "M")
                    || TextUtils.equals(status, "W")) {
                pendingCount++;
            }
            if (TextUtils.equals(status, "G")
                    || TextUtils.equals(status, "5")
                    || TextUtils.equals(status, "6")
                   ) {
                canceledCount++;
            }
        }
        // Fixed order: all, filled, pending, canceled; the last three labels are the same strings
        // that getStatusCodes switches on.
        ArrayList<FilterItem> filterList = new ArrayList<>();
        filterList.add(new FilterItem("全部", totalCount));
        filterList.add(new FilterItem("已成交", filledCount));
        filterList.add(new FilterItem("待成交", pendingCount));
        filterList.add(new FilterItem("已撤单", canceledCount));

        return filterList;
    }

    /**
     * 根据服务端返回的委托状态代码获取对应的状态图标
     */
    public static int getStatusIcon(String status) {
        // A null status returns -1 before the switch, since switching on a null String throws; any
        // code not listed also returns -1.
        if (status == null) return -1;
        switch (status) {
            case "8":
            case "X":
                return R.mipmap.entrust_blue_icon_small;
            case "5":
            case "6":
            case "G":
                return R.mipmap.entrust_gray_icon_small;
            case "0":
            case "1":
            case "2":
            case "3":
            case "4":
            case "7":
            case "A":
            case "B":
            case "C":
            case "E":
            case "H":
            case "W":
                return   R.mipmap.entrust_yellow_icon_small;
            case "D":
            case "10":
            case "J":
            case "F":
            case "9":
                return  R.mipmap.entrust_red_icon_small;
            default:
                return -1;
        }
    }

    /**
     * 根据服务端返回的有效时间代码返回对应的值
     */
    public static String getTimeInForceName(String code) {
        // Any code not listed maps to an empty string; code must be non-null, because a String
        // switch throws on null.
        switch (code) {
            case "1":
                return "GTD";
            case "2":
                return "GTC";
            case "3":
                return "OQ";
            case "4":
                return "OQ+GTC";
            case "5":
                return "OQ+GTD";
            default:
                return "";
        }
    }

    /**
     * 根据服务端返回的执行状态返回对应的值
     */
    public static String getExecutionStatusText(String status) {
        // Any status not listed leaves the empty string; status must be non-null for the same
        // reason as above.
        String statusText = "";
        switch (status) {
            case "1":
                statusText = "未执行";
                break;
            case "2":
                statusText = "执行中";
                break;
            case "3":
                statusText = "执行完成";
                break;
            case "4":
                statusText = "暂停";
                break;
            case "5":
                statusText = "强制释放";
                break;
            default:
                break;
        }
        return statusText;
    }


    //判断是否需要显示特殊的字段
    public static  boolean isComputedField(int columnId) {
        // True for every id from 9982 to 9999 except 9983. formatFieldByCode has no branch for
        // 9984, 9985, 9989 or 9992, so those ids return an empty string there.
        switch (columnId) {
            case 9982:
            case 9984:
            case 9985:
            case 9986:
            case 9987:
            case 9988:
            case 9989:
            case 9990:
            case 9991:
            case 9992:
            case 9993:
            case 9994:
            case 9995:
            case 9996:
            case 9997:
            case 9998:
            case 9999:
                return true;
            default:
                return false;
        }

    }
}
