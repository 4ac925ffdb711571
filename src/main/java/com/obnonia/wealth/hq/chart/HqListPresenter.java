/*
 * Reads quote-list column layouts from the hq INI file and turns batches of securities into table
 * rows for a TradeCallback. loadFiledConfig must run first, either directly or through loadFiled
 * or loadFiledForGroup. It fills hqConfig with the header field ids followed by the column ids and
 * titles, can move the focus column forward, and reports the layout through onFieldsLoaded.
 * requestHqData then formats each security into one row with a cell per configured id and delivers
 * the rows through onRowsLoaded. getFieldPush returns the push flags parsed from the same INI
 * section.
 */
package com.obnonia.wealth.hq.chart;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.BlockGroup;
import com.obnonia.wealth.hq.bean.BlockResponse;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.bean.QuoteResult;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.callback.TradeCallback;
import com.obnonia.wealth.hq.helper.QuoteFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情列表Presenter.
 */
public class HqListPresenter {

    private TradeCallback view;
    private Context context;
    /**
     * Layout built by loadFiledConfig. indexes holds every field id, header ids first, while
     * stocks holds only the non-header columns. buildHqData and getFieldPush both read it, so a
     * load must come first.
     */
    private QuoteResult hqConfig;
    /**
     * Position within hqConfig.indexes of the last column whose id equals focusField, or -1 when
     * none matched. It is reset on every load.
     */
    private int sortedIndex;
    private static final String TAG = "a";
    private int focusField = 0;

    /**
     * seq becomes focusField, the column id moved to the second column after the header. The
     * two-argument form leaves it 0, which turns the move off; so does any negative value.
     */
    public HqListPresenter(Context context, TradeCallback callback, int seq) {
        this.context = context;
        this.view = callback;
        this.focusField = seq;
    }

    public HqListPresenter(Context context, TradeCallback callback) {
        this.context = context;
        this.view = callback;
    }

    /**
     * 加载默认行情字段配置
     */
    public void loadFiled() {
        loadFiledConfig("hqfiled");
    }

    public void loadFiledForGroup(DateRange range) {
        // Classifications listed in the main-force section use the full "hqfiled" layout. All
        // others, and a null range, use "hqfiled_noflow".
        String key = hasMainForce(range) ? "hqfiled" : "hqfiled_noflow";
        loadFiledConfig(key);
    }

    /**
     * 加载行情列表字段配置
     */
    public void loadFiledConfig(String key) {
        // A new QuoteResult is created on each call, so an object handed to an earlier
        // onFieldsLoaded is not changed by this load.
        hqConfig = new QuoteResult();
        IniFile hqIniFile = QlMobileApp.getInstance().getHqIniFile();
        hqConfig.stocks.clear();
        // "dn" is the total number of d-entries and "head" is how many of them are header fields.
        // Entries are numbered from d1, so with head 2 and dn 6, d1 and d2 are headers and d3 to
        // d6 are columns.
        int hqfiledLen = hqIniFile.getInt(key, "dn", 0);
        int head = hqIniFile.getInt(key, "head", 0);
        String filedAndName = "";
        sortedIndex = -1;
        hqConfig.indexes.clear();
        // Header entries add only their field id (the second comma field) to indexes; they get no
        // title.
        for (int i = 0; i < head; ) {
            String headField = hqIniFile.getValue(key, "d" + (++i), "");
            int headSeq = StringUtil.getIntField(headField, 2, ',');
            hqConfig.indexes.add(headSeq);
        }
        // Each column entry is "name,id". i is incremented before use, so after reading entry d(i)
        // its zero-based position in indexes is i - 1.
        for (int i = head; i < hqfiledLen; ) {
            StockEntry stockTitle = new StockEntry();
            filedAndName = hqIniFile.getValue(key, "d" + (++i), "");
            String filedName = StringUtil.getField(filedAndName, 1, ',');
            int seq = StringUtil.getIntField(filedAndName, 2, ',');
            stockTitle.name = filedName;
            stockTitle.seq = seq;
            hqConfig.indexes.add(seq);
            hqConfig.stocks.add(stockTitle);
            // If several columns carry the focus id, the last one wins.
            if (focusField > 0 && focusField == seq) {
                sortedIndex = i - 1;
            }
        }
        // 将指定字段移到表头之后的第二列
        if (focusField > 0 && sortedIndex >= head) {
            StockEntry removed = hqConfig.stocks.get(sortedIndex - head);
            int index = hqConfig.indexes.get(sortedIndex);
            hqConfig.indexes.remove(sortedIndex);
            hqConfig.stocks.remove(sortedIndex - head);
            hqConfig.indexes.add(head + 1, index);
            hqConfig.stocks.add(1, removed);
        }
        // field_push is a comma-separated list of byte values, so "1,0,2" becomes {1,0,2}. A
        // missing or empty value gives an empty array. An item that is not a number, or lies
        // outside -128..127, makes Byte.parseByte throw.
        String pushValue = hqIniFile.getValue(key, "field_push", "");
        String[] result = TextUtils.isEmpty(pushValue) ? new String[0] : pushValue.split(",");
        int count = result.length;
        byte[] bits = new byte[count];
        hqConfig.rawData = bits;
        count = 0;
        for (String item : result) {
            bits[count++] = Byte.parseByte(item);
        }
        view.onFieldsLoaded(hqConfig);
    }

