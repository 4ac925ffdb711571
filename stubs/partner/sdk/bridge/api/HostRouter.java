// Stand-in for the partner host SDK's router (partner.sdk.bridge.api.HostRouter): the channel to
// the partner app that hosts this one. No partner app is present here, so a sync call gets "".
package partner.sdk.bridge.api;

import android.content.Context;

public class HostRouter {
    private final Context context;

    public HostRouter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String sendDataSync(String tranJson) {
        return "";
    }
}
