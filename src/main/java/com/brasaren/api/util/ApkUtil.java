/*
 * Reads the app's version code, label and last package-name segment from the given Context through
 * PackageManager.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class ApkUtil {

    /**
     * 版本号，读取失败时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            // Looks up the calling app's own package with no extra flags and reads its int
            // versionCode field.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            HRLogUtil.e("getVersionCode: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 应用名称（application label）
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 模块名：包名的最后一段，例如 com.tkdzjs.stormvolume → stormvolume
     */
    public static String getModuleName(Context context) {
        String packageName = context.getPackageName();
        // With no dot, lastIndexOf gives -1, so substring(0) returns the whole name, e.g. app →
        // app.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
