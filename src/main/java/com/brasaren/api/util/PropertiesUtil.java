/*
 * Loads a properties file from assets on every call and returns one key's value. The file is read
 * as UTF-8, not as the ISO-8859-1 that Properties.load(InputStream) assumes.
 */
package com.brasaren.api.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 assets 下的 properties 文件（UTF-8）
 */
public class PropertiesUtil {

    /**
     * 文件或 key 不存在时为 ""
     */
    public static String getString(Context context, String fileName, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            HRLogUtil.e("PropertiesUtil," + fileName + ": " + e.getMessage());
        }
        // A failed load leaves the Properties empty, so the lookup falls back to "".
        return properties.getProperty(key, "");
    }
}
