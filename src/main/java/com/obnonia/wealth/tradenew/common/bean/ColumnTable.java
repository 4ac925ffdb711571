/*
 * Holds one record of a configurable trade table: rows of column codes with their display texts,
 * live values keyed by code, and the defaults collected from the rows. Callers add rows, fill live
 * values through putValue and set sort keys with setIndexes. AscComparator and DescComparator then
 * order tables by those keys, using a table's default text wherever it has no live value.
 * replaceValue stores the caller's reversed flag, which setIndexes uses to rewrite the 1538/1539
 * keys. isEnabled recomputes its answer from market permissions on every call.
 */
package com.obnonia.wealth.tradenew.common.bean;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.TradeHqMarketConfigBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ColumnTable {
    /**
     * Maps each code to the text first supplied by addRow; sorting uses it when valueMap has no
     * entry for a code.
     */
    private Map<Integer, String> defaultValues = new HashMap<>();
    private Map<Integer, String> valueMap = new HashMap<>();

    private ArrayList<Row> rows = new ArrayList<>();
    private ArrayList<Integer> indexes;
    private TableProtocolConfigBean config;
    private Context context;
    /**
     * Only meaningful after refreshEnabled; isEnabled always refreshes first.
     */
    private boolean enabled = false;
    private int frozenCount;
    private boolean sortFlag;

    public ColumnTable(TableProtocolConfigBean config,Context context){
        this.config = config;
        this.context = context;
        // config and its base_config must be non-null; the frozen count is read once, here.
        frozenCount = config.getBase_config().getFrozen_count();
    }

    public TableProtocolConfigBean getConfig() {
        return config;
    }

    public boolean isEnabled() {
        refreshEnabled();
        return enabled;
    }

    public Map<Integer, String> getValues() {
        return valueMap;
    }

    public void putValue(int key, String value) {
        valueMap.put(key, value);
    }

    /**
     * The value under key 22 must be present and an integer string, or parseInt throws. Markets
     * with hq_mid 16 need both isHqUserLogin and hasUsPermission(); hq_mid 3 needs
     * hasHkPermission() or hasFuturesPermission(). Any other market, or a market id that is not
     * found, is enabled.
     */
    public void refreshEnabled(){
        int marketId = Integer.parseInt(getValues().get(22));
        TradeHqMarketConfigBean entity = TradeMarketUtils.findTradeHqMarket(context, marketId);
        if(entity != null ){
            if(entity.getHq_mid() == 16){
                if(!QlMobileApp.getInstance().isHqUserLogin || !PermissionUtils.hasUsPermission()){
                    enabled = false;
                }else {
                    enabled = true;
                }
            }else if(entity.getHq_mid() == 3){
                if(!PermissionUtils.hasHkPermission() && !PermissionUtils.hasFuturesPermission()){
                    enabled = false;
                }else {
                    enabled = true;
                }
            }else {
                enabled = true;
            }
        }else {
            enabled = true;
        }
    }
    /**
     * Holds the last value passed to replaceValue; setIndexes reads it.
     */
    boolean reversed = false;

    /**
     * 把行中的 oldValue 代码替换为 newValue，并换上对应的值
     */
    public void replaceValue(int oldValue, int newValue,boolean reversed) {
        this.reversed = reversed;
        // Stops at the first matching code across all rows, so only one occurrence is replaced
        // even if several rows hold oldValue; a newValue with no entry in valueMap puts null into
        // the texts.
        for (Row row : rows) {
            for (int i = 0; i < row.getCodes().size(); i++) {
                if (row.getCodes().get(i) == oldValue) {
                    row.getCodes().set(i, newValue);
                    row.getTexts().set(i, valueMap.get(newValue));
                    return;
                }
            }
        }
    }

    public Map<Integer, String> getDefaultValues() {
        return defaultValues;
    }

    public ArrayList<Integer> getIndexes() {
        return indexes;
    }

    public void setIndexes(ArrayList<Integer> indexes) {
         // Rewrites the caller's list in place. With reversed set, each 1539 becomes 1538;
         // otherwise each 1538 becomes 1539, e.g. [1538, 221] with reversed false becomes [1539,
         // 221]. The sort flag is cleared on every call.
         if (reversed){
            for (int i = 0; i < indexes.size(); i++) {
                if (indexes.get(i) == 1539){
                    indexes.set(i,1538);
                }
            }
        }else {
             for (int i = 0; i < indexes.size(); i++) {
                 if (indexes.get(i) == 1538){
                     indexes.set(i,1539);
                 }
             }
         }
        this.indexes = indexes;
        setSortFlag(false);
    }

    public void addRow(Row row) {
        rows.add(row);
        for (int i = 0; i < row.getCodes().size(); i++) {
            // A code that appears again in a later row overwrites the earlier default text.
            defaultValues.put(row.getCodes().get(i), row.getTexts().get(i));
        }
    }

    public int getFrozenCount() {
        return frozenCount;
    }

    public ArrayList<Row> getRows() {
        return rows;
    }

    public boolean isSortFlag() {
        return sortFlag;
    }

    public void setSortFlag(boolean sortFlag) {
        this.sortFlag = sortFlag;
    }

    private static int compareTables(ColumnTable table, ColumnTable anotherTable) {
        // Sort keys are tried in list order and the first unequal one decides. setIndexes must
        // already have been called on the first table, since a null list throws here.
        for (int index : table.getIndexes()) {
            // Each table falls back to its own defaults separately, when its valueMap has no
            // non-null value for the key.
            Map<Integer, String> valuesMap1 = table.valueMap.get(index) == null ?
                    table.defaultValues : table.valueMap;
            Map<Integer, String> valuesMap2 = anotherTable.valueMap.get(index) == null ?
                    anotherTable.defaultValues : anotherTable.valueMap;

            String value1 = valuesMap1.get(index);
            String value2 = valuesMap2.get(index);

            int result;
            switch (index) {
                // numeric columns
                case 9986:
                case 221:
                case 9988:
                case 9987:
                case 360:
                case 255:
                case 315:
                case 1545:
                case 638:
                    // e.g. "1,234.5%" against "--" compares 1234.5 with 0 and gives a positive
                    // result; text that is still not a number after parseNumber makes
                    // Float.valueOf throw.
                    result = Float.valueOf(parseNumber(value1)).compareTo(Float.valueOf(parseNumber(value2)));
                    break;
                // date (1538) and time (1539) columns compared together
                case 1538:
                case 1539:
                    // Only the first table's valueMap is checked for both keys; the combined
                    // string takes the 1538 part from each table's defaults and the 1539 part from
                    // its live values.
                    if (table.valueMap.containsKey(1538) &&
                            table.valueMap.containsKey(1539)) {
                        value1 = table.defaultValues.get(1538) + " " +
                                table.valueMap.get(1539);
                        value2 = anotherTable.defaultValues.get(1538) + " " +
                                anotherTable.valueMap.get(1539);
                        result = DateUtils.compareDates(value1, value2, "yyyy-MM-dd HH:mm:ss");
                    } else {
                        result = value1.compareTo(value2);
                    }
                    break;
                default:
                    // Plain lexicographic order; value1 must be non-null.
                    result = value1.compareTo(value2);
            }

            if (result != 0) {
                return result;
            }
        }

        return 0;
    }




    public static class Row {
        public ArrayList<String> texts = new ArrayList<>();
        public ArrayList<Integer> codes = new ArrayList<>();
        public String title;
        public int getLevel(){
            // A row holding both codes gets 2, because 9996 is checked first.
            if(getCodes().contains(9996)){
                return 2;
            }else if(getCodes().contains(9995)){
                return 1;
            }
            return 0;
        }

        public int getFlagValue(){
            // The flag is read from the row's first text, not from the position of 9982: "a|5|b"
            // gives 5, while "a|" or text without a pipe gives 0. A non-numeric second part makes
            // parseInt throw.
            if(getCodes().contains(9982)){
                String texts = getTexts().get(0);
                if(texts.contains("|")){
                    String[] parts = texts.split("\\|", -1);
                    String scode = parts[1];
                    if(!TextUtils.isEmpty(scode)){
                        return Integer.parseInt(scode);
                    }
                }
            }
            return 0;
        }

        public ArrayList<String> getTexts() {
            return texts;
        }

        public ArrayList<Integer> getCodes() {
            return codes;
        }

    }

    public static class AscComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            // Raw comparator, so any element that is not a ColumnTable fails the cast.
            return compareTables((ColumnTable) lhs, (ColumnTable) rhs);
        }
    }

    public static class DescComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            // Swapping the arguments reverses the order that compareTables produces.
            return compareTables((ColumnTable) rhs, (ColumnTable) lhs);
        }
    }

    /**
     * "1,234.5%" becomes "1234.5", "--" becomes "0", and "-3.2" keeps its sign. Null or "" gives "0".
     */
    private static String parseNumber(String value) {
        if (!TextUtils.isEmpty(value)) {
            return value.replace(",", "").replace("%", "")
                    .replace("--", "0");
        }
        return "0";
    }

}
