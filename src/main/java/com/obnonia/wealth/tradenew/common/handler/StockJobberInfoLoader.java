/*
 * Reads stockjobber settings from a JSON config file into one QsInfo and hands it to the callback
 * synchronously. Most fields come from the stockjobber_info section. Site-selection support,
 * version and site names come from stockjobber_nomal.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.wealth.tradenew.common.bean.QsInfo;
import com.obnonia.wealth.tradenew.common.helper.ConfigReader;
import com.obnonia.wealth.tradenew.common.listener.QsInfoCallback;

public class StockJobberInfoLoader {

    private static final String TAG = "e";

    private QsInfoCallback callback;

    public StockJobberInfoLoader(QsInfoCallback callback) {
        this.callback = callback;
    }

    public void parseStockJobberInfo(Context context, String filePath) {
        ConfigReader reader = new ConfigReader(context, filePath);
        QsInfo info = new QsInfo();
        String tradeCodeString = reader.getString("stockjobber_info", "tradecode", "");
        // Integer.decode accepts decimal, 0x hex and leading-zero octal, so "0x10" becomes 16 and
        // "010" becomes 8. An empty value leaves tradeCode at its default. A non-numeric value
        // throws NumberFormatException before the callback runs.
        if (!TextUtils.isEmpty(tradeCodeString)) {
            info.tradeCode = Integer.decode(tradeCodeString);
        }
        info.tradePasswordEnable = reader.getBoolean("stockjobber_info", "tradepassword_enable", false);
        info.name = reader.getString("stockjobber_info", "name", "");
        info.icon = reader.getString("stockjobber_info", "icon", "");
        info.serviceTel = reader.getString("stockjobber_info", "service_tel", "");
        info.showServiceTel = reader.getString("stockjobber_info", "showservice_tel", "");
        info.riskGrade = reader.getString("stockjobber_info", "riskgrade", "");
        info.riskText = reader.getString("stockjobber_info", "risktext", "");
        info.siteSelectSupport = reader.getBoolean("stockjobber_nomal", "siteselect_support", false);
        info.ver = reader.getString("stockjobber_nomal", "ver", "20150215.01");
        info.siteName = reader.getStringList("stockjobber_nomal", "site_name");
        callback.onQsInfoLoaded(info);
    }
}
