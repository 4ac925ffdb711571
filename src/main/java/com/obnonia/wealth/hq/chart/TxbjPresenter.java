/*
 * Prepares data for a T-shaped quote view. loadTxbjFiled reads field titles and ids from the
 * TxbjFiled section and passes them to the view. loadTdata splits a batch of securities into left
 * (mode 0) and right (mode 1) lists inside one shared QuoteCache and reports it. On non-refresh
 * loads it also schedules timed callbacks for the loading indicator and row selection. The fields
 * list passed to loadTdata decides which values buildFieldMap formats for each row.
 */
package com.obnonia.wealth.hq.chart;

import android.content.Context;
import android.util.SparseArray;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.QuoteCache;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.QuoteViewCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TxbjPresenter {

    private QuoteViewCallback view;                             //view回调接口
    /**
     * The same object is cleared and refilled on every load, so any reference passed to
     * onQuotesLoaded also shows the next load's contents.
     */
    private QuoteCache tdata;                     //行情缓存数据
    private SparseArray<String> nameMap;        //字段名称链表
    private List<Integer> codeList;             //字段序列号
    private Context context;                    //上下文

    public String tag = TxbjPresenter.class.getSimpleName();

    /**
     * Stays true until the first non-refresh load has scheduled the loading-indicator sequence,
     * and is never set back.
     */
    private boolean firstLoad = true;
    /**
     * Row selected after a load: one past tdata.leftFocusRow.
     */
    private int focusRow;

    public TxbjPresenter(Context context, QuoteViewCallback callback) {
        this.context = context;
        this.view = callback;
        tdata = new QuoteCache();
        nameMap = new SparseArray<>();
        codeList = new ArrayList<>();
    }

    /**
     * 加载TxbjFiled字段名称
     */
    public void loadTxbjFiled() {
        IniFile iniFile = QlMobileApp.getInstance().getHqIniFile();
        String key = "TxbjFiled";
        String indexs;
        String name;
        int code;
        int num = iniFile.getInt(key, "num", 0);
        // Entries c1..cnum have the form "name,code". codeList keeps file order while nameMap is
        // keyed by code, so a repeated code keeps the later name but appears twice in codeList.
        for (int i = 0; i < num; ) {
            indexs = iniFile.getValue(key, "c" + (++i), "");
            name = StringUtil.getField(indexs, 1, ',');
            code = StringUtil.getIntField(indexs, 2, ',');
            codeList.add(code);
            nameMap.put(code, name);
        }
        view.onFieldsLoaded(nameMap, codeList);
    }

    /**
     * mode 0 rows fill list, changed and sparseCache; mode 1 rows fill rightList and rightSparse.
     * Rows with any other mode are dropped. Within each mode the lists stay parallel by position.
     */
    public void loadTdata(boolean refresh, BatchResult result, List<Integer> fields) {
        try {
            // Clearing before filling keeps rows from the previous batch out of the lists.
            // leftFocusRow and rightFocusRow are not reset here, so a batch without an 'H' row
            // keeps their previous values.
            tdata.changed.clear();
            tdata.sparseCache.clear();
            tdata.list.clear();
            tdata.rightSparse.clear();
            tdata.rightList.clear();
            DebugLog.logInfo("T型列表NUM:" + result.items.size());
            int index = 0;
            int sequence = 0;
            for (Security item : result.items) {
                if (item.mode == 0) {
                    tdata.list.add(item);
                    tdata.changed.add(QuoteFormatter.createTxbjInfo(context, item.ratioF, item.tradeStatus, item.tradeMode, item.securityType));
                    tdata.sparseCache.add(QuoteFormatter.buildFieldMap(context, item, fields));
                    // leftFocusRow becomes the left-side position of the last row whose tradeMode
                    // is 'H'. index counts only mode 0 rows, so with modes [1,0,0] and the 'H' on
                    // the last row, it is 1.
                    if (item.tradeMode == 'H') {
                        tdata.leftFocusRow = index;
                    }
                    index++;
                } else if (item.mode == 1) {
                    tdata.rightList.add(item);
                    tdata.rightSparse.add(QuoteFormatter.buildFieldMap(context, item, fields));
                    if (item.tradeMode == 'H') {
                        tdata.rightFocusRow = sequence;
                    }
                    sequence++;
                }
            }
            focusRow = tdata.leftFocusRow + 1;
            view.onQuotesLoaded(tdata);
            // Every non-refresh load schedules the delayed row selection; only the first one also
            // runs the loading-indicator sequence.
            if (!refresh) {
                if (firstLoad) {
                    showLoadingThenDelay();
                    firstLoad = false;
                }
                refreshAfterDelay();
            }
        } catch (Exception exception) {
            DebugLog.logErrorWithTag(tag, "loadTdata--->" + exception.toString());
        }
    }

    //延迟5毫秒后回调，再延迟500毫秒后再次回调
    private void showLoadingThenDelay() {
        // hideLoading runs on the main thread after 5 ms, then showLoading runs after a further
        // 500 ms.
        Observable.timer(5, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new io.reactivex.functions.Function<Long, io.reactivex.ObservableSource<?>>() {
                    @Override
                    public io.reactivex.ObservableSource<Long> apply(Long aLong) {
                        view.hideLoading();
                        return Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object aLong) {
                        view.showLoading();
                    }
                });
    }

    //T型加载后，延迟10毫秒，选中当前行
    private void refreshAfterDelay() {
        // focusRow is read when the timer fires, not when it is scheduled, so a second load within
        // 10 ms selects the newer row.
        Observable.timer(10, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object aLong) {
                        view.onSelected(focusRow);
                    }
                });
    }
}
