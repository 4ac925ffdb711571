// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils; shrunk name com.d.a.a_2): download() fetches
// a URL into a file on a worker thread and reports start, progress, success or failure on the main
// thread through the RequestCallBack.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    /** autoResume appends to a partial file with a Range request; autoRename is not applied. */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    long have = autoResume && file.isFile() ? file.length() : 0;
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        throw new HttpException(code, conn.getResponseMessage());
                    }
                    boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                    if (!append) {
                        have = 0;
                    }
                    final long total = have + conn.getContentLength();
                    long current = have;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            current += n;
                            final long now = current;
                            // Progress is posted after every chunk read, up to 8192 bytes each,
                            // with no rate limit; xUtils throttles onLoading by the callback's
                            // rate.
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, now, false);
                                }
                            });
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<>(file));
                        }
                    });
                } catch (final HttpException e) {
                    fail(callBack, e);
                } catch (final IOException e) {
                    fail(callBack, new HttpException(0, e.toString()));
                }
            }
        }).start();
    }

    private void fail(final RequestCallBack<File> callBack, final HttpException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
