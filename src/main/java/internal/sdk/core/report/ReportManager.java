/*
 * Posts JSON reports to the ReportUrl that is read from config.properties. request and sendEvent
 * both start from base, which holds the guid from GuidCache and the HRChannel meta-data. request
 * then adds device and app fields, while sendEvent adds the caller's map, and both send the string
 * with OkhttpNetwork.PostJsonStr. request takes the caller's callback, while every event shares
 * eventCallback, which only logs. The singleton is created lazily with double-checked locking.
 */
package internal.sdk.core.report;

import android.content.Context;
import android.view.View;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.MetaUtil;
import com.brasaren.api.util.PropertiesUtil;

import internal.sdk.core.app.GuidCache;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报：设备信息与事件都 POST（JSON）到 config.properties 的 ReportUrl
 */
public class ReportManager {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile ReportManager instance;

    /**
     * 游戏窗口的 DecorView，hrsdk.init 在上面注册焦点监听
     */
    public View decorView;

    /**
     * 事件上报只记录结果
     */
    private final Callback eventCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            HRLogUtil.e("ReportManager,event onFailure: " + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try (Response r = response) {
                KLog.e("事件上报结果：" + r.code() + "," + r.body().string());
            }
        }
    };

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * 上报设备、guid、渠道和版本信息
     */
    public void request(Context context, Callback callback) {
        JSONObject jo = base(context);
        // One try covers all six puts. If one throws JSONException, the fields after it are
        // skipped, but the partly filled object is still posted.
        try {
            jo.put("game", ApkUtil.getAppName(context));
            jo.put("version", ApkUtil.getVersionCode(context));
            jo.put("androidId", DeviceUtil.getAndroidId(context));
            jo.put("oaid", DeviceUtil.getOaid());
            jo.put("model", DeviceUtil.getModel());
            jo.put("osVersion", DeviceUtil.getOsVersion());
        } catch (JSONException e) {
            HRLogUtil.e("ReportManager,JSONException: " + e.getMessage());
        }
        OkhttpNetwork.PostJsonStr(reportUrl(context), jo.toString(), callback);
    }

    /**
     * 上报事件：map 的内容加上 guid 和渠道
     */
    public void sendEvent(Context context, HashMap<String, Object> map) {
        JSONObject jo = base(context);
        try {
            // Keys are copied in HashMap order and overwrite base fields with the same name.
            // Example: a map holding channel "x" sends channel x instead of the meta-data value. A
            // JSONException stops the copying, but the object is still posted.
            for (String key : map.keySet()) {
                jo.put(key, map.get(key));
            }
        } catch (JSONException e) {
            HRLogUtil.e("ReportManager,JSONException: " + e.getMessage());
        }
        OkhttpNetwork.PostJsonStr(reportUrl(context), jo.toString(), eventCallback);
    }

    private JSONObject base(Context context) {
        JSONObject jo = new JSONObject();
        try {
            // While GuidCache.guid is null, put with a null value removes the key, so no guid
            // field is sent.
            jo.put("guid", GuidCache.guid);
            jo.put("channel", MetaUtil.getInstance().getMetaStrOfApplication(context, "HRChannel"));
        } catch (JSONException e) {
            HRLogUtil.e("ReportManager,JSONException: " + e.getMessage());
        }
        return jo;
    }

    private String reportUrl(Context context) {
        // Read again for every post and not cached, so request and sendEvent always use the
        // current config value.
        return PropertiesUtil.getString(context, "config.properties", "ReportUrl");
    }
}
