// Stand-in for the preferences library behind com.prefs.SharedPrefs: prefs kept in Android's
// SharedPreferences under the given file name (the second argument, a password, is not used:
// values are stored as given).
package com.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private final SharedPreferences prefs;

    public SharedPrefs(Context context, String password, String fileName) {
        String name = fileName.endsWith(".xml") ? fileName.substring(0, fileName.length() - 4) : fileName;
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public Editor edit() {
        return new Editor(prefs.edit());
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public boolean commit() {
            return editor.commit();
        }
    }
}
