/*
 * Builds the stockjobber choice list from a JSON config file. parseStockJobbers reads the
 * top-level self_support flag and the stockjobber section's number into a Group. It turns each
 * entry of stockjobber.list into a GroupItem and passes the Group to the callback synchronously.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obnonia.wealth.tradenew.common.bean.Group;
import com.obnonia.wealth.tradenew.common.helper.ConfigReader;
import com.obnonia.wealth.tradenew.common.listener.SingleBeanCallback;

public class StockJobberListLoader {

    private static final String TAG = "d";

    private SingleBeanCallback callback;

    public StockJobberListLoader(SingleBeanCallback callback) {
        this.callback = callback;
    }

    public void parseStockJobbers(Context context, String filePath) {
        ConfigReader reader = new ConfigReader(context, filePath);
        Group group = new Group();
        group.expanded = reader.getBoolean("self_support", false);
        // position takes the configured number, not the count of items parsed below.
        group.position = reader.getInt("stockjobber", "number", 0);
        List<JSONObject> objects = reader.getJsonObjectList("stockjobber", "list");
        List<Group.GroupItem> items = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            Group.GroupItem item = new Group.GroupItem();
            JSONObject object = objects.get(i);
            if (object == null) {
                continue;
            }
            // All six keys must be present, because org.json getters throw JSONException on a
            // missing key. The exception is caught after the item's fields are partly set, so that
            // item is dropped while later entries are still parsed.
            try {
                item.code = object.getString("tradecode");
                item.name = object.getString("name");
                item.icon = object.getString("icon");
                item.cfgFileName = object.getString("cfgfilename");
                item.tradeFileName = object.getString("tradefilename");
                JSONArray array = object.getJSONArray("supportmarkets");
                for (int j = 0; j < array.length(); j++) {
                    item.supportMarkets.add((String) array.get(j));
                }
                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        group.items = items;
        callback.onBeanLoaded(group);
    }
}
