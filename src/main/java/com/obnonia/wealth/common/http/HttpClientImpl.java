package com.obnonia.wealth.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HttpClient, on OkHttp. Callbacks run on the main thread; a reply other than 2xx is a
 * failure.
 *
 * Setting: system property {@code ql.http.redirect} (default {@code http://127.0.0.1:19180})
 * sends every request to that scheme, host and port instead of the host named in the URL, keeping
 * path and query. It points the app at the replacement HTTP server on this machine; set it to an
 * empty value to call the named hosts.
 */
public class HttpClientImpl implements HttpClient {
    private static HttpClientImpl instance;
    private final OkHttpClient client;
    private final Handler main = new Handler(Looper.getMainLooper());

    private HttpClientImpl() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(redirect(chain.request()));
                    }
                })
                .build();
    }

    public static synchronized HttpClientImpl getInstance() {
        if (instance == null) {
            instance = new HttpClientImpl();
        }
        return instance;
    }

    static Request redirect(Request request) {
        String base = System.getProperty("ql.http.redirect", "http://127.0.0.1:19180");
        HttpUrl to = base.isEmpty() ? null : HttpUrl.parse(base);
        if (to == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        return request.newBuilder().url(url).build();
    }

    @Override
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    /** Cancels only the calls made with this tag, queued or running. */
    @Override
    public void cancel(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
    }

    @Override
    public void get(String url, HttpCallback callback) {
        get(url, callback, false);
    }

    /** noCache asks every cache on the way for a fresh answer. */
    @Override
    public void get(String url, HttpCallback callback, boolean noCache) {
        Request.Builder builder = new Request.Builder().url(url);
        if (noCache) {
            builder.header("Cache-Control", "no-cache");
        }
        enqueue(builder, callback);
    }

    /** The call carries tag, so that cancel(tag) stops it and no other. */
    @Override
    public void get(String url, HttpCallback callback, Object tag) {
        enqueue(new Request.Builder().url(url).tag(tag), callback);
    }

    /** Posts params as a form. */
    @Override
    public void post(String url, Map<String, String> params, HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(form.build()), callback);
    }

    /** Posts params and one file (form field "file") as multipart/form-data. */
    @Override
    public void upload(String url, Map<String, String> params, byte[] data, String fileName, HttpCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        body.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), data));
        enqueue(new Request.Builder().url(url).post(body.build()), callback);
    }

    private void enqueue(Request.Builder builder, final HttpCallback callback) {
        Request request;
        try {
            request = builder.build();
        } catch (final IllegalArgumentException e) {
            deliver(callback, e, null);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callback, null, body);
                    } else {
                        deliver(callback, new IOException("HTTP " + response.code()), null);
                    }
                } catch (IOException e) {
                    deliver(callback, e, null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final HttpCallback callback, final Throwable error, final String body) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(body);
                }
            }
        });
    }
}
