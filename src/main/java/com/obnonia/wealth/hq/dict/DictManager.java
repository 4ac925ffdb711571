/*
 * Downloads stock dictionaries market by market, stores them in Realm and searches them. loadDict
 * reads the market list from the hq ini file on a background thread and sends one request per
 * market through a single DictEventHandler. Each response goes to saveDict, which writes its
 * entries in an async transaction and then saves that market's md5 for the next request.
 * searchStockWithCache answers with JSON and searchWithDebounce follows a TextView; both query
 * through queryStocks with the ini filters and the hasUsPermission check.
 */
package com.obnonia.wealth.hq.dict;

import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.PinyinUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.fendarel.QLTranJson;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * 股票字典的下载、存储与查询
 */
public class DictManager implements DictService{
    private static final String LOG_TAG = "f";

    /**
     * "[0-9]*" also matches the empty string, so isNumeric returns true for "".
     */
    private static Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]*");

    /**
     * Created on the first getInstance call; DictServiceProvider hands out this same instance.
     */
    private static DictManager instance;

    /**
     * Created and registered on the first loadDict and reused by later loads, so responses are
     * saved by one handler.
     */
    private DictEventHandler dictListener = null;

    /**
     * Opened by the first searchStockWithCache and closed by closeSearchRealm, which sets it to
     * null so that the next search reopens it.
     */
    private Realm searchRealm = null;

    /**
     * Holds the searchStockWithCache results still waiting to load; matching is by reference, not
     * by equals.
     */
    private final Set<RealmResults<DictEntry>> pendingSearches =
            Collections.newSetFromMap(new IdentityHashMap<RealmResults<DictEntry>, Boolean>());

    private io.reactivex.disposables.Disposable searchSubscription = null;

    /**
     * Used only by searchWithDebounce and closed by release.
     */
    private Realm realmForSearch;

    /**
     * Text of the latest debounced event; set in switchMap and passed to toStockList by the
     * subscriber.
     */
    private String lastQuery;

    private DictManager() {
    }

    public static DictManager getInstance() {
        if (instance == null) {
            instance = new DictManager();
        }
        return instance;
    }

    @Override
    public void loadDict() {
        // doInThread runs loadInBackground off the UI thread, and doInUI receives its result,
        // which is null at its only return.
        new RxJavaUtils<Boolean>().handleDataByThread(new RxScheduler<Boolean>() {

            @Override
            public Boolean doInThread() {
                return loadInBackground();
            }

            @Override
            public void doInUI(Boolean loading) {
                onLoaded(loading);
            }

            public Boolean loadInBackground() {
                // dict_update holds the market list that the previous load saw.
                String originalUpdateCfg = QlMobileApp.getInstance().spUtils.getString("dict_update", "");
                String updateCfg = QlMobileApp.getInstance().getHqIniFile().getValue("requestdict", "markets", "");
                // Example: saved "1,2" and ini "1,2,3" force a full download for every market and
                // save "1,2,3". An empty ini value never forces one.
                boolean updateForce = false;
                if (!TextUtils.isEmpty(updateCfg)) {
                    if (!TextUtils.equals(originalUpdateCfg, updateCfg)) {
                        QlMobileApp.getInstance().spUtils.putString("dict_update", updateCfg);
                        updateForce = true;
                    }
                }
                // Empty entries are skipped; every other comma-separated entry must be an integer,
                // since Integer.parseInt throws on anything else.
                String[] marketList = updateCfg.split(",");
                List<Integer> marketIds = new ArrayList<>();
                for (String marketId : marketList) {
                    if (!TextUtils.isEmpty(marketId)) {
                        marketIds.add(Integer.parseInt(marketId));
                    }
                }

                if (dictListener == null) {
                    dictListener = new DictEventHandler(new DictCallback() {
                        @Override
                        public void onDictUpdateNeeded() {
                        }

                        @Override
                        public void onDictReceived(StockDictResp resp) {
                            saveDict(resp);
                        }
                    });
                    dictListener.register();
                }
                for (Integer marketId : marketIds) {
                    try {
                        // Each request waits 500 ms first, so three markets take at least 1.5 s;
                        // an interrupt is only printed and the loop goes on.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    dictListener.requestDict(buildDictRequest(marketId, updateForce));
                }
                return null;
            }

            public void onLoaded(Boolean loading) {

            }
        });
    }

    /**
     * The md5 comes from dict_md5flag_ plus the market unless the download is forced, and an empty
     * md5 asks for the full dictionary. The third fileList byte differs for markets 16 and 3.
     */
    private DictRequest buildDictRequest(int market, boolean updateForce) {
        DictRequest mRequest = new DictRequest();
        mRequest.market = (byte) market;
        mRequest.updateFlag = 2;
        mRequest.protocolVersion = 1;
        String md5Flag;
        if (updateForce) {
            md5Flag = "";
        } else {
            md5Flag = QlMobileApp.getInstance().spUtils.getString("dict_md5flag_" + market);
        }
        // A missing stored md5 becomes "" rather than null.
        mRequest.md5Flag = TextUtils.isEmpty(md5Flag) ? "" : md5Flag;
        mRequest.fileList = new byte[3];
        mRequest.fileList[0] = 3;
        mRequest.fileList[2] =
                (market == 16 || market == 3)
                        ? (byte) 6 : (byte) 1;
        mRequest.fileList[1] = 5;
        return mRequest;
    }

    /**
     * Queries only when sType is -1 and returns "" for every other type or when nothing matches.
     * The match is on market and a case-insensitive code, taking the first hit, and the Realm is
     * closed in finally.
     */
    @Override
    public String lookupStockName(int marketId, String sCode, int sType) {
        String stockName = "";
        if (sType == -1) {
            Integer[] markets = {1, 10, 11, 15, 16, 17, 18, 19, 127};

            Realm realm = Realm.getDefaultInstance();
            try {
                DictEntry dictEntry;
                dictEntry = (DictEntry) realm.where(DictEntry.class)
                        .equalTo("market", marketId)
                        .equalTo("zqdm", sCode, Case.INSENSITIVE)
                        .findFirst();
                stockName = dictEntry == null ? "" : dictEntry.getName();
            } finally {
                closeRealm(realm);
            }
        }

        return stockName;
    }

    /**
     * The public search always closes the shared Realm once no search is pending.
     */
    @Override
    public void searchStock(String query, final partner.sdk.bridge.api.ResultCallback callback) {
        searchStockWithCache(query, true, callback);
    }

    /**
     * An empty query answers at once with an empty list. Otherwise the async query's listener
     * fires once loaded, sends the JSON, removes its listeners and drops the result from
     * pendingSearches. With needCache false, searchRealm stays open.
     */
    public void searchStockWithCache(String query, final boolean needCache, final partner.sdk.bridge.api.ResultCallback callback) {
        if (TextUtils.isEmpty(query)) {
            callback.onSuccess(buildEmptyRequestJson());
            return;
        }
        if (searchRealm == null) {
            searchRealm = Realm.getDefaultInstance();
        }
        final RealmResults<DictEntry> results = queryStocks(searchRealm, query);
        pendingSearches.add(results);
        results.addChangeListener(new RealmChangeListener<RealmResults<DictEntry>>() {
            @Override
            public void onChange(RealmResults<DictEntry> element) {
                if (element.isLoaded()) {
                    callback.onSuccess(buildStockListJson(element));
                    element.removeAllChangeListeners();
                    pendingSearches.remove(results);
                    if (needCache && pendingSearches.isEmpty()) {
                        closeSearchRealm();
                    }
                }
            }
        });
    }

    /**
     * debounce waits delay ms after the last keystroke. switchMap drops the previous query's
     * Flowable when new text arrives, and filter skips results not yet loaded. The queries run on
     * the main thread after observeOn, so realmForSearch must be opened there, as Realm instances
     * are bound to their thread. The caller owns the returned Disposable.
     */
    public io.reactivex.disposables.Disposable searchWithDebounce(TextView searchView, long delay, final StockListCallback resultCallback) {
        if (realmForSearch == null) {
            realmForSearch = Realm.getDefaultInstance();
        }

        return com.jakewharton.rxbinding2.widget.RxTextView.textChangeEvents(searchView)
                .debounce(delay, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .switchMap(new io.reactivex.functions.Function<com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent, org.reactivestreams.Publisher<RealmResults<DictEntry>>>() {
                    @Override
                    public org.reactivestreams.Publisher<RealmResults<DictEntry>> apply(com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent inputEvent) {
                        lastQuery = inputEvent.text().toString();
                        return queryStocks(realmForSearch, lastQuery).asFlowable();
                    }
                }).filter(new io.reactivex.functions.Predicate<RealmResults<DictEntry>>() {
                    @Override
                    public boolean test(RealmResults<DictEntry> integers) {
                        return integers.isLoaded();
                    }
                }).subscribe(new io.reactivex.functions.Consumer<RealmResults<DictEntry>>() {
                    @Override
                    public void accept(RealmResults<DictEntry> integers) {
                        resultCallback.onStocksLoaded(toStockList(lastQuery, integers));
                    }
                });
    }

    /**
     * An empty response writes nothing and leaves the stored md5 as it was.
     */
    public void saveDict(final StockDictResp resp) {
        if (resp.mDictList.size() == 0) {
            return;
        }
        DebugLog.logInfoWithTag(LOG_TAG, "startCreateRealm--->market:"+resp.market + " 时间:"+ DateUtils.getCurrentTime());
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                // Built once per transaction, on the transaction's background thread.
                SparseArray<Integer> marketIndexMap = buildMarketIndexMap();
                for (StockDictItem dictItem : resp.mDictList) {
                    DictEntry entry = new DictEntry();
                    // The code joins the stock code and the market, e.g. "000001" with market 1
                    // gives "0000011".
                    entry.setCode(dictItem.zqdm + dictItem.market);
                    entry.setMarket(dictItem.market);
                    entry.setStockCode(dictItem.zqdm);
                    entry.setName(dictItem.zqmc);
                    entry.setCategory(dictItem.zqlb);
                    entry.setSortOrder(getSortIndex(dictItem, marketIndexMap));
                    if (!TextUtils.isEmpty(dictItem.zqmc)) {
                        // 字典下发没有简拼，由名称生成
                        entry.setPinyin(PinyinUtils.toPinyin(dictItem.zqmc));
                    }
                    bgRealm.insertOrUpdate(entry);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                DebugLog.logInfoWithTag(LOG_TAG, "onSuccess--->market:"+resp.market + " 时间:"+ DateUtils.getCurrentTime());
                // The md5 is saved once the asynchronous write succeeds.
                QlMobileApp.getInstance().spUtils.putString("dict_md5flag_" + resp.market, resp.md5Flag);
                // The Realm opened for this write is closed on success and on error alike.
                closeRealm(realm);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // On error the md5 is not saved, so the next unforced load sends the previous md5.
                DebugLog.logInfoWithTag(LOG_TAG, "onError--->market:"+resp.market + " 时间:"+ DateUtils.getCurrentTime());
                DebugLog.logErrorWithTag(LOG_TAG,error.toString());
                closeRealm(realm);
            }
        });
    }

    /**
     * A null or closed Realm is replaced by the default instance. Results are sorted by sortFlag
     * then zqdm, filtered by the ini markets and types, and exclude market 16 without
     * hasUsPermission. They match when the code contains the query, mcIndex starts with it
     * ignoring case, or the name contains it.
     */
    private RealmResults<DictEntry> queryStocks(Realm realm, String query) {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }


        IniFile mIniFile = QlMobileApp.getInstance().getHqIniFile();
        String markets = mIniFile.getValue("requestdict", "markets", "");
        Integer[] mMarkets = null;
        if (!TextUtils.isEmpty(markets)) {
            String[] originalMarkets = markets.split(",");
            // Each entry must parse as an integer; unlike buildMarketIndexMap, empty entries are
            // not skipped here.
            mMarkets = parseIntArray(originalMarkets);
        }

        String pccns = mIniFile.getValue("requestdict", "types", "");
        Integer[] mTypes = null;
        if (!TextUtils.isEmpty(pccns)) {
            String[] originalTypes = pccns.split(",");
            mTypes = parseIntArray(originalTypes);
        }
        RealmQuery<DictEntry> resultQuery = realm.where(DictEntry.class)
                .sort("sortFlag", Sort.ASCENDING, "zqdm", Sort.ASCENDING);
        if (mMarkets != null && mMarkets.length > 0) {
            resultQuery.in("market", mMarkets);
        }
        if (mTypes != null && mTypes.length > 0) {
            resultQuery.in("zqlb", mTypes);
        }
        if (!PermissionUtils.hasUsPermission()) {
            resultQuery.notEqualTo("market", Integer.valueOf(16));
        }
        return resultQuery
                .beginGroup()
                .contains("zqdm", query)
                .or()
                .beginsWith("mcIndex", query, Case.INSENSITIVE)
                .or()
                .contains("zqmc", query)
                .endGroup()
                .findAllAsync();
    }

    /**
     * Uses the same envelope as buildStockListJson, with an empty list "[]".
     */
    private String buildEmptyRequestJson() {
        QLTranJson wrapper = new QLTranJson();
        wrapper.setFrom("sampleapp");
        wrapper.setType("querystock");
        Map<String, String> params = new HashMap<>();
        String stockList = "[]";
        params.put("list", stockList);
        wrapper.setParameters(params);
        return new Gson().toJson(wrapper);
    }

    /**
     * Takes the first 20 entries in sort order; the list is serialized to a JSON string and nested
     * as the list parameter.
     */
    private String buildStockListJson(RealmResults<DictEntry> entries) {
        QLTranJson wrapper = new QLTranJson();
        wrapper.setFrom("sampleapp");
        wrapper.setType("querystock");
        List<StockDictItem> jsonList = new ArrayList<>();
        int counter = 0;
        for (DictEntry entry : entries) {
            if (counter == 20) {
                break;
            }
            StockDictItem stockDictItem = new StockDictItem();
            stockDictItem.zqdm = entry.getStockCode();
            stockDictItem.zqmc = entry.getName();
            stockDictItem.zqlb = entry.getCategory();
            stockDictItem.market = entry.getMarket();
            jsonList.add(stockDictItem);
            counter++;
        }
        String stockList = new Gson().toJson(jsonList, new TypeToken<List<Security>>() {
        }.getType());
        Map<String, String> params = new HashMap<>();
        params.put("list", stockList);
        wrapper.setParameters(params);
        return new Gson().toJson(wrapper);
    }

    /**
     * Returns at most 20 securities. Without hasUsPermission, queryStocks has already removed
     * market 16, so the first loop adds nothing and the order stays as queried.
     */
    private List<Security> toStockList(String originalQuery, RealmResults<DictEntry> entries) {
        List<Security> stockList = new ArrayList<>();
        int counter = 0;
        boolean hasUsPermissions = PermissionUtils.hasUsPermission();
        // 有美股权限且输入为纯数字时按原顺序，否则美股排在前面
        boolean appendUsFirst = !(hasUsPermissions && isNumeric(originalQuery));
        if (appendUsFirst) {
            // 追加到前面
            for (DictEntry entry : entries) {
                if (counter == 20) {
                    break;
                }
                if (entry.getMarket() == 16) {
                    Security stock = new Security();
                    stock.code = entry.getStockCode();
                    stock.name = entry.getName();
                    stock.subType = (byte) entry.getCategory();
                    stock.typeCode = (byte) entry.getMarket();
                    stockList.add(stock);
                    counter++;
                }
            }

            for (DictEntry entry : entries) {
                if (counter == 20) {
                    break;
                }
                if (entry.getMarket() != 16) {
                    Security stock = new Security();
                    stock.code = entry.getStockCode();
                    stock.name = entry.getName();
                    stock.subType = (byte) entry.getCategory();
                    stock.typeCode = (byte) entry.getMarket();
                    stockList.add(stock);
                    counter++;
                }
            }
        } else {
            for (DictEntry entry : entries) {
                if (counter == 20) {
                    break;
                }
                Security stock = new Security();
                stock.code = entry.getStockCode();
                stock.name = entry.getName();
                stock.subType = (byte) entry.getCategory();
                stock.typeCode = (byte) entry.getMarket();
                stockList.add(stock);
                counter++;
            }
        }
        return stockList;
    }

    /**
     * Maps each market to its position among the non-empty entries; e.g. "1,,2" gives 1 to 0 and 2
     * to 1.
     */
    private SparseArray<Integer> buildMarketIndexMap() {
        IniFile mIniFile = QlMobileApp.getInstance().getHqIniFile();
        String markets = mIniFile.getValue("requestdict", "markets", "");
        String[] mMarkets = markets.split(",");
        SparseArray<Integer> marketIndexMap = new SparseArray<>();
        int index = 0;
        for (String marketId : mMarkets) {
            if (!TextUtils.isEmpty(marketId)) {
                marketIndexMap.put(Integer.parseInt(marketId), index);
                index++;
            }
        }
        return marketIndexMap;
    }


    /**
     * Category 1 sorts at 100, after every market with a smaller index. Any other entry's market
     * must be in the ini list, since a missing key gives null and unboxing it throws.
     */
    private int getSortIndex(StockDictItem entry, SparseArray<Integer> markets) {
        return entry.zqlb != 1 ? markets.get(entry.market) : 100;
    }

    private void closeRealm(Realm realm) {
        if (realm != null && !realm.isClosed()) {
            DebugLog.logInfoWithTag(LOG_TAG, "主动关闭realm");
            realm.close();
        }
    }

    /**
     * Clearing the field makes the next searchStockWithCache open a new instance.
     */
    public void closeSearchRealm() {
        if (searchRealm != null && !searchRealm.isClosed()) {
            DebugLog.logInfoWithTag(LOG_TAG, "主动关闭realm");
            searchRealm.close();
            searchRealm = null;
        }
    }

    /**
     * Closes the Realm used by searchWithDebounce, so a later searchWithDebounce opens a new one.
     */
    public void release() {
        closeRealm(realmForSearch);
        realmForSearch = null;
        if (searchSubscription != null) {
            searchSubscription.dispose();
        }
    }

    public static boolean isNumeric(String str) {
        return NUMERIC_PATTERN.matcher(str).matches();
    }

    /**
     * Returns null for a null or empty array, and any entry that is not an integer makes
     * Integer.parseInt throw.
     */
    private Integer[] parseIntArray(String[] strArr) {
        if (strArr == null || strArr.length == 0) {
            return null;
        }
        Integer[] iArr = new Integer[strArr.length];

        int index = 0;
        for (String s : strArr) {
            iArr[index] = Integer.parseInt(s);
            index++;
        }
        return iArr;
    }

}
