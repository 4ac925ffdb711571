/*
 * Static helpers that send messages to the Android log under the single tag "TAG", and only when
 * the application instance reports debug mode; the WithTag variants put a caller-supplied label
 * and "--->" before the message.
 */
package com.obnonia.wealth.common.util;

import android.util.Log;

import com.obnonia.wealth.app.QlMobileApp;

public class DebugLog {
    /**
     * Shared by every method, so all output from this class can be filtered in logcat by one tag.
     */
    static final String TAG = "TAG";

    /**
     * 调试模式下输出info日志
     *
     * @param log 日志内容
     */
    public static void logInfo(String log) {
        // The debug flag is read on every call rather than cached, so a change to it affects the
        // very next log line.
        if (QlMobileApp.getInstance().getIsDebug()) {
            Log.i(TAG, log);
        }
    }

    /**
     * 调试模式下输出debug日志
     *
     * @param log 日志内容
     */
    public static void logDebug(String log) {
        if (QlMobileApp.getInstance().getIsDebug()) {
            Log.d(TAG, log);
        }
    }

    /**
     * 调试模式下输出error日志
     *
     * @param log 日志内容
     */
    public static void logError(String log) {
        if (QlMobileApp.getInstance().getIsDebug()) {
            Log.e(TAG, log);
        }
    }

    /**
     * 调试模式下输出带前缀的info日志
     *
     * @param method 前缀
     * @param log    日志内容
     */
    public static void logInfoWithTag(String method, String log) {
        if (QlMobileApp.getInstance().getIsDebug()) {
            StringBuilder sb = new StringBuilder();
            // For example method "load" and log "failed" give "load--->failed".
            sb.append(method).append("--->").append(log);
            Log.i(TAG, sb.toString());
        }
    }

    /**
     * 调试模式下输出带前缀的debug日志
     *
     * @param method 前缀
     * @param log    日志内容
     */
    public static void logDebugWithTag(String method, String log) {
        if (QlMobileApp.getInstance().getIsDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append(method).append("--->").append(log);
            Log.d(TAG, sb.toString());
        }
    }

    /**
     * 调试模式下输出带前缀的error日志
     *
     * @param method 前缀
     * @param log    日志内容
     */
    public static void logErrorWithTag(String method, String log) {
        if (QlMobileApp.getInstance().getIsDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append(method).append("--->").append(log);
            Log.e(TAG, sb.toString());
        }
    }
}
