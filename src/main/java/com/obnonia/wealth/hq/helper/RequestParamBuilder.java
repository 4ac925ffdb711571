/*
 * Packs client fields into PackageAssembler bodies keyed by numeric field ids for three requests:
 * the quote login, a certificate request and phone registration. Each builder writes its fields
 * into a new assembler, writes debug lines through DebugLog, and returns the assembler. The same
 * id can carry different data in different bodies, so an id's meaning holds only within one
 * builder.
 */
package com.obnonia.wealth.hq.helper;

import android.os.Build;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.ClientConfig;
import com.obnonia.wealth.hq.bean.ClientMeta;
import com.obnonia.wealth.hq.bean.QueryRequest;

public class RequestParamBuilder {

    private static final String TAG = "f";

    /**
     * Ids 59, 60, 51 and 68 carry protocolVersion, bufferSize, startPos and num here and in
     * buildCertParams. Id 20 and id 33 hold a different field in each of the three bodies. The
     * argument must be non-null, because its fields are read directly.
     */
    public static PackageAssembler buildHqLoginParams(ClientConfig loginInfo) {
        PackageAssembler assembler = new PackageAssembler();
        assembler.putString(20, loginInfo.name);
        assembler.putInt(59, loginInfo.protocolVersion);
        assembler.putInt(60, loginInfo.bufferSize);
        assembler.putInt(51, loginInfo.startPos);
        assembler.putInt(68, loginInfo.num);
        assembler.putString(71, loginInfo.qsdm);
        assembler.putInt(72, loginInfo.sortType);
        // Field 73 is always the literal "0" and takes no input.
        assembler.putString(73, "0");
        assembler.putString(80, loginInfo.language);
        assembler.putString(33, loginInfo.token);
        assembler.putString(23, loginInfo.deviceId);

        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.passport: " + loginInfo.qsdm);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.version: " + loginInfo.name);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.osType: " + loginInfo.protocolVersion);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.product: " + loginInfo.bufferSize);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.qsdm: " + loginInfo.startPos);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.yybdm: " + loginInfo.num);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.phone: " + loginInfo.token);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.password: ******");
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.deviceToken: " + loginInfo.phone);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.pmd_type: " + loginInfo.sortType);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.pmd_version: " + loginInfo.appName);
        DebugLog.logInfoWithTag(TAG, "hqLoginInfo.ext: " + loginInfo.language);
        return assembler;
    }

    public static PackageAssembler buildCertParams(QueryRequest certInfo) {
        PackageAssembler assembler = new PackageAssembler();
        assembler.putInt(59, certInfo.protocolVersion);
        assembler.putInt(60, certInfo.bufferSize);
        assembler.putString(20, certInfo.code);
        // Field 21 is built at call time from the device model and OS release, joined as
        // "model:release".
        assembler.putString(21, Build.MODEL + ":" + Build.VERSION.RELEASE);
        assembler.putString(47, certInfo.phone);
        assembler.putString(33, certInfo.channel);
        assembler.putInt(51, certInfo.startPos);
        assembler.putInt(68, certInfo.num);
        // Here field 23 carries certInfo.appKey (the password). In the login body the same id carries deviceId.
        assembler.putString(23, certInfo.appKey);
        assembler.putString(67, certInfo.userName);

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
     * Writes six fields: clientType (id 42) and buildNo (id 51) as ints and the rest as strings,
     * then logs each of the six.
     */
    public static PackageAssembler buildPhoneRegisterParams(ClientMeta phoneBean) {
        PackageAssembler assembler = new PackageAssembler();
        assembler.putString(20, phoneBean.appId);
        assembler.putString(21, phoneBean.platform);
        assembler.putString(33, phoneBean.appVersion);
        assembler.putInt(42, phoneBean.clientType);
        assembler.putString(47, phoneBean.channel);
        assembler.putInt(51, phoneBean.buildNo);

        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.softVersion: " + phoneBean.appId);
        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.phoneType: " + phoneBean.platform);
        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.phone: " + phoneBean.appVersion);
        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.osCode: " + phoneBean.clientType);
        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.deviceid: " + phoneBean.channel);
        DebugLog.logInfoWithTag(TAG, "PhoneRegisterBean.qsdm: " + phoneBean.buildNo);
        return assembler;
    }

}
