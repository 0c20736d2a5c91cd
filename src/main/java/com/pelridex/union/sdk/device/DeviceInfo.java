/*
 * Collects device and environment values for the SDK: a telephony device id cached in PrefsStore,
 * an OAID read only from that store, the app version name, the Android ID, a network check and an
 * uppercase MD5 hex digest of six joined strings. All methods are static, and the only state they
 * share is the PrefsStore keys. getDeviceId and getOaid call PrefsStore.init before they read the
 * store. The string lookups swallow exceptions and fall back to an empty string.
 */
package com.pelridex.union.sdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelridex.union.sdk.adload.PrefsStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 设备信息
 */
public final class DeviceInfo {

    /**
     * Returns the cached id when there is one. Otherwise it asks TelephonyManager for IMEI/MEID,
     * which throws SecurityException without the phone-state permission; that exception is caught,
     * so the result stays empty. A non-empty id is written back, so later calls skip the telephony
     * query. An empty one is never cached, so every later call retries.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        PrefsStore.init(context);
        String id = PrefsStore.getString("pelridex_device_id", "");

        if (TextUtils.isEmpty(id)) {
            //获取IMEI或MEID或ESN
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();

                if (!TextUtils.isEmpty(deviceId)) { // 为空的话不缓存
                    id = deviceId;
                    // 尝试缓存起来
                    try {
                        PrefsStore.init(context);
                        PrefsStore.putString("pelridex_device_id", id);
                    } catch (Exception e) {

                    }
                }

            } catch (Exception e) {
            }
        }
        return id;
    }

    /**
     * 获取OAID
     */
    public static String getOaid(Context context) {
        String oaid = "";
        // Only reads a value that other code stored under pelridex_app_oaid; nothing here computes
        // it, so the result is empty until that key is written.
        try {
            PrefsStore.init(context);
            return PrefsStore.getString("pelridex_app_oaid", "");
        } catch (Exception e) {

        }
        return oaid;
    }

    public static String getAppVersion(Context context) {
        try {
            // Any package lookup failure yields an empty string instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        return androidId;
    }

    /**
     * On API 23 and up, returns true only when the active network advertises a cellular, Wi-Fi or
     * Ethernet transport, so any other transport reports false. Older releases use
     * NetworkInfo.isConnected instead. Only the older branch catches exceptions, and a missing
     * ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        result = true;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        result = true;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        result = true;
                    }
                }
            } else {
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        result = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }




    /**
     * Joins exactly the first six arguments, so callers must pass at least six. Fewer throw
     * ArrayIndexOutOfBoundsException, extra ones are ignored, and a null joins as the text null.
     * The bytes are then hashed in the platform default charset.
     */
    public static String md5(String... args) {
        String s = "";
        for(int i = 0;i < 6;i++) {
            s += args[i];
        }
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps the signed byte to 0–255 before hex conversion, and the
                // loop pads to two digits: byte -1 gives ff, and byte 10 gives a, then 0a. The
                // 16-byte digest therefore always becomes 32 hex characters, uppercased on return.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString().toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
