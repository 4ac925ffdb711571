/*
 * Loads a JSON configuration into memory and answers keyed lookups on it, falling back to caller
 * defaults when a key is absent, has the wrong type or the text did not parse. The two-argument
 * constructor reads the named asset. When a file of the same name exists in the app's files
 * directory, it keeps whichever copy has the larger "ver" under "stockjobber_nomal". The
 * three-argument constructor reads only the asset and can hold a top-level array. loadConfig swaps
 * configObject between both copies to read their versions, so the final parse happens after it
 * returns.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads configuration from the asset/json file */
public class ConfigReader {
  private static final String TAG = "k";
  /**
   * Holds the last text that parsed as an object, and a failed parse leaves the previous value in
   * place. While it is null, the object lookups return their fallbacks.
   */
  private JSONObject configObject;
  /**
   * Set only through setConfigArray and read only by getArrayItems.
   */
  private JSONArray configArray;
  private Context context;

  /**
   * Leaves context and both parsed fields null until setConfigObject or setConfigArray is called.
   */
  public ConfigReader() {}

  /**
   * With an empty fileName nothing is read, so configObject stays null.
   */
  public ConfigReader(Context context, String fileName) {
    this.context = context;
    if (TextUtils.isEmpty(fileName)) {
      return;
    }

    // The chosen text is parsed again because loadConfig leaves configObject holding the
    // files-directory copy whenever that file exists, even when the asset text wins.
    String config = loadConfig(this.context, fileName);

    setConfigObject(config);
  }

  /**
   * Reads the asset only, so a same-named file in the files directory is not consulted; the text
   * becomes configArray when isJsonArray is true, which is where getArrayItems gets its items.
   */
  public ConfigReader(Context context, String fileName, boolean isJsonArray) {
    this.context = context;
    if (TextUtils.isEmpty(fileName)) {
      return;
    }

    String config = readAsset(this.context, fileName);
    if (isJsonArray) {
      setConfigArray(config);
    }
  }

