/*
 * Loads the IPO apply list and fills in its extra columns from later responses. requestApplyPage
 * sends command 0x25 task 0x21. dispatchEvent handles type 8 events for command 0x25 and routes
 * them by task: 33 (0x21) goes to parseColumns, 34 (0x22, the pair submitApply sends) to
 * parseProtocolOne, and 0x28 to parseProtocolTwo. Each more-column's source_protocol in the config
 * decides where its value comes from: source 1 gets an empty placeholder in the list, and its
 * value arrives in urlParams from the task 34 response; every other source is read from the list
 * record, and source 2 is also written to urlParams from the 0x28 response. The columns list and
 * the urlParams map are shared between these handlers and passed to the view as they stand.
 */
package com.obnonia.wealth.tradenew.ipo.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.helper.PriceFormatter;
import com.obnonia.wealth.tradenew.common.jsonbean.IpoApplyPageConfigBean;
import com.obnonia.wealth.tradenew.ipo.view.IpoFieldView;
import com.obnonia.wealth.tradenew.ipo.entity.IpoApplyForm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 新股认购
 */
public class IpoApplyPresenter extends BaseEventSubscriber {
    private static final String TAG = "e";
    private QlMobileApp app;
    /**
     * Rebuilt by parseColumns on each task 33 result and handed to view.showItems as the same list
     * instance each time.
     */
    private ArrayList columns = new ArrayList<IpoApplyForm>();
    /**
     * Keyed by column name plus "url". It is not cleared here, so entries from earlier responses
     * stay until a later response writes the same key.
     */
    private Map<String,String> urlParams = new HashMap<>();
    IpoApplyPageConfigBean config;


    IpoFieldView view;
    public IpoApplyPresenter(IpoFieldView view, IpoApplyPageConfigBean config){
        this.app = QlMobileApp.getInstance();
        this.view = view;
        this.config = config;
    }

    public void requestApplyPage(){
        TradeRequests.sendListQuery(app.mTradeNewNet,app.newsAccountInfo,0x25,0x21);
    }

    public void submitApply(String code) {
        TradeRequests.sendQueryByName(app.mTradeNewNet, app.newsAccountInfo, 0x25, 0x22, code);
    }

