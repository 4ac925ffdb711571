// Stand-in for the string helper shipped in Android-Skin-Loader's util package (shrunk name
// cn.feng.skin.manager.e.d): utf8Encode URL-encodes text that is not plain ASCII.
package cn.feng.skin.manager.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {
    public static String utf8Encode(String str) {
        if (str != null && !str.isEmpty() && str.getBytes().length != str.length()) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }
        return str;
    }
}
