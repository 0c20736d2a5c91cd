/*
 * Keeps one private SharedPreferences file as a key-value store for the whole process. getInstance
 * keeps the application context from the first caller. init opens the file into the static sp, and
 * the static put and get then read and write it. Until init has run, sp is null and any put or get
 * fails. Writes are committed with apply.
 */
package com.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 内部存储，基于 SharedPreferences。getInstance(Context) 之后需先调用 init()，静态的 put/get 才可用。
 */
public class SpStore {
    private static final String FILE_NAME = "hrsdk_store";
    private static SpStore instance;
    /**
     * Static, so every caller shares it. Only init assigns it, and calling init again reopens the
     * same file name.
     */
    private static SharedPreferences sp;
    private final Context context;

    private SpStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SpStore getInstance(Context context) {
        if (instance == null) {
            instance = new SpStore(context);
        }
        return instance;
    }

    public void init() {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 支持 String、Boolean、Integer、Long、Float，其它类型按 String.valueOf 存为文本。
     */
    public static void put(String key, Object value) {
        // The editor method is chosen by the value's runtime type. A null value or a Double
        // reaches the last branch and is stored as text: null becomes "null", and 1.5 becomes
        // "1.5".
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but a get later in the same process already sees
        // the new value in memory.
        editor.apply();
    }

    /**
     * If the key holds another type, such as the String written for a non-listed value, getBoolean
     * throws ClassCastException instead of returning defValue.
     */
    public static boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
