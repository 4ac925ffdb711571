/*
 * Reads the trade_server.ini configuration and turns its sections into beans for trade menus,
 * query screens, tab groups and agreement lists. loadIniFile picks between a bundled copy and a
 * copy in the app's files directory by comparing their base/ver values, and the chosen IniFile is
 * cached in the instance; most getters reload it lazily when it is null. Almost every reader walks
 * keys c1..cN of one section, with N taken from that section's cn value, and splits each entry on
 * commas into numbered fields. loadTradeLayout must run before getGridColumns returns anything,
 * because only its grid branch fills the static cachedSections shared by all instances.
 */
package com.obnonia.wealth.trade.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.IndexRange;
import com.obnonia.wealth.trade.common.bean.ItemSummary;
import com.obnonia.wealth.trade.common.bean.ParamMap;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.common.bean.QueryGroup;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractPage;
import com.obnonia.wealth.trade.stocktrade.common.model.DetailSubmitInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TradeConfig {

    /**
     * Chosen config, set in the constructor and reused by every reader; getters that find it null
     * load it again.
     */
    private IniFile iniFile;
    private Context context;
    /**
     * Created once per instance, so getTradeConfig adds into the same map on each call instead of
     * starting over.
     */
    private ParamMap menuConfig;
    /**
     * Replaced at the start of each loadTradeLayout call and then filled by parseLayoutSection,
     * which writes into it directly.
     */
    private QueryConfig queryConfig;
    private static TradeConfig instance;
    /**
     * Static, so it outlives any one instance; it holds the grid sections from the last grid page
     * parsed and stays null until one is parsed.
     */
    private static List<QueryConfig.Section> cachedSections;
    private static final String TAG = "j";

    /**
     * Lazily creates one shared instance; the lock keeps two threads from building two of them.
     */
    public static synchronized TradeConfig getInstance(Context context) {
        if (instance == null) {
            instance = new TradeConfig(context);
        }
        return instance;
    }

    /**
     * Returns a separate instance that getInstance never sees, with its own IniFile and menu map.
     */
    public static TradeConfig createInstance(Context context) {
        return new TradeConfig(context);
    }

    /**
     * When context is null, every field is left unset and no config is loaded.
     */
    private TradeConfig(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        menuConfig = new ParamMap();
        iniFile = getIniFile();
    }

    public static synchronized List<QueryConfig.Section> getGridColumns() {
        return cachedSections;
    }

    /**
     * Loads at most once per instance; later calls return the cached object.
     */
    public IniFile getIniFile() {
        if (iniFile == null) {
            iniFile = new IniFile();
            iniFile = loadIniFile();
        }
        return iniFile;
    }

    private IniFile loadIniFile() {
        // Baseline copy; it is returned unless a downloaded copy with a higher version exists.
        IniFile lcoalIniFile = new IniFile(context, "trade_server.ini");
        String localVer = lcoalIniFile.getValue("base", "ver", "");
        String content = lcoalIniFile.content;
        DebugLog.logInfoWithTag(TAG, "本地ver:" + localVer);
        File file = new File(context.getFilesDir(), "trade_server.ini");
        // Only a regular file counts, so a directory with the same name falls back to the bundled
        // copy.
        if ((file.exists()) && (file.isFile())) {
            IniFile server = new IniFile();
            server.load(context, "trade_server.ini");
            // Whole-number versions compare as numbers, others as strings. A missing ver reads as
            // "", so any non-empty downloaded ver wins over a local file without one.
            String serverVer = server.getValue("base", "ver", "");
            DebugLog.logInfoWithTag(TAG, "initCfgINI--->本地配置文件版本号 = " + localVer + ", 服务器配置文件版本号 = " + serverVer);
            // the downloaded config wins only when its version is greater
            if (compareVersions(serverVer, localVer) > 0) {
                DebugLog.logInfoWithTag(TAG, "initCfgINI--->目前使用服务器配置文件");
                return server;
            }
            DebugLog.logInfoWithTag(TAG, "initCfgINI--->目前本地服务器配置文件");
        } else {
            DebugLog.logInfoWithTag(TAG, "initCfgINI--->目前本地服务器配置文件");
        }
        return lcoalIniFile;
    }

    /**
     * Returns negative, zero or positive like compareTo. Example: "10" vs "9" parse as longs and
     * give a positive result, while "1.2" vs "1.10" fail to parse and compare as text, where '2'
     * beats '1', so "1.2" is higher. A number too large for a long also throws and falls back to
     * text order.
     */
    private static int compareVersions(String a, String b) {
        try {
            return Long.valueOf(a.trim()).compareTo(Long.valueOf(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    public ParamMap getTradeConfig() {
        if (iniFile == null) {
            iniFile = loadIniFile();
        }
        // A missing or zero cn means up to 20 entries are scanned; empty entries are skipped
        // rather than ending the scan.
        int cn = iniFile.getInt("menu_trade", "cn", 0);
        if (cn == 0) {
            cn = 20;
        }
        for (int i = 0; i < cn; i++) {
            String key = "c" + (i + 1);
            String value = iniFile.getValue("menu_trade", key, "");
            if (!TextUtils.isEmpty(value)) {
                // Field 1 becomes the key and field 2 the value; an entry with a key seen earlier
                // replaces the stored code.
                String field = StringUtil.getField(value, 1, ',');
                String code = StringUtil.getField(value, 2, ',');
                menuConfig.params.put(field, code);
            }
        }
        return menuConfig;
    }

    public QueryConfig loadTradeLayout(String index) {
        // Reset before the index check, so an empty index still drops the previous layout while
        // returning null.
        queryConfig = new QueryConfig();
        if (TextUtils.isEmpty(index)) {
            return null;
        }
        int cn = iniFile.getInt(index, "cn", 0);
        if (cn == 0) {
            cn = 20;
        }
        for (int i = 0; i < cn; i++) {
            String key = "c" + (i + 1);
            String value = iniFile.getValue(index, key, "");
            if (!TextUtils.isEmpty(value)) {
                String page = StringUtil.getField(value, 1, ',');
                // Only entries whose field 1 is one of the three page kinds are used; field 2
                // names the section that holds that page's rows.
                if ("字段".equals(page) || "宫格".equals(page) || "列表".equals(page)) {
                    parseLayoutSection(page, StringUtil.getField(value, 2, ','));
                }
            }
        }
        return queryConfig;
    }

    private void parseLayoutSection(String page, String index) {
        if (TextUtils.isEmpty(index)) {
            return;
        } else if (TextUtils.isEmpty(page)) {
            return;
        }
        // The "字段" kind reads a func line for title and subtitle, then each non-empty c entry
        // becomes a category of name and code.
        if ("字段".equals(page)) {
            String function = iniFile.getValue(index, "func", "");
            queryConfig.title = StringUtil.getField(function, 1, ',');
            queryConfig.subtitle = StringUtil.getField(function, 2, ',');
            int cn = iniFile.getInt(index, "cn", 0);
            if (cn == 0) {
                cn = 20;
            }
            for (int i = 0; i < cn; i++) {
                QueryConfig.Category category = queryConfig.new Category();
                String key = "c" + (i + 1);
                String value = iniFile.getValue(index, key, "");
                if (!TextUtils.isEmpty(value)) {
                    category.name = StringUtil.getField(value, 1, ',');
                    category.code = StringUtil.getField(value, 2, ',');
                    queryConfig.categories.add(category);
                }
            }
        } else if ("宫格".equals(page)) {
            int cn = iniFile.getInt(index, "cn", 0);
            if (cn == 0) {
                cn = 20;
            }
            for (int i = 0; i < cn; i++) {
                QueryConfig.Section section = queryConfig.new Section();
                String key = "c" + (i + 1);
                String value = iniFile.getValue(index, key, "");
                if (!TextUtils.isEmpty(value)) {
                    section.title = StringUtil.getField(value, 1, ',');
                    section.subtitle = StringUtil.getField(value, 2, ',');
                    int num = iniFile.getInt(index, section.subtitle, 0);
                    if (num == 0) {
                        num = 20;
                    }
                    // Takes the first row whose field 1 equals the section title; with no match,
                    // hint and content stay unset but the section is still added.
                    for (int k = 0; k < num; k++) {
                        String name = "c" + (k + 1);
                        String info = iniFile.getValue(section.subtitle, name, "");
                        if (TextUtils.isEmpty(info)) {
                            continue;
                        }
                        String tag = StringUtil.getField(info, 1, ',');
                        if (TextUtils.equals(tag, section.title)) {
                            section.hint = StringUtil.getField(info, 2, ',');
                            section.content = StringUtil.getField(info, 3, ',');
                            break;
                        }
                    }
                    queryConfig.sections.add(section);
                }
            }
            // Shares the freshly built list itself, so later changes to queryConfig.sections show
            // up through getGridColumns.
            cachedSections = queryConfig.sections;
        } else if ("列表".equals(page)) {
            int cn = iniFile.getInt(index, "cn", 0);
            if (cn == 0) {
                cn = 20;
            }
            for (int i = 0; i < cn; i++) {
                String key = "c" + (i + 1);
                String value = iniFile.getValue(index, key, "");
                if (!TextUtils.isEmpty(value)) {
                    QueryConfig.Option option = queryConfig.new Option();
                    option.label = StringUtil.getField(value, 1, ',');
                    option.value = StringUtil.getField(value, 2, ',');
                    queryConfig.options.add(option);
                }
            }
        }
    }

    public QueryResult getQueryConfig(String index) {
        QueryResult queryResult = new QueryResult();
        if (TextUtils.isEmpty(index)) {
            return queryResult;
        }
        if (iniFile == null) {
            iniFile = loadIniFile();
        }
        // Returns "normal" when the section has no querytype, and requestNum defaults to 20.
        String querytype = iniFile.getValue(index, "querytype", "normal");
        queryResult.title = querytype;
        int num = iniFile.getInt(index, "requestNum", 20);
        queryResult.count = num;
        queryResult.code = iniFile.getValue(index, "c_title", "");
        queryResult.label = iniFile.getValue(index, "d_title", "");
        queryResult.start = iniFile.getInt(index, "c_height", 0);
        queryResult.end = iniFile.getInt(index, "d_height", 0);
        String func = iniFile.getValue(index, "func", "");
        if (!TextUtils.isEmpty(func)) {
            // func holds two integers: field 1 becomes type and field 2 becomes index.
            queryResult.type = StringUtil.getIntField(func, 1, ',');
            queryResult.index = StringUtil.getIntField(func, 2, ',');
        }
        // Up to 100 entries when cn is missing or zero; unlike getTradeConfig, the first empty
        // entry ends the scan.
        int cn = iniFile.getInt(index, "cn", 0);
        if (cn == 0) {
            cn = 100;
        }
        for (int i = 0; i < cn; i++) {
            String key = "c" + (i + 1);
            String value = iniFile.getValue(index, key, "");
            StockEntry item = new StockEntry();
            if (TextUtils.isEmpty(value)) {
                break;
            } else {
                item.name = StringUtil.getField(value, 1, ',');
                queryResult.items.add(item);
                // items and ids grow together, so position i in ids holds the integer field 2 of
                // items[i].
                queryResult.ids.add(StringUtil.getIntField(value, 2, ','));
            }
        }
        // k entries map their integer field 2 to text field 3; field 1 is not read.
        int kn = iniFile.getInt(index, "kn", 0);
        if (kn == 0) {
            kn = 100;
        }
        for (int i = 0; i < kn; i++) {
            String key = "k" + (i + 1);
            String value = iniFile.getValue(index, key, "");
            if (TextUtils.isEmpty(value)) {
                break;
            } else {
                queryResult.extras.put(StringUtil.getIntField(value, 2, ','), StringUtil.getField(value, 3, ','));
            }
        }
        return queryResult;
    }

    public List<PriceInfo> getConfigList(String index) {
        List<PriceInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(index)) {
            return list;
        }
        if (iniFile == null) {
            iniFile = loadIniFile();
        }
        // Here the 100 applies only when cn is absent; an explicit cn=0 gives an empty list.
        int cn = iniFile.getInt(index, "cn", 100);
        for (int i = 0; i < cn; i++) {
            String key = "c" + (i + 1);
            String value = iniFile.getValue(index, key, "");
            PriceInfo item = new PriceInfo();
            if (TextUtils.isEmpty(value)) {
                break;
            } else {
                item.label = StringUtil.getField(value, 1, ',');
                item.hint = StringUtil.getField(value, 2, ',');
                list.add(item);
            }
        }
        return list;
    }

    public String getQueryType(String index) {
        if (TextUtils.isEmpty(index)) {
            return "";
        }
        if (iniFile == null) {
            iniFile = loadIniFile();
        }
        // Returns "" for an empty index but "normal" when the section lacks querytype.
        return iniFile.getValue(index, "querytype", "normal");
    }

    public List<PriceInfo> loadSimpleItems(String index) {
        List<PriceInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(index)) {
            return list;
        }
        if (iniFile == null) {
            iniFile = loadIniFile();
        }
        // Same parsing as getConfigList: field 1 to label, field 2 to hint.
        int cn = iniFile.getInt(index, "cn", 100);
        for (int i = 0; i < cn; i++) {
            String key = "c" + (i + 1);
            String value = iniFile.getValue(index, key, "");
            PriceInfo item = new PriceInfo();
            if (TextUtils.isEmpty(value)) {
                break;
            } else {
                item.label = StringUtil.getField(value, 1, ',');
                item.hint = StringUtil.getField(value, 2, ',');
                list.add(item);
            }
        }
        return list;
    }

    public List<PriceInfo> getItemList(String index) {
        List<PriceInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(index)) {
            return list;
        }
        if (iniFile == null) {
            iniFile = loadIniFile();
        }
        // Like getConfigList, plus field 3 into content.
        int cn = iniFile.getInt(index, "cn", 100);
        for (int i = 0; i < cn; i++) {
            String key = "c" + (i + 1);
            String value = iniFile.getValue(index, key, "");
            PriceInfo item = new PriceInfo();
            if (TextUtils.isEmpty(value)) {
                break;
            } else {
                item.label = StringUtil.getField(value, 1, ',');
                item.hint = StringUtil.getField(value, 2, ',');
                item.content = StringUtil.getField(value, 3, ',');
                list.add(item);
            }
        }
        return list;
    }

    public QueryResult loadQueryWithFields(String index) {
        QueryResult queryResult = new QueryResult();
        if (TextUtils.isEmpty(index)) {
            return queryResult;
        }
        if (iniFile == null) {
            iniFile = loadIniFile();
        }
        // Same func split as getQueryConfig: field 1 to type, field 2 to index.
        String func = iniFile.getValue(index, "func", "");
        if (!TextUtils.isEmpty(func)) {
            queryResult.type = StringUtil.getIntField(func, 1, ',');
            queryResult.index = StringUtil.getIntField(func, 2, ',');
        }
        int cn = iniFile.getInt(index, "cn", 100);
        for (int i = 0; i < cn; i++) {
            String key = "c" + (i + 1);
            String value = iniFile.getValue(index, key, "");
            StockEntry item = new StockEntry();
            if (TextUtils.isEmpty(value)) {
                break;
            } else {
                item.name = StringUtil.getField(value, 1, ',');
                // The number is kept both on the item and in ids, in the same order.
                item.seq = StringUtil.getIntField(value, 2, ',');
                queryResult.items.add(item);
                queryResult.ids.add(item.seq);
            }
        }
        return queryResult;
    }

    /**
     * Builds one QueryResult per tab: names[i] is the tab label and groups[i] holds the rows read
     * from the section named in that entry's field 2.
     */
    public QueryGroup loadNestedConfig(String index) {
        QueryGroup queryGroup = new QueryGroup();
        if (TextUtils.isEmpty(index)) {
            return queryGroup;
        }
        if (iniFile == null) {
            iniFile = loadIniFile();
        }
        int cn = iniFile.getInt(index, "cn", 0);
        if (cn == 0) {
            cn = 20;
        }
        for (int i = 0; i < cn; i++) {
            String key = "c" + (i + 1);
            String value = iniFile.getValue(index, key, "");
            if (!TextUtils.isEmpty(value)) {
                String tab = StringUtil.getField(value, 1, ',');
                String section = StringUtil.getField(value, 2, ',');
                queryGroup.names.add(tab);
                QueryResult queryResult = new QueryResult();
                String func = iniFile.getValue(section, "func", "");
                if (!TextUtils.isEmpty(func)) {
                    queryResult.type = StringUtil.getIntField(func, 1, ',');
                    queryResult.index = StringUtil.getIntField(func, 2, ',');
                }
                // The inner section's cn defaults to 20 only when absent, and its empty entries
                // are skipped rather than ending the scan.
                int num = iniFile.getInt(section, "cn", 20);
                for (int j = 0; j < num; j++) {
                    String field = "c" + (j + 1);
                    String info = iniFile.getValue(section, field, "");
                    if (!TextUtils.isEmpty(info)) {
                        StockEntry item = new StockEntry();
                        item.name = StringUtil.getField(info, 1, ',');
                        item.seq = StringUtil.getIntField(info, 2, ',');
                        queryResult.items.add(item);
                        queryResult.ids.add(item.seq);
                    }
                }
                queryGroup.groups.add(queryResult);
            }
        }
        return queryGroup;
    }

    public List<ContractPage> getContractPages(String source) {
        List<ContractPage> list = new ArrayList<>();
        if (TextUtils.isEmpty(source)) {
            return list;
        }
        // The pipe is escaped because split takes a regex. A source made only of separators splits
        // into an empty array, so the length check returns an empty list.
        String[] texts = source.split("\\|");
        if (texts.length > 0) {
            for (int i = 0; i < texts.length; i++) {
                ContractPage bean = new ContractPage();
                // Field 1 is the title and field 4 the url; fields 2 and 3 are not read. Example:
                // "Terms,a,b,page" gives title "Terms" and url "page".
                bean.title = StringUtil.getField(texts[i], 1, ',');
                bean.url = StringUtil.getField(texts[i], 4, ',');
                list.add(bean);
            }
        }
        return list;
    }

    public List<ItemSummary> loadPairs(String index) {
        List<ItemSummary> list = new ArrayList<>();
        if (TextUtils.isEmpty(index)) {
            return list;
        }
        if (iniFile == null) {
            iniFile = loadIniFile();
        }
        int cn = iniFile.getInt(index, "cn", 100);
        for (int i = 0; i < cn; i++) {
            String key = "c" + (i + 1);
            String value = iniFile.getValue(index, key, "");
            if (TextUtils.isEmpty(value)) {
                break;
            } else {
                ItemSummary item = new ItemSummary();
                item.title = StringUtil.getField(value, 1, ',');
                // Field 2 holds two integers joined by an underscore. Example: "Title,3_7" gives
                // start 3 and end 7.
                String info = StringUtil.getField(value, 2, ',');
                item.start = StringUtil.getIntField(info, 1, '_');
                item.end = StringUtil.getIntField(info, 2, '_');
                list.add(item);
            }
        }
        return list;
    }

    public List<DetailSubmitInfo> getTitleList(String index) {
        List<DetailSubmitInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(index)) {
            return list;
        }
        if (iniFile == null) {
            iniFile = loadIniFile();
        }
        int cn = iniFile.getInt(index, "cn", 100);
        for (int i = 0; i < cn; i++) {
            String key = "c" + (i + 1);
            String value = iniFile.getValue(index, key, "");
            if (TextUtils.isEmpty(value)) {
                break;
            } else {
                DetailSubmitInfo item = new DetailSubmitInfo();
                item.name = StringUtil.getField(value, 1, ',');
                item.protocolId = StringUtil.getIntField(value, 2, ',');
                // Each flag is true only for the exact lowercase text "yes"; "YES", "y" or an
                // empty field give false.
                item.showAccount = "yes".equals(StringUtil.getField(value, 3, ','));
                item.showState = "yes".equals(StringUtil.getField(value, 4, ','));
                item.needQuery = "yes".equals(StringUtil.getField(value, 5, ','));
                item.fileName = StringUtil.getField(value, 6, ',');
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Each entry gives a label and a numeric range from fields 1 to 3. Example: "Group,2,5" gives
     * text "Group", start 2 and end 5.
     */
    public List<IndexRange> loadGroups(String index) {
        List<IndexRange> list = new ArrayList<>();
        if (TextUtils.isEmpty(index)) {
            return list;
        }
        if (iniFile == null) {
            iniFile = loadIniFile();
        }
        int cn = iniFile.getInt(index, "cn", 100);
        for (int i = 0; i < cn; i++) {
            String key = "c" + (i + 1);
            String value = iniFile.getValue(index, key, "");
            if (TextUtils.isEmpty(value)) {
                break;
            } else {
                IndexRange range = new IndexRange();
                range.text = StringUtil.getField(value, 1, ',');
                range.start = StringUtil.getIntField(value, 2, ',');
                range.end = StringUtil.getIntField(value, 3, ',');
                list.add(range);
            }
        }
        return list;
    }
}
