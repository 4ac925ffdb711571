// Stand-in for the partner host SDK's entry holder (shrunk name a.a.a.a.c_2): the current host
// activity and the router built on it.
package partner.sdk.bridge.api;

import android.app.Activity;

public class HostBridge {
    public static Activity activity;

    public static HostRouter getRouter() {
        return new HostRouter(activity);
    }
}
