package com.pelridex.union.sdk.adload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地存储（SharedPreferences）
 */
public final class PrefsStore {

    private static SharedPreferences prefs;

    /**
     * Opens the SDK's preferences file once; later calls keep the same instance.
     */
    public static void init(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences("pelridex_union_sdk", Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns def when init has not run yet or the key is missing.
     */
    public static String getString(String key, String def) {
        return prefs == null ? def : prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
