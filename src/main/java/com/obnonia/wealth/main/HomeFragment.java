/*
 * Hosts the home page in an embedded Cordova web view inside a fragment. onCreateView inflates the
 * layout through a context wrapper, builds the Cordova web view around the layout's SystemWebView,
 * reads the launch URL and plugin settings from Cordova's config and loads the page. Lifecycle
 * callbacks are forwarded to the web view with keepAlive. On resume, or when the fragment is shown
 * again, refreshIfChanged compares the current skin, logged-in user name and head image URL with
 * the last values it saw, and reloads the launch URL if any of them differs. The CordovaInterface
 * methods here do nothing or return null or false.
 */
package com.obnonia.wealth.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.CordovaInterfaceWrapper;
import com.obnonia.wealth.cache.UserPrefs;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class HomeFragment extends Fragment implements CordovaInterface {
    private static final String TAG = "HomeFragment";
    SystemWebView systemWebView;
    CordovaWebView webView;
    private Activity activity;
    /**
     * Passed to handlePause and handleResume; this class never changes it from true.
     */
    protected boolean keepAlive = true;
    /**
     * Skin seen last, white or black, set in onCreateView and refreshIfChanged.
     */
    private String skinMode = "";
    /**
     * User name seen at the last refresh; empty when nobody was logged in.
     */
    private String userName = "";
    /**
     * Head image URL seen at the last refresh, compared with QlMobileApp.mHeadImgUrl.
     */
    private String headImgUrl = "";
    protected String launchUrl;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.activity = getActivity();

        // Records the skin the page first loads with, so a later refresh can tell whether it
        // changed.
        if (cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin()) {// 判断当前是否白色皮肤
            skinMode = "white";
        } else {
            skinMode = "black";
        }

        // Views in this layout, including the SystemWebView, are created with the wrapper as their
        // context instead of the bare activity.
        LayoutInflater localInflater = inflater.cloneInContext(new CordovaInterfaceWrapper(getActivity(), this));
        View view = localInflater.inflate(R.layout.ql_fragment_home, container, false);

        systemWebView = (SystemWebView) view.findViewById(R.id.cordovaWebView);

        webView = new CordovaWebViewImpl(new SystemWebViewEngine(systemWebView));

        // Must run before Config.parser is read below.
        Config.init(getActivity());

        launchUrl = Config.parser.getLaunchUrl();

        String packageName = getActivity().getPackageName();
        PackageManager packageManager = getActivity().getPackageManager();

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Remote debugging of web content is turned on only for debuggable builds on API 19 or
            // later, where this WebView call exists.
            if ((0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE))
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            // On failure, debugging stays off and setup continues.
            e1.printStackTrace();
        }

        // The web view gets a new CordovaInterfaceImpl for the activity, not this fragment, along
        // with the plugin entries and preferences from the config.
        webView.init(new CordovaInterfaceImpl(getActivity()),
                Config.parser.getPluginEntries(), Config.parser.getPreferences());

        webView.loadUrl(launchUrl);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            webView.handleStart();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView == null) {
            return;
        }
        webView.handleResume(this.keepAlive);
        // Resume is one of the two points that check for skin, user or head image changes; the
        // other is onHiddenChanged.
        refreshIfChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView == null) {
            return;
        }
        webView.handleStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Cache and history are cleared before handleDestroy tears the web view down.
            webView.clearCache();
            webView.clearHistory();
            webView.handleDestroy();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.handlePause(this.keepAlive);
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        // Fires on both hide and show; refreshIfChanged returns at once while the fragment is
        // hidden.
        refreshIfChanged();
    }

    /**
     * 切换皮肤/切换用户/登录退出刷新页面
     */
    private void refreshIfChanged() {
        // While hidden, nothing is compared or stored, so changes made in the meantime are caught
        // by the next call made while visible.
        if (isHidden()) {
            return;
        }
        // Makes the three checks reload at most once per call. A skin change reloads and skips the
        // user and head image checks; a user change skips the head image check.
        boolean needsLoad = false;
        //刷新皮肤
        String newSkinMode;
        if (cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin()) {// 判断当前是否白色皮肤
            newSkinMode = "white";
        } else {
            newSkinMode = "black";
        }
        if (skinMode != null && !skinMode.equals(newSkinMode)) {
            needsLoad = true;
            webView.loadUrl(launchUrl);
        }
        // Stored whether or not a reload happened, so the same change does not trigger another
        // reload.
        skinMode = newSkinMode;

        String newUserName = "";
        // A logged-out user counts as an empty name, so logging in or out changes the name.
        // Example: userName is "" and a login as abc gives newUserName abc, which differs, so the
        // page reloads unless the skin check already reloaded it.
        if (QlMobileApp.getInstance().isHqUserLogin) {
            newUserName = UserPrefs.getInstance().getValue("username");
        }
        //刷新登录/退出
        if (!needsLoad && userName != null && !newUserName.equals(userName)) {
            needsLoad = true;
            webView.loadUrl(launchUrl);
        }
        userName = newUserName;

        //刷新用户头像
        if (!needsLoad && !TextUtils.equals(headImgUrl, QlMobileApp.getInstance().mHeadImgUrl)) {
            webView.loadUrl(launchUrl);
        }
        headImgUrl = QlMobileApp.getInstance().mHeadImgUrl;
    }

    /**
     * Does nothing, like setActivityResultCallback and the two permission requests below.
     */
    @Override
    public void startActivityForResult(CordovaPlugin cordovaPlugin, Intent intent, int i) {

    }

    @Override
    public void setActivityResultCallback(CordovaPlugin cordovaPlugin) {

    }

    @Override
    public Object onMessage(String s, Object o) {
        return null;
    }

    /**
     * Returns null rather than an executor.
     */
    @Override
    public ExecutorService getThreadPool() {
        return null;
    }

    @Override
    public void requestPermission(CordovaPlugin cordovaPlugin, int i, String s) {

    }

    @Override
    public void requestPermissions(CordovaPlugin cordovaPlugin, int i, String[] strings) {

    }

    /**
     * Reports every permission as not granted.
     */
    @Override
    public boolean hasPermission(String s) {
        return false;
    }
}
