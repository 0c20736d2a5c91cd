/*
 * Writes error messages to logcat under the tag HRSdk; a null message prints as "null".
 */
package com.brasaren.api.util;

import android.util.Log;

/**
 * 错误日志，不受 KLog.IS_SHOW_LOG 控制，总是输出。
 */
public class HRLogUtil {
    private static final String TAG = "HRSdk";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
