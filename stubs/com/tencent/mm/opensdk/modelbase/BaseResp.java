// Stand-in for the WeChat OpenSDK's BaseResp: errCode 0 is success, -2 user cancel.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