    @Override
    public void dispatchEvent(int type, int errorCode, int cmd, int taskId, Object obj) {
        if(type != 8)
            return;

        if(cmd != 0x25)
            return;

        // In all three branches, a 100 result carries a FieldTable and a 102 result a message
        // string. On 102, task 33 uses showMessage while the other two tasks use showWarning.
        switch (taskId) {
            case 33:
                {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + errorCode + "," + taskId + "]");
                switch (errorCode) {
                    case 100:
                        if (obj instanceof FieldTable) {
                            FieldTable fields = (FieldTable) obj;
                            parseColumns(fields);
                            view.showItems(columns);
                        }
                        break;
                    case 102:
                        String msg = (String) obj;
                        view.showMessage(msg);
                        DebugLog.logErrorWithTag(TAG,"msg:"+msg);
                        break;
                }
            }
            break;
            case 34:
                {
                    DebugLog.logInfoWithTag(TAG,"onEvent--->type:"+type+"--->["+errorCode+","+taskId+"]");
                    switch (errorCode){
                        case 100:
                            if(obj instanceof FieldTable){
                                FieldTable fields = (FieldTable)obj;
                                parseProtocolOne(fields);
                                // showFields is called even when the table did not hold exactly
                                // one record; urlParams is then passed on unchanged.
                                view.showFields(urlParams);
                            }
                            break;
                        case 102:
                            String msg = (String)obj;
                            view.showWarning(msg);
                            DebugLog.logErrorWithTag(TAG,"msg:"+msg);
                            break;
                    }
                }
                break;
            case 0x28:
            {
                DebugLog.logInfoWithTag(TAG,"onEvent--->type:"+type+"--->["+errorCode+","+taskId+"]");
                switch (errorCode){
                    case 100:
                        if(obj instanceof FieldTable){
                            FieldTable fields = (FieldTable)obj;
                            parseProtocolTwo(fields);
                            // As for task 34, the view gets urlParams whether or not
                            // parseProtocolTwo found exactly one record.
                            view.showFields(urlParams);
                        }
                        break;
                    case 102:
                        String msg = (String)obj;
                        view.showWarning(msg);
                        DebugLog.logErrorWithTag(TAG,"msg:"+msg);
                        break;
                }
            }
            break;
        }
    }

    /**
     * Turns each unexpired record into an IpoApplyForm: fixed fields first, then one column per
     * folding config entry, then one per more-column entry. Both loops follow config order, so
     * column positions match the config.
     */
    private void parseColumns(FieldTable fileTable){
        columns.clear();
        //记录条数
        int count = fileTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            fileTable.seekRecord(i);
            //不显示过期的
            try {
                // Formatting and reparsing today's date drops the time of day, giving midnight
                // today. Because before() is strict, an end date equal to today is kept and only
                // earlier dates are skipped. If either parse fails, the exception is caught and
                // the record is kept.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = format.format(new Date());
                Date df = format.parse(dateStr);

                String applyEnd = fileTable.getFieldString(230);
                Date ae = format.parse(applyEnd);
                if(ae.before(df)) continue;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            IpoApplyForm item = new IpoApplyForm();
            // Which field supplies stockCode depends on app.qsdm.
            if(QlMobileApp.getInstance().qsdm == 106) {
                item.stockCode = fileTable.getFieldString(0x07E2);
            }else{
                item.stockCode = fileTable.getFieldString(0x00b8);
            }
            item.remark = fileTable.getFieldString(0x0016);
            item.setExchange(fileTable.getFieldString(0x0018), fileTable.getFieldString(0x00c8));
            item.stockName = fileTable.getFieldString(0x00b7);
            for(int j = 0; j < config.getSearch_folding_columns().size(); j++){
                IpoApplyPageConfigBean.SearchFoldingColumnsBean bean = config.getSearch_folding_columns().get(j);
                String value = formatValue(fileTable.getFieldString(bean.getFild_no()),bean.getFild_no());
                IpoApplyForm.ApplyColumn column = new IpoApplyForm.ApplyColumn(bean.getName(), value);
                item.columns.add(column);
            }
            for(int j = 0; j < config.getSearch_more_columns().size(); j++){
                IpoApplyForm.ApplyColumn column;
                IpoApplyPageConfigBean.SearchMoreColumnsBean bean = config.getSearch_more_columns().get(j);
                // Source 1 columns get an empty placeholder, matching the urlParams entry of the
                // same name that parseProtocolOne writes. Any other source, including 2, is read
                // from this record now.
                if (bean.getSource_protocol() == 1) {
                    column = new IpoApplyForm.ApplyColumn(bean.getName(), "");
                } else {
                    String value = formatValue(fileTable.getFieldString(bean.getFild_no()),bean.getFild_no());
                    column = new IpoApplyForm.ApplyColumn(bean.getName(), value);
                }
                item.columns.add(column);
            }

            // Each record overwrites "url", so with several matching records the last kept one
            // wins.
            if(config.getIpourl_column().getSource_protocol() == 0){
                urlParams.put("url",fileTable.getFieldString(config.getIpourl_column().getFild_no()));
            }
            columns.add(item);
        }
    }

    /**
     * Acts only when the response has exactly one record. For each more-column whose source is 1,
     * it stores the formatted value under the column name, and it stores the url too when the url
     * column's source is 1.
     */
    private void parseProtocolOne(FieldTable fileTable){
        if (fileTable.getRecordCount() == 1) {
            fileTable.seekRecord(0);
            for(int i = 0; i < config.getSearch_more_columns().size(); i++){
                IpoApplyPageConfigBean.SearchMoreColumnsBean bean = config.getSearch_more_columns().get(i);
                if(bean.getSource_protocol() == 1) {
                    String value = formatValue(fileTable.getFieldString(bean.getFild_no()),bean.getFild_no());
                    urlParams.put(bean.getName(),value);
                }
            }
            if(config.getIpourl_column().getSource_protocol() == 1){
                urlParams.put("url",fileTable.getFieldString(config.getIpourl_column().getFild_no()));
            }
        }
    }

    private void parseProtocolTwo(FieldTable fileTable){
        if (fileTable.getRecordCount() == 1) {
            fileTable.seekRecord(0);
            for(int i = 0; i < config.getSearch_more_columns().size(); i++){
                IpoApplyPageConfigBean.SearchMoreColumnsBean bean = config.getSearch_more_columns().get(i);
                if(bean.getSource_protocol()==2) {
                    String value = formatValue(fileTable.getFieldString(bean.getFild_no()),bean.getFild_no());
                    urlParams.put(bean.getName(),value);
                }
            }
            // Unlike parseProtocolOne, the url is taken here only when app.qsdm is 10024.
            if(app.qsdm==10024 && config.getIpourl_column().getSource_protocol() == 2) {
                urlParams.put("url",fileTable.getFieldString(config.getIpourl_column().getFild_no()));
            }
        }
    }

    /**
     * Six listed field numbers go through PriceFormatter.trimTrailingZeros and all other fields
     * are returned as received, so a new trimmed field needs its number added here.
     */
    private String formatValue(String value, int fieldNo) {
        String result;
        switch (fieldNo) {
            case 0x015b:
            case 0x027e:
            case 0x0281:
            case 0x0426:
            case 0x0795:
            case 0x07d0:
                result = PriceFormatter.trimTrailingZeros(value);
                break;
            default:
                result = value;
        }
        return result;
    }
}
