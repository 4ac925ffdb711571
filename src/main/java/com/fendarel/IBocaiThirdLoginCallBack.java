/*
 * Single-method hook for starting a login, given a context, a start sign and a result callback.
 */
package com.fendarel;

import android.content.Context;

/**
 * 勃财登录
 */

public interface IBocaiThirdLoginCallBack {
    public void onLogin(Context context, int startSign, IThirdCallBack thirdCallBack);
}
