package com.obnonia.wealth.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** A small string store (SharedPreferences "ql_kv") for values such as the app channel id. */
public class KeyValueStore {
    private static KeyValueStore instance;
    private final SharedPreferences sp;

    private KeyValueStore(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("ql_kv", Context.MODE_PRIVATE);
    }

    public static synchronized KeyValueStore getInstance(Context context) {
        if (instance == null) {
            instance = new KeyValueStore(context);
        }
        return instance;
    }

    /** The stored value, or "" when the key is unknown. */
    public String get(String key) {
        return sp.getString(key, "");
    }

    public void put(String value, String key) {
        sp.edit().putString(key, value).apply();
    }
}
