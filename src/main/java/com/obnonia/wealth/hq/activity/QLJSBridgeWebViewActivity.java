/*
 * Hosts a BridgeWebView page named by the launching intent and exposes three native handlers to
 * its script: open a stock detail screen, fetch login info, and request a login. initViews() reads
 * the "url", "title" and "isskin" extras, sets up title handling and the WebChromeClient, applies
 * settings, loads the page, then registers the handlers. The url captured at that point is later
 * compared with the WebView's current url before getUserInfo returns stored values. The back icon
 * finishes the activity.
 */
package com.obnonia.wealth.hq.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.main.JsEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QLJSBridgeWebViewActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.webview)
    BridgeWebView mWebView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Title from the intent. When it is non-null and non-empty it wins over any title the page
     * reports.
     */
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_jsbridgewebview;
    }

    @Override
    protected void initViews() {
        // With no intent, nothing is configured or loaded.
        if (getIntent() == null) {
            return;
        }
        // Declared final so the getUserInfo handler can capture the originally requested url for
        // its origin check.
        final String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        String isSkin = getIntent().getStringExtra("isskin");

        ivBack.setVisibility(View.VISIBLE);
        if (title != null) {

            tvTitle.setText(title);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                // Not cancelable, so the only way to close the dialog is the OK button, which
                // always confirms the JsResult.
                builder.setCancelable(false);
                builder.create().show();
                return true;
            };

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The qualified name is needed because the parameter title shadows the field. A
                // null or empty intent title lets the page title show. A non-empty one, e.g.
                // "News", is kept and the page title is ignored.
                if (QLJSBridgeWebViewActivity.this.title == null) {
                    tvTitle.setText(title);
                } else if (QLJSBridgeWebViewActivity.this.title.length() > 0) {

                } else {
                    tvTitle.setText(title);
                }

            }

        });
        // Replaces the default user agent with a fixed string ending in "qlandroid", a token the
        // page's script or server can check for.
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 Firefox/50.0 "+"qlandroid");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if(isSkin.length() > 0){
        }
        mWebView.loadUrl(url);
        // Expects JSON with string fields c, m and z, and passes m on plus one. For
        // {"c":"600000","m":"0","z":"1"} the call becomes openStockByCode(context, "", "600000",
        // 1, 1). A missing key or non-JSON data raises JSONException, which is only logged.
        mWebView.registerHandler("jsCallAppOpenStockDetial", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                String backData = "这是html返回给java的数据:" + data;

                if(data != null) {
                    try {
                        JSONObject dataObject = new JSONObject(data);
                        String c = dataObject.getString("c");
                        String m = dataObject.getString("m");
                        String z = dataObject.getString("z");
                        StockNavigator.openStockByCode(context, "", c, Integer.parseInt(m) + 1, Integer.parseInt(z));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Answers through callBackFunction with a JSON object holding u, p, n and imageUrl. If
        // JSON building fails, the exception is only logged and no answer is sent. n and imageUrl
        // are always empty strings.
        mWebView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                String backData = "这是html返回给java的数据:" + data;
                try {
                    JSONObject returnData = new JSONObject();
                    // u and p come from UserPrefs only when a user is logged in and the page now
                    // shown has the same origin as the url first loaded. After navigating to
                    // another host, the page gets blank values.
                    if (LoginManager.getInstance().isUserLogin() && isSameOrigin(url, mWebView.getUrl())) {
                        String userName = UserPrefs.getInstance().getValue("username");
                        String pwd = UserPrefs.getInstance().getValue("userpwd");
                        String nickName = "";
                        returnData.put("u", userName);
                        returnData.put("p", pwd);
                        if (TextUtils.isEmpty(nickName)) {

                        }
                        returnData.put("n", "");
                        returnData.put("imageUrl", "");
                    } else {
                        returnData.put("u", "");
                        returnData.put("p", "");
                        returnData.put("imageUrl", "");
                        returnData.put("n", "");
                    }
                    callBackFunction.onCallBack(returnData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Only when nobody is logged in, posts JsEventMessage with code 9 on the default EventBus
        // for its subscribers to handle. A call made while logged in does nothing.
        mWebView.registerHandler("goToLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                String backData = "这是html返回给java的数据:" + data;
               if(!LoginManager.getInstance().isUserLogin()){
                   EventBus.getDefault().post(new JsEventMessage(9,null));
               }
            }
        });
    }

    /**
     * Compares scheme and host ignoring case, and the port exactly. Uri.getPort() is -1 when no
     * port is written, so two https urls on one host, one naming port 443 and one naming none,
     * count as different. A null argument, or an expected url without scheme or host, gives false.
     * A null scheme or host in actual fails equalsIgnoreCase.
     */
    private static boolean isSameOrigin(String expected, String actual) {
        if (expected == null || actual == null) {
            return false;
        }
        Uri a = Uri.parse(expected);
        Uri b = Uri.parse(actual);
        return a.getScheme() != null && a.getHost() != null
                && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Bound to the back icon through the debounced listener set up in the view binding.
     */
    @OnClick(R.id.iv_back)
    public void ClickBack() {
        finish();
    }
}
