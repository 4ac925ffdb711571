package com.fendarel;

import android.content.Context;

/** The host app's third-party login: position of the chosen partner (WeChat, QQ, Weibo …). */
public interface IThirdLoginCallBack {
    void onLogin(Context context, int position);
}
