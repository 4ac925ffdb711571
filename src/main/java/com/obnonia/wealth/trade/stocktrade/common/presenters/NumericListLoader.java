/*
 * Loads a config list for a child name and delivers it to the callback, prefixing names that match
 * the numeric pattern with "list_" to form the lookup key.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskQuestionCallback;

import java.util.List;
import java.util.regex.Pattern;

public class NumericListLoader {
    private QlMobileApp app;
    private RiskQuestionCallback view;
    private List<PriceInfo> list;

    public NumericListLoader(RiskQuestionCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void loadList(String childName) {
        String realKey;
        // For example, "12" becomes "list_12", while "risk" is looked up as it is.
        if(isNumeric(childName)){
            realKey = "list_" + childName;
        }else{
            realKey = childName;
        }
        list = app.configManager.getConfigList(realKey);
        view.onListLoaded(list);
    }

    private boolean isNumeric(String str){
        // The pattern is compiled on every call and must match the whole string, so an empty name
        // does not count as numeric.
        Pattern pattern = Pattern.compile("^[0-9]+(.[0-9]*)?$");
        return pattern.matcher(str).matches();
    }

}
