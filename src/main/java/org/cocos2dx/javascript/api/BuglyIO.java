package org.cocos2dx.javascript.api;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Starts the Bugly crash report.
 */
public class BuglyIO {
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    public static void init(Context context) {
        //第三个参数为是否开启 debug 模式
        CrashReport.initCrashReport(context, BUGLY_APP_ID, false);
    }
}
