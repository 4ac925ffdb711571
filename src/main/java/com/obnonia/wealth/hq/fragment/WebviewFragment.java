/*
 * Shows a stock page in a Cordova-wrapped WebView inside a lazily loaded fragment. onCreateView
 * builds the Cordova view once, and loadData reads the arguments and joins EventBus. A sticky
 * OrderItem for a new stock code builds the page URL through WebUrlHelper and loads it, and a
 * NetReconnectEvent reloads the same URL. EventBus membership follows visibility, and the Android
 * lifecycle callbacks are forwarded to the Cordova view. After each load the fragment registers
 * itself as the page's "android" JavaScript object, so page scripts can call the
 * @JavascriptInterface methods, which hop to the UI thread.
 */
package com.obnonia.wealth.hq.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.helper.WebUrlHelper;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebviewFragment extends BaseLazyFragment {
    private static final String TAG = WebviewFragment.class.getSimpleName();

    SystemWebView webView;
    CordovaWebView cordovaWebView;

    //webView参数
    private String url;
    private String stockName = "";
    private String stockCode = "";
    /**
     * Market type of the current stock; openqlwebview picks its target page by this value.
     */
    private byte marketType = 0;
    private int viewType;

    protected boolean resumeEnabled = true;
    private boolean urlLoaded = true;

    /**
     * Only viewType is stored. loadArguments also looks for a "webview_url" string, which stays
     * null unless a caller adds it, so the URL usually comes from the first OrderItem.
     */
    public static WebviewFragment newInstance(int viewType) {
        WebviewFragment webviewFragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putInt("viewType", viewType);
        webviewFragment.setArguments(args);
        return webviewFragment;
    }

    /**
     * Reloads the current URL after HqConnectService reports a successful reconnection; nothing
     * loads if no URL is set yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        loadWebUrl();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_webview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutId();
        // Inflates and wires the Cordova view only on the first call; later calls skip this setup
        // and return whatever the base class gives.
        if (layout != 0 && rootView == null) {
            rootView = inflater.inflate(layout, container, false);
            ButterKnife.bind(this, rootView);
            context = getActivity();
            app = QlMobileApp.getInstance();
            webView = (SystemWebView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);

            // The Cordova engine drives the SystemWebView from the layout, so cordovaWebView and
            // webView refer to the same page.
            cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));

            // Init the static proxy state before init plugins
            Config.init(getActivity());

            /**
             * 启用DevTools调试
             */
            String packageName = getActivity().getPackageName();
            PackageManager pm = getActivity().getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // Remote WebView debugging is turned on only for debuggable builds on API 19 or
                // later, the first level where setWebContentsDebuggingEnabled exists.
                if ((0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Cordova is initialised with the plugin entries and preferences that Config.init
            // parsed above.
            cordovaWebView.init(new CordovaInterfaceImpl(getActivity()), Config.parser.getPluginEntries(), Config.parser.getPreferences());
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadData() {
        loadArguments();

        // The check is needed because onVisible also registers, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 加载参数项目
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            url = bundle.getString("webview_url");
            viewType = bundle.getInt("viewType");
        }
    }

    @Override
    public void onVisible() {
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Because the event is sticky, the latest OrderItem is delivered again on each registration,
     * so a fragment that becomes visible picks up the current stock at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OrderItem item) {
        if (null == item) return;

        DebugLog.logInfoWithTag(TAG, "StockChangeEvent--->code:"+item.code + "  stockCode:"+stockCode);

        // The same code as the one already shown means no reload; for example, with stockCode
        // "600000", an item carrying "600000" returns here.
        if (TextUtils.equals(stockCode, item.code)) {
            return;
        }

        stockName = item.name;
        stockCode = item.code;
        marketType = item.type;

        // The final flag is true when the current skin is not the white one, so the page URL
        // follows the theme.
        this.url = WebUrlHelper.buildUrl(viewType, item.code, item.type, item.rowCount,
                !cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin());

        loadWebUrl();
    }

    @JavascriptInterface
    public void openqlwebview(final String url) {
        // WebView calls bridge methods on its own background thread, so the work is posted to the
        // UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.logInfoWithTag(TAG, "openqlwebview");
                String host = WebUrlHelper.BASE_URL + WebUrlHelper.DEFAULT_PAGE;
                // Market types 3 and 17 use the special page. The script's url is appended to the
                // chosen host, and the title reads like "Name(000001)".
                if (3 == marketType || 17 == marketType) {
                    host = WebUrlHelper.BASE_URL + WebUrlHelper.SPECIAL_MARKET_PAGE;
                }
                NavigationUtils.openUrl(context, stockName + "(" + stockCode + ")",
                        host + url);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (cordovaWebView != null)
            cordovaWebView.handleStart();

        // Clears the loaded flag whenever a URL exists; loadWebUrl sets it back after the next
        // load.
        if (!TextUtils.isEmpty(url) && urlLoaded) {
            urlLoaded = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (cordovaWebView == null) {
            return;
        }
        // resumeEnabled is handed to Cordova both here and in onPause, so the two calls agree.
        cordovaWebView.handleResume(this.resumeEnabled);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (cordovaWebView == null) {
            return;
        }
        cordovaWebView.handleStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cordovaWebView != null) {
            // Cache and history are cleared before Cordova tears the view down.
            cordovaWebView.clearCache();
            cordovaWebView.clearHistory();
            cordovaWebView.handleDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cordovaWebView != null) {
            cordovaWebView.handlePause(this.resumeEnabled);
        }
    }

    @JavascriptInterface
    public void openqlstockdetails(final String url, final String stockCode, final String starNum, final String tabSub) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void changeqlstockdetails(final String code,
                                     final String market,
                                     final String index,
                                     String name) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The market string is parsed and raised by one, so "0" becomes 1 and "1" becomes
                // 2. A non-numeric market or index throws NumberFormatException on the UI thread.
                // The name argument is not used; an empty name is passed instead.
                StockNavigator.openStockByCode(context, "", code,
                        Integer.parseInt(market) + 1, Integer.parseInt(index));
            }
        });
    }

    private void loadWebUrl(){
        DebugLog.logInfoWithTag(TAG, "lodaWebviewUrl：" + url);
        // Does nothing while url is empty, which is the case until an OrderItem arrives or the
        // arguments supply one.
        if (!TextUtils.isEmpty(url)) {
            DebugLog.logInfoWithTag(TAG, "url:" + url);
            cordovaWebView.loadUrl(url);
            urlLoaded = true;
            // Registered after each load under the name "android", which the page's scripts use to
            // reach the methods above.
            webView.addJavascriptInterface(this, "android");
        }
    }
}