  public void setConfigObject(String config) {
    try {
      configObject = new JSONObject(config);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void setConfigArray(String config) {
    try {
      this.configArray = new JSONArray(config);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Looks up configObject[primaryKey][sub_key]. A missing key, or a primary value that is not an
   * object, throws JSONException inside and yields defValue. With {"a":{"b":"x"}}, ("a","b","d")
   * gives "x" and ("a","c","d") gives "d".
   */
  public String getString(String primaryKey, String sub_key, String defValue) {
    if (primaryKey == null
        || sub_key == null
        || primaryKey.length() == 0
        || sub_key.length() == 0) return "";

    if (configObject != null) {
      try {
        JSONObject primaryJsonObject = configObject.getJSONObject(primaryKey);
        if (primaryJsonObject != null) return primaryJsonObject.getString(sub_key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return defValue;
  }

  public boolean getBoolean(String primaryKey, String sub_key, boolean defValue) {
    if (primaryKey == null
        || sub_key == null
        || primaryKey.length() == 0
        || sub_key.length() == 0) return defValue;
    if (configObject != null) {
      try {
        JSONObject primaryJsonObject = configObject.getJSONObject(primaryKey);
        if (primaryJsonObject != null) return primaryJsonObject.getBoolean(sub_key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return defValue;
  }

  /**
   * Reads a top-level boolean, without the nesting used by the three-argument overload.
   */
  public boolean getBoolean(String key, boolean defValue) {
    if (key == null || key.length() == 0) return defValue;
    if (configObject != null) {
      try {
        return configObject.getBoolean(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return defValue;
  }

  public int getInt(String primaryKey, String sub_key, int defValue) {
    if (primaryKey == null
        || sub_key == null
        || primaryKey.length() == 0
        || sub_key.length() == 0) return 0;
    if (configObject != null) {
      try {
        JSONObject primaryJsonObject = configObject.getJSONObject(primaryKey);
        if (primaryJsonObject != null) return primaryJsonObject.getInt(sub_key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return defValue;
  }

  /**
   * Reads from the caller's object rather than configObject, so it works on items returned by the
   * list getters.
   */
  public int getInt(JSONObject object, String key, int defValue) {
    if (key == null || key.length() == 0) return defValue;

    if (object != null) {
      try {
        return object.getInt(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return defValue;
  }

  /**
   * Returns null for a null or empty key, but an empty list when configObject is null or the
   * lookup throws. Strings added before a failing element stay in the list.
   */
  public List<String> getStringList(String primaryKey, String sub_key) {
    if (primaryKey == null
        || sub_key == null
        || primaryKey.length() == 0
        || sub_key.length() == 0) return null;

    List<String> strings = new ArrayList<>();
    if (configObject != null) {
      try {
        JSONObject primaryJsonObject = configObject.getJSONObject(primaryKey);
        if (primaryJsonObject != null) {
          JSONArray array = primaryJsonObject.getJSONArray(sub_key);
          int length = array.length();
          for (int i = 0; i < length; i++) {
            strings.add(array.getString(i));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return strings;
  }

  /**
   * An element that is not an object throws out of the loop, so only the elements before it are
   * kept: [{..},{..},5,{..}] yields two objects.
   */
  public List<JSONObject> getJsonObjectList(String primaryKey, String sub_key) {
    List<JSONObject> strings = new ArrayList<>();
    if (primaryKey == null
        || sub_key == null
        || primaryKey.length() == 0
        || sub_key.length() == 0) return strings;

    if (configObject != null) {
      try {
        JSONObject primaryJsonObject = configObject.getJSONObject(primaryKey);
        if (primaryJsonObject != null) {
          JSONArray array = primaryJsonObject.getJSONArray(sub_key);
          int length = array.length();
          for (int i = 0; i < length; i++) {
            strings.add(array.getJSONObject(i));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return strings;
  }

  /**
   * Like getJsonObjectList, but the array sits directly under key at the top level of
   * configObject.
   */
  public List<JSONObject> getJsonObjectArray(String key) {
    List<JSONObject> values = new ArrayList<>();

    if (key == null || key.length() == 0) {
      return values;
    }

    if (configObject != null) {
      try {
        JSONArray valueArray = configObject.getJSONArray(key);
        if (valueArray == null) {
          return values;
        }

        int count = valueArray.length();
        for (int i = 0; i < count; i++) {
          JSONObject jsonObject = valueArray.getJSONObject(i);
          if (jsonObject != null) {
            values.add(jsonObject);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return values;
  }

  /**
   * With no array loaded, the result is an empty list rather than null.
   */
  public List<JSONObject> getArrayItems() {
    List<JSONObject> values = new ArrayList<>();

    if (configArray != null) {
      try {
        int count = configArray.length();
        for (int i = 0; i < count; i++) {
          JSONObject jsonObject = configArray.getJSONObject(i);
          if (jsonObject != null) {
            values.add(jsonObject);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return values;
  }

  /**
   * Never returns null. When the key is empty, missing or not an object, the empty JSONObject
   * created first is returned, because a throwing getJSONObject leaves the variable unassigned.
   */
  public JSONObject getJsonObject(String primaryKey) {
    JSONObject jsonObject = new JSONObject();
    if (primaryKey == null || primaryKey.length() == 0) return jsonObject;

    if (configObject != null) {
      try {
        jsonObject = configObject.getJSONObject(primaryKey);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonObject;
  }

  /**
   * Same non-null fallback rule as getJsonObject(String), applied to a caller-supplied object.
   */
  public JSONObject getJsonObject(JSONObject primaryJsonObject, String sub_key) {
    JSONObject subJson = new JSONObject();
    if (sub_key == null || sub_key.length() == 0) return subJson;
    if (primaryJsonObject != null) {
      try {
        subJson = primaryJsonObject.getJSONObject(sub_key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return subJson;
  }

  public List<JSONObject> getJsonObjectList(JSONObject primaryJsonObject, String sub_key) {
    List<JSONObject> jsonObjectList = new ArrayList<>();
    if (sub_key == null || sub_key.length() == 0) return jsonObjectList;
    if (primaryJsonObject != null) {
      try {
        JSONArray primaryJsonObjectJSONArray = primaryJsonObject.getJSONArray(sub_key);
        if (primaryJsonObjectJSONArray != null) {
          for (int i = 0; i < primaryJsonObjectJSONArray.length(); i++) {
            JSONObject jsonObject = primaryJsonObjectJSONArray.getJSONObject(i);
            if (jsonObject != null) {
              jsonObjectList.add(jsonObject);
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonObjectList;
  }

  /**
   * Used by PriceUnitParser on each item from getArrayItems.
   */
  public String getString(JSONObject primaryJsonObject, String sub_key, String defaultValue) {
    if (sub_key == null || sub_key.length() == 0) return defaultValue;
    if (primaryJsonObject != null) {
      try {
        return primaryJsonObject.getString(sub_key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }

  /**
   * Joins the asset's lines with no separator, which is harmless for JSON because a raw line break
   * can only be whitespace there; the result is trimmed.
   */
  private String readAsset(Context context, String configFile) {
    StringBuilder builder = new StringBuilder();
    AssetManager mgr = context.getAssets();
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(mgr.open(configFile)));
      String line = null;
      while ((line = in.readLine()) != null) {
        builder.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Clearing the partial text makes a read failure give an empty string rather than a
      // truncated document.
      builder.delete(0, builder.length());
    } finally {
      FileHelper.closeQuietly(in);
    }
    return builder.toString().trim();
  }

  /**
   * Compares the two copies by parsing each into configObject in turn and reading its version
   * through getString, with "0" when it is missing. If the file text fails to parse, configObject
   * still holds the asset copy, so both versions come out equal and the asset wins. If the asset
   * text fails to parse, localVer is "0", since configObject is still null from the constructor.
   */
  private String loadConfig(Context context, String fileName) {
    String local = readAsset(context, fileName);
    File file = new File(context.getFilesDir(), fileName);
    // Without a regular file of that name in the files directory there is nothing to compare, so
    // the asset text is used directly.
    if (!file.exists() || !file.isFile()) {
      DebugLog.logInfoWithTag(TAG, "initCfgINI--->目前本地服务器配置文件");
      return local;
    }

    setConfigObject(local);
    String localVer = getString("stockjobber_nomal", "ver", "0");
    String config = readFile(context, fileName);
    setConfigObject(config);
    String fileVer = getString("stockjobber_nomal", "ver", "0");
    DebugLog.logInfoWithTag(TAG,
        "initCfgINI--->本地配置文件版本号 = " + localVer + ", " + "服务器配置文件版本号 = " + fileVer);
    // Whole-number versions are compared numerically; other versions fall back to String order.
    if (compareVersions(fileVer, localVer) > 0) {
      DebugLog.logInfoWithTag(TAG, "initCfgINI--->目前使用服务器配置文件");
      return config;
    }

    // Equal versions also land here, so the asset copy is kept unless the file version is strictly
    // greater.
    DebugLog.logInfoWithTag(TAG, "initCfgINI--->目前本地服务器配置文件");
    return local;
  }

  /**
   * Example: "10" against "9" is positive numerically, where String order would rank "10" lower.
   * If either side is not a whole number, as with "1.10" against "1.2", the untrimmed strings are
   * compared, and "1.10" comes out smaller.
   */
  private static int compareVersions(String a, String b) {
    try {
      return Long.valueOf(a.trim()).compareTo(Long.valueOf(b.trim()));
    } catch (NumberFormatException e) {
      return a.compareTo(b);
    }
  }

  /**
   * Reads the same files-directory entry that loadConfig checked through getFilesDir. Unlike
   * readAsset, it neither clears partial text on IOException nor trims the result.
   */
  private String readFile(Context context, String configFile) {
    StringBuilder builder = new StringBuilder();
    BufferedReader in = null;
    try {
      FileInputStream inputStream = context.openFileInput(configFile);
      in = new BufferedReader(new InputStreamReader(inputStream));
      String line = null;
      while ((line = in.readLine()) != null) {
        builder.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      FileHelper.closeQuietly(in);
    }
    return builder.toString();
  }
}
