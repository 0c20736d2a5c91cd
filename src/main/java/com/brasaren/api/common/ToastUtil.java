/*
 * Posts a short toast to the main looper's queue, so show returns at once and the toast appears
 * only when the main thread runs the posted task.
 */
package com.brasaren.api.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brasaren.api.HRApplication;

public class ToastUtil {

    /**
     * 用 Application 的 Context 在主线程弹出，可在任意线程调用
     */
    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HRApplication.Application, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
