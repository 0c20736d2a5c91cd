/*
 * Checks the rules that AdManager's loads follow, using AdMediationTest's helpers. Each test
 * serves its own config to a new AdManager, loads against its slots, and reads the ad_slot and
 * sdk_error reports the stub back end got. setUp waits for app start through keep and builds a
 * plain Activity; tearDown restores the saved manager and config.
 */
package com.pelridex.union.sdk;

import static com.pelridex.union.sdk.AdMediationTest.config;
import static com.pelridex.union.sdk.AdMediationTest.content;
import static com.pelridex.union.sdk.AdMediationTest.serve;
import static com.pelridex.union.sdk.AdMediationTest.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.pelridex.union.sdk.AdMediationTest.Load;
import com.pelridex.union.sdk.adapter.AdResponse;
import com.pelridex.union.sdk.adload.AdManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubBackend;
import support.Async;

/** The rules the loads rest on: price order, channel filter, the waterfall, error codes, the config's parsing. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallRulesTest {
    private Activity activity;

    @BeforeClass
    public static void backEnd() {
        StubBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        AdMediationTest.keep();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AdMediationTest.putBack();
    }

    @Test
    public void sourcesGoHighestPriceFirstAndEachFillTaskMovesOnWhenOneFails() throws Exception {
        // Every slot puts tt with an empty unit id at price 50, a source these loads never fill
        // from. wb also lists an unknown source xx at 90, higher than any other.
        AdManager m = serve(config(slot("wb", 0, "jd:jd-b:30", "xx:xx-b:90", "tt::50"), slot("wi", 0, "tt::50", "jd:jd-i:30"),
                slot("wf", 0, "tt::50", "tt:tt-f:30"), slot("wr", 0, "tt::50", "ks:ks-r:40"), slot("wall", 0, "tt::50", "jd::30")));
        final Load banner = new Load();
        final Load interstitial = new Load();
        final Load feed = new Load();
        final Load video = new Load();
        final Load none = new Load();
        m.loadBannerAd(activity, slot("wb"), banner);
        m.loadInterstitialAd(activity, slot("wi"), interstitial);
        m.loadInfoFlowAd(slot("wf"), feed);
        m.loadRewardVideoAd(slot("wr"), video);
        m.loadBannerAd(activity, slot("wall"), none);
        for (Load load : new Load[]{banner, interstitial, feed, video, none}) {
            load.await();
        }
        // The four loads whose slots list a working second source each get one ad and no error.
        for (Load load : new Load[]{banner, interstitial, feed, video}) {
            assertEquals(1, load.ads.size());
            assertTrue(load.errors.isEmpty());
        }
        // When every source of wall fails, the load answers with a single 70004 and no ad.
        assertEquals(Arrays.asList(70004), none.errors);
        assertTrue(none.ads.isEmpty());

        // Pairs of slot and the sources tried in order. For example, wb tries tt (50), then jd
        // (30) once tt fails, and never tries xx at 90, the unknown source.
        String[] tried = {"wb", "tt jd", "wi", "tt jd", "wf", "tt tt", "wr", "tt ks", "wall", "tt jd"};
        for (int i = 0; i < tried.length; i += 2) {
            final String slotId = tried[i];
            // The ad_slot reports come in the background, so each slot waits for at least two
            // before the order is compared.
            Async.until(() -> sources(slotId).size() >= 2);
            assertEquals(tried[i + 1], String.join(" ", sources(slotId)));
        }
        Async.until(() -> AdMediationTest.count("sdk_error", "slot_id", "wb") == 1);
    }

    @Test
    public void eachSdkErrorNamesTheSourceThatFailedNotTheNextOne() throws Exception {
        AdManager m = serve(config(slot("wu", 0, "tt::50", "jd:jd-u:30")));
        Load banner = new Load();
        m.loadBannerAd(activity, slot("wu"), banner);
        banner.await();
        assertEquals(1, banner.ads.size());
        Async.until(() -> AdMediationTest.count("sdk_error", "slot_id", "wu") == 1);
        // The one sdk_error for wu names tt with its empty unitId, the source that failed, not jd,
        // which filled next.
        assertEquals(1, AdMediationTest.count("sdk_error", "slot_id", "wu", "source", "tt", "unitId", ""));
    }

    /** The sources the loads tried for this slot, in order (ad_slot reports). */
    private static List<String> sources(String slotId) throws Exception {
        List<String> list = new ArrayList<>();
        for (JSONObject e : AdMediationTest.events("ad_slot")) {
            if (slotId.equals(e.getString("slot_id"))) {
                list.add(e.getString("source"));
            }
        }
        return list;
    }

    @Test
    public void errorCodesAndTheRewardVideoWithNoSourceGoingToWn() throws Exception {
        AdManager m = serve(config(slot("eu", 0, "ks:ks-u:50"), slot("ew", 0, "tt::50", "wn:wn-w:10")));
        Load nullSlot = new Load();
        // A null slot is refused with 70001 by every load type, right away, before any await.
        m.loadBannerAd(activity, null, nullSlot);
        m.loadInterstitialAd(activity, null, nullSlot);
        m.loadSplashAd(activity, null, nullSlot, 1000);
        m.loadInfoFlowAd(null, nullSlot);
        m.loadRewardVideoAd(null, nullSlot);
        assertEquals(Arrays.asList(70001, 70001, 70001, 70001, 70001), nullSlot.errors);

        Load unknown = new Load();   // ks has no banner, splash or feed loader
        m.loadBannerAd(activity, slot("eu"), unknown);
        m.loadSplashAd(activity, slot("eu"), unknown, 1000);
        m.loadInfoFlowAd(slot("eu"), unknown);
        assertEquals(Arrays.asList(70002, 70002, 70002), unknown.errors);
        Load unknownInFill = new Load();
        // For ew, tt fails and the fill moves on to wn, which has no banner loader, so this 70002
        // comes asynchronously.
        m.loadBannerAd(activity, slot("ew"), unknownInFill);
        unknownInFill.await();
        assertEquals(Arrays.asList(70002), unknownInFill.errors);

        Load noSource = new Load();
        // A slot id not in the config gets 70004 for banner, interstitial, splash and feed loads.
        m.loadBannerAd(activity, slot("nope"), noSource);
        m.loadInterstitialAd(activity, slot("nope"), noSource);
        m.loadSplashAd(activity, slot("nope"), noSource, 1000);
        m.loadInfoFlowAd(slot("nope"), noSource);
        assertEquals(Arrays.asList(70004, 70004, 70004, 70004), noSource.errors);
        Load wn = new Load();
        // The reward video for an unknown slot still loads through WN, and its dialog shows the
        // slot id.
        m.loadRewardVideoAd(slot("nope"), wn);
        wn.await();
        ((VideoAd) wn.ads.get(0)).show(activity);
        assertEquals("WN reward video nope", ((TextView) content(ShadowDialog.getLatestDialog())).getText().toString());
    }

    @Test
    public void adResponseParsing() throws Exception {
        // The config covers the edge cases: an item with no pr, a bare number in the so array, and
        // a slot with neither pk nor so.
        AdResponse r = AdResponse.parse(new JSONObject("{\"code\":0,\"data\":{\"ap\":[{\"nm\":\"tt\",\"id\":\"a1\"}],"
                + "\"sl\":[{\"sid\":\"s\",\"pk\":1,\"so\":[{\"nm\":\"jd\",\"id\":\"j\",\"pr\":30},{\"nm\":\"tt\",\"id\":\"t\"},7]},"
                + "{\"sid\":\"n\"}]}}"));
        assertEquals("tt", r.data.apps.get(0).name);
        assertEquals("a1", r.data.apps.get(0).id);
        AdResponse.SlotInfo s = r.data.slots.get(0);
        assertEquals("s", s.slotId);
        assertEquals(1, s.priority);
        assertEquals(3, s.adItems.size());
        assertEquals("j", s.adItems.get(0).id);
        assertEquals(30, s.adItems.get(0).price);
        // A missing pr parses as 0, and the non-object element 7 becomes a null item.
        assertEquals(0, s.adItems.get(1).price);
        assertNull(s.adItems.get(2));
        // A slot without so keeps adItems null, and a missing pk becomes 0.
        assertNull(r.data.slots.get(1).adItems);
        assertEquals(0, r.data.slots.get(1).priority);
        // A reply without data gives null data, and parse(null) gives null instead of throwing.
        assertNull(AdResponse.parse(new JSONObject("{\"code\":0}")).data);
        assertNull(AdResponse.parse(null));
    }
}
