/*
 * Lazily opened SecurePreferences store in user_prefs.xml that holds string key/value pairs.
 * setContext must be called before the first read or write, because the store is opened with that
 * context on first use and kept afterwards.
 */
package com.obnonia.wealth.cache;

import android.content.Context;

import com.securepreferences.SecurePreferences;

public class UserPrefs {
	private static UserPrefs instance;
	private SecurePreferences prefs;
	private Context context;

	private UserPrefs() {
		prefs = null;
		context = null;
	}
	
	public static UserPrefs getInstance() {
		if (instance == null) {
			instance = new UserPrefs();
		}
		
		return instance;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	private SecurePreferences getPrefs() {
		if (this.prefs == null) {
			prefs = new SecurePreferences(context, "", "user_prefs.xml");
		}
		
		return prefs;
	}
	
	public void putValue(String key, String value) {
		SecurePreferences.Editor editor = getPrefs().edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Returns defaultValue when the key has no stored entry.
	 */
	public String getValue(String key, String defaultValue) {
		return getPrefs().getString(key, defaultValue);
	}
	
	public String getValue(String key) {
		return getValue(key, "");
	}
}
