/*
 * Reads a JSON result that holds a start index under "shares"."i" and a list of prefixed security
 * codes under "sharesArr". Each entry is turned into a Security, and the explore list is opened at
 * that index. A JSONException, such as one from a missing key, is caught and stops before
 * navigation.
 */
package com.obnonia.wealth.haishun.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.helper.StockNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaiShunShareParser {


    public static void parseShares(Context context, String result) {
        List<Security> list = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(result);
            int firstPos = 0;
            if (jo != null) {
                JSONObject shares = jo.getJSONObject("shares");
                if (shares != null) {
                    firstPos = shares.getInt("i");
                }
                JSONArray sharesArr = jo.getJSONArray("sharesArr");
                if (sharesArr != null) {
                    for (int i = 0; i < sharesArr.length(); i++) {
                        String content = (String) sharesArr.get(i);
                        if (!TextUtils.isEmpty(content)) {
                            // The first two characters are the market tag and the rest is the
                            // code, so "sh123" gives tag "sh" and code "123". Empty entries are
                            // skipped.
                            String marketTag = content.substring(0, 2).trim();
                            String code = content.substring(2).trim();
                            list.add(new Security("", toMarketCode(marketTag), code));
                        }
                    }
                }
            }
            // Runs even when sharesArr is empty, passing an empty list.
            StockNavigator.openExploreList(context, list, firstPos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps "sh" to 1 and "sz" to 2; any other tag gives 0.
     */
    private static int toMarketCode(String marketTag) {
        switch (marketTag) {
            case "sh":
                return 1;
            case "sz":
                return 2;
        }
        return 0;
    }
}
