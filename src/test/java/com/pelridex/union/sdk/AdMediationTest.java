/*
 * Runs the ad mediation layer end to end against StubBackend: the ad config kept in PrefsStore and
 * fetched again at each AdManager start, the events reported for one request, the install
 * broadcast for downloaded ad apps, and crash reporting. The static helpers are shared with the
 * other ad tests. keep and putBack bracket each test, saving and restoring the AdManager singleton
 * and the stored config. newAdManager and serve stand for a new app start with a chosen config.
 * config and slot build the config JSON. events and count filter the /event bodies the back end
 * received, and Load records a load's ads and error codes.
 */
package com.pelridex.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelridex.sdk.WNAdConfig;
import com.pelridex.union.sdk.adload.AdManager;
import com.pelridex.union.sdk.adload.PrefsStore;
import com.pelridex.union.sdk.tt.AdCache;
import com.pelridex.union.sdk.tt.JdHelper;
import com.pelridex.union.sdk.tt.TtAdLoader;

import org.cocos2dx.lib.Cocos2dxJavascriptJSBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.StubBackend;
import support.Async;

/** Ad mediation jobs end to end: config, reports, installs, crashes (the helpers serve the other ad tests too). */
@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {
    /**
     * The PrefsStore key holding the config text. keep reads it, serve waits for it and putBack
     * writes it back.
     */
    static final String KEY = "pelridex_ad_config";
    /**
     * The app start's AdManager and config, saved by keep and restored by putBack so each test
     * begins from that state.
     */
    private static AdManager saved;
    private static String savedConfig;

    @BeforeClass
    public static void backEnd() {
        StubBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        keep();
    }

    @After
    public void tearDown() throws Exception {
        putBack();
    }

    @Test
    public void configIsStoredUsedAtTheNextStartAndKeptWhenAReplyDoesNotParse() throws Exception {
        // The config stored at app start already holds slot 100000344001, which the loads below
        // rely on.
        final String stored = PrefsStore.getString(KEY, "");
        assertTrue(stored.contains("100000344001"));
        StubBackend.reply("/ad_config", "not json");
        AdManager next = newAdManager();
        Load load = new Load();
        // The load is answered from the stored config alone: errors is still empty right after the
        // call, before the unparseable reply has come back.
        next.loadBannerAd(null, slot("100000344001"), load);   // before the network answers
        assertTrue(load.errors.isEmpty());
        load.await();
        // The failed parse is reported once as sdk_config with success 0.
        Async.until(() -> count("sdk_config", "success", "0") == 1);
        // The start's fetch sends an empty slotId with scene 0 and the SDK version.
        assertEquals("slotId=&scene=0&version=" + UnionSdk.getVersion(), StubBackend.bodies("/ad_config").get(0));
        // The unparseable reply leaves the stored config untouched, so a second load on the same
        // manager still gets one ad.
        assertEquals(stored, PrefsStore.getString(KEY, ""));
        Load again = new Load();
        next.loadBannerAd(null, slot("100000344001"), again);
        again.await();
        assertEquals(1, again.ads.size());

        TtAdLoader.sdkInitialized = false;   // the next start inits TT from the stored app id
        newAdManager();
        // The TT init is reported, and none of its reports carries success 0.
        Async.until(() -> count("sdk_init", "source", "tt") > 0);
        assertEquals(0, count("sdk_init", "source", "tt", "success", "0"));
        Async.until(() -> count("sdk_config", "success", "0") == 2);   // that start's fetch is over too

        // Slot p1 has priority 1. The next reply differs from the served config only in the TT app
        // id, 5100009 instead of 5100001.
        AdManager m = serve(config(slot("p1", 1, "tt:tt-p1:10")));
        StubBackend.reply("/ad_config", config(slot("p1", 1, "tt:tt-p1:10")).replace("5100001", "5100009"));
        // Loading p1 makes the manager fetch again with slotId=p1 and scene 4; the TT id from that
        // reply then takes over.
        m.loadBannerAd(null, slot("p1"), new Load());
        Async.until(() -> StubBackend.bodies("/ad_config").contains("slotId=p1&scene=4&version=" + UnionSdk.getVersion()));
        Async.until(() -> "5100009".equals(m.getSourceValue("TT")));
    }

    @Test
    public void aRewardVideoReportsEachStepUnderItsRequestUuid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Load load = new Load();
        AdSlot2 slot = slot("100009692001");
        // Uses the AdManager from app start that keep saved.
        AdManager.getInstance().loadRewardVideoAd(slot, load);
        load.await();
        ((VideoAd) load.ads.get(0)).show(activity);
        final String uuid = slot.getExtra();   // the request's uuid
        // ad_exposure is the last report awaited; after it, every step of the request should have
        // been reported exactly once.
        Async.until(() -> count("ad_exposure", "uuid", uuid) == 1);
        for (String name : new String[]{"sdk_request", "ad_slot", "ad_fill", "ad_show", "video_complete", "ad_reward",
                "ad_close", "ad_exposure"}) {
            assertEquals(name, 1, count(name, "uuid", uuid));
        }
        // The ad_slot report names the unit the load used, tt-reward-2.
        assertEquals(1, count("ad_slot", "uuid", uuid, "unitId", "tt-reward-2"));
    }

    @Test
    public void installOfADownloadedAdAppIsReportedOnceAndLeavesTheCaches() throws Exception {
        Field receiver = UnionSdk.class.getDeclaredField("packageReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);   // registered once a JVM: register it with this test's Application
        // UnionSdk.init installs its own uncaught-exception handler, so the JVM's handler is saved
        // and put back to keep it out of later tests.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        UnionSdk.init(wnConfig());
        Thread.setDefaultUncaughtExceptionHandler(handler);

        // The banner slot ib is served only by tt and the reward slot ir only by ks, so each
        // download goes to a different source's cache.
        AdManager m = serve(config(slot("ib", 0, "tt:tt-ib:50"), slot("ir", 0, "ks:ks-ir:50")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        Load banner = new Load();
        Load video = new Load();
        m.loadBannerAd(activity, slot("ib"), banner);
        m.loadRewardVideoAd(slot("ir"), video);
        banner.await();
        video.await();
        ((InterstitialAd) banner.ads.get(0)).show(activity, box);
        box.getChildAt(0).performClick();   // TT: the download starts and finishes
        ((VideoAd) video.ads.get(0)).show(activity);
        content(ShadowDialog.getLatestDialog()).performClick();   // KS: the download starts
        // The package names the downloads use, one for tt and one for ks.
        final String tt = "com.example.app_tt_ib";
        String ks = "com.example.app_ks_ir";
        Async.until(() -> TtAdLoader.adCache != null && TtAdLoader.adCache.containsKey(tt));
        assertTrue(AdCache.ads.containsKey(ks));

        Application app = RuntimeEnvironment.getApplication();
        // The tt package is broadcast twice; the assertions that follow expect one ad_installed
        // report for it and its removal from the cache.
        for (String pkg : new String[]{tt, tt, ks}) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        }
        Async.until(() -> count("ad_installed", "download_pkg_name", ks) == 1);
        assertEquals(1, count("ad_installed", "download_pkg_name", tt));
        assertFalse(TtAdLoader.adCache.containsKey(tt));
        assertFalse(AdCache.ads.containsKey(ks));
    }

    @Test
    public void anUncaughtSdkCrashIsReportedAndStillPassedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = Collections.synchronizedList(new ArrayList<Throwable>());
        // Records what reaches the default handler, so the test can check that the SDK's reporter
        // passes each crash on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            UnionSdk.init(wnConfig());   // installs the CrashReporter over the handler above
            // A crash whose only frame is outside the SDK's package is passed on without a report;
            // one inside AdManager is both reported and passed on, giving one sdk_crash and two
            // passed-on throwables.
            crash(new StackTraceElement("com.other.Game", "run", "Game.java", 1));
            crash(new StackTraceElement("com.pelridex.union.sdk.adload.AdManager", "loadBannerAd", "AdManager.java", 9));
            JSONObject report = awaitEvents("sdk_crash", 1).get(0);
            assertTrue(report.getString("stack_trace").contains("AdManager.loadBannerAd"));
            assertEquals(1, events("sdk_crash").size());
            assertEquals(2, passedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Throws e on a new thread and joins it. The default handler runs on that thread before it
     * ends, so it has finished when join returns.
     */
    private static void crash(StackTraceElement frame) throws InterruptedException {
        final RuntimeException e = new RuntimeException("crash");
        e.setStackTrace(new StackTraceElement[]{frame});
        Thread thread = new Thread(() -> {
            throw e;
        });
        thread.setContextClassLoader(null);   // as on a thread that has none
        thread.start();
        thread.join();
    }

    private static WNAdConfig wnConfig() {
        // Builds the SDK config on this test's Application, with multi-process support on.
        return new WNAdConfig.Builder().setAppId("YOUR_WN_APP_ID").setContext(RuntimeEnvironment.getApplication())
                .supportMultiProcess(true).build();
    }

    // ---- shared by the ad tests ----

    /** Waits until the app start's config has started the SDKs; keeps the AdManager and stored config for putBack. */
    public static void keep() throws Exception {
        // Reset first, so events from an earlier test are not counted by the wait or the
        // assertions.
        StubBackend.reset();
        Cocos2dxJavascriptJSBridge.evaluated.clear();
        // The SDKs start, and the config is stored, in the background after app start; nothing is
        // saved until both inits are done and the config is present.
        Async.until(() -> TtAdLoader.sdkInitialized && JdHelper.initialized && !PrefsStore.getString(KEY, "").isEmpty());
        saved = AdManager.getInstance();
        savedConfig = PrefsStore.getString(KEY, "");
    }

    public static void putBack() throws Exception {
        // Putting back the saved manager and config undoes newAdManager and serve; the reset drops
        // what this test left in the back end.
        setInstance(saved);
        PrefsStore.putString(KEY, savedConfig);
        StubBackend.reset();
    }

    /** A new AdManager, as at the next app start: it reads the stored config, then fetches one. */
    public static AdManager newAdManager() throws Exception {
        // The constructor is private, so it is reached by reflection. The new instance is then
        // installed as the singleton, so getInstance returns it too.
        Constructor<AdManager> c = AdManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        AdManager m = c.newInstance();
        setInstance(m);
        return m;
    }

    private static void setInstance(AdManager m) throws Exception {
        Field f = AdManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, m);
    }

    /** Serves the config to a new AdManager and waits until it is in use. */
    public static AdManager serve(final String config) throws Exception {
        StubBackend.reply("/ad_config", config);
        AdManager m = newAdManager();
        // Waits until the stored text equals the served string exactly, which shows this manager
        // has taken the served config.
        Async.until(() -> config.equals(PrefsStore.getString(KEY, "")));
        return m;
    }

    /** The stub back end's app ids and these slots. */
    public static String config(String... slots) {
        // Four app entries with fixed ids and price 0, then the given slots under sl. For example,
        // config(slot("p1", 1, "tt:tt-p1:10")) serves one slot p1.
        return "{\"code\":0,\"data\":{\"ap\":[" + source("tt:5100001:0") + "," + source("ks:5100002:0") + ","
                + source("jd:5100003:0") + "," + source("wn:5100004:0") + "],\"sl\":[" + String.join(",", slots) + "]}}";
    }

    /** A slot; each source is name:id:price. */
    public static String slot(String id, int priority, String... sources) {
        // For example, slot("wb", 0, "tt::50") gives
        // {"sid":"wb","pk":0,"so":[{"nm":"tt","id":"","pr":50}]}.
        List<String> so = new ArrayList<>();
        for (String s : sources) {
            so.add(source(s));
        }
        return "{\"sid\":\"" + id + "\",\"pk\":" + priority + ",\"so\":[" + String.join(",", so) + "]}";
    }

    private static String source(String s) {
        // The limit of -1 keeps trailing empty fields. The price p[2] is inserted unquoted, so it
        // must be a number.
        String[] p = s.split(":", -1);
        return "{\"nm\":\"" + p[0] + "\",\"id\":\"" + p[1] + "\",\"pr\":" + p[2] + "}";
    }

    public static AdSlot2 slot(String id) {
        // A slot carrying only its id, as a game would request it.
        return new AdSlot2.AdSlotBuilder().setSlotId(id).build();
    }

    /** The params of the events of this name the back end received. */
    public static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        // Each /event body is parsed in full; only the params of matching events are returned, in
        // the order the back end got them.
        for (String body : StubBackend.bodies("/event")) {
            JSONObject event = new JSONObject(body);
            if (name.equals(event.getString("event"))) {
                list.add(event.getJSONObject("params"));
            }
        }
        return list;
    }

    public static List<JSONObject> awaitEvents(final String name, final int n) throws Exception {
        // Polls until at least n such events exist, then returns all of them, which may be more
        // than n.
        Async.until(() -> events(name).size() >= n);
        return events(name);
    }

    /** How many events of this name carry all these key, value pairs. */
    public static int count(String name, String... pairs) throws Exception {
        int n = 0;
        for (JSONObject params : events(name)) {
            boolean all = true;
            // pairs alternates key and value. optString gives "" for a missing key, so a pair
            // ("unitId", "") also matches events that have no unitId at all.
            for (int i = 0; i < pairs.length; i += 2) {
                all &= pairs[i + 1].equals(params.optString(pairs[i]));
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    /** The view a dialog shows. */
    public static View content(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Records a load's answers. */
    public static final class Load implements InterstitialAd.InterstitialLoadListener, RewardAd.RewardLoadListener,
            BannerAd.BannerLoadListener, FeedAd.FeedLoadListener, VideoAd.VideoLoadListener {
        public final List<Object> ads = new ArrayList<>();
        public final List<Integer> errors = new ArrayList<>();

        @Override
        public void onLoaded(InterstitialAd ad) {
            ads.add(ad);
        }

        @Override
        public void onLoaded(RewardAd ad) {
            ads.add(ad);
        }

        @Override
        public void onLoaded(BannerAd ad) {
            ads.add(ad);
        }

        @Override
        public void onLoaded(List<FeedAd> list) {
            ads.add(list);
        }

        @Override
        public void onLoaded(VideoAd ad) {
            ads.add(ad);
        }

        @Override
        public void onError(int code, String message) {
            errors.add(code);
        }

        public void await() throws Exception {
            // Returns at the first answer of either kind, so a later second answer is not waited
            // for.
            Async.until(() -> ads.size() + errors.size() > 0);
        }
    }
}
