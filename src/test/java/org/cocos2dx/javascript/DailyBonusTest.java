/*
 * Drives MainActivity's daily-bonus button through to the promo dialog and its WebView. It then
 * stands in for the page by calling the WebViewClient callbacks and the PromoBridge interface
 * directly. openPromo checks the dialog and the loaded link, which carries the typed user id
 * followed by a uuid parameter. The first test compares the listener's log lines and toast with
 * that link. The second polls the stub back end's /event bodies for the page-error event. Logging
 * is forced on in one test and switched off after every test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.brasaren.api.util.KLog;
import com.pelridex.union.sdk.DailyBonus;
import com.tkdzjs.stormvolume.R;

import org.cocos2dx.javascript.wannuo.MainActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.StubBackend;
import support.Async;

/** MainActivity's daily-bonus button and the promo page (DailyBonus). The page's JS does not run here: the test calls what it would. */
@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {
    @BeforeClass
    public static void backEnd() {
        StubBackend.start();
    }

    /** Types the user id, presses the button, returns the page's WebView. */
    private static WebView openPromo(String userId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_main_daily_bonus)).setText(userId);
        activity.findViewById(R.id.btn_main_daily_bonus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView is taken as the first child of the dialog's content frame; the cast fails if
        // that layout changes.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String link = shadowOf(web).getLastLoadedUrl();
        // The link puts the typed user id first and the uuid parameter right after it.
        assertTrue(link, link.startsWith("https://config.example/promo?userId=" + userId + "&uuid="));
        return web;
    }

    @After
    public void logsOff() {
        // KLog.IS_SHOW_LOG is a static switch, so it is reset before later tests run.
        KLog.IS_SHOW_LOG = false;
    }

    @Test
    public void pageShownRewardAndCloseReachTheListener() {
        KLog.IS_SHOW_LOG = true; // the listener only logs page shown and closed
        // Cleared so that only this test's lzy-> lines are compared.
        ShadowLog.clear();
        WebView web = openPromo("u-42");
        String link = shadowOf(web).getLastLoadedUrl();
        // Stands in for the page finishing its load, which is what makes the listener log
        // onPageShow with the link.
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        ((DailyBonus.PromoBridge) shadowOf(web).getJavascriptInterface("PromoBridge")).onReward(1.5, "order-1", true);
        // Idled so that whatever the bridge posted to the main thread has run before the toast is
        // read; the toast joins the three values and the link with spaces.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.5 order-1 true " + link, ShadowToast.getTextOfLatestToast());
        // Dismissing the dialog is what produces onPageClose.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lzy->")) {
            calls.add(item.msg);
        }
        // Exact order: shown, reward, closed, each line ending with the link.
        assertEquals("[onPageShow " + link + ", onReward 1.5 order-1 true " + link + ", onPageClose " + link + "]",
                calls.toString());
    }

    @Test
    public void aPageLoadErrorIsReported() throws Exception {
        // A random user id picks out this test's event from everything the shared stub has
        // recorded.
        final String userId = "u-" + UUID.randomUUID();
        WebView web = openPromo(userId);
        String link = shadowOf(web).getLastLoadedUrl();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, paired with a name-resolution message for a
        // failed load of the link.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", link);
        // A one-slot array lets the polling lambda hand the match back.
        final JSONObject[] params = new JSONObject[1];
        Async.until(() -> {
            for (String body : StubBackend.bodies("/event")) {
                JSONObject jo = new JSONObject(body);
                if ("promo_weberror".equals(jo.getString("event")) && userId.equals(jo.getJSONObject("params").getString("user_id"))) {
                    params[0] = jo.getJSONObject("params");
                }
            }
            return params[0] != null;
        });
        // The error code is sent as a string, and the uuid reported is the same one the link
        // carried.
        assertEquals("-2", params[0].getString("error_code"));
        assertEquals("net::ERR_NAME_NOT_RESOLVED", params[0].getString("error_message"));
        assertEquals(link, params[0].getString("link"));
        assertEquals(Uri.parse(link).getQueryParameter("uuid"), params[0].getString("uuid"));
    }
}
