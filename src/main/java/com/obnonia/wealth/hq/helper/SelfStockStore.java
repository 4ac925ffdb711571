/*
 * Holds every self-selected stock in one flat list, where groups 1 to 8 sit one after another and
 * a per-group count marks out each group's slice. load parses a comma-separated code list and a
 * "group:count|..." string into that list and those counts. Edits insert into or remove from a
 * group's slice and adjust its count, and buildCodeList and buildGroupsString turn the state back
 * into the two strings. The list and the counts must stay in step, because every index is derived
 * by summing the counts of earlier groups.
 */
package com.obnonia.wealth.hq.helper;

import android.text.TextUtils;
import android.util.SparseArray;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.StockCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股存储
 */
public class SelfStockStore {
    private static final String TAG = "r";
    private static volatile SelfStockStore instance = null;
    private SelfStockStore() {
    }

    public static SelfStockStore getInstance() {
        if (instance == null) {
            synchronized (SelfStockStore.class) {
                if (instance == null){
                    instance = new SelfStockStore();
                }
            }
        }
        return instance;
    }

    private String groups = "";
    private String codeList = "";
    /**
     * Group number to entry count; a group with no key counts as 0 in getGroupSize.
     */
    private SparseArray<Integer> groupCounts= new SparseArray<>();
    private List<StockCode> stocks = new ArrayList<>();
    /**
     * Scratch counts filled by getFilteredStocks and copied into groupCounts by compactStocks.
     */
    private SparseArray<Integer> groupCountsTemp= new SparseArray<>();

    public void load(String codeList, String groups) {
        this.codeList = codeList;
        this.groups = groups;
        // Both parses must finish before the cleanup below, because removal locates slices through
        // the counts.
        parseCodeList();
        parseGroups();
        // Items too short to parse become market 99, code "000000" entries; this removes at most
        // one such entry from each of groups 1 to 8.
        clearGroup(99, "000000");
    }

    public String getGroups() {
        return groups;
    }

    public String getCodeList() {
        return codeList;
    }

    public void parseCodeList() {
        try {
            stocks.clear();
            if (TextUtils.isEmpty(codeList)) {
                return;
            }
            String[] items = codeList.split(",");
            int length = 0;
            int market = 0;
            for (String item : items) {
                length = item.length();
                StockCode code = new StockCode();
                if (length > 2) {
                    // Example: "01600000" has length 8 and a leading 0, so startIndex is 1, the
                    // market is parsed from "1" and the code is "600000"; "16ABC" gives market 16
                    // and code "ABC".
                    int startIndex = item.startsWith("0") ? 1 : 0;
                    market = Byte.parseByte(item.substring(startIndex, 2));
                    code.market = (byte) market;
                    code.code = item.substring(2, length);
                } else {
                    code.market = 99;
                    code.code = "000000";
                }
                stocks.add(code);
            }
        } catch (Exception e) {
            // An exception stops the loop, leaving the entries parsed so far in the list.
            DebugLog.logInfoWithTag(TAG, "解析服务器自选股列表失败--->" + e.toString());
        }
    }

    /**
     * 分组结构 1:0|2:0|...|8:0
     */
    public void parseGroups() {
        // Example: "1:3|2:0|3:1" maps groups 1, 2 and 3 to counts 3, 0 and 1. A string with no "|"
        // leaves the counts empty, so every group size reads 0.
        groupCounts.clear();
        if (TextUtils.isEmpty(groups)) {
            return;
        }
        if (groups.contains("|")) {
            String[] groupStrings = groups.split("\\|");
            for (String groupstr : groupStrings) {
                String[] ls = groupstr.split(":");
                groupCounts.append(Integer.parseInt(ls[0]), Integer.parseInt(ls[1]));
            }
        } else {
            return;
        }
    }

