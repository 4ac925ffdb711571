/*
 * Hosts a Cordova web page inside a native activity and turns requests from the page into native
 * navigation. initViews reads the title, url and isHideTitle extras from the launching intent,
 * builds a Cordova web view on the layout's SystemWebView, loads the page and sets up the title
 * bar. Requests from the page arrive as JsEventMessage events on the main thread, and onEvent
 * dispatches each one by type to stock lists, login, quote screens or nested web pages. onDestroy
 * cancels the stock search and tears down the web view. Apart from getActivity, the
 * CordovaInterface methods at the end are stubs.
 */
package com.obnonia.wealth.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.helper.StockSearchController;
import com.obnonia.wealth.hq.event.IndexHolder;
import com.obnonia.wealth.hq.event.StringPair;
import com.obnonia.wealth.main.JsEventMessage;
import com.obnonia.wealth.main.QLMineActivity;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import obnonia.qlmobile.newdongfang.hk.R;

public class CordovaWebViewActivity extends BaseActivity implements CordovaInterface {
    private static final String TAG = CordovaWebViewActivity.class.getSimpleName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(2131494143)
    TextView tvTitle;
    @BindView(2131493590)
    RelativeLayout rlTitle;
    /**
     * Found under the first child of the content view during initViews.
     */
    SystemWebView systemWebView;
    /**
     * Wraps systemWebView through a SystemWebViewEngine; stays null when initViews returns early,
     * which is why onDestroy checks it.
     */
    CordovaWebView cordovaWebView;
    /**
     * Taken from the intent's title extra and shown in the title bar each time the page reports a
     * title.
     */
    private String title = "";
    /**
     * Set only when the isHideTitle extra equals "0", ignoring case; any other value, or no extra,
     * keeps the bar visible.
     */
    private boolean isHideTitle = false;

    @Override
    protected int getLayoutId() {
        return com.obnonia.wealth.R.layout.ql_activity_cordova_webview;
    }

    @Override
    protected void initViews() {
        // Without an intent there is no url to load, so no web view is built and cordovaWebView
        // stays null.
        if (getIntent() == null) {
            return;
        }
        title = getIntent().getStringExtra("title");
        if ("0".equalsIgnoreCase(getIntent().getStringExtra("isHideTitle"))) {
            isHideTitle = true;
        }
        // Looks the web view up below the first child of android.R.id.content, which is the root
        // of the layout from getLayoutId.
        systemWebView = (SystemWebView) ((ViewGroup) findViewById(android.R.id.content))
                .getChildAt(0).findViewById(com.obnonia.wealth.R.id.cordovaWebView);
        SystemWebViewEngine systemWebViewEngine = new SystemWebViewEngine(systemWebView);
        cordovaWebView = new CordovaWebViewImpl(systemWebViewEngine);

        String packageName = getActivity().getPackageName();
        PackageManager pm = getActivity().getPackageManager();
        try {

            // Remote debugging of WebView contents is switched on only for debuggable builds, and
            // only on KitKat or later, where the static setter exists.
            int flags = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).flags;
            boolean mIsDebuggable = ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            if(mIsDebuggable) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        if (isHideTitle) {
            rlTitle.setVisibility(View.GONE);
        }
        // Load plugins & launch initial web view
        if (Config.parser == null) {
            // Only the first activity in the process parses the config; later ones reuse
            // Config.parser, which the lines below read for plugin entries, preferences and the
            // launch URL.
            Config.init(this);
        }
        String url = getIntent().getStringExtra("url");
        // The web view gets a separate CordovaInterfaceImpl wrapping this activity, not this
        // object itself, and init has to run before loadUrl.
        cordovaWebView.init(new CordovaInterfaceImpl(this), Config.parser.getPluginEntries(), Config.parser.getPreferences());
        // A url containing neither "http:" nor "https:" anywhere is treated as relative to the
        // launch URL, so "#/page" becomes the launch URL followed by "#/page".
        if(-1 == url.indexOf("http:") && -1 == url.indexOf("https:")){
            url = Config.parser.getLaunchUrl() + url;
        }
        cordovaWebView.loadUrl(url);
        // Replaces the web view's chrome client after the load starts; the override ignores the
        // page's own title and shows the intent's title and back button, or keeps the bar hidden.
        SystemWebChromeClient systemWebChromeClient = new SystemWebChromeClient(systemWebViewEngine) {
            @Override
            public void onReceivedTitle(WebView view, String taskTitle) {
                super.onReceivedTitle(view, taskTitle);
                if (!isHideTitle) {
                    tvTitle.setText(title);
                    rlTitle.setVisibility(View.VISIBLE);
                    ivBack.setVisibility(View.VISIBLE);
                } else {
                    rlTitle.setVisibility(View.GONE);
                }
            }
        };

        systemWebView.setWebChromeClient(systemWebChromeClient);
    }

