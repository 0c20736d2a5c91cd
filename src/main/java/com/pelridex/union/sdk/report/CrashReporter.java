/*
 * Registers itself as the JVM-wide default uncaught exception handler and keeps the previous
 * handler to call afterwards. On a crash it sends an sdk_crash event only when the printed stack
 * trace, including its causes, mentions this SDK's package name, then passes the throwable on.
 * install builds a new instance on each call, and each instance chains to whatever handler was the
 * default before it.
 */
package com.pelridex.union.sdk.report;

import android.os.Process;

import com.pelridex.sdk.ad.tracker.ReportHandler;
import com.pelridex.union.sdk.UnionSdk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 只上报堆栈中包含SDK包名的崩溃
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private long startTime;

    /**
     * startTime marks installation, so the reported duration is the time from install to crash,
     * not process uptime.
     */
    private CrashReporter() {
        startTime = System.currentTimeMillis();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashReporter install() {
        return new CrashReporter();
    }


    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        long endTime = System.currentTimeMillis();
        boolean isSdk = false;
        try {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            String content = writer.toString();
            // This is a plain substring test on the UnionSdk package name, so frames from any of
            // its subpackages also match. If rendering the trace fails, isSdk stays false and
            // nothing is reported.
            isSdk = content != null && content.contains(UnionSdk.class.getPackage().getName());
        } catch (Throwable ignored) {

        }
        try {
            if (isSdk) {
                long duration = endTime - startTime;
                Map<String, String> params = new HashMap<>();
                params.put("sdk_ver", UnionSdk.getVersion()); // SDK版本
                params.put("p_name", AdEventReporter.getProcessName(Process.myPid())); // 进程名
                params.put("t_name",Thread.currentThread().getName()); // 线程名
                // The context class loader is recorded as its toString text, or null when the
                // thread has none.
                params.put("c_loader",String.valueOf(Thread.currentThread().getContextClassLoader())); // 类加载器
                StringWriter writer = new StringWriter();
                throwable.printStackTrace(new PrintWriter(writer));
                params.put("stack_trace",writer.toString()); // 堆栈信息
                params.put("timestamp", String.valueOf(endTime)); // 崩溃时间戳
                params.put("duration", String.valueOf(duration)); // 运行时间
                ReportHandler.onEvent("sdk_crash", params);
            }
        } finally {
            // Delegates only after reporting, even when reporting throws, because the default
            // handler usually ends the process. The self check stops infinite recursion into this
            // handler.
            if (defaultHandler != null && defaultHandler != this) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