    public boolean contains(int group, int market, String code) {
        // With no counts or no entries there is nothing to search.
        if (groupCounts.size() == 0 || stocks.size() == 0) {
            return false;
        }
        // Only the group's slice is scanned. Example: counts 1:3 and 2:2 place group 2 at indices
        // 3 and 4.
        int start = getGroupStart(group);
        int size = getGroupSize(group);
        boolean found = false;
        for (int i = start; i < start + size; i++) {
            StockCode item = stocks.get(i);
            if (market == item.market && TextUtils.equals(code, item.code)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Sums the sizes of groups 1 to group-1, so group 1 starts at 0 and each later group starts
     * after all earlier ones.
     */
    public int getGroupStart(int group) {
        int start = 0;
        for (int i = 1; i < group; i++) {
            start += getGroupSize(i);
        }
        return start;
    }

    public void addToGroups(List<Integer> toAdd, int market, String code) {
        for (int group : toAdd) {
            addStock(group, market, code);
        }
    }

    public void addStock(int group, int market, String code) {
        if (contains(group, market, code)) {
            return;
        }
        StockCode entry = new StockCode();
        entry.market = (byte) market;
        entry.code = code;
        addStockEntry(group, entry);
    }

    public void addStockEntry(int group, StockCode item) {
        if (contains(group, item.market, item.code)) {
            return;
        }
        int size = getGroupSize(group);
        int start = getGroupStart(group);
        // The new entry goes to the start of the group's slice, and the count then grows so the
        // slice covers it.
        insertStock(start, item);
        groupCounts.put(group, size + 1);
    }

    /**
     * index is relative to the group's start. Unlike addStockEntry there is no duplicate check,
     * and the count always grows by one.
     */
    public void insertStockAt(int group, StockCode code, int index) {
        int size = getGroupSize(group);
        int start = getGroupStart(group);
        insertStock(start + index, code);
        groupCounts.put(group, size + 1);
    }

    private void insertStock(int start, StockCode item) {
        stocks.add(start, item);
    }

    /**
     * Removes only the first match inside the group's slice and lowers that group's count; an
     * empty group returns at once.
     */
    public void removeStock(int group, int market, String code) {
        int size = getGroupSize(group);
        if (size == 0 || stocks.size() == 0) {
            return;
        }
        int start = getGroupStart(group);
        StockCode item = null;
        for (int i = start; i < start + size; i++) {
            item = stocks.get(i);
            if (market == item.market && TextUtils.equals(code, item.code)) {
                stocks.remove(item);
                size--;
                groupCounts.put(group, size);
                break;
            }
        }
    }

    public void removeFromGroups(List<Integer> groupIndex, int market, String code) {
        if (groupIndex == null || groupIndex.size() == 0) {
            return;
        }
        for (int group : groupIndex) {
            removeStock(group, market, code);
        }
    }

    public void removeStocks(int group, List<StockCode> codes) {
        if (codes == null || codes.size() == 0 || stocks.size() == 0) {
            return;
        }
        int size = getGroupSize(group);
        int start = getGroupStart(group);
        // Each selected code removes at most one entry. size shrinks with each removal so the scan
        // range follows the shortened slice, and the final count is stored once after the loop.
        out:for (StockCode code : codes) {
            for (int i = start; i < start + size; i++) {
                StockCode item = stocks.get(i);
                if (code.market == item.market && TextUtils.equals(code.code, item.code)) {
                    stocks.remove(item);
                    size--;
                    continue out;
                }
            }
        }
        groupCounts.put(group, size);
    }

    /**
     * Tries each of groups 1 to 8, removing at most one match from each.
     */
    public void clearGroup(int market, String code) {
        for (int group = 1; group <= 8; group++) {
            removeStock(group, market, code);
        }
    }

    public void clearAll(List<StockCode> saved) {
        for (int group = 1; group <= 8; group++) {
            removeStocks(group, saved);
        }
    }

    /**
     * Keeps the group's entries whose market is not 16 and records how many were kept in
     * groupCountsTemp, leaving groupCounts unchanged.
     */
    private List<StockCode> getFilteredStocks(int group) {
        List<StockCode> toSave = new ArrayList<>();
        int size = getGroupSize(group);
        if (size > 0 && stocks.size() > 0) {
            int start = getGroupStart(group);
            for (int i = start; i < start + size; i++) {
                StockCode code = stocks.get(i);
                if (16 != code.market) {
                    toSave.add(code);
                }
            }
        }
        groupCountsTemp.put(group, toSave.size());
        return toSave;
    }

    public void compactStocks() {
        List<StockCode> toSave = new ArrayList<>();
        toSave.clear();
        for (int group = 1; group <= 8; group++) {
            toSave.addAll(getFilteredStocks(group));
        }
        // Counts are applied only after every group is filtered, because getGroupStart reads
        // groupCounts and a change mid-loop would shift later slices. Example: group 1 holds 3
        // entries, one with market 16, and group 2 holds 2; the list becomes 4 entries with counts
        // 1:2 and 2:2.
        for (int group = 1; group <= 8; group++) {
            groupCounts.put(group, groupCountsTemp.get(group));
        }
        stocks.clear();
        stocks.addAll(toSave);
    }

    public String buildCodeList() {
        if (stocks == null || stocks.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int size = stocks.size();
        int index = 0;
        for (StockCode entry : stocks) {
            // Markets below 10 get a leading 0, so parseCodeList reads two characters back.
            // Example: market 1 with code "600000" gives "01600000"; market 16 gives "16" followed
            // by the code.
            sb.append(entry.market < 10 ? "0" + entry.market : entry.market);
            sb.append(entry.code);
            index++;
            if (index < size) {
                sb.append(",");
            }
        }
        DebugLog.logInfoWithTag(TAG, "codeList--->" + sb.toString());
        return sb.toString();
    }

    /**
     * 生成分组字符串
     */
    public String buildGroupsString() {
        // All eight groups are written, including empty ones, as "1:n|2:n|...|8:n"; counts for
        // groups above 8 are not written.
        StringBuilder sb = new StringBuilder();
        for (int group = 1; group <= 8; group++) {
            sb.append(group);
            sb.append(":");
            sb.append(getGroupSize(group));
            if (group != 8) {
                sb.append("|");
            }
        }
        DebugLog.logInfoWithTag(TAG, "selfgroups--->" + sb.toString());
        return sb.toString();
    }

    public int getGroupSize(int group) {
        // indexOfKey is checked first so a missing group yields 0 rather than a null Integer being
        // unboxed.
        int index = groupCounts.indexOfKey(group);
        return index < 0 ? 0 : groupCounts.get(group);
    }

    /**
     * Groups 9, 10 and 11 map straight to 1, 2 and 3. Group 12 scans the whole list, giving 1 if
     * any entry has market category 1, else 2 if any has category 2, else 3. Other groups scan
     * their own slice in the same priority order and fall back to 1. An empty list gives 1.
     */
    public int getMarketType(int group) {
        if (group == 9) {
            return 1;
        } else if (group == 10) {
            return 2;
        } else if (group == 11) {
            return 3;
        } else if (group == 12) {
            if (stocks.size() == 0) {
                return 1;
            }
            for (StockCode code : stocks) {
                if (SelfStockUtils.getMarketCategory(code.market) == 1) {
                    return 1;
                }
            }
            for (StockCode code : stocks) {
                if (SelfStockUtils.getMarketCategory(code.market) == 2) {
                    return 2;
                }
            }
            return 3;
        } else if (stocks.size() == 0) {
            return 1;
        }
        int start = getGroupStart(group);
        int size = getGroupSize(group);
        for (int i = start; i < start + size; i++) {
            if (SelfStockUtils.getMarketCategory(stocks.get(i).market) == 1) {
                return 1;
            }
        }
        for (int i = start; i < start + size; i++) {
            if (SelfStockUtils.getMarketCategory(stocks.get(i).market) == 2) {
                return 2;
            }
        }
        for (int i = start; i < start + size; i++) {
            if (SelfStockUtils.getMarketCategory(stocks.get(i).market) == 3) {
                return 3;
            }
        }
        return 1;
    }
}
