// Stand-in for the partner router client (router.bridge.api.client.RouterClient): calls into the
// partner app. No partner app is present here, so every call answers "".
package router.bridge.api.client;

public class RouterClient {
    private static final RouterClient INSTANCE = new RouterClient();

    public static RouterClient getInstance() {
        return INSTANCE;
    }

    public String invoke(String tranJson) {
        return "";
    }
}
