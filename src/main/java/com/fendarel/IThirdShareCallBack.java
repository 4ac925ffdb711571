package com.fendarel;

import android.content.Context;
import android.graphics.Bitmap;

/** The host app's share: to the given platform, a titled text with a link and a picture. */
public interface IThirdShareCallBack {
    void onShare(Context context, int platform, String title, String content, String url, Bitmap bitmap);
}
