// Stand-in for an unknown third-party core library initializer (com.sdk.core.CoreInitializer),
// which is not available here. Own code written from the caller (MyApplication).
package com.sdk.core;

import android.content.Context;
import android.util.Log;

/**
 * with(context).start()：保存应用 Context 并只启动一次
 */
public final class CoreInitializer {
    private static volatile boolean started;
    private final Context context;

    private CoreInitializer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CoreInitializer with(Context context) {
        return new CoreInitializer(context);
    }

    public void start() {
        if (!started) {
            started = true;
            Log.d("CoreInitializer", "start " + context.getPackageName());
        }
    }
}
