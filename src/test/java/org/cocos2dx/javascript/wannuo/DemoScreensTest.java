/*
 * Exercises the demo screens' ad flows end to end against the stub back end. It reuses
 * AdMediationTest's helpers to serve an ad config, read an ad dialog's content view, and count or
 * wait for reported events. setUp calls keep and clears MainActivity's static ad state, and
 * tearDown restores KLog's switch and calls putBack, so a config served inside a test does not
 * outlive it. Logging is forced on because several checks read listener log lines. Game callbacks
 * are read from Cocos2dxJavascriptJSBridge.evaluated.
 */
package org.cocos2dx.javascript.wannuo;

import static com.pelridex.union.sdk.AdMediationTest.awaitEvents;
import static com.pelridex.union.sdk.AdMediationTest.config;
import static com.pelridex.union.sdk.AdMediationTest.content;
import static com.pelridex.union.sdk.AdMediationTest.count;
import static com.pelridex.union.sdk.AdMediationTest.serve;
import static com.pelridex.union.sdk.AdMediationTest.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.api.util.KLog;
import com.pelridex.union.sdk.AdMediationTest;
import com.pelridex.union.sdk.VideoAd;
import com.tkdzjs.stormvolume.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubBackend;
import support.Async;

import static org.cocos2dx.lib.Cocos2dxJavascriptJSBridge.evaluated;

