/*
 * Turns a JSON array asset of price bands into Bounds, reading each item's "minvalue", "maxvalue"
 * and "priceunit" through ConfigReader in array mode.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.wealth.tradenew.common.bean.Bounds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PriceUnitParser {

    public static List<Bounds> parsePriceUnits(Context context, String configFile) {
        List<Bounds> bounds = new ArrayList<>();
        // An empty file name gives null, not an empty list.
        if (TextUtils.isEmpty(configFile)) {
            return null;
        }

        ConfigReader reader = new ConfigReader(context, configFile, true);
        List<JSONObject> items = reader.getArrayItems();
        for (int i = 0; i < items.size(); i++) {
            JSONObject obj = items.get(i);
            Bounds bound = new Bounds();
            // Missing bounds default to "0"; a value that is not a number makes parseDouble throw
            // NumberFormatException out of this method.
            bound.min = Double.parseDouble(reader.getString(obj, "minvalue", "0"));
            bound.max = Double.parseDouble(reader.getString(obj, "maxvalue", "0"));
            bound.label = reader.getString(obj, "priceunit", "");
            bounds.add(bound);
        }
        return bounds;
    }
}
