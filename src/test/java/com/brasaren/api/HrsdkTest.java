/*
 * Drives the hrsdk entry point through a Robolectric-built TestActivity against a StubBackend that
 * is started once per class. The tests cover the agreement dialog, the more-games dialogs, the
 * activation request and the update offer, the guid file, ads shown through the game's listeners,
 * data-center events, recommended-game placements and a set of small getters and setters. Before
 * each test, fresh clears the static state the SDK carries between tests, so each test begins like
 * a first launch. Most tests then wait for background work with Async.until, or drain the main
 * looper with idle, before they assert.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.KLog;
import com.pelridex.union.sdk.tt.TtAdLoader;
import com.prefs.store.SpStore;

import internal.lib.util.SdkUtil;
import internal.sdk.core.app.GuidCache;
import internal.sdk.core.report.ReportManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.javascript.TestActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;
import support.Async;

/** The game SDK's jobs, each through TestActivity and the public hrsdk calls. */
@RunWith(RobolectricTestRunner.class)
public class HrsdkTest {
    /**
     * The stub back end starts once for the whole class; fresh only resets it before each test.
     */
    @BeforeClass
    public static void backEnd() {
        StubBackend.start();
    }

    /** Fresh SDK state; SpStore (a singleton holding the first Application) re-bound to this test's Application. */
    @Before
    public void fresh() throws Exception {
        StubBackend.reset();
        // Clearing the singleton means hrsdk.getInstance in this test yields a new SDK object, not
        // one that still holds the listeners and flags of the previous test.
        hrsdk.instance = null;
        hrsdk.lastEventData = null;
        // A guid cached by an earlier test would otherwise be reused, and getGUID would not have
        // to read or write it again.
        SdkUtil.guid = null;
        // Robolectric gives each test a new Application. The field is therefore nulled by
        // reflection before getInstance, or SpStore would keep the preferences of the first test's
        // Application.
        Field store = SpStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        SpStore.getInstance(RuntimeEnvironment.getApplication()).init();
        // The guid test expects the file under the external storage directory to exist after
        // getGUID, so storage is marked mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * setup drives the activity through create, start and resume. The tests rely on this to
     * trigger the SDK's init, which brings the agreement dialog and the ad SDK start.
     */
    static TestActivity start() {
        return Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    /**
     * Runs every task queued on the main looper, such as work posted by dialog clicks, before the
     * test asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns. Successive calls therefore see
     * successive launches, for example first a.html and then b.html.
     */
    static String startedUrl(TestActivity a) {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    @Test
    public void initShowsAgreementOnceAndTheButtonsWork() throws Exception {
        // The URLs are set before start so that the agreement dialog built during init can link to
        // them; the comma separates the agreement URL from the privacy URL.
        hrsdk.getInstance().setUserAgreementAndPrivacyPolicyUrl("a.html,b.html");
        TestActivity a = start();
        // Starting the activity hands its decor view to ReportManager.
        assertSame(a.getWindow().getDecorView(), ReportManager.getInstance().decorView);
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        // Children 1 and 2 of the dialog's custom view are the two links; each click starts a view
        // of one URL.
        ViewGroup links = (ViewGroup) shadowOf(agreement).getView();
        links.getChildAt(1).performClick();
        assertEquals("a.html", startedUrl(a));
        links.getChildAt(2).performClick();
        assertEquals("b.html", startedUrl(a));
        // Accepting stores AgreementDialog=true. This is why the second start at the next steps
        // shows no new dialog, while an explicit showAgreementDialog still does.
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SpStore.get("AgreementDialog", false));
        start();
        assertSame(agreement, ShadowAlertDialog.getLatestAlertDialog());
        hrsdk.getInstance().showAgreementDialog(a);
        idle();
        assertNotSame(agreement, ShadowAlertDialog.getLatestAlertDialog());

        // btn1 toasts the channel; hr_test is the channel these tests run with.
        a.btn1(null);
        idle();
        assertEquals("hr_test", ShadowToast.getTextOfLatestToast());
        // Logging is switched on only around btn2, so the last HRSdk entry is btn2's own message.
        KLog.IS_SHOW_LOG = true;
        a.btn2(null);
        KLog.IS_SHOW_LOG = false;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HRSdk");
        assertEquals("", logs.get(logs.size() - 1).msg);   // no OAID without the OAID SDK

        // btn4 posts the game name to /moregame1 and then shows the list-style dialog; btn5 does
        // the same through /moregame2 with a grid.
        a.btn4(null);
        assertEquals("{\"game\":\"stormvolume\"}", Async.received("/moregame1", 1).get(0));
        AbsListView list = games(ListView.class);
        // Item 1 is the second game, so its URL ends in /game/2; item 3 on the grid is the fourth
        // game, /game/4.
        list.performItemClick(null, 1, 1);
        assertEquals("http://127.0.0.1:18080/game/2", startedUrl(a));
        hrsdk.getInstance().lastClickTime -= 1000;   // a second later
        a.btn5(null);
        assertEquals("{\"game\":\"stormvolume\"}", Async.received("/moregame2", 1).get(0));
        games(GridView.class).performItemClick(null, 3, 3);
        assertEquals("http://127.0.0.1:18080/game/4", startedUrl(a));
    }

    /** Waits for the more-games dialog of this style; returns its list of the four games the back end sent. */
    static AbsListView games(final Class<? extends AbsListView> style) throws Exception {
        // The list and grid dialogs differ only in the view class, so the wait polls until the
        // latest dialog's content is of the requested style.
        Async.until(() -> style.isInstance(shown()));
        AbsListView list = (AbsListView) shown();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Game 1", list.getAdapter().getItem(0));
        return list;
    }

    /** The content of the latest dialog. */
    static View shown() {
        // Returns null while no dialog has been shown yet, so the polling in games keeps going
        // instead of throwing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void checkUpdateSendsTheActivationAndOffersANewerVersion() throws Exception {
        TestActivity a = start();
        // Marks the guid as still uncommitted, so checkUpdate sends it to /activate and clears the
        // flag once the reply arrives.
        SpStore.put("guidneedcommit", true);   // as the first start leaves it
        // The canned reply carries version 2 against the app's version 1 (checked at
        // deviceInfo.version), so the SDK offers an update with this apk URL.
        StubBackend.reply("/activate", "{\"code\":0,\"activated\":true,\"version\":2,\"url\":\"http://127.0.0.1:18080/new.apk\"}");
        hrsdk.getInstance().checkUpdate(a);
        JSONObject sent = new JSONObject(Async.received("/activate", 1).get(0));
        assertEquals("hr_test", sent.getString("channel"));
        assertEquals(a.getApplicationInfo().loadLabel(a.getPackageManager()).toString(), sent.getString("game"));
        JSONObject device = sent.getJSONObject("deviceInfo");
        // Only the presence of the device fields is checked; their values depend on the
        // Robolectric device.
        for (String key : new String[]{"imei", "imsi", "oaid", "androidId", "osVersion", "model"}) {
            assertTrue(key, device.has(key));
        }
        assertEquals(GuidCache.guid, device.getString("guid"));
        assertEquals(GuidCache.guid, device.getString("CacheGuid"));
        assertEquals(1, device.getInt("version"));
        assertFalse(device.has("trackId"));
        // Waits for two things: the committed flag, and the update dialog whose positive button
        // carries the update label, which tells it apart from the agreement dialog.
        Async.until(() -> !SpStore.get("guidneedcommit", true) && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().equals("更新"));
        // Accepting the update opens the apk URL taken from the activation reply.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://127.0.0.1:18080/new.apk", startedUrl(a));
    }

    /**
     * The path where getGUID keeps the guid under external storage.
     */
    static File guidFile() {
        return new File(Environment.getExternalStorageDirectory(), "com.hrsdk.hr/hrsdktool");
    }

    @Test
    public void getGuidWritesTheCachedGuidWhereNoFileIs() throws Exception {
        assertFalse(guidFile().exists());
        // With no file present, getGUID returns the cached guid and writes it to the file as raw
        // bytes, with nothing around it.
        assertEquals(GuidCache.guid, hrsdk.getInstance().getGUID());
        assertEquals(GuidCache.guid, new String(Files.readAllBytes(guidFile().toPath())));
    }

    /** Records the game's listener calls, for all three ad types. */
    static class Game implements HRRewardVideoListener, HRFullScreenVideoListener, HRInterstitialListener {
        /**
         * Calls are kept in arrival order; the tests compare the whole list as one string, so both
         * order and count matter.
         */
        final List<String> calls = new ArrayList<>();

        public void onAdLoad() { calls.add("load"); }
        /**
         * Only the code is kept, so the assertions read it as error 80001.
         */
        public void onAdError(int code, String msg) { calls.add("error " + code); }
        public void onAdShow() { calls.add("show"); }
        public void onAdClick() { calls.add("click"); }
        public void onAdClose() { calls.add("close"); }
        /**
         * Only the verify flag is kept, which gives reward true after a video played to its end.
         */
        public void onReward(boolean verify, int amount, String name) { calls.add("reward " + verify); }
    }

    @Test
    public void adsLoadShowAndReportToTheGameOnlyAfterInit() throws Exception {
        hrsdk sdk = hrsdk.getInstance();
        final Game reward = new Game(), full = new Game(), inter = new Game();
        sdk.setRewardListener(reward);
        sdk.setFullScreenVideoListener(full);
        sdk.setInterstitialListener(inter);
        Context app = RuntimeEnvironment.getApplication();
        // All six calls come before any activity has run init. Each is refused and logs the same
        // HRSdk message, which the loop counts to 6.
        sdk.loadRewardVideo(app); sdk.showRewardVideo(app); sdk.loadFullScreenVideo(app);
        sdk.showFullScreenVideo(app); sdk.loadInterstitialAdv(app); sdk.showInterstitialAdv(app);
        int refused = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HRSdk")) {
            refused += item.msg.equals("未调用init或者init失败") ? 1 : 0;
        }
        assertEquals(6, refused);

        TestActivity a = start();
        // Starting the activity initialises the existing singleton rather than replacing it, so
        // the listeners set above stay in place.
        assertSame(sdk, hrsdk.getInstance());
        Async.until(() -> TtAdLoader.sdkInitialized);
        sdk.loadRewardVideo(a);
        Async.until(() -> reward.calls.contains("load"));
        sdk.showRewardVideo(a);
        // Runs only the first queued task, so the click on the next line lands while the video is
        // playing; idle then lets it end and close.
        shadowOf(Looper.getMainLooper()).runOneTask();   // the video starts
        shown().performClick();
        idle();                                          // plays to its end and closes
        assertEquals("[load, show, click, reward true, close]", reward.calls.toString());
        // A second show without a new load gets error 80001 as the sixth call, index 5.
        sdk.showRewardVideo(a);
        assertEquals("error 80001", reward.calls.get(5));

        // Full-screen and interstitial ads follow the same steps. The dialog is dismissed by hand
        // to get close, and neither type records a reward.
        for (Game g : new Game[]{full, inter}) {
            if (g == full) sdk.loadFullScreenVideo(a); else sdk.loadInterstitialAdv(a);
            Async.until(() -> g.calls.contains("load"));
            if (g == full) sdk.showFullScreenVideo(a); else sdk.showInterstitialAdv(a);
            idle();
            shown().performClick();
            ShadowDialog.getLatestDialog().dismiss();
            idle();
            if (g == full) sdk.showFullScreenVideo(a); else sdk.showInterstitialAdv(a);
            assertEquals("[load, show, click, close, error 80001]", g.calls.toString());
        }
    }

    @Test
    public void dataCenterEventsReachTheBackEnd() throws Exception {
        HashMap<String, Object> event = new HashMap<>();
        event.put("value", "level_up");
        event.put("level", 3);
        hrsdk.getInstance().sendHRDataCenterEvent(event);
        // Other reports may also reach /report, so the wait and the loop pick out only the body
        // that carries level_up.
        Async.until(() -> StubBackend.bodies("/report").toString().contains("level_up"));
        for (String body : StubBackend.bodies("/report")) {
            if (body.contains("level_up")) {
                JSONObject sent = new JSONObject(body);
                // The body holds the event's own fields, level 3, with the guid and channel added
                // by the SDK.
                assertEquals(3, sent.getInt("level"));
                assertEquals(GuidCache.guid, sent.getString("guid"));
                assertEquals("hr_test", sent.getString("channel"));
            }
        }
    }

    @Test
    public void recommendedGamesShowTheirPlacements() throws Exception {
        TestActivity a = start();
        Async.until(() -> TtAdLoader.sdkInitialized);
        hrsdk sdk = hrsdk.getInstance();
        // Type 1 adds a second child to the content view: a container pinned to the bottom that
        // holds one ad view.
        sdk.showRecommendedGame(a, 1);
        final ViewGroup content = a.findViewById(android.R.id.content);
        Async.until(() -> content.getChildCount() == 2 && ((ViewGroup) content.getChildAt(1)).getChildCount() == 1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams()).gravity);
        // Dialogs from earlier in the test, such as the agreement, are counted first, so the waits
        // below look only for new ones.
        final int shown = ShadowDialog.getShownDialogs().size();
        // Types 2 and 3 each show exactly one dialog, and the type 3 feed dialog stays showing.
        sdk.showRecommendedGame(a, 2);
        Async.until(() -> ShadowDialog.getShownDialogs().size() == shown + 1);
        sdk.showRecommendedGame(a, 3);
        Async.until(() -> ShadowDialog.getShownDialogs().size() == shown + 2);
        Dialog feed = ShadowDialog.getLatestDialog();
        assertTrue(feed.isShowing());
        // Type 4 shows no dialog; it only logs an HRSdk message.
        sdk.showRecommendedGame(a, 4);
        idle();
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HRSdk");
        assertEquals("暂未有该类型的广告，请调用1、2、3", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void smallApi() throws Exception {
        hrsdk sdk = hrsdk.getInstance();
        Context app = RuntimeEnvironment.getApplication();
        // Before any activity exists, the notch height throws; once one is set up it is 0.
        assertThrows(IllegalArgumentException.class, sdk::getNotchInScreenHeight);
        // A login before any activity stores no userId; after setup, the same call stores 7 under
        // userId in the hrsdk preferences.
        sdk.login(app, 7);
        assertFalse(app.getSharedPreferences("hrsdk", 0).contains("userId"));
        ActivityController<TestActivity> game = Robolectric.buildActivity(TestActivity.class).setup();
        assertEquals(0, sdk.getNotchInScreenHeight());
        sdk.login(app, 7);
        assertEquals(7, app.getSharedPreferences("hrsdk", 0).getInt("userId", 0));
        assertEquals("hr_test", sdk.getChannel());
        // These three setters write to the hrsdk_store preferences under openid,
        // user_register_time and channel.
        sdk.set_openid("oid");
        sdk.set_user_register_time("2024-01-01");
        sdk.set_channel("ch");
        android.content.SharedPreferences store = app.getSharedPreferences("hrsdk_store", 0);
        assertEquals("oid", store.getString("openid", null));
        assertEquals("2024-01-01", store.getString("user_register_time", null));
        assertEquals("ch", store.getString("channel", null));
        // The argument is split at the comma into the agreement and privacy URLs. With no comma
        // there is no second part, and the call throws ArrayIndexOutOfBoundsException.
        sdk.setUserAgreementAndPrivacyPolicyUrl("x.html,y.html");
        assertEquals("x.html", hrsdk.urlUserAgreement);
        assertEquals("y.html", hrsdk.urlPrivacyPolicy);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> sdk.setUserAgreementAndPrivacyPolicyUrl("x.html"));
        assertEquals("1.2.1", sdk.getSdkVersion());
        assertEquals("", sdk.getTrackingDeviceId());
        game.windowFocusChanged(false);
        // The baseline is read with focus lost. Five seconds of idling with focus then add exactly
        // 5, and nine seconds without focus add nothing.
        int played = sdk.getPlayTime();
        game.windowFocusChanged(true);   // play time counts while the game window has focus
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(played + 5, sdk.getPlayTime());
        game.windowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(played + 5, sdk.getPlayTime());
    }
}
