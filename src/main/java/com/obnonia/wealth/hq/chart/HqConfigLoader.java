/*
 * Builds a quote column layout from an ini section and turns batch results into display rows.
 * loadConfig must run before loadRows, since loadRows copies the indexes list that loadConfig
 * fills. loadConfig reads field numbers and column names, can move one column, parses the push
 * field bytes and reports through onFieldsLoaded. loadRows builds one row per security on an io
 * thread and delivers them through onQueueLoaded on the main thread.
 */
package com.obnonia.wealth.hq.chart;

import android.content.Context;
import android.util.SparseArray;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.QuoteResult;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.callback.NestedListCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HqConfigLoader {
    private static final String TAG = "x";

    private Context context;
    private QuoteResult config;
    private NestedListCallback callback;
    /**
     * Position within indexes of the column whose field equals sortField, found during the
     * loadConfig scan.
     */
    private int fieldIndex;
    // when > 0, the column with this field is moved to the second position
    private int sortField = 0;

    public HqConfigLoader(Context context, NestedListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadConfig(String type) {
        config = new QuoteResult();
        IniFile iniFile = QlMobileApp.getInstance().getHqIniFile();
        config.stocks.clear();
        int dn = iniFile.getInt(type, "dn", 0);
        int head = iniFile.getInt(type, "head", 0);
        StockEntry entity;
        config.indexes.clear();
        // Each of the first head entries adds only a field number, taken from its second
        // comma-separated value, and gets no column entry.
        for (int i = 0; i < head; i++) {
            int seq = StringUtil.getIntField(iniFile.getValue(type, "d" + (i + 1), ""), 2, ',');
            config.indexes.add(seq);
        }
        // Each entry from head up to dn gives a named column, so stocks[k] pairs with indexes[head
        // + k]. For example, with head 1 and dn 5, d1 fills only indexes[0], while d2 to d5 fill
        // stocks 0 to 3 and indexes 1 to 4.
        for (int i = head; i < dn; i++) {
            entity = new StockEntry();
            String seqName = iniFile.getValue(type, "d" + (i + 1), "");
            entity.name = StringUtil.getField(seqName, 1, ',');
            int filed = StringUtil.getIntField(seqName, 2, ',');
            entity.seq = filed;
            config.indexes.add(filed);//store fileds
            DebugLog.logInfoWithTag(TAG, "name:" + entity.name + "  filed:" + filed);
            config.stocks.add(entity);
            if (sortField > 0 && sortField == filed) {
                fieldIndex = i;
            }
        }
        // Both lists are swapped in step so the pairing holds. For example, with head 1 and a
        // match at i 3, indexes 3 and 2 swap and stocks 2 and 1 swap.
        if (sortField > 0) {
            int fieldV = config.indexes.get(fieldIndex);
            //switch filed
            config.indexes.set(fieldIndex, config.indexes.get(head + 1));
            config.indexes.set(head + 1, fieldV);
            //switch rows
            StockEntry entry = config.stocks.get(fieldIndex - head);
            config.stocks.set(fieldIndex - head, config.stocks.get(1));
            config.stocks.set(1, entry);
        }
        String push = iniFile.getValue(type, "field_push", "");
        // A missing or empty field_push gives an empty array. Each comma-separated value must
        // parse as an integer, so a blank or spaced token throws NumberFormatException, and each
        // parsed value is narrowed to a byte.
        String[] array = push.isEmpty() ? new String[0] : push.split(",");
        config.rawData = new byte[array.length];
        int index = 0;
        for (String val : array) {
            config.rawData[index] = (byte) (Integer.parseInt(val));
            index++;
        }
        callback.onFieldsLoaded(config);
    }

    public void loadRows(BatchResult data) {
        // rows are built off the main thread and delivered back on it
        Observable.just(data)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) {
                        loadRows((BatchResult) o);
                    }

                    public void loadRows(BatchResult data) {
                        List<List<StockEntry>> rowsList = new ArrayList<>();
                        List<Integer> filedList = new ArrayList<>();
                        // Working on a copy leaves config.indexes unchanged. remove(0) removes by
                        // position, dropping the first field, and the remaining fields set the
                        // cell order of each row.
                        filedList.addAll(config.indexes);
                        filedList.remove(0);
                        for (Security entity : data.items) {
                            List<StockEntry> rows = new ArrayList<>();
                            SparseArray<StockEntry> EntryMap = QuoteFormatter.buildFieldMap(context, entity, filedList);
                            // Each row starts with the security name in the up colour.
                            // SparseArray.get returns null for a field absent from the map, which
                            // leaves a null cell.
                            StockEntry nameEntry = new StockEntry(entity.name, context.getResources().getColor(R.color.qlColorUp));
                            rows.add(nameEntry);
                            for (Integer item : filedList) {
                                rows.add(EntryMap.get(item));
                            }
                            rowsList.add(rows);
                        }
                        callback.onQueueLoaded(rowsList);
                    }
                });
    }
}
