/*
 * Reads a whole file from the app's assets into one UTF-8 string, returning null straight away for
 * a null or empty name.
 */
package com.obnonia.wealth.trade.common.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AssetTextReader {

    /**
     * @param fileName 文件名
     * @Description 读取Assets文件夹下的文件
     */
    public static String readAssetFile(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String res = new String();
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available(), and a single read call fills it before the
            // bytes are decoded as UTF-8.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
        } catch (Exception e) {
            // Failures while opening or reading are printed and swallowed, so the caller gets res
            // in its initial state instead of an exception.
            e.printStackTrace();
        }
        return res;
    }
}
