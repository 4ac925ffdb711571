package com.obnonia.wealth.hq.helper;

import android.os.Build;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.ClientConfig;
import com.obnonia.wealth.hq.bean.ClientMeta;
import com.obnonia.wealth.hq.bean.QueryRequest;

/**
 * Builds the PackageAssembler bodies for the login, certification and phone-registration requests.
 * The numeric keys are field ids, and the same id may carry different members in different
 * requests.
 */
public class RequestParamBuilder {

    private static final String TAG = "f";

    public static PackageAssembler buildHqLoginParams(ClientConfig loginInfo) {
        PackageAssembler assembler = new PackageAssembler();
        // Put order follows the ids the receiver expects, not the order of the log lines below.
        assembler.put(20, loginInfo.name);
        assembler.put(59, loginInfo.protocolVersion);
        assembler.put(60, loginInfo.bufferSize);
        assembler.put(51, loginInfo.startPos);
        assembler.put(68, loginInfo.num);
        assembler.put(71, loginInfo.qsdm);
        assembler.put(72, loginInfo.sortType);
        // Field 73 is always sent as the literal "0", whatever the config holds.
        assembler.put(73, "0");
        assembler.put(80, loginInfo.language);
        assembler.put(33, loginInfo.token);
        assembler.put(23, loginInfo.deviceId);

        // These labels do not match the values printed beside them. To see what is logged, read
        // the expression, not the label.
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.passport: " + loginInfo.qsdm);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.version: " + loginInfo.name);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.osType: " + loginInfo.protocolVersion);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.product: " + loginInfo.bufferSize);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.qsdm: " + loginInfo.startPos);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.yybdm: " + loginInfo.num);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.phone: " + loginInfo.token);
        // This line prints a fixed mask and no member value.
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.password: ******");
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.deviceToken: " + loginInfo.phone);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.pmd_type: " + loginInfo.sortType);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.pmd_version: " + loginInfo.appName);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.ext: " + loginInfo.language);
        return assembler;
    }

    public static PackageAssembler buildCertParams(QueryRequest certInfo) {
        PackageAssembler assembler = new PackageAssembler();
        assembler.put(59, certInfo.protocolVersion);
        assembler.put(60, certInfo.bufferSize);
        assembler.put(20, certInfo.code);
        // Field 21 is the device model and OS release joined by a colon, in the form
        // MODEL:RELEASE.
        assembler.put(21, Build.MODEL + ":" + Build.VERSION.RELEASE);
        assembler.put(47, certInfo.phone);
        assembler.put(33, certInfo.channel);
        assembler.put(51, certInfo.startPos);
        assembler.put(68, certInfo.num);
        // Here field 23 carries certInfo.appKey (the password). In the login body the same id carries deviceId.
        assembler.put(23, certInfo.appKey);
        assembler.put(67, certInfo.userName);

        DebugLog.logInfoWithTag(TAG, "certBean.phone: " + certInfo.channel);
        DebugLog.logInfoWithTag(TAG, "certBean.password: ******");
        DebugLog.logInfoWithTag(TAG, "certBean.osType: " + certInfo.protocolVersion);
        DebugLog.logInfoWithTag(TAG, "certBean.product: " + certInfo.bufferSize);
        DebugLog.logInfoWithTag(TAG, "certBean.deviceid: " + certInfo.phone);
        DebugLog.logInfoWithTag(TAG, "certBean.qsdm: " + certInfo.startPos);
        DebugLog.logInfoWithTag(TAG, "certBean.yybdm: " + certInfo.num);
        DebugLog.logInfoWithTag(TAG, "certBean.version: " + certInfo.code);
        DebugLog.logInfoWithTag(TAG, "certBean.deviceToken: " + certInfo.userName);
        return assembler;
    }

    /**
     * Six fields only. The log lines below print the same members in the same order as the puts.
     */
    public static PackageAssembler buildPhoneRegisterParams(ClientMeta phoneBean) {
        PackageAssembler assembler = new PackageAssembler();
        assembler.put(20, phoneBean.appId);
        assembler.put(21, phoneBean.platform);
        assembler.put(33, phoneBean.appVersion);
        assembler.put(42, phoneBean.clientType);
        assembler.put(47, phoneBean.channel);
        assembler.put(51, phoneBean.buildNo);

        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.softVersion: " + phoneBean.appId);
        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.phoneType: " + phoneBean.platform);
        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.phone: " + phoneBean.appVersion);
        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.osCode: " + phoneBean.clientType);
        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.deviceid: " + phoneBean.channel);
        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.qsdm: " + phoneBean.buildNo);
        return assembler;
    }

}