    // 判断分类是否在“分类有主力”配置中
    private boolean hasMainForce(DateRange range) {
        if (range == null) {
            return false;
        }
        IniFile hqIniFile = QlMobileApp.getInstance().getHqIniFile();
        // Entries c1..cN have the form "name,start,end". Reading stops at the first empty entry,
        // even if num is larger.
        int classifyNum = hqIniFile.getInt("分类有主力", "num", 0);
        String classifyString;
        List<DateRange> classifyList = new ArrayList<>();
        for (int i = 0; i < classifyNum; ) {
            classifyString = hqIniFile.getValue("分类有主力", "c" + (++i), "");
            if (TextUtils.isEmpty(classifyString)) {
                break;
            }
            DateRange item = new DateRange();
            item.name = StringUtil.getField(classifyString, 1, ',');
            item.startIndex = StringUtil.getIntField(classifyString, 2, ',');
            item.endIndex = StringUtil.getIntField(classifyString, 3, ',');
            classifyList.add(item);
        }
        // A match needs both startIndex and endIndex to be equal; the parsed name is not compared.
        for (DateRange item : classifyList) {
            if (item.startIndex == range.startIndex && item.endIndex == range.endIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formatting runs from doInThread and delivery to view.onRowsLoaded from doInUI; RxJavaUtils
     * decides which threads these use. hqConfig is read when the work runs, so a field reload in
     * between changes the columns.
     */
    public void requestHqData(final BatchResult result) {
        new RxJavaUtils<BlockResponse>().handleDataByThread(new RxScheduler<BlockResponse>() {
            @Override
            public BlockResponse doInThread() {
                return buildResult();
            }

            @Override
            public void doInUI(BlockResponse data) {
                deliverResult(data);
            }

            public BlockResponse buildResult() {
                return buildHqData(result);
            }

            public void deliverResult(BlockResponse data) {
                view.onRowsLoaded(data);
            }
        });
    }

    /**
     * Builds one BlockGroup per security, in input order, tagged with its typeCode. Each block
     * holds one formatted item per id in hqConfig.indexes, header ids included, so 3 securities
     * and 6 ids give 3 blocks of 6 items. Paging values are copied across under new names:
     * pageIndex to pageNo, loaded to hasMore and page to total.
     */
    private BlockResponse buildHqData(BatchResult items) {
        DebugLog.logInfoWithTag(TAG, "StockNum:" + items.items.size());
        DebugLog.logInfoWithTag(TAG, "filedNum:" + hqConfig.indexes.size());
        BlockResponse models = new BlockResponse();
        models.blocks.clear();
        for (Security data : items.items) {
            BlockGroup block = new BlockGroup();
            block.blockId = data.typeCode;
            for (int seq : hqConfig.indexes) {
                block.stocks.add(QuoteFormatter.buildItemView(context, data, seq));
            }
            models.blocks.add(block);
        }
        models.pageNo = items.pageIndex;
        models.hasMore = items.loaded;
        models.total = items.page;
        return models;
    }

    /**
     * Returns the array parsed from field_push by the last load. It is the stored array itself, so
     * changes made by a caller alter the stored flags.
     */
    public byte[] getFieldPush() {
        return hqConfig.rawData;
    }

}
