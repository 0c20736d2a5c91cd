/*
 * Reads manifest application meta-data through a lazily created singleton. Each call fetches the
 * ApplicationInfo with GET_META_DATA and converts the value to an int or a String.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 下的 meta-data
 */
public class MetaUtil {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MetaUtil instance;

    public static MetaUtil getInstance() {
        if (instance == null) {
            synchronized (MetaUtil.class) {
                if (instance == null) {
                    instance = new MetaUtil();
                }
            }
        }
        return instance;
    }

    private Object getMeta(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app with no meta-data has a null Bundle, which is treated like a missing key.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            HRLogUtil.e("MetaUtil: " + e.getMessage());
            return null;
        }
    }

    /**
     * 数字写成的值可能被解析为 Integer 或 String，两种都接受；缺失或不是数字时为 0
     */
    public int getMetaIntOfApplication(Context context, String key) {
        Object value = getMeta(context, key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            // A missing key gives the string "null", which fails to parse and yields 0; "42" gives
            // 42, while a float such as 4.5 gives 0.
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 缺失时为 ""
     */
    public String getMetaStrOfApplication(Context context, String key) {
        Object value = getMeta(context, key);
        return value == null ? "" : String.valueOf(value);
    }
}
