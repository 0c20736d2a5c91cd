/*
 * Tests WeChatManager's login, share and token refresh against the WeChat open SDK running inside
 * Robolectric. A plain Activity serves as the host and the stub back end records requests. WeChat
 * counts as installed only when a WeChat package with the signature the SDK checks is present.
 * Without it, login and share show a toast. With it, each call becomes an Intent started toward
 * WeChat's entry activity, which nextRequest reads back and share decodes. eventSent finds
 * reported events, and script finds refreshToken's reply among the scripts passed to the game's JS
 * bridge.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tkdzjs.stormvolume.R;

import org.cocos2dx.javascript.api.WeChatManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJSBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.StubBackend;
import internal.sdk.core.app.GuidCache;
import support.Async;

/** WeChatManager on the real WeChat open SDK; WeChat itself is a package installed in Robolectric's package manager. */
@RunWith(RobolectricTestRunner.class)
public class WeChatManagerTest {
    private Activity activity;
    /**
     * Taken from getInstance; each test calls init with its own activity before using it.
     */
    private final WeChatManager weChat = WeChatManager.getInstance();

    @BeforeClass
    public static void backEnd() {
        StubBackend.start();
    }

    @Before
    public void setUp() {
        // A bare Activity is enough as the host, and its shadow records every activity the SDK
        // starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits until this test's app sent the event to /report. */
    private static void eventSent(final String value) throws Exception {
        Async.until(() -> {
            for (String body : StubBackend.bodies("/report")) {
                JSONObject jo = new JSONObject(body);
                // Matching GuidCache.guid as well keeps bodies recorded under another guid from
                // counting.
                if (value.equals(jo.optString("value")) && GuidCache.guid.equals(jo.optString("guid"))) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The next request the SDK hands to WeChat's entry activity. */
    private Intent nextRequest() throws Exception {
        // The SDK may start the activity after the call returns, so the test waits before taking
        // it off the queue.
        Async.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Every kind of request goes to the same entry activity of the WeChat package.
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", intent.getComponent().getClassName());
        return intent;
    }

    private SendMessageToWX.Req share(String type) throws Exception {
        weChat.shareWXWebPage(activity, "example.org", "code7", type);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The request is rebuilt from the Intent's extras with the SDK's own fromBundle, so the
        // fields checked are the ones the SDK wrote.
        req.fromBundle(nextRequest().getExtras());
        return req;
    }

    @Test
    public void withoutWeChatLoginAndShareAskToInstallIt() throws Exception {
        // No WeChat package is installed in this test.
        weChat.init(activity);

        weChat.login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Login without WeChat shows the toast and still reports wx_not_install.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        eventSent("wx_not_install");

        // Reset so that the next check reads the toast share shows, not the one from login.
        ShadowToast.reset();
        weChat.shareWXWebPage(activity, "example.org", "code7", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so no request reached WeChat.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withWeChatLoginAndShareSendTheirRequests() throws Exception {
        // WeChat as the SDK accepts it: package com.tencent.mm signed with the certificate the SDK checks for
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The certificate is a private static field of the SDK; reading it by reflection lets the
        // fake package pass the SDK's check without copying the value.
        cert.setAccessible(true);
        PackageInfo weChatApp = new PackageInfo();
        weChatApp.packageName = "com.tencent.mm";
        weChatApp.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(weChatApp);
        weChat.init(activity);
        // init registers the app by broadcast; it is the first broadcast sent in this test, and
        // its content carries the manager's app id.
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", register.getAction());
        assertTrue(register.getStringExtra("_mmessage_content").contains("appid=wx0000000000000000"));

        weChat.login(activity);
        // Login asks for the snsapi_userinfo scope and then reports wx_login.
        assertEquals("snsapi_userinfo", new SendAuth.Req(nextRequest().getExtras()).scope);
        eventSent("wx_login");

        SendMessageToWX.Req req = share("1");
        assertEquals(1, req.scene);
        assertEquals("http://example.org/?yqcode=code7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The title is the app name and the description is a fixed text.
        assertEquals(activity.getString(R.string.app_name), req.message.title);
        assertEquals("快来和我一起玩吧！", req.message.description);
        int iconWidth = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher).getWidth();
        // The thumbnail is the launcher icon as bytes; equal decoded widths show it was sent at
        // the icon's own size.
        assertEquals(iconWidth, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
        // share scene: "1" the timeline, "0" and anything else the chat
        assertEquals(0, share("0").scene);
        assertEquals(0, share("2").scene);
    }

    @Test
    public void refreshTokenHandsTheTokenOrTheErrorToTheGame() throws Exception {
        // evaluated is static and shared with other tests, so it is cleared before searching it.
        Cocos2dxJavascriptJSBridge.evaluated.clear();
        weChat.init(activity);
        // The stub answers this token with a 32-character access_token and openid, which are
        // checked below.
        weChat.refreshToken("rt-5");
        String token = script("rt-5");
        // The JSON sits between "cc.AnysdkMgr.refreshTokenCb('" and the closing "')", two
        // characters, so both are cut off before parsing.
        JSONObject reply = new JSONObject(token.substring("cc.AnysdkMgr.refreshTokenCb('".length(), token.length() - 2));
        assertEquals("rt-5", reply.getString("refresh_token"));
        assertEquals(32, reply.getString("access_token").length());
        assertEquals(32, reply.getString("openid").length());
        List<String> queries = StubBackend.bodies("/sns/oauth2/refresh_token");
        // The stub recorded the request for that path with appid, grant_type and refresh_token in
        // that order.
        assertTrue(queries.toString(), queries.contains("appid=wx0000000000000000&grant_type=refresh_token&refresh_token=rt-5"));

        weChat.refreshToken("");
        // For an empty token the game gets errcode 40030 and msg "invalid refresh_token" through
        // the same callback.
        assertEquals("cc.AnysdkMgr.refreshTokenCb('{\"errcode\":\"40030\",\"msg\":\"invalid refresh_token\"}')", script("40030"));
    }

    /** The refreshTokenCb script that reached the JS bridge and contains the text. */
    private static String script(final String text) throws Exception {
        final String[] found = new String[1];
        Async.until(() -> {
            // Copied to an array first, so the loop does not walk the live list while another
            // thread adds to it.
            for (String s : Cocos2dxJavascriptJSBridge.evaluated.toArray(new String[0])) {
                if (s.startsWith("cc.AnysdkMgr.refreshTokenCb('") && s.contains(text)) {
                    found[0] = s;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
