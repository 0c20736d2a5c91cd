/*
 * Debug logging controlled by the mutable static flag IS_SHOW_LOG. e logs under the fixed HRSdk
 * tag and d logs under the caller's tag.
 */
package com.brasaren.api.util;

import android.util.Log;

/**
 * 调试日志，仅在 IS_SHOW_LOG 为 true 时输出（HRApplication 根据外部存储的 .ll 文件设置）。
 */
public class KLog {
    public static boolean IS_SHOW_LOG = false;
    private static final String TAG = "HRSdk";

    public static void e(String msg) {
        if (IS_SHOW_LOG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (IS_SHOW_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
