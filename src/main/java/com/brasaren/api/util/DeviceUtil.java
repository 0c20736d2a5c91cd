/*
 * Collects device identifiers and build details, turning every missing value into an empty string.
 * The two telephony readers go through telephony, which yields null when READ_PHONE_STATE is not
 * granted. They then also catch the SecurityException that can be thrown even with that
 * permission.
 */
package com.brasaren.api.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brasaren.api.HRApplication;

/**
 * 设备信息；缺少权限或服务时返回 ""
 */
public class DeviceUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // A null manager covers both a denied permission and a device without a telephony service.
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return "";
        }
        try {
            return nonNull(tm.getDeviceId());
        } catch (SecurityException e) {
            // Android 10 起普通应用无法读取
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return "";
        }
        try {
            // getSubscriberId can throw SecurityException too, and it is handled the same way as
            // the IMEI read.
            return nonNull(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * HRApplication 启动时获取的 OAID
     */
    public static String getOaid() {
        return nonNull(HRApplication.getOaid());
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getOsVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    public static String getModel() {
        return nonNull(Build.MODEL);
    }

    /**
     * 没有 READ_PHONE_STATE 权限或没有电话服务时为 null
     */
    private static TelephonyManager telephony(Context context) {
        // Checking the grant first lets both readers return "" without calling into
        // TelephonyManager when the permission is missing.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Keeps callers free of null checks; for example, a null Build.MODEL becomes "".
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
