/*
 * Shows an IPO document from the URL passed in the launching intent. A URL ending in ".pdf" is
 * downloaded to external storage and rendered in a PDFView. Any other URL is loaded in a
 * JavaScript-enabled WebView that registers the activity itself as a script interface named
 * "android". Page scripts can then call openqlwebview, which opens a further page under
 * WebUrlHelper.BASE_URL. A back click or a sticky CodeEvent closes the activity.
 */
package com.obnonia.wealth.tradenew.ipo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.hq.helper.WebUrlHelper;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class IPOWebActivity extends BaseActivity {

    /**
     * These three views are filled by IPOWebActivity_ViewBinding before initViews uses them.
     */
    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.pdfview)
    PDFView mPdfview;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Read by openqlwebview, where a non-empty value takes precedence over confirmFlag and is
     * passed to NavigationUtils.openUrl.
     */
    String pendingText = "";
    /**
     * Only the exact string "Yes" makes openqlwebview use openWebViewWithNav.
     */
    String confirmFlag = "";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ipoweb;
    }

    /**
     * The binding calls this method and ClickBack for the same click on iv_back, and each of them
     * calls finish.
     */
    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        // With no intent, neither view is loaded.
        if (getIntent() == null) return;
        // The "url" extra must be present, because endsWith is called on it without a null check.
        String mStrUrl = getIntent().getStringExtra("url");
        // The check is case-sensitive and covers the whole string, so "a.PDF" or "a.pdf?x=1" go to
        // the WebView path.
        if (mStrUrl.endsWith(".pdf")) {
            loadPdf(mStrUrl);
        } else {
            loadWebPage(mStrUrl);
        }
    }

    private void loadWebPage(String url) {
        // The progress bar is only driven by the PDF download, so the web path hides it together
        // with the PDF view.
        mProgressBar.setVisibility(View.GONE);
        mPdfview.setVisibility(View.GONE);
        //支持javascript
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(IPOWebActivity.this);
                builder.setMessage("ssl证书验证失败");
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // 返回键取消加载
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // TEXT_AUTOSIZING is only available from API 19, so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // A wide viewport combined with overview mode lays the page out at its own width and then
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        //加载网页
        mWebView.loadUrl(url);
        //添加供js调用的接口
        mWebView.addJavascriptInterface(this, "android");
    }

    private void loadPdf(String url) {
        mWebView.setVisibility(View.GONE);
        downloadAndShowPdf(url);
    }

    /**
     * 加载PDF文件
     */
    public void showPdf(File file) {
        // The file opens at the first page with horizontal swiping, annotations not drawn, no
        // password and no scroll handle.
        mPdfview.fromFile(file)
                .enableSwipe(true).swipeHorizontal(true).enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false).password((String) null)
                .scrollHandle((ScrollHandle) null).load();
    }

    private void downloadAndShowPdf(String url) {
        String fileName = getFileName(url);
        final String path = Environment.getExternalStorageDirectory() + "/" + fileName;
        File file = new File(path);
        // An existing file is shown right away, but the download below still runs and shows the
        // file again when it succeeds.
        if (file.exists()) {
            showPdf(file);
            mProgressBar.setVisibility(View.GONE);
        }
        try {
            new com.lidroid.xutils.HttpUtils().download(url, path, true, false, new RequestCallBack<File>() {

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Multiplying before dividing keeps the percentage: 512 of 2048 bytes gives
                    // 51200 / 2048 = 25, whereas dividing first would give 0.
                    mProgressBar.setProgress((int) (current * 100 / total));
                }

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<File> response) {
                    // The file is rebuilt from the same path that was given to download.
                    File file = new File(path);
                    showPdf(file);
                    mProgressBar.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(com.lidroid.xutils.exception.HttpException exception, String errMsg) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(IPOWebActivity.this, "PDF加载失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {

                }
            });
        } catch (Exception e) {
            // Exceptions raised while starting the download are only logged, and the progress bar
            // is left as it was.
            Log.d("error", e.toString());
        }
    }

    /**
     * Returns the text after the last "/", or the whole URL when it contains no "/".
     */
    private String getFileName(String url) {
        String[] strArray = url.split("/");
        String fileName = strArray[strArray.length - 1];
        return fileName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @JavascriptInterface
    public void openqlwebview(final String argvalue) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked in order: a non-empty pendingText, then confirmFlag equal to "Yes", and
                // otherwise openUrl with a single space as its second argument.
                if (pendingText != null && pendingText.length() > 0) {
                    NavigationUtils.openUrl(context, pendingText, WebUrlHelper.BASE_URL + argvalue);
                } else if (!TextUtils.isEmpty(confirmFlag) && confirmFlag.equals("Yes")) {
                    NavigationUtils.openWebViewWithNav(context, "Yes", WebUrlHelper.BASE_URL + argvalue);
                } else {
                    NavigationUtils.openUrl(context, " ", WebUrlHelper.BASE_URL + argvalue);
                }
            }
        });
    }

    @JavascriptInterface
    public void openqlstockdetails(final String argvalue1, final String argvalue2, final String argvalue3, final String argvalue4) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void changeqlstockdetails(final String argvalue1, final String argvalue2, final String argvalue3, final String argvalue4) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void ClickBack() {
        finish();
    }

    /**
     * Because the subscription is sticky, the last CodeEvent posted before this activity
     * subscribed is also delivered, on the main thread, and closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent event) {
        finish();
    }
}
