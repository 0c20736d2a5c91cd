/*
 * Writes and reads whole files in the app's private files directory. SaveData replaces a file's
 * content and getDataByte returns its bytes, with IO failures logged rather than thrown.
 */
package com.brasaren.api.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用私有目录（getFilesDir）下的文件读写
 */
public class FilesUtil {

    public static void SaveData(Context context, String fileName, String data) {
        // MODE_PRIVATE overwrites any existing file of this name instead of appending.
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            // getBytes uses the platform default charset, which on Android is UTF-8.
            out.write(data.getBytes());
        } catch (IOException e) {
            HRLogUtil.e("FilesUtil.SaveData," + fileName + ": " + e.getMessage());
        }
    }

    /**
     * 读取失败时为空数组
     */
    public static byte[] getDataByte(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.openFileInput(fileName)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            HRLogUtil.e("FilesUtil.getDataByte," + fileName + ": " + e.getMessage());
        }
        // Bytes copied before an IOException stay in out, so only a failure to open the file gives
        // an empty array.
        return out.toByteArray();
    }
}
