/*
 * Game-facing entry point of the SDK, reached through a lazily created singleton. init must
 * receive an Activity first: it stores it in the static context, hooks window-focus changes into
 * ReportManager and shows the agreement dialog once. Before init, the ad calls only log and
 * return, while showMoreGame and getNotchInScreenHeight throw. checkUpdate and getGUID share the
 * device GUID with HRApplication through GuidCache and SdkUtil.guid, and several setters only
 * write values into SpStore.
 */
package com.brasaren.api;

import internal.lib.util.SdkUtil;
import internal.sdk.core.ad.AdManager;
import internal.sdk.core.app.GuidCache;
import internal.sdk.core.app.update.ActivateCallback;
import internal.sdk.core.app.update.UpdateCallback;
import internal.sdk.core.report.ActivateReporter;
import internal.sdk.core.report.ReportManager;
import internal.sdk.core.report.WindowFocusListener;
import internal.sdk.core.state.PlayTimer;
import internal.sdk.core.state.UiHandler;
import internal.sdk.core.ui.AgreementDialog;
import internal.sdk.core.ui.MoreGameStyleOne;
import internal.sdk.core.ui.MoreGameStyleOneCallback;
import internal.sdk.core.ui.MoreGameStyleTwo;
import internal.sdk.core.ui.MoreGameStyleTwoCallback;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prefs.store.SpStore;
import com.brasaren.api.common.MapUtil;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.FilesUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.MetaUtil;
import com.brasaren.api.util.PropertiesUtil;
import com.brasaren.api.util.ScreenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class hrsdk {

    /**
     * Volatile so the double-checked locking in getInstance does not hand another thread a partly
     * built object.
     */
    public static volatile hrsdk instance;
    /**
     * Static and set by init; showMoreGame and getNotchInScreenHeight use this Activity rather
     * than any context passed to them.
     */
    public static Context context;

    /**
     * Serialized form of the last event forwarded by sendHRDataCenterEvent, used only to drop an
     * immediately repeated click_ad event.
     */
    public static String lastEventData;


    /**
     * Filled by setUserAgreementAndPrivacyPolicyUrl from the two halves of one comma-separated
     * string.
     */
    public static String urlUserAgreement;
    public static String urlPrivacyPolicy;

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static hrsdk getInstance() {
        if (instance == null) {
            synchronized (hrsdk.class) {
                if (instance == null) {
                    instance = new hrsdk();
                }
            }
        }
        return instance;
    }

    public String getSdkVersion() {
        return "1.2.1";
    }

    /**
     * 获取Tracking数据的预置属性
     */
    public String getTrackingDeviceId() {
        // The tracking class is called by name through SdkUtil.invokeStatic; a null or empty
        // result becomes "", so callers never receive null.
        String trackingId = (String) SdkUtil.invokeStatic("com.reyun.tracking.sdk.Tracking", "getDeviceId", null, null);
        if (TextUtils.isEmpty(trackingId)) {
            trackingId = "";
        }
        return trackingId;
    }

    /**
     * Set only by init and never reset; the ad, more-game, notch and login methods check it.
     */
    public boolean initialized = false;

    public boolean IsInit() {
        return initialized;
    }

    /**
     * 初始化SDK
     *
     * @param context 游戏Activity(一般游戏的SplashActivity)
     */
    public void init(Context context) {
        // Anything but an Activity is rejected with IllegalArgumentException, because the window
        // decor view and the dialog below both need one.
        this.context = context;
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("请传入游戏主程Activity");
        }
        initialized = true;
        //监听游戏窗口焦点变化
        ReportManager manager = ReportManager.getInstance();
        // The decor view is kept on ReportManager and the listener is added to its tree observer,
        // so focus changes of the game window reach the reporter.
        manager.decorView = ((Activity) context).getWindow().getDecorView();
        manager.decorView.getViewTreeObserver()
                .addOnWindowFocusChangeListener(new WindowFocusListener(manager, context));
        // The stored AgreementDialog flag decides whether the dialog appears; while it is unset
        // (default false) the show is posted to the UiHandler's handler rather than run directly.
        boolean hadShowDialog = SpStore.get("AgreementDialog", false);
        if (!hadShowDialog)
            UiHandler.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                // A single dialog object is reused across calls through its static instance field.
                if (AgreementDialog.instance == null) {
                    AgreementDialog.instance = new AgreementDialog();
                }
                AgreementDialog.instance.show((Activity) context);
            }
        });

        KLog.e("init()");
    }

    /**
     * Shows the dialog whatever the stored flag says. The cast to Activity happens inside the
     * posted Runnable, so a non-Activity fails there with ClassCastException, not at this call.
     */
    public void showAgreementDialog(Context context) {
        UiHandler.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (AgreementDialog.instance == null) {
                    AgreementDialog.instance = new AgreementDialog();
                }
                AgreementDialog.instance.show((Activity) context);
            }
        });
    }


    /**
     * 检查更新
     *
     * @param context
     */
    public void checkUpdate(Context context) {

        // The stored product id list is cleared on every call, before anything else.
        SpStore.put("productIdList", "");
        // Set to true by HRApplication on first launch, and cleared below when no activation URL
        // is configured.
        Boolean isNeed = SpStore.get("guidneedcommit", false);
        KLog.e("需要激活：" + isNeed);

        // The same ActivateUrl from config.properties drives both activation reporting and the
        // update post at the end.
        String local_ActivateUrl = PropertiesUtil.getString(context,"config.properties", "ActivateUrl");
        int packVersion = MetaUtil.getInstance().getMetaIntOfApplication(context, "PackVersion");
        String game = ApkUtil.getAppName(context);
        String channel = MetaUtil.getInstance().getMetaStrOfApplication(context, "HRChannel");

        JSONObject jo = new JSONObject();
        try {
            jo.put("game", game);
            jo.put("channel", channel);

            // When activation is needed, the body gains a deviceInfo object; otherwise it carries
            // only game and channel, e.g. {"game":…,"channel":…} against the same with deviceInfo
            // holding device ids, guid, CacheGuid, version and trackId.
            if (isNeed) {
                ReportManager.getInstance().request(context, new ActivateCallback());

                if (!TextUtils.isEmpty(local_ActivateUrl)) {
                    ActivateReporter.report(context);
                } else
                    //未配置激活链接,无法激活
                    SpStore.put("guidneedcommit", false);

                //true：表示符合激活条件，发送激活
                JSONObject jo2 = new JSONObject();

                jo2.put("imei", DeviceUtil.getImei(context));
                jo2.put("imsi", DeviceUtil.getIMSI(context));
                jo2.put("oaid", DeviceUtil.getOaid());
                jo2.put("androidId", DeviceUtil.getAndroidId(context));
                jo2.put("osVersion", DeviceUtil.getOsVersion());
                jo2.put("model", DeviceUtil.getModel());

                // getGUID may read or write external storage here. A result that is neither "-1"
                // nor empty is also written to the private hrsdk_files_tool file, which
                // HRApplication reads on later launches.
                if (!"-1".equals(getInstance().getGUID()) && !TextUtils.isEmpty(getInstance().getGUID())) {
                    FilesUtil.SaveData(context, "hrsdk_files_tool", getInstance().getGUID());
                }
                jo2.put("guid", getInstance().getGUID());
                // Sends the GUID resolved by getGUID beside the one loaded at app start; they
                // differ when the external file already held another value.
                jo2.put("CacheGuid", GuidCache.guid);
                jo2.put("version", packVersion);
                // Unlike getTrackingDeviceId, this has no empty-string fallback, so a null result
                // puts no trackId key in the JSON.
                jo2.put("trackId", SdkUtil.invokeStatic("com.reyun.tracking.sdk.Tracking", "getDeviceId", null, null));
                jo.put("deviceInfo", jo2);
            }
        } catch (JSONException e) {
            // A JSONException stops the remaining puts, but the partly filled body is still posted
            // below when the URL is set.
            HRLogUtil.e("UpdateManager,JSONException: " + e.getMessage());
        }

        //检查游戏更新及发送激活数据
        // The ActivateUrl also serves as the update endpoint. When it is empty, no post is made,
        // although the ActivateCallback request above has already been issued.
        if (TextUtils.isEmpty(local_ActivateUrl)) {
            KLog.e("ActivateUrl is empty.");
            return;
        }
        // UpdateCallback is given the game name, pack version and URL together with the response
        // to this post.
        OkhttpNetwork.PostJsonStr(local_ActivateUrl, jo.toString(), new UpdateCallback(context,game,packVersion,local_ActivateUrl));
    }

    /**
     * 获取设备唯一标识GUID
     * 如果本地没有，就把缓存的guid写入本地，否则读取本地的
     *
     * @return 标识
     */
    public String getGUID() {

        // The GUID is resolved once per process: after SdkUtil.guid holds a non-empty value, later
        // calls return it without touching storage.
        if (TextUtils.isEmpty(SdkUtil.guid)) {


            try {
                // The value written to external storage is the GUID HRApplication cached at
                // startup. A null cache makes getBytes throw, which the catch logs, leaving
                // SdkUtil.guid unset.
                String local_guid = GuidCache.guid;
                //读取sdcard在检测本地guid
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = Environment.getExternalStorageDirectory();//文件存储目录
                    File file = new File(dir, "com.hrsdk.hr");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The GUID is kept in com.hrsdk.hr/hrsdktool under the external storage root,
                    // outside app-private storage.
                    file = new File(file, "hrsdktool");

                    //本地是否有guid
                    if (!file.exists()) {
                        //没有则写入缓存的guid
                        file.createNewFile();

                        try (FileOutputStream outputStream = new FileOutputStream(file)) {
                            outputStream.write(local_guid.getBytes());
                            SdkUtil.guid = local_guid;

                            outputStream.flush();
                        }
                        KLog.e("==========本地无guid,写入成功==========");
                    } else {
                        //存在则读取
                        try (FileInputStream inputStream = new FileInputStream(file)) {
                            // available() is taken as the whole file size, and one read fills the
                            // buffer; a file holding a 36-character UUID gives a 36-byte buffer
                            // and the same string back.
                            byte[] buffer = new byte[inputStream.available()];
                            inputStream.read(buffer);

                            SdkUtil.guid = new String(buffer);
                        }
                        KLog.e("==========本地有guid,读取成功:" + SdkUtil.guid + "==========");
                    }

                    // An empty read means the file exists but holds nothing. For example, a
                    // zero-byte file gives a zero-length buffer and "", so the file is recreated
                    // with the cached GUID.
                    if (SdkUtil.guid == null || "".equals(SdkUtil.guid)) {
                        if(file.exists())file.delete();

                        file.createNewFile();

                        try (FileOutputStream outputStream = new FileOutputStream(file)) {
                            outputStream.write(local_guid.getBytes());
                            SdkUtil.guid = local_guid;

                            outputStream.flush();
                        }
                        KLog.e("==========guid写入成功==========");

                    }
                }
            } catch (Exception e) {
                KLog.e("==========》读写guid失败：" + e.getMessage());
            }
        }

        // Without mounted external storage, or after a caught failure, this is whatever
        // SdkUtil.guid already held, possibly null or empty.
        return SdkUtil.guid;
    }

    /**
     * 添加广告监听
     */
    public HRRewardVideoListener rewardVideoListener;

    /**
     * 设置广告监听
     */
    public void setRewardListener(@NonNull HRRewardVideoListener videoListener) {
        // Only one reward listener is held; setting another replaces it, and load and show use
        // whichever is current at call time.
        rewardVideoListener = videoListener;
    }
    /**
     * 加载激励视频
     * @param context
     */
    public void loadRewardVideo(Context context) {
        // Before init, the ad calls log an error and return instead of throwing, unlike
        // showMoreGame.
        if(!IsInit()){
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdManager.load(context,rewardVideoListener);
    }
    /**
     * 展示激励视频
     * @param context
     */
    public void showRewardVideo(final Context context){
        if(!IsInit()){
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdManager.show(context,rewardVideoListener);
    }
    /**
     * 发送数据中心事件
     * @param map
     */
    public void sendHRDataCenterEvent(HashMap<String, Object> map){
        // Deduplication compares the whole serialized map, so two click_ad events that differ in
        // any value both go through.
        String newData = MapUtil.mapToString(map);
        // Example: click_ad A followed by click_ad A drops the second. Click_ad A, other event B,
        // click_ad A sends all three, because every forwarded event replaces lastEventData.
        if ("click_ad".equals(map.get("value"))){
            //过滤重复的点击事件
            if (newData.equals(lastEventData)){
                KLog.e("======过滤重复点击======");
                return;
            }
        }
        lastEventData = newData;
        // Events are sent with the Application set in HRApplication.onCreate, not with any
        // Activity.
        ReportManager.getInstance().sendEvent(HRApplication.Application,map);
    }

    /**
     * 添加广告监听
     */
    public HRFullScreenVideoListener fullScreenVideoListener;

    /**
     * 设置广告监听
     */
    public void setFullScreenVideoListener(@NonNull HRFullScreenVideoListener videoListener) {
        fullScreenVideoListener = videoListener;
    }
    /**
     * 加载全屏视频
     * @param context
     */
    public void loadFullScreenVideo(Context context) {
        if(!IsInit()){
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdManager.load(context,fullScreenVideoListener);
    }
    /**
     * 展示全屏视频
     * @param context
     */
    public void showFullScreenVideo(final Context context){
        if(!IsInit()){
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdManager.show(context,fullScreenVideoListener);
    }

    /**
     * 添加广告监听
     */
    public HRInterstitialListener interstitialListener;

    /**
     * 设置广告监听
     */
    public void setInterstitialListener(@NonNull HRInterstitialListener videoListener) {
        interstitialListener = videoListener;
    }

    /**
     * 加载插屏
     * @param context
     */
    public void loadInterstitialAdv(Context context) {
        if(!IsInit()){
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdManager.load(context,interstitialListener);
    }

    /**
     * 展示插屏
     * @param context
     */
    public void showInterstitialAdv(final Context context){
        if(!IsInit()){
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdManager.show(context,interstitialListener);
    }





    /**
     * Debounce timestamps for showMoreGame, in milliseconds since the epoch.
     */
    public long lastClickTime = 0;
    public long currentClickTime = 0;

    public void showMoreGame() {
       showMoreGame(1);
    }

    /**
     * 功能描述：显示游戏列表页，已经防抖动
     *
     * @param type 调出页面的样式 1 或 2
     */
    public void showMoreGame(int type) {
        if (!initialized) {
            throw new IllegalArgumentException("your not call init！");
        }
        currentClickTime = System.currentTimeMillis();
        // A call within 1000 ms of the last accepted one is ignored without moving lastClickTime:
        // accepted at 5000, ignored at 5600, accepted again at 6100.
        if (currentClickTime - lastClickTime < 1000) {
            return;
        }
        // The time is recorded before the type is checked, so a type other than 1 or 2 still
        // starts a new 1000 ms window while doing nothing else.
        lastClickTime = currentClickTime;
        //参数：1：样式一 2：样式二
        if (type == 1) {
            if (MoreGameStyleOne.instance == null) {
                synchronized (MoreGameStyleOne.class) {
                    if (MoreGameStyleOne.instance == null) {
                        MoreGameStyleOne.instance = new MoreGameStyleOne();
                    }
                }
            }
            MoreGameStyleOne moreGame = MoreGameStyleOne.instance;
            String url = PropertiesUtil.getString(context, "config.properties", "MoreGameUrl");
            JSONObject jo = new JSONObject();
            try {
                String moduleName = ApkUtil.getModuleName(context);
                // A module name of hrsdk is turned into an exception that the catch swallows, so
                // the post then goes out with an empty {} body and no game field.
                if ("hrsdk".equals(moduleName)) {
                    throw new IllegalArgumentException("调试");
                }
                jo.put("game", moduleName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The shared page instance, the URL and the stored Activity are handed to the callback
            // along with the response.
            OkhttpNetwork.PostJsonStr(url, jo.toString(), new MoreGameStyleOneCallback(moreGame, url, context));
            return;
        }
        // Style two mirrors style one but reads MoreGameUrl2 and uses its own singleton page and
        // callback.
        if (type == 2) {
            if (MoreGameStyleTwo.instance == null) {
                synchronized (MoreGameStyleTwo.class) {
                    if (MoreGameStyleTwo.instance == null) {
                        MoreGameStyleTwo.instance = new MoreGameStyleTwo();
                    }
                }
            }
            MoreGameStyleTwo moreGame = MoreGameStyleTwo.instance;
            String url = PropertiesUtil.getString(context, "config.properties", "MoreGameUrl2");
            JSONObject jo = new JSONObject();
            try {
                String moduleName = ApkUtil.getModuleName(context);
                if ("hrsdk".equals(moduleName)) {
                    throw new IllegalArgumentException("调试");
                }
                jo.put("game", moduleName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            OkhttpNetwork.PostJsonStr(url, jo.toString(), new MoreGameStyleTwoCallback(moreGame, url, context));
            return;
        }
    }


    /**
     * Play time in whole seconds, as PlayTimer reports it.
     */
    public int getPlayTime() {
        return PlayTimer.getInstance().getPlaySeconds();
    }





    /**
     * Reads HRChannel metadata through the Application from HRApplication, so it works before
     * init; the value stored by set_channel is not consulted.
     */
    public String getChannel() {
        //渠道名
        return MetaUtil.getInstance().getMetaStrOfApplication(HRApplication.Application, "HRChannel");
    }


    /**
     * 刘海屏手机高度
     *
     * @return
     */
    public int getNotchInScreenHeight() {
        if (!initialized) {
            throw new IllegalArgumentException("your not call init！");
        }
        int notchInScreenHeight = 0;
        try {
            // Uses the Activity stored by init, not a passed context. The height is the system
            // status_bar_height dimension when a notch is found, otherwise 0.
            boolean hasNotchInScreen = ScreenUtil.hasNotchInScreen((Activity) context);
            if (hasNotchInScreen) {
                // If the dimension is missing, the identifier is 0 and getDimensionPixelSize
                // throws; the catch then leaves the result at 0.
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                notchInScreenHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notchInScreenHeight;
    }




    public void login(Context context, int userId) {
        if (initialized) {
            // userId goes to the private hrsdk shared preferences; apply writes in the background,
            // so a failed write is not reported to the caller.
            context.getSharedPreferences("hrsdk", Context.MODE_PRIVATE).edit().putInt("userId", userId).apply();
        } else {
            HRLogUtil.e("your not call init！！！！！！");
        }
    }

    /**
     * Types 1 to 3 map to the three AdManager recommended-game screens, and any other value only
     * logs. No init check is made here.
     */
    public void showRecommendedGame(Activity activity, int type) {
        switch (type) {
            case 1:
                AdManager.showRecommendedFirst(activity);
                break;
            case 2:
                AdManager.showRecommendedSecond(activity);
                break;
            case 3:
                AdManager.showRecommendedThird(activity);
                break;
            default:
                HRLogUtil.e("暂未有该类型的广告，请调用1、2、3");
                break;
        }

    }

    /*
     * 设置openid
     */
    public void set_openid(String openid) {
        // This setter and the next only store strings in SpStore under fixed keys, with no
        // validation.
        SpStore.put("openid", openid);
    }

    //设置用户注册时间
    public void set_user_register_time(String user_register_time) {
        SpStore.put("user_register_time", user_register_time);
    }

    public void setUserAgreementAndPrivacyPolicyUrl(String url) {
        KLog.e(url);
        // Expects "agreementUrl,privacyUrl": "a,b" gives a and b, "a,b,c" drops c, and a string
        // without a comma makes index 1 throw ArrayIndexOutOfBoundsException.
        urlUserAgreement = url.split(",")[0];
        urlPrivacyPolicy = url.split(",")[1];
    }

    // 渠道
    public void set_channel(String channel){
        // Stored under the channel key in SpStore, while getChannel reads manifest metadata
        // instead.
        SpStore.put("channel",channel);
    }




}
