/*
 * Sends SDK analytics events through ReportHandler.onEvent, each as an event name plus a map of
 * string parameters. Config, init and error events also record the current process and thread
 * names. The ad lifecycle events (fill, show, click, reward, skip, close, download, install, video
 * complete, exposure) share the field set that buildAdParams builds from an AdInfo. getProcessName
 * is package-private and is also used by CrashReporter. Values go into a HashMap, so a null
 * argument or field stays in the map as a null value rather than being dropped.
 */
package com.pelridex.union.sdk.report;

import android.os.Process;
import android.text.TextUtils;

import com.pelridex.sdk.ad.tracker.ReportHandler;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.UnionSdk;
import com.pelridex.union.sdk.adapter.AdInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class AdEventReporter {


    /**
     * success is an int code sent as its decimal text, and duration is likewise sent as text in
     * whatever unit the caller measured.
     */
    public static void reportSdkConfig(int success,
                                       long duration,
                                       String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("sdk_ver", UnionSdk.getVersion()); // SDK版本
        params.put("success", String.valueOf(success)); // 是否成功
        params.put("duration", String.valueOf(duration)); // 耗时
        params.put("error_message", errorMessage); // 错误信息
        params.put("p_name",getProcessName(Process.myPid())); // 进程名
        params.put("t_name",Thread.currentThread().getName()); // 线程名
        ReportHandler.onEvent("sdk_config", params);
    }

    /**
     * Ignores a null request. String.valueOf turns a null slot id into the text null here, while
     * reportSdkError puts the raw value.
     */
    public static void reportAdRequest(AdSlot2 request) {
        if (request == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(request.getSlotId())); // 广告位Id
        params.put("uuid", request.getExtra()); // 自定义唯一标识符（传递给服务器)
        params.put("ad_count", String.valueOf(request.getAttemptCount())); // 次数
        params.put("sdk_ver", UnionSdk.getVersion());
        ReportHandler.onEvent("sdk_request", params);
    }

    /**
     * 上报广告位
     */
    public static void reportAdSlot(AdSlot2 request, String source) {
        // Like reportAdRequest, but also records the unit id and the caller's source string.
        if (request == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(request.getSlotId())); // 广告位Id
        params.put("unitId", String.valueOf(request.getAdId())); // 广告id
        params.put("uuid", request.getExtra()); // 自定义唯一标识符（传递给服务器)
        params.put("ad_count", String.valueOf(request.getAttemptCount())); // 次数
        params.put("source", source); // 广告平台来源
        params.put("sdk_ver", UnionSdk.getVersion());
        ReportHandler.onEvent("ad_slot", params);
    }

    public static void reportSdkError(AdSlot2 request,
                                       String source,
                                       int errCode,
                                       String errMessage) {
        // Starts from buildAdParams(null), which is always an empty map. Slot and unit ids
        // therefore appear only when a request is given, and unlike the other request-based
        // reports this one still sends on a null request.
        Map<String, String> params = buildAdParams(null);
        if (request != null) {
            params.put("slot_id", request.getSlotId()); // 广告位Id
            params.put("unitId",  request.getAdId()); // 广告id
        }
        params.put("source",  source); // 广告平台来源
        params.put("sdk_ver", UnionSdk.getVersion());
        params.put("error_code", String.valueOf(errCode)); // 错误码
        params.put("error_message", errMessage); // 错误信息
        params.put("p_name", getProcessName(Process.myPid())); // 进程名
        params.put("t_name", Thread.currentThread().getName()); // 线程名
        // The trace is of the thread calling this method, not of any thrown exception.
        // Arrays.toString gives text such as [a, b], and replacing commas with newlines puts one
        // frame per line, with each frame after the first keeping its leading space.
        params.put("stack_trace", Arrays.toString(Thread.currentThread().getStackTrace()).replace(',','\n')); // 堆栈信息
        ReportHandler.onEvent("sdk_error", params);
    }

    /**
     * 广告填充
     */
    public static void reportAdFill(AdInfo info) {
        ReportHandler.onEvent("ad_fill", buildAdParams(info));
    }

    /**
     * 广告曝光时长
     */
    public static void reportAdExposure(AdInfo info, long duration) {
        // Carries the same fields as the other ad events, but the duration put by buildAdParams
        // (info.duration) is overwritten with the exposure time passed in.
        Map<String, String> params = buildAdParams(info);
        params.put("duration", String.valueOf(duration));
        ReportHandler.onEvent("ad_exposure", params);
    }

    /**
     * version is sent alongside, and separate from, sdk_ver, which comes from UnionSdk.
     */
    public static void reportSdkInit(String source,
                                     String version,
                                     int success,
                                     long duration,
                                     String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source); // 广告来源
        params.put("sdk_ver", UnionSdk.getVersion()); // SDK版本
        params.put("version", version); // 版本
        params.put("success", String.valueOf(success)); // 是否成功
        params.put("duration", String.valueOf(duration)); // 耗时
        params.put("error_message", errorMessage); // 错误信息
        params.put("p_name", getProcessName(Process.myPid())); // 进程名
        params.put("t_name", Thread.currentThread().getName()); // 线程名
        ReportHandler.onEvent("sdk_init", params);
    }

    /**
     * Builds its map directly from the caller's values, without buildAdParams or the process and
     * thread names, and always sends type as 0.
     */
    public static void reportPromoWebError(String userId,
                                           String uuid,
                                           int errorCode,
                                           String errorMessage,
                                           String link) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("uuid", uuid);
        params.put("type", "0");
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message",errorMessage);
        params.put("link", link);
        params.put("sdk_ver", UnionSdk.getVersion());
        ReportHandler.onEvent("promo_weberror", params);
    }

    /**
     * 广告展示
     */
    public static void reportAdShow(AdInfo info) {
        ReportHandler.onEvent("ad_show", buildAdParams(info));
    }

    public static void reportAdClick(AdInfo info) {
        ReportHandler.onEvent("ad_click", buildAdParams(info));
    }

    public static void reportAdReward(AdInfo info) {
        ReportHandler.onEvent("ad_reward", buildAdParams(info));
    }

    public static void reportAdSkip(AdInfo info) {
        ReportHandler.onEvent("ad_skip", buildAdParams(info));
    }

    public static void reportAdClose(AdInfo info) {
        ReportHandler.onEvent("ad_close", buildAdParams(info));
    }

    public static void reportAdDownloadStart(AdInfo info) {
        ReportHandler.onEvent("ad_download_start", buildAdParams(info));
    }

    public static void reportAdDownloadComplete(AdInfo info) {
        ReportHandler.onEvent("ad_download_complete", buildAdParams(info));
    }

    public static void reportAdInstalled(AdInfo info) {
        ReportHandler.onEvent("ad_installed", buildAdParams(info));
    }

    public static void reportVideoComplete(AdInfo info) {
        ReportHandler.onEvent("video_complete", buildAdParams(info));
    }



    /**
     * Returns a new mutable map on each call, so callers may add or overwrite keys; a null info
     * gives an empty map. Numeric and boolean fields pass through String.valueOf, while string
     * fields are copied as they are and may be null.
     */
    public static Map<String, String> buildAdParams(AdInfo info) {
        Map<String, String> params = new HashMap<>();
        if (info != null) {
            params.put("slot_id", String.valueOf(info.slotId)); // 广告位ID
            params.put("source", info.source); // 广告平台来源
            params.put("sdk_ver", UnionSdk.getVersion()); // SDK版本
            params.put("uuid", info.uuid); // 自定义唯一标识符(传递给服务器)
            params.put("unitId", info.unitId); // 广告ID
            params.put("scene", String.valueOf(info.scene)); // 广告场景
            params.put("origin", info.origin); // 广告编号/名称
            params.put("app_info", info.appInfo); // 应用信息
            params.put("download_pkg_name", info.downloadPkgName); // 下载APP包名
            params.put("download_app_name", info.downloadAppName); // 下载APP名称
            params.put("link", info.link); // 下载链接
            params.put("title", info.title); // 标题
            params.put("is_app", String.valueOf(info.isApp)); // 是否APP广告(下载)
            params.put("video", info.video); // 视频地址
            params.put("duration", String.valueOf(info.duration)); // 视频时长
            params.put("img", info.img); // 图片地址
            params.put("type", String.valueOf(info.type)); // 广告类型
            params.put("ecpm", String.valueOf(info.ecpm)); // eCPM价格
            params.put("ecpm_level", info.ecpmLevel); // eCPM等级划分

        }
        return params;
    }

    static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds the process name followed by NUL-separated arguments. trim
            // strips leading and trailing characters up to U+0020, which includes NUL, so a
            // cmdline that is only the name plus NUL padding yields the bare name.
            reader = new BufferedReader(new FileReader("/proc/"+pid+"/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            // If the file is empty, readLine returns null and null is returned as is. On any error
            // the method returns null after the finally block has closed the reader.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
