/*
 * Shows the IPO order table and submits an action on a chosen row. requestTable sends command 0x25
 * task 0x27, and submitRow sends command 0x23 task 0x06 with an IPOOrder. dispatchEvent accepts
 * type 8 events for only these two pairs and checks the pair again to pick the view call. The
 * table layout comes from the TableProtocolConfigBean, which parseRows follows to turn each record
 * into a ColumnTable.
 */
package com.obnonia.wealth.tradenew.ipo.presenter;

import android.content.Context;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.helper.EntrustUtils;
import com.obnonia.wealth.tradenew.common.helper.PriceFormatter;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.ipo.view.IpoListView;
import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;

import java.util.ArrayList;
import java.util.List;

public class IpoTablePresenter extends BaseEventSubscriber{
    private static final String TAG = "f";
    private QlMobileApp app;
    TableProtocolConfigBean config;
    /**
     * Cleared and refilled in place by parseRows, so showTradeList always gets the same list
     * instance.
     */
    private List<ColumnTable> rows = new ArrayList<>();
    IpoListView view;
    Context context;

    public IpoTablePresenter(IpoListView view, TableProtocolConfigBean config,Context context){
        this.view = view;
        this.config = config;
        this.app = QlMobileApp.getInstance();
        this.context = context;
    }

    public void requestTable(){
        TradeRequests.sendListQuery(app.mTradeNewNet,app.newsAccountInfo,0x25,0x27);
    }

    public void submitRow(IPOOrder order){
        TradeRequests.sendIpoOrder(app.mTradeNewNet,app.newsAccountInfo,0x23,0x06,order);
    }

    @Override
    public void dispatchEvent(int type, int errorCode, int cmd, int taskId, Object obj) {
        if(type != 8)
            return;
        if(!((cmd==0x25 && taskId==0x27)||(cmd==0x23&&taskId==0x06)))
            return;

        DebugLog.logInfoWithTag(TAG,"onEvent--->type:"+type+"--->["+errorCode+","+taskId+"]");
        switch (errorCode){
            case 100:
                if(obj instanceof FieldTable){
                    FieldTable fields = (FieldTable)obj;
                    // For the submit pair only the presence of a FieldTable matters: its content
                    // is not read, and the view is asked to show its empty state.
                    if(cmd==0x25 && taskId==0x27) {
                        parseRows(fields);
                        view.showTradeList(rows);
                    }
                    else if(cmd==0x23 && taskId==0x06){
                        view.showEmpty();
                    }
                }
                break;
            case 102:
                String msg = (String)obj;
                DebugLog.logErrorWithTag(TAG,"msg:"+msg);
                // A 102 message goes to showError for the table query and to showHint for the
                // submit.
                if(cmd==0x25 && taskId==0x27){
                    view.showError(msg);
                }else if(cmd==0x23 && taskId==0x06){
                    view.showHint(msg);
                }
                break;
        }
    }

    /**
     * Builds one ColumnTable per record and one cell per column config entry, each cell holding
     * one code and one text per showrows entry. For example, 3 records with 2 entries of 2
     * showrows each give 3 rows of 2 cells with 2 texts each.
     */
    private void parseRows(FieldTable fields) {
        int rowCount = fields.getRecordCount();
        rows.clear();
        for (int i = 0; i < rowCount; i++) {
            fields.seekRecord(i);
            ColumnTable row = new ColumnTable(config,context);
            for(int j = 0 ; j < config.getColumn_config().size(); j++){
                ColumnTable.Row cell = new ColumnTable.Row();
                TableProtocolConfigBean.ColumnConfigEntity entity = config.getColumn_config().get(j);
                for(int k = 0; k < entity.getShowrows().size(); k++){
                    int code = entity.getShowrows().get(k).getFile_no();

                    String columnText ;
                    // Computed fields are built by EntrustUtils from the whole record, and others
                    // are read directly. Both then pass through PriceFormatter.formatByField with
                    // the field code.
                    boolean isCalculator =EntrustUtils.isComputedField(code);
                    if(isCalculator) {
                        columnText = EntrustUtils.formatFieldByCode(code,fields);
                    }else{
                        columnText = fields.getFieldString(code);
                    }
                    cell.codes.add(code);
                    cell.texts.add(PriceFormatter.formatByField(columnText,code));
                }
                cell.title = entity.getAlign();
                row.addRow(cell);

                // Every field of the current record is also stored on the row by field id, so
                // values not shown in any cell are kept too. With no column config entries,
                // nothing is copied.
                for (int k = 0; k < fields.getFieldCount(); k++) {
                    int fileno = fields.getFieldId(k);
                    String value = fields.getFieldString(fileno);
                    row.putValue(fileno, value);
                }
            }
            rows.add(row);
        }
    }

}
