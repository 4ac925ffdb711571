// Stand-in for ProgressManager (me.jessyan.progressmanager): an OkHttp interceptor, added with
// with(builder), that reports each response body's download progress to the listeners registered
// for its URL (the URL as the request was made, ahead of the interceptors added after it).
package me.jessyan.progressmanager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();
    private final Map<String, List<ProgressListener>> responseListeners = new HashMap<>();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addResponseListener(String url, ProgressListener listener) {
        List<ProgressListener> list = responseListeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            responseListeners.put(url, list);
        }
        list.add(listener);
    }

    private synchronized List<ProgressListener> listenersFor(String url) {
        List<ProgressListener> list = responseListeners.get(url);
        return list == null ? null : new ArrayList<>(list);
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                List<ProgressListener> listeners = listenersFor(chain.request().url().toString());
                if (listeners == null || response.body() == null) {
                    return response;
                }
                return response.newBuilder().body(new ProgressBody(response.body(), listeners)).build();
            }
        });
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final List<ProgressListener> listeners;
        private final long id = System.currentTimeMillis();
        private BufferedSource source;

        ProgressBody(ResponseBody body, List<ProgressListener> listeners) {
            this.body = body;
            this.listeners = listeners;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n;
                        try {
                            n = super.read(sink, byteCount);
                        } catch (IOException e) {
                            for (ProgressListener l : listeners) {
                                l.onError(id, e);
                            }
                            throw e;
                        }
                        if (n > 0) {
                            read += n;
                        }
                        ProgressInfo info = new ProgressInfo(id, read, contentLength());
                        for (ProgressListener l : listeners) {
                            l.onProgress(info);
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
