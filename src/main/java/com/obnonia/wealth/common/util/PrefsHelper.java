/*
 * A lazily created singleton wraps one SharedPreferences file. Each getter reads with a default,
 * and each putter writes through apply. Lists are stored as a Gson JSON string under the key and
 * are read back by getList with an item class that should match what was written.
 */
package com.obnonia.wealth.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings store (SharedPreferences "ql_settings"): strings, numbers, flags, and lists
 * kept as JSON.
 */
public class PrefsHelper {
    private static PrefsHelper instance;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private PrefsHelper(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an Activity.
        sp = context.getApplicationContext().getSharedPreferences("ql_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance, and the context passed
     * on later calls is ignored.
     */
    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** A list of strings saved by putStringList; empty when none was saved. */
    public List<String> getStringList(String key) {
        return getList(key, String.class);
    }

    /**
     * The arguments come in the order list, then key, which is the reverse of putList.
     */
    public void putStringList(List<String> list, String key) {
        putList(key, list);
    }

    /** A list saved by putList, its items read back as the given class; empty when none was saved. */
    public <T> List<T> getList(String key, Class<T> itemClass) {
        String json = sp.getString(key, "");
        List<T> list = null;
        // A missing key or a stored empty string skips parsing and ends up as an empty list.
        if (json.length() > 0) {
            // The parameterized type makes Gson build objects of itemClass, so for String the
            // stored ["a","b"] comes back as the list a, b.
            list = gson.fromJson(json, TypeToken.getParameterized(List.class, itemClass).getType());
        }
        return list == null ? new ArrayList<T>() : list;
    }

    public void putList(String key, List<?> list) {
        // A null list is stored as the JSON text null, which parses back to null and so is
        // returned as an empty list by getList.
        sp.edit().putString(key, gson.toJson(list)).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
