// Stand-in for the partner host SDK's result callback (partner.sdk.bridge.api.ResultCallback;
// shrunk name a.a.a.a.a_2).
package partner.sdk.bridge.api;

public interface ResultCallback {
    void onSuccess(String result);

    void onFailed(String message);
}
