/*
 * Packs request fields from a DeviceInfo into a new PackageAssembler on each call, keyed by
 * numeric tags, and returns it without sending it. Every builder puts phone under tag 1 and qsdm
 * under tag 6, and logs param.toString() under the "ad" tag. The variants add token and setting
 * (tags 9 and 36), setting alone (36), zqdm as a string and market as an int (8 and 18), or a
 * register ID (29).
 */
package com.obnonia.wealth.hq.helper;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.DeviceInfo;

/**
 * 提供资讯依赖模块的行情请求打包方法
 */
public class HqRequestBuilder {

    private static final String TAG = "ad";

    public static PackageAssembler buildBaseRequest(DeviceInfo param) {
        PackageAssembler builder = new PackageAssembler();
        builder.putString(1, param.phone);
        builder.putString(6, param.qsdm);
        DebugLog.logInfoWithTag(TAG, param.toString());
        return builder;
    }

    /**
     * A null param fails at the first field read, before anything is logged; the same holds for
     * every builder here.
     */
    public static PackageAssembler buildTokenRequest(DeviceInfo param) {
        PackageAssembler builder = new PackageAssembler();
        builder.putString(1, param.phone);
        builder.putString(6, param.qsdm);
        builder.putString(9, param.token);
        builder.putString(36, param.setting);
        DebugLog.logInfoWithTag(TAG, param.toString());
        return builder;
    }

    public static PackageAssembler buildSettingRequest(DeviceInfo param) {
        PackageAssembler builder = new PackageAssembler();
        builder.putString(1, param.phone);
        builder.putString(6, param.qsdm);
        builder.putString(36, param.setting);
        DebugLog.logInfoWithTag(TAG, param.toString());
        return builder;
    }

    public static PackageAssembler buildStockRequest(DeviceInfo param) {
        PackageAssembler builder = new PackageAssembler();
        builder.putString(1, param.phone);
        builder.putString(6, param.qsdm);
        builder.putString(8, param.zqdm);
        builder.putInt(18, param.market);
        DebugLog.logInfoWithTag(TAG, param.toString());
        return builder;
    }

    //设置上传RegisterID
    public static PackageAssembler buildRegIdRequest(DeviceInfo param, String regID) {
        PackageAssembler builder = new PackageAssembler();
        builder.putString(1, param.phone);
        builder.putString(6, param.qsdm);
        // regID comes from the argument rather than from param, and it is added to the log line
        // after param.toString().
        builder.putString(29, regID);
        DebugLog.logInfoWithTag(TAG, param.toString() + "  regID:" + regID);
        return builder;
    }
}
