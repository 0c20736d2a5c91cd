package com.pelridex.union.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelridex.sdk.WNAdConfig;
import com.pelridex.union.sdk.adload.AdManager;
import com.pelridex.union.sdk.adload.PackageReceiver;
import com.pelridex.union.sdk.report.CrashReporter;

/**
 * 聚合广告SDK入口
 */
public final class UnionSdk {

    private static final String VERSION = "1.0.0"; // SDK版本

    private static Context context;
    private static String appId;
    private static boolean debug;
    private static boolean multiProcess;
    private static PackageReceiver packageReceiver;
    private static final DailyBonus dailyBonus = new DailyBonus();

    private UnionSdk() {
    }

    /**
     * Keeps the config values, installs the crash reporter, listens for app installs (to report
     * installs of downloaded ad apps) and creates the AdManager, which starts the config fetch.
     * The values must be set before the first AdManager.getInstance(): its constructor reads them.
     */
    public static void init(WNAdConfig config) {
        context = config.getContext();
        appId = config.getAppId();
        debug = config.isDebug();
        multiProcess = config.isSupportMultiProcess();
        CrashReporter.install();
        if (packageReceiver == null && context != null) {
            // 监听应用安装
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            packageReceiver = new PackageReceiver();
            context.registerReceiver(packageReceiver, filter);
        }
        AdManager.getInstance();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isMultiProcess() {
        return multiProcess;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static AdManager getAdManager() {
        return AdManager.getInstance();
    }

    /**
     * 每日福利（活动页）
     */
    public static DailyBonus getDailyBonus() {
        return dailyBonus;
    }

    /**
     * Whether the class can be loaded; false on any failure.
     */
    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Whether the loaders handle this ad network and its SDK is on the class path.
     */
    public static boolean isSupportedChannel(String name) {
        if ("tt".equalsIgnoreCase(name)) {
            return isClassPresent("com.bytedance.sdk.openadsdk.TTAdSdk");
        } else if ("ks".equalsIgnoreCase(name)) {
            return isClassPresent("com.kwad.sdk.api.KsRewardVideoAd");
        } else if ("jd".equalsIgnoreCase(name)) {
            return isClassPresent("com.jd.ad.sdk.imp.splash.a_2");
        } else if ("wn".equalsIgnoreCase(name)) {
            return isClassPresent("com.pelridex.sdk.WNAdSdk");
        } else if ("gdt".equalsIgnoreCase(name)) {
            return isClassPresent("com.qq.e.comm.managers.GDTADManager");
        }
        return false;
    }
}