/** The demo screens' ad jobs: banner, interstitial, splash, plugin page, reward video, feed list. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {
    /**
     * The switch's value before the test, restored in tearDown.
     */
    private boolean showLog;

    @BeforeClass
    public static void backEnd() {
        StubBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        AdMediationTest.keep();
        // MainActivity keeps its banner host, banner, reward video and key in static fields that
        // outlive any activity, so each test starts with none of them set.
        MainActivity.container = null;
        MainActivity.bannerAd = null;
        MainActivity.unionRewardVideoAd = null;
        MainActivity.key = null;
        showLog = KLog.IS_SHOW_LOG;
        KLog.IS_SHOW_LOG = true;
    }

    @After
    public void tearDown() throws Exception {
        KLog.IS_SHOW_LOG = showLog;
        AdMediationTest.putBack();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> logs(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list;
    }

    private static Dialog awaitDialog(final Dialog before) throws Exception {
        // Waits for a dialog other than the one shown before, and for it to be showing, because
        // ads appear only after an asynchronous load.
        Async.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The ad view's corner button (close / skip). */
    private static View corner(View adView) {
        // Index 1 of the ad view's children.
        return ((ViewGroup) adView).getChildAt(1);
    }

    @Test
    public void bannerShowsAtTheBottomWithItsCallbacksAndHides() throws Exception {
        MainActivity activity = main();
        ((EditText) activity.findViewById(R.id.et_main_banner)).setText("600*90");
        activity.findViewById(R.id.btn_main_banner).performClick();
        // The banner loads asynchronously; the static container is set and filled once the first
        // banner is added.
        Async.until(() -> MainActivity.container != null && MainActivity.container.getChildCount() == 1);
        ViewGroup container = MainActivity.container;
        assertEquals(View.VISIBLE, container.getVisibility());
        View adView = container.getChildAt(0);
        adView.performClick();
        // Clicking the ad and then its close button opens an alert; picking its first item removes
        // the banner from the container.
        corner(adView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, container.getChildCount());
        // containsAll is used because the listener may log other lines as well.
        assertTrue(logs("lzy->").containsAll(Arrays.asList("onAdShow", "onAdClick", "onAdDismiss")));

        activity.findViewById(R.id.btn_main_banner).performClick();
        Async.until(() -> container.getChildCount() == 1);
        // hideBanner removes the banner and sets the container GONE through the main thread, hence
        // the idle before the checks.
        MainActivity.hideBanner(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        MainActivity next = main();   // a new screen gets its own banner host
        next.findViewById(R.id.btn_main_banner).performClick();
        Async.until(() -> MainActivity.container.getChildCount() == 1);
        // The static container now belongs to the new activity's window, not the first one's.
        assertEquals(next.getWindow().getDecorView(), MainActivity.container.getRootView());
    }

    @Test
    public void mainButtonsCheckTheirInputAndOpenTheirScreens() {
        MainActivity activity = main();
        ((EditText) activity.findViewById(R.id.et_main_banner)).setText("abc");
        activity.findViewById(R.id.btn_main_banner).performClick();
        assertEquals("Banner尺寸解析错误", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_main_dialog)).setText("300");
        activity.findViewById(R.id.btn_main_dialog).performClick();
        assertEquals("插屏尺寸解析错误", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_main_feed).performClick();
        assertEquals("此版本暂不支持信息流广告", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_main_splash).performClick();
        // The splash and plugin buttons only start their activities; getNextStartedActivity pops
        // each one in turn.
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_main_plugin).performClick();
        assertEquals(PluginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialShowsAtOnceAndCallsTheGameBackUnlessTheFlagIsMinusOne() throws Exception {
        MainActivity activity = main();
        // For each flag: an ad shown and closed by its corner button, then a load error on an
        // unknown slot.
        for (int flag : new int[]{-1, 0}) {
            Dialog before = ShadowDialog.getLatestDialog();
            MainActivity.openInterstitialAd(activity, "YOUR_INTERSTITIAL_SLOT_ID", -1, -1, flag);
            corner(content(awaitDialog(before))).performClick();   // dismiss
            shadowOf(Looper.getMainLooper()).idle();
            MainActivity.openInterstitialAd(activity, "no-such-slot", -1, -1, flag);   // load error
        }
        Async.until(() -> evaluated.size() >= 2);
        // Only flag 0 calls the game back, with 1 after the closed ad and 0 after the load error;
        // flag -1 adds nothing, so exactly two scripts arrive.
        assertEquals(Arrays.asList("cc.AnysdkMgr.InterstitialCallback('1')", "cc.AnysdkMgr.InterstitialCallback('0')"), evaluated);
    }

    @Test
    public void splashShowsAndSkipTimeOverOrALoadErrorLeavesIt() throws Exception {
        // Pass 0 leaves through the skip button; pass 1 lets five seconds run on the main looper
        // until the countdown ends and ad_timeover is reported.
        for (int exit = 0; exit < 2; exit++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ViewGroup box = splash.findViewById(R.id.splash_container);
            Async.until(() -> box.getChildCount() == 1);
            splash.onBackPressed();
            // Back is ignored while the splash ad is up.
            assertFalse(splash.isFinishing());
            if (exit == 0) {
                corner(box.getChildAt(0)).performClick();   // 跳过
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                awaitEvents("ad_timeover", 1);
            }
            assertTrue(splash.isFinishing());
            // Leaving also empties the splash container.
            assertEquals(0, box.getChildCount());
        }
        serve(config(slot("other", 0, "tt:tt-o:10")));
        // With only a slot named "other" served, the splash activity finishes during setup.
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
    }

    @Test
    public void pluginPageShowsItsProcessAndPlaysARewardVideo() throws Exception {
        // Gives Robolectric the JVM's real pid from /proc/self, so the page's process lookup finds
        // the running process.
        ShadowProcess.setPid(Integer.parseInt(new File("/proc/self").getCanonicalFile().getName()));
        PluginActivity plugin = Robolectric.buildActivity(PluginActivity.class).setup().get();
        // cmdline ends with a NUL byte, which trim removes because it is below a space.
        String cmdline = new String(Files.readAllBytes(new File("/proc/self/cmdline").toPath()), StandardCharsets.UTF_8).trim();
        assertEquals(plugin.getString(R.string.activity_in_process, cmdline),
                ((TextView) plugin.findViewById(R.id.tv_plugin_page)).getText().toString());

        plugin.findViewById(R.id.btn_plugin_reward).performClick();
        Async.until(() -> logs("PluginActivity").contains("onAdClose"));
        List<String> logs = logs("PluginActivity");
        // The first PluginActivity line is skipped; the rest must be the full reward sequence
        // through close.
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify", "onAdClose"), logs.subList(1, logs.size()));
        plugin.findViewById(R.id.btn_plugin_dialog).performClick();
        assertEquals("此版本暂不支持插屏广告", ShadowToast.getTextOfLatestToast());

        serve(config(slot("100009692001", 0, "tt::50")));
        plugin.findViewById(R.id.btn_plugin_reward).performClick();
        // With a served source that has an empty id, the reward fails to load and the page shows a
        // toast starting with code 70004.
        Async.until(() -> ShadowToast.getTextOfLatestToast().startsWith("70004:"));
    }

    @Test
    public void rewardVideoSendsTheSignedKeyAndRequestsANewAdAfterClose() throws Exception {
        MainActivity activity = main();
        MainActivity.showRewardVideoAd(activity, "k1");   // none loaded yet: loads one
        Async.until(() -> MainActivity.unionRewardVideoAd != null);
        // Kept to tell this ad apart from the one requested after it is played.
        final VideoAd first = MainActivity.unionRewardVideoAd;
        MainActivity.showRewardVideoAd(activity, "k1");   // plays to the end
        // After a full play a new ad is requested, so the static field changes to another
        // instance.
        Async.until(() -> MainActivity.unionRewardVideoAd != null && MainActivity.unionRewardVideoAd != first);
        MainActivity.showRewardVideoAd(activity, "k2");
        corner(content(ShadowDialog.getLatestDialog())).performClick();   // skipped before it plays to the end
        Async.until(() -> evaluated.size() >= 2);
        // Code 1 with k1 for the full play and 0 with k2 for the skipped one, each key signed as
        // reward builds it.
        assertEquals(Arrays.asList(reward(1, "k1", activity), reward(0, "k2", activity)), evaluated);
    }

    @Test
    public void aRewardLoadErrorSendsMinusOneAndRequestsAgainAfterTenSeconds() throws Exception {
        MainActivity activity = main();
        serve(config(slot("100009692001", 0, "tt::50")));
        // Opening on the failing source sends a RewardCallback with code -1 and schedules another
        // request.
        MainActivity.openRewardVideoAd(activity, "100009692001", 1);
        // step the main looper instead of idling it, which a request again at once would never let end
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10_000;
        // Runs main-looper tasks one at a time for up to ten seconds. It stops once a callback and
        // a failed try are both in and one second has passed, which gives an early retry time to
        // show up in the exact counts below.
        while ((evaluated.isEmpty() || failedTries() < 1 || System.currentTimeMillis() < end - 9_000)
                && System.currentTimeMillis() < end) {
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
            Thread.sleep(5);
        }
        // One callback and one try, so no retry ran within that first second.
        assertEquals(Arrays.asList(reward(-1, null, activity)), evaluated);
        assertEquals(1, failedTries());
        // Ten seconds of looper time bring the second try and a second -1 callback.
        looper.idleFor(Duration.ofSeconds(10));
        Async.until(() -> failedTries() == 2 && evaluated.size() == 2);
        AdMediationTest.putBack();   // the default config ends the retries
        looper.idleFor(Duration.ofSeconds(10));
        // With the default config back, the next retry loads an ad and sets the static field.
        Async.until(() -> MainActivity.unionRewardVideoAd != null);
    }

    /** TT tries of the served source (empty id), each reported as an sdk_error. */
    private static int failedTries() throws Exception {
        // Counts recorded sdk_error events whose slot_id and unitId match these values.
        return count("sdk_error", "slot_id", "100009692001", "unitId", "");
    }

    private static String reward(int code, String key, Activity activity) throws Exception {
        // The expected key is the MD5 of the key, taken as empty when the key is null. That is
        // joined with the string com.b.a.a_2.c returns for the activity and hashed with MD5 again.
        String signed = md5(md5(key == null ? "" : key) + com.b.a.a_2.c(activity));
        return "cc.AnysdkMgr.RewardCallback('{\"code\":" + code + ",\"key\":\"" + signed + "\"}')";
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // %032x pads to 32 lowercase hex digits, because BigInteger drops leading zeros: a digest
        // starting with byte 0x0a gives "0a…", not "a…".
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void feedAdsTakeRowsOneFourSevenOfEachPageAndAreReleasedOnDestroy() throws Exception {
        ActivityController<FeedRecyclerActivity> controller = Robolectric.buildActivity(FeedRecyclerActivity.class).setup();
        final RecyclerView list = controller.get().findViewById(R.id.my_list);
        final RecyclerView.Adapter<?> adapter = list.getAdapter();
        Async.until(() -> adapter.getItemViewType(1) == 1);
        // Rows read 0 for content and 1 for an ad, and the last row has type -1. A first page of
        // ten rows puts ads at 1, 4 and 7, giving "0100100100" followed by -1.
        assertEquals("0100100100-1", types(adapter));
        // The ad row's holder contains the ad view as its only child.
        assertEquals(1, ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView).getChildCount());

        list.scrollToPosition(10);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        Async.until(() -> adapter.getItemViewType(17) == 1);
        // Scrolling near the end loads a second page once the looper runs. Its ads again take rows
        // 1, 4 and 7 of the page, which are 11, 14 and 17 overall.
        assertEquals("01001001000100100100-1", types(adapter));
        list.scrollToPosition(17);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(17);
        assertNotNull(row);
        View adView = ((ViewGroup) row.itemView).getChildAt(0);
        RecyclerView.ViewHolder pooled = adapter.createViewHolder(list, 1);   // the ad comes back in another holder
        ((RecyclerView.Adapter) adapter).bindViewHolder(pooled, 17);
        // Binding row 17 in another holder moves the same ad view into it, so the ad is reused
        // rather than made again.
        assertEquals(pooled.itemView, adView.getParent());
        controller.pause().stop().destroy();
        // Destroying the activity detaches the ad view from whatever holder contained it.
        assertEquals(null, adView.getParent());
    }

    private static String types(RecyclerView.Adapter<?> adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            sb.append(adapter.getItemViewType(i));
        }
        return sb.toString();
    }
}
