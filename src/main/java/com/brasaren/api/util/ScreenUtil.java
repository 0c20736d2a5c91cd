/*
 * Detects a display cutout from the root insets of the Activity's window.
 */
package com.brasaren.api.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 屏幕相关
 */
public class ScreenUtil {

    /**
     * 是否刘海屏：API 28 起看窗口的 DisplayCutout；更低版本或窗口未附着时为 false
     */
    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets returns null until the decor view is attached, so a call made that
        // early reports no notch.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
