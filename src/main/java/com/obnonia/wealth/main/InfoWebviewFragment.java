/*
 * Hosts a news list page in a Cordova web view inside a fragment. The view and web view are built
 * in onCreateView, but the page itself is loaded in onStart under the needsLoad guard. The URL is
 * the config launch URL with the #/infoNewsList route appended. Lifecycle callbacks are forwarded
 * to the web view, resume is skipped while the fragment is hidden, and showing the fragment after
 * a skin switch reloads the page.
 */
package com.obnonia.wealth.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.CordovaInterfaceWrapper;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Cordova web view showing the news list route. The first load is deferred until onStart.
 */
public class InfoWebviewFragment extends Fragment implements CordovaInterface {
    private static final String TAG = "InfoWebviewFragment";
    SystemWebView systemWebView;
    CordovaWebView webView;
    private Activity activity;
    /**
     * Passed to handlePause and handleResume; left true here.
     */
    protected boolean keepAlive = true;
    /**
     * Skin the page was last loaded or checked under, white or black, compared each time the
     * fragment is shown.
     */
    private String skinMode = "";
    /**
     * true until the first onStart call has loaded the page.
     */
    private boolean needsLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.activity = getActivity();

        // The starting skin is recorded here, although the page itself loads later, in onStart.
        if (cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin()) {// 判断当前是否白色皮肤
            skinMode = "white";
        } else {
            skinMode = "black";
        }
        // Reassigning the parameter means the layout below is inflated with the wrapper as its
        // context.
        inflater = inflater.cloneInContext(new CordovaInterfaceWrapper(getActivity(), this));
        View view = inflater.inflate(R.layout.ql_fragment_infowebview, container, false);

        systemWebView = (SystemWebView) view.findViewById(R.id.cordovaWebView);
        webView = new CordovaWebViewImpl(new SystemWebViewEngine(systemWebView));
        // Must run before Config.parser is used, both in init below and in loadInfoPage.
        Config.init(getActivity());

        String packageName = getActivity().getPackageName();
        PackageManager packageManager = getActivity().getPackageManager();

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Remote debugging of web content is turned on only for debuggable builds on API 19 or
            // later.
            if ((0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE))
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // Only sets the web view up; no URL is loaded until onStart.
        webView.init(new CordovaInterfaceImpl(getActivity()),
                Config.parser.getPluginEntries(), Config.parser.getPreferences());

        return view;
    }

    private void loadInfoPage() {
        // Example: a launch URL of index.html becomes index.html#/infoNewsList. The route is a URL
        // fragment, so the same page is loaded with that route.
        String urlWithRoute = Config.parser.getLaunchUrl() + "#/infoNewsList";
        webView.loadUrl(urlWithRoute);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            // handleStart runs first, then the page load on the first start.
            webView.handleStart();
        }
        // Loads only once per true flag, not on every onStart call.
        if (needsLoad) {
            loadInfoPage();
            needsLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden instance does not resume its web view here.
        if (webView == null || isHidden()) {
            return;
        }
        webView.handleResume(this.keepAlive);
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
        // The skin is checked only when the fragment is shown. A switch reloads the page and sets
        // needsLoad again, so the next onStart call loads it once more.
        if (!isHidden) {
            String newSkinMode;
            if (cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin()) {// 判断当前是否白色皮肤
                newSkinMode = "white";
            } else {
                newSkinMode = "black";
            }
            // Example: onCreateView recorded white, and the user then switches to black. When this
            // page is shown again, black differs from white, so the page reloads at once and
            // skinMode becomes black.
            if (skinMode != null && !skinMode.equals(newSkinMode)) {
                loadInfoPage();
                needsLoad = true;
            }
            // Stored even when the skin is unchanged, so the next show compares against the
            // current skin.
            skinMode = newSkinMode;
        }
    }


    /**
     * Does nothing, like the permission requests below; getThreadPool returns null and
     * hasPermission returns false.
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

    @Override
    public boolean hasPermission(String s) {
        return false;
    }
}
