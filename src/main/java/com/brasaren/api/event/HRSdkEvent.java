/*
 * Reports SDK lifecycle and WeChat login events through ReportManager, and runs JavaScript strings
 * inside the Cocos2d-x engine. The four public senders all funnel into send, which builds a map
 * whose "value" entry names the event. The launch events pass a guid and the login events pass
 * null.
 */
package com.brasaren.api.event;

import android.app.Activity;
import android.content.Context;

import internal.sdk.core.report.ReportManager;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJSBridge;

/**
 * SDK 事件上报（事件名放在 key "value" 下）与调用游戏 JS
 */
public class HRSdkEvent {

    /**
     * 首次启动（生成 guid 时）
     */
    public static void sendHRSdkInit(Context context, String guid) {
        send(context, "hrsdk_init", guid);
    }

    /**
     * 每次启动
     */
    public static void sendAppLaunchEvent(Context context, String guid) {
        send(context, "app_launch", guid);
    }

    /**
     * 发起微信登录
     */
    public static void sendLoginEvent(Activity activity) {
        send(activity, "wx_login", null);
    }

    /**
     * 未安装微信
     */
    public static void sendWXNotInstallEvent(Activity activity) {
        send(activity, "wx_not_install", null);
    }

    private static void send(Context context, String event, String guid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("value", event);
        // A null guid leaves the key out instead of storing a null value, so a login event sends
        // just {value=wx_login}.
        if (guid != null) {
            map.put("guid", guid);
        }
        ReportManager.getInstance().sendEvent(context, map);
    }

    /**
     * 在游戏引擎的 GL 线程执行一段 JS，例如 cc.AnysdkMgr.RewardCallback('...')
     */
    public static void AndroidCallJs(final String js) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJSBridge.evalString(js);
            }
        });
    }
}
