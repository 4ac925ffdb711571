// Stand-in for ProgressManager (me.jessyan.progressmanager): with(builder) is the one member the app
// calls (the haishun login's OkHttp client); no caller registers a progress listener, so it adds
// nothing to the builder.
package me.jessyan.progressmanager;

import okhttp3.OkHttpClient;

public class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
