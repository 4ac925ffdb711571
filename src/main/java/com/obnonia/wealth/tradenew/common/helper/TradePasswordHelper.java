/*
 * Decides from the app singleton's account info whether a password change is due, and opens
 * TradeChangeLoginPasswordActivity for it. showChangePasswordPage reads trade_server<qsdm>.json
 * through ConfigReader and searches setting.support_rows for the row with id "003". It copies that
 * row's fields and its list of name/subname items into a SupportRowsBean, then passes the bean and
 * the force flag as intent extras. All three static checks read pwdChangeFlag, and
 * needsNewTradeLogin also requires isNewTradeLogin.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.content.Context;
import android.content.Intent;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.activity.TradeChangeLoginPasswordActivity;
import com.obnonia.wealth.tradenew.common.jsonbean.SettingConfigBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradePasswordHelper {
    public static void showChangePasswordIfNeeded(Context context) {
        QlMobileApp qlApp = QlMobileApp.getInstance();
        if (qlApp.newsAccountInfo.info.pwdChangeFlag != 0) {
            // Any nonzero flag opens the page with force value 1, using the current qsdm to pick
            // the config file.
            showChangePasswordPage(context, qlApp.qsdm, 1);
        }
    }

    public static void showChangePasswordPage(Context context, int qsdm, int value) {
        ConfigReader configReader = new ConfigReader(context, "trade_server"+qsdm+".json");
        List<JSONObject> supportRows = configReader.getJsonObjectList("setting", "support_rows");
        SettingConfigBean.SupportRowsBean bean = null;
        for (int i = 0; i < supportRows.size(); i++) {
            // A new bean is made for each row. After the loop, bean holds the first "003" row if
            // one was found, otherwise the bean created for the last row, or null when
            // support_rows is empty.
            bean = new SettingConfigBean.SupportRowsBean();
            JSONObject jsonObject = supportRows.get(i);
            if(jsonObject !=null){

                try {
                    bean.setId(jsonObject.getString("id"));
                    if(bean.getId().equals("003")){
                        bean.setName(jsonObject.getString("name"));
                        bean.setSupport_flag(jsonObject.getBoolean("support_flag"));
                        bean.setDefault_index(jsonObject.getInt("default_index"));
                        bean.setBtn_titile(jsonObject.getString("btn_titile"));
                        bean.setTip_firsttext(jsonObject.getString("tip_firsttext"));
                        //解析 list
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        List<SettingConfigBean.SupportRowsBean.ListBean> list = new ArrayList<>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            SettingConfigBean.SupportRowsBean.ListBean bean2 = new SettingConfigBean.SupportRowsBean.ListBean();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                            bean2.setName(jsonObject2.getString("name"));
                            bean2.setSubname(jsonObject2.getString("subname"));
                            list.add(bean2);
                        }
                        bean.setList(list);
                        // break stops at the first "003" row, so that bean is the one sent.
                        break;
                    }
                } catch (JSONException e) {
                    // A missing or mistyped key ends parsing for this row only. The break is
                    // skipped, and the loop goes on to the next row with a new bean.
                    e.printStackTrace();
                }
            }
        }

        Intent intent = new Intent(context, TradeChangeLoginPasswordActivity.class);
        // The bean goes in as the "value" extra and the force flag as "isForceChange"; the
        // activity reads both under these keys.
        intent.putExtra("value", bean);
        intent.putExtra("isForceChange", value);
        context.startActivity(intent);
    }

    public static boolean needsNewTradeLogin() {
        QlMobileApp qlApp = QlMobileApp.getInstance();
        return qlApp.isNewTradeLogin && qlApp.newsAccountInfo.info.pwdChangeFlag != 0;
    }

    public static boolean hasTradeAccount() {
        QlMobileApp qlApp = QlMobileApp.getInstance();
        return qlApp.newsAccountInfo.info.pwdChangeFlag != 0;
    }
}
