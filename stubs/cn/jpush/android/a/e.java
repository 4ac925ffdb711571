// Stand-in for the JPush SDK's URL check (cn.jpush.android.a.e): a page URL must be a web or file
// URL.
package cn.jpush.android.a;

import android.webkit.URLUtil;

public class e {
    public static boolean a(String url) {
        return url != null && (URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url));
    }
}