    /**
     * Asks the shared StockSearchController to cancel its search; called when this page is
     * destroyed.
     */
    private void cancelStockSearch() {
        StockSearchController.getInstance().cancelSearch();
    }

    /**
     * Runs on the main thread; each type code picks one native action, while 0, 7 and any unlisted
     * code do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JsEventMessage event) {
        int type = event.getType();
        DebugLog.logInfoWithTag(TAG, "type:" + type);
        switch (type) {
            case 0:
            case 7:
                break;
            case 1:
                // Cases 1, 2, 3, 5 and 6 differ only in the fixed name, indexes and type of the
                // DateRange passed to openStockList.
                DateRange rankRange = new DateRange();
                rankRange.name = "涨跌排行";
                rankRange.startIndex = 100;
                rankRange.endIndex = 2;
                rankRange.type = 23;
                NavigationUtils.openStockList(context, rankRange);
                break;
            case 2:
                DateRange hotPlateRange = new DateRange();
                hotPlateRange.name = "热门板块";
                hotPlateRange.startIndex = 9;
                hotPlateRange.endIndex = 0;
                hotPlateRange.type = 23;
                NavigationUtils.openStockList(context, hotPlateRange);
                break;
            case 3:
                DateRange fundFlowRange = new DateRange();
                fundFlowRange.name = "资金流向";
                fundFlowRange.startIndex = 100;
                fundFlowRange.endIndex = 2;
                fundFlowRange.type = 111;
                NavigationUtils.openStockList(context, fundFlowRange);
                break;
            case 4:
                // A result of 0 sends the user to login; any other value posts a sticky
                // IndexHolder(1) that is kept for subscribers registering later.
                int USIndex = PermissionUtils.checkHkAccess(context);
                if (USIndex == 0) {
                    NavigationUtils.openHqLogin(context);
                } else {
                    EventBus.getDefault().postSticky(new IndexHolder(1));
                }
                break;
            case 5:
                DateRange futuresRange = new DateRange();
                futuresRange.name = "股指期货";
                futuresRange.startIndex = 4;
                futuresRange.endIndex = 40;
                futuresRange.type = 0;
                NavigationUtils.openStockList(context, futuresRange);
                break;
            case 6:
                DateRange globalIndexRange = new DateRange();
                globalIndexRange.name = "全球指数";
                globalIndexRange.startIndex = 10;
                globalIndexRange.endIndex = 1;
                globalIndexRange.type = 0;
                NavigationUtils.openStockList(context, globalIndexRange);
                break;
            case 8:
                // Unlike case 4, only a result of 2 posts IndexHolder(2); 0 opens login and any
                // other value does nothing.
                USIndex = PermissionUtils.checkUsAccess(context);
                if (USIndex == 0) {
                    NavigationUtils.openHqLogin(context);
                } else if (USIndex == 2) {
                    EventBus.getDefault().postSticky(new IndexHolder(2));
                }
                break;
            case 9:
                NavigationUtils.openHqLogin(context);
                finish();
                break;
            case 10:
                // Expects [code, market, subType]; with fewer than three entries nothing opens,
                // and a market or subType that is not an integer throws JSONException, which is
                // printed and the event dropped.
                JSONArray jsonArray = event.getParams();
                if (jsonArray != null && jsonArray.length() >= 3) {
                    try {
                        String code = (String) jsonArray.get(0);
                        Integer market = jsonArray.getInt(1);
                        Integer sub = jsonArray.getInt(2);
                        StockNavigator.openStockByCode(this, "", code, market.intValue(), sub.intValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 11:
                finish();
                break;
            case 13:
                // Expects [name, password]; with fewer entries both stay empty, yet the pair is
                // still posted as a sticky StringPair, the quote login flag is cleared and the
                // page closes.
                JSONArray userJson = event.getParams();
                String name = "";
                String password = "";
                if (userJson != null && userJson.length() >= 2) {
                    try {
                        name = (String) userJson.get(0);//用户名
                        password = (String) userJson.get(1);//密码
                        Log.i("CordovaWebView : ", "username [" + name + "]");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                EventBus.getDefault().postSticky(new StringPair(name, password));
                app.isHqUserLogin = false;
                finish();
                break;
            case 15:
                startActivity(new Intent(this, QLSearchCodeActivity.class));
                break;
            case 16:
                // Expects [url, title] plus an optional third entry passed on as the new page's
                // isHideTitle extra.
                JSONArray strings = event.getParams();
                if (strings == null || strings.length() < 2) {
                    break;
                }
                try {
                    String url = (String) strings.get(0);
                    String title = (String) strings.get(1);
                    String hideNav = strings.length() > 2 ? (String) strings.get(2) : "";
                    Intent intent;
                    // Any url without "http:", including https links, opens another
                    // CordovaWebViewActivity; an http url containing "#" makes the handler return
                    // at once without opening anything, and other http urls go to WebViewActivity.
                    if (url.indexOf("http:") == -1) {
                        intent = new Intent(this, CordovaWebViewActivity.class);
                    } else {
                        if (url.indexOf("#") != -1) {
                            return;
                        }
                        intent = new Intent(this, WebViewActivity.class);
                    }
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    intent.putExtra("isHideTitle", hideNav);
                    DebugLog.logInfoWithTag(TAG, "url-->" + url);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 17:
                NavigationUtils.startActivityOfClass(context, QLMineActivity.class);
                break;
            case 22:
                NavigationUtils.openUrlWithTitle(context, null, "#/ipo/soon_issue", true);
                break;
            case 23:
                // Warning settings need the quote login; without it the login screen opens
                // instead.
                if (!QlMobileApp.getInstance().isHqUserLogin) {
                    NavigationUtils.openHqLogin(context);
                    break;
                }
                NavigationUtils.openUrlWithTitle(context, null, "#/warning/setting", true);
                break;
            case 25:
                // Reads [businesstype, page, defaulttype, defaultCode]: two entries fill the first
                // two, three add defaulttype, four add defaultCode, five or more keep only the
                // first two, and any value not read stays an empty string.
                JSONArray array1 = event.getParams();
                try {
                    String businesstype = "";
                    String page = "";
                    String defaultCode = "";
                    String defaulttype = "";
                    if (array1.length() >= 2) {
                        businesstype = array1.getString(0);
                        page = array1.getString(1);
                    }
                    if (array1.length() == 3) {
                        defaulttype = array1.getString(2);
                    } else if (array1.length() == 4) {
                        defaulttype = array1.getString(2);
                        defaultCode = array1.getString(3);
                    }
                    StockNavigator.openPlaceholder(this, businesstype, page, defaulttype, defaultCode);
                } catch (JSONException e) {
                    DebugLog.logErrorWithTag(TAG, "JSONException:" + e.toString());
                }
                break;
            case 34:
                JSONArray array = event.getParams();
                if (array != null && array.length() >= 3) {
                    String code = "";
                    int type1 = 0;
                    try {
                        code = (String) array.get(0);
                        // The second entry is a numeric string mapped to a market: 1 gives 2, 2 or
                        // 5 give 3, 6 gives 4, 7 gives 20 and anything else keeps 1; for example
                        // ["abc", "5", 0] opens code abc with market 3 and subType 0.
                        type1 = Integer.parseInt((String) array.get(1));
                        int market = 1;
                        switch (type1) {
                            case 1:
                                market = 2;
                                break;
                            case 2:
                            case 5:
                                market = 3;
                                break;
                            case 6:
                                market = 4;
                                break;
                            case 7:
                                market = 20;
                                break;
                            default:
                                break;
                        }

                        int subType = array.getInt(2);
                        StockNavigator.openStockByCode(this, "", code, market, subType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Called through the click listener that the generated binding attaches to the back button.
     */
    @OnClick(2131493212)
    public void ClickBack() {
        this.finish();
    }

    @Override
    public void onDestroy() {
        // Runs after the base teardown; cordovaWebView is null when initViews returned early
        // without an intent.
        super.onDestroy();
        cancelStockSearch();
        if (cordovaWebView != null) {
            cordovaWebView.clearCache();
            cordovaWebView.clearHistory();
            // Forward to plugins to clean up
            cordovaWebView.handleDestroy();
        }
    }

    //Cordova 接口
    @Override
    public Activity getActivity() {
        // Returns the activity itself; the remaining CordovaInterface methods below return null or
        // false or do nothing.
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Always returns null, whatever the id or data.
        return null;
    }

    /**
     * Empty: a plugin calling this through this object starts no activity and gets no result.
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {

    }

    /**
     * Empty, so no plugin is registered for activity results through this object.
     */
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {

    }

    @Override
    public ExecutorService getThreadPool() {
        // Returns no executor.
        return null;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    /**
     * Reports every permission as not granted.
     */
    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

}
