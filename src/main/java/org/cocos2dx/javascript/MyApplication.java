/*
 * Application class that sets up process-wide state before any activity runs. MultiDex is
 * installed when the base context is attached. In onCreate it stores itself in a static field,
 * gives WebView a per-process data directory, starts several SDKs, installs a crash handler that
 * reports on the main thread and fills a static id-to-name table. Android calls
 * Application.onCreate in every process of the app, so each of these steps also runs in secondary
 * processes.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.sdk.core.CoreInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brasaren.api.HRApplication;
import com.brasaren.api.common.ToastUtil;
import com.brasaren.api.hrsdk;
import com.brasaren.api.util.KLog;
import com.umeng.commonsdk.UMConfigure;
import com.pelridex.sdk.WNAdConfig;
import com.pelridex.union.sdk.UnionSdk;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.api.BuglyIO;

public class MyApplication extends HRApplication {
    private static final String TAG = "MyApplication";
    /**
     * Set in onCreate and null before it; static, so any class in the same process can read it.
     */
    public static MyApplication applicationContext;
    /**
     * Filled by initMap with 28 entries; ids 18, 20, 27 and 30 to 35 are absent, so looking them
     * up returns null.
     */
    public static Map<Integer, String> map = new HashMap<>();
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install needs the attached base context, so it has to come after this super
        // call.
        super.attachBaseContext(base);
        //解决方法数超过65535问题
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;

        // From Android P a WebView data directory cannot be shared between processes. Any process
        // whose name differs from the package name therefore gets its own suffix, before a WebView
        // is created in it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        UMConfigure.init(this,"YOUR_UMENG_APP_KEY",hrsdk.getInstance().getChannel(),UMConfigure.DEVICE_TYPE_PHONE,null);
        // The exception can arrive on any thread, so the toast is posted to the main looper.
        // Anything thrown while showing it is caught and dropped, so the handler itself cannot
        // throw.
        Cockroach.install(new Cockroach.ExceptionHandler() {
            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {
                throwable.printStackTrace();
                KLog.e(throwable.getMessage()+","+throwable.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToastUtil.show("CockroachException Happend\n" +thread + "\n" + throwable.toString());
                        } catch (final Throwable tr) {
                        }
                    }
                });
            }
        });
        CoreInitializer.with(this).start();
        Fresco.initialize(this);
        //bugly
        BuglyIO.init(getApplicationContext());
        initMap();

        WNAdConfig config=new WNAdConfig.Builder()
                .setAppId("YOUR_WN_APP_ID")
                .setDebug(false)
                .setContext(getApplicationContext())
                .supportMultiProcess(true)
                .build();
        UnionSdk.init(config);
    }

    public void initMap(){
        map.put(1,"facebook");
        map.put(2,"admob");
        map.put(3,"inmobi");
        map.put(4,"flurry");
        map.put(5,"applovin");
        map.put(6,"mintegral");
        map.put(7,"mopub");
        map.put(8,"ylh");
        map.put(9,"chartboost");
        map.put(10,"tapjoy");
        map.put(11,"tronsource");
        map.put(12,"unityads");
        map.put(13,"vungle");
        map.put(14,"adcolony");
        map.put(15,"csj");
        map.put(16,"jlcm");
        map.put(17,"oneway");
        map.put(19,"jsy");
        map.put(21,"appnext");
        map.put(22,"baidu");
        map.put(23,"nend");
        map.put(24,"maio");
        map.put(25,"startapp");
        map.put(26,"superawesome");
        map.put(28,"ks");
        map.put(29,"sigmob");
        map.put(36,"ogury");
        map.put(37,"fyber");
    }
}
