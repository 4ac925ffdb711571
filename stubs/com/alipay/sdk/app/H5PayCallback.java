// Stand-in for the Alipay SDK's H5PayCallback (shrunk name c_2).
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
