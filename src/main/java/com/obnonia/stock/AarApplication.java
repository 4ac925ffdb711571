/*
 * Sets up the shared QlMobileApp singleton when the process starts. Logging is switched off, base
 * data is initialised, and then the main and market config file names from AppConfig are set, in
 * that order. Push and crash reporting start after that.
 */
package com.obnonia.stock;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.obnonia.wealth.app.QlMobileApp;
import com.tencent.bugly.crashreport.CrashReport;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 应用启动app入口
 */
public class AarApplication extends Application {

    @Override
    public void onCreate() {

        super.onCreate();
        //日志开关
        QlMobileApp.getInstance().IsPrintLog(false);
        //基础数据初始化
        QlMobileApp.getInstance().init(this);
        //设置配置文件
        QlMobileApp.getInstance().setCfg(AppConfig.getCfgFileName());
        //设置行情配置文件
        QlMobileApp.getInstance().setHqCfg(AppConfig.getHqCfgFileName());

        AppConfig.initPush(this);
        CrashReport.initCrashReport(this, getString(R.string.ql_appid), false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, before onCreate, so classes held in secondary dex files
        // can load during the startup steps.
        MultiDex.install(this);
    }
}
