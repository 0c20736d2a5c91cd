/*
 * Sets up shared SDK state when the app process starts. It publishes itself in a static field,
 * turns logging on from a flag file, and prepares networking and the preference store. It then
 * loads or creates a persistent GUID in GuidCache.guid and reports launch events. The
 * guidneedcommit flag set here is what hrsdk.checkUpdate reads to decide on activation.
 */
package com.brasaren.api;

import internal.sdk.core.app.GuidCache;
import internal.sdk.core.app.LaunchCallback;
import internal.sdk.core.app.oaid.OaidHelper;
import internal.sdk.core.report.ReportManager;
import internal.sdk.core.state.VersionInfo;

import android.app.Application;
import android.os.Build;
import android.os.Environment;

import com.prefs.store.SpStore;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.event.HRSdkEvent;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FilesUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;

import java.io.File;
import java.util.UUID;

public class HRApplication extends Application {
    public static final String TAG = "HRApplication";
    public static HRApplication Application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reached later, such as hrsdk.sendHRDataCenterEvent, can use this
        // Application through the static field.
        Application = this;
        // 外部存储中存在 .ll 文件时打开日志
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File flagFile = new File(Environment.getExternalStorageDirectory(), ".ll");
            KLog.IS_SHOW_LOG = flagFile.exists();
        }

        //网络请求框架初始化
        OkhttpNetwork.init();
        //获取内部存储对象
        SpStore store = SpStore.getInstance(this);
        // Must run before the SpStore.put below and before the SpStore reads and writes in hrsdk.
        store.init();

        try {
            File f = new File(getFilesDir(), "hrsdk_files_tool");
            // A missing file marks a first launch: a new random UUID becomes the GUID, is
            // reported, saved and flagged for activation. Later launches read the saved bytes back
            // instead.
            if (!f.exists()) {
                GuidCache.guid = UUID.randomUUID().toString();
                HRSdkEvent.sendHRSdkInit(this, GuidCache.guid);
                FilesUtil.SaveData(this, "hrsdk_files_tool", GuidCache.guid);
                //需要提交guid
                SpStore.put("guidneedcommit", true);
            } else {
                GuidCache.guid = new String(FilesUtil.getDataByte(this, "hrsdk_files_tool"));
            }
            HRSdkEvent.sendAppLaunchEvent(this, GuidCache.guid);

            ReportManager.getInstance().request(this, new LaunchCallback());
        } catch (Exception e) {
            // A failure anywhere in the block skips its remaining steps, so the launch event and
            // the report request may not be sent.
            HRLogUtil.e("HRSdkIO," + e.getMessage());
        }

        VersionInfo.versionCode = ApkUtil.getVersionCode(this);

        KLog.e("PackVersion：" + VersionInfo.versionCode);
        KLog.e("SdkVersion：1.2.1");

        //获取oaId
        try {
            // OAID is requested only on Android 10 (API 29) and later, and exceptions from the
            // helper are caught and logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                new OaidHelper(appIdsUpdater)
                        .getDeviceIds(this);
            }
        } catch (Exception e) {
            HRLogUtil.e(TAG +","+ e.getMessage());
        }

    }

    /**
     * Defaults to true until a setter changes it; errorCode stays 0 until the two-argument setter
     * runs, so getErrorCode returns "0" by default.
     */
    public static boolean isSupportOaid = true;
    public static String oaid;
    public static int errorCode;

    public OaidHelper.AppIdsUpdater appIdsUpdater = new OaidHelper.AppIdsUpdater() {
    };

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }


    public static void setIsSupportOaid(boolean supportOaid) {
        isSupportOaid = supportOaid;
    }

    public static void setIsSupportOaid(boolean supportOaid, int ErrorCode) {
        isSupportOaid = supportOaid;
        errorCode = ErrorCode;
    }

}
