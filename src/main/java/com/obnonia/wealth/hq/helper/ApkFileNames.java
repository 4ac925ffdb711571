/*
 * Returns the text after a URL's last slash, or the whole string when none.
 */
package com.obnonia.wealth.hq.helper;

public class ApkFileNames {
    public static String getFileName(String url) {
        int index = url.lastIndexOf("/");
        String fileName = url.substring(index + 1);
        return fileName;
    }

}
