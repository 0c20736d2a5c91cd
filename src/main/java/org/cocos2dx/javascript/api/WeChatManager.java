/*
 * Wraps the WeChat open SDK for login, web-page sharing and OAuth token refresh. init must run
 * first: it reads the app id from config.properties, creates the shared IWXAPI and registers the
 * app. Login and sharing check that api before use and only hand a request to the WeChat app.
 * refreshToken instead calls the WeChat HTTP endpoint itself, parses the JSON reply and passes the
 * result to JavaScript through cc.AnysdkMgr.refreshTokenCb.
 */
package org.cocos2dx.javascript.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brasaren.api.common.ToastUtil;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.PropertiesUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brasaren.api.event.HRSdkEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.javascript.util.ResourceUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatManager {
    /**
     * Lazily created singleton; volatile so that a thread passing the unlocked check in
     * getInstance sees a fully built instance.
     */
    private static volatile WeChatManager manager;
    public IWXAPI api;
    private final String TAG = "WeChatManager";
    private String WxAppid;

    public WeChatManager() {

    }

    public static WeChatManager getInstance() {

        if (manager == null) {

            synchronized (WeChatManager.class) {

                if (manager == null) {

                    manager = new WeChatManager();
                }
            }
        }
        return manager;
    }

    /**
     * The third argument true asks the SDK to check the app signature. A second call replaces api
     * with a new instance.
     */
    public void init(Activity activity) {
        WxAppid = PropertiesUtil.getString(activity, "config.properties", "WxAppid");
        api = WXAPIFactory.createWXAPI(activity, WxAppid, true);
        api.registerApp(WxAppid);
    }

    public void login(Activity activity) {
        // api is null before init, so calling login without init takes the else branch and reports
        // WeChat as not installed.
        if (api != null && api.isWXAppInstalled()) {
            HRSdkEvent.sendLoginEvent(activity);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        } else {
            ToastUtil.show("请先安装微信");
            HRSdkEvent.sendWXNotInstallEvent(activity);
        }
    }

    public void shareWXWebPage(Activity activity, String host, String invite_code, String share_type) {
        if (api != null && api.isWXAppInstalled()) {
            shareWebPage(api, activity, host, invite_code, share_type);
        } else {
            ToastUtil.show("请先安装微信");
        }
    }

    /**
     * The link is an http URL to the host's root with invite_code in the yqcode query parameter.
     * The title is the app name, the description comes from config.properties and the thumbnail is
     * the launcher mipmap.
     */
    private void shareWebPage(IWXAPI api, Context context, String host, String invite_code, String share_type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://" + host + "/?yqcode=" + invite_code;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String appName = ApkUtil.getAppName(context);
        String description = PropertiesUtil.getString(context, "config.properties", "ShareDescription");
        msg.title = appName;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getIdentifier(context, "ic_launcher", "mipmap"));
        msg.thumbData = bmpToByteArray(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = getShareType(share_type);
        api.sendReq(req);
    }

    private byte[] bmpToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] bytes = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Per-request id from the type plus the current time in milliseconds: type webpage at 1234 ms
     * gives webpage1234, and a null type gives just 1234.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * Maps 1 to the timeline and everything else, 0 and unknown values alike, to a chat session.
     * share_type must not be null, because a switch on a null String throws NullPointerException.
     */
    private int getShareType(String share_type) {
        int type = SendMessageToWX.Req.WXSceneSession;//好友会话
        switch (share_type) {
            case "0":
                break;
            case "1":
                type = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
                break;
        }
        return type;
    }


    public void refreshToken(String refresh_token) {
        String refreshUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + WxAppid + "&grant_type=refresh_token&refresh_token=" + refresh_token;
        // the URL carries the refresh token, so only the part before the query is logged
        Log.i(TAG, "refreshUrl: " + refreshUrl.substring(0, refreshUrl.indexOf('?')));
        // enqueue returns at once. OkHttp runs the call and its callbacks on a background thread,
        // so analysis and the JavaScript call happen off the main thread. A network failure is
        // only logged, and nothing reaches JavaScript.
        OkHttpClient client = new OkHttpClient();
        Request refreshRequest = new Request.Builder().url(refreshUrl).get().build();
        Call refreshCall = client.newCall(refreshRequest);
        refreshCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                assert response.body() != null;
                // string() reads the whole body and closes it. A non-2xx reply also lands here,
                // and its body is parsed like any other.
                String result = response.body().string();
                analysis(result);
            }
        });
    }

    private void analysis(String result) {
        try {
            JSONObject jsonData = new JSONObject(result);
            // An errcode key marks an error reply, passed on as errcode and msg; getString turns a
            // numeric code such as 123 into the string 123. A success reply must hold all three
            // token fields. If one is missing, getString throws and the catch only logs, so
            // JavaScript gets nothing.
            if (jsonData.has("errcode")) {
                String errcode = jsonData.getString("errcode");
                String errmsg = jsonData.getString("errmsg");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("errcode", errcode);
                jsonObject.put("msg", errmsg);
                refreshTokenCb(jsonObject);
            } else {
                String access_token = jsonData.getString("access_token");
                String openid = jsonData.getString("openid");
                String refresh_token = jsonData.getString("refresh_token");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("access_token", access_token);
                jsonObject.put("openid", openid);
                jsonObject.put("refresh_token", refresh_token);
                refreshTokenCb(jsonObject);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * The JSON is escaped for the single-quoted JS literal it is placed in.
     */
    private void refreshTokenCb(JSONObject jsonObject) {
        // Backslashes are doubled before quotes are escaped, and that order matters. A value
        // holding it's becomes it\'s. Escaping the quote first would turn it into it\\'s after
        // doubling, which ends the JS string early.
        HRSdkEvent.AndroidCallJs("cc.AnysdkMgr.refreshTokenCb('" + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
    }
}
