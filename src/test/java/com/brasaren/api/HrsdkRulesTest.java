/*
 * Robolectric tests of hrsdk rules, run against StubBackend, which records each request body by
 * path. Every test starts from the state set up by HrsdkTest.fresh. Async waits for the expected
 * requests or dialogs, and a short sleep afterwards gives late requests time to arrive, so the
 * counts can be checked as final. The tests cover four rules: showMoreGame's one-second debounce
 * and choice of style, dropping a click_ad event equal to the one before it, how getGUID reads and
 * refills the guid file, and when checkUpdate clears guidneedcommit.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.prefs.store.SpStore;

import internal.sdk.core.app.GuidCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.javascript.TestActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;
import support.Async;

/** The rules the game SDK's jobs rest on: debounce, click dedupe, the guid file, the activation flag. */
@RunWith(RobolectricTestRunner.class)
public class HrsdkRulesTest {
    @BeforeClass
    public static void backEnd() {
        // Started once for the whole class, so every test talks to the same backend.
        StubBackend.start();
    }

    @Before
    public void fresh() throws Exception {
        // Reuses HrsdkTest's setup so both test classes start from the same state.
        new HrsdkTest().fresh();
    }

    @Test
    public void showMoreGameIsDebouncedForOneSecondAndKnowsTwoStyles() throws Exception {
        // Before HrsdkTest.start has run, showMoreGame must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> hrsdk.getInstance().showMoreGame(1));
        HrsdkTest.start();
        hrsdk sdk = hrsdk.getInstance();
        // Counts the dialogs already shown, so later checks look only at new ones.
        int dialogs = ShadowDialog.getShownDialogs().size();
        sdk.showMoreGame(1);
        sdk.showMoreGame(1);                // within 1 s: dropped
        sdk.showMoreGame(2);                // dropped too
        // Moving lastClickTime back 1000 ms stands in for a second passing without sleeping.
        // Trace: style 1 sends /moregame1, the next two calls are inside the window, style 3
        // passes the debounce but shows nothing, and after another shift style 2 sends /moregame2.
        sdk.lastClickTime -= 1000;          // a second later
        sdk.showMoreGame(3);                // shows nothing
        sdk.lastClickTime -= 1000;
        sdk.showMoreGame(2);
        // Waits for the single /moregame2 request, then for two new dialogs, one for each style
        // that was requested.
        Async.received("/moregame2", 1);
        Async.until(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2);
        // The pause and HrsdkTest.idle give any late request or posted dialog a chance to appear
        // before the exact counts are asserted.
        Thread.sleep(300);
        HrsdkTest.idle();
        assertEquals(1, StubBackend.bodies("/moregame1").size());
        assertEquals(1, StubBackend.bodies("/moregame2").size());
        assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Builds an event map with the value and ad fields that the click_ad dedupe compares.
     */
    static HashMap<String, Object> event(String value, String ad) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("value", value);
        map.put("ad", ad);
        return map;
    }

    @Test
    public void aClickAdEventEqualToTheOneBeforeIsDropped() throws Exception {
        hrsdk sdk = hrsdk.getInstance();
        // Trace: A is sent, B is sent, A is sent because the previous event was B, the next A is
        // dropped as equal to the one before, C is sent, and both B events are sent because they
        // are not click_ad. The totals are A 2, B 3, C 1.
        String[][] sent = {{"click_ad", "A"}, {"level", "B"}, {"click_ad", "A"}, {"click_ad", "A"},
                {"click_ad", "C"}, {"level", "B"}, {"level", "B"}};
        for (String[] e : sent) {
            sdk.sendHRDataCenterEvent(event(e[0], e[1]));
        }
        Async.until(() -> count("C") == 1 && count("B") == 3);
        Thread.sleep(300);
        assertEquals(2, count("A"));
        assertEquals(3, count("B"));
    }

    static int count(String ad) throws Exception {
        int n = 0;
        // Counts /report bodies whose ad field equals the argument. A body without ad reads as an
        // empty string and never matches a non-empty value.
        for (String body : StubBackend.bodies("/report")) {
            n += ad.equals(new JSONObject(body).optString("ad")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void getGuidPrefersTheFilesGuidAndRefillsAnEmptyFile() throws Exception {
        // With a guid already in the file, getGUID returns it and leaves the file unchanged.
        File file = HrsdkTest.guidFile();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "guid-from-file".getBytes());
        assertEquals("guid-from-file", hrsdk.getInstance().getGUID());
        assertEquals("guid-from-file", new String(Files.readAllBytes(file.toPath())));

        // Clearing SdkUtil.guid makes the next getGUID read the file instead of the cached value.
        // With the file now empty, it must return GuidCache.guid and write it into the file.
        internal.lib.util.SdkUtil.guid = null;
        Files.write(file.toPath(), new byte[0]);
        assertEquals(GuidCache.guid, hrsdk.getInstance().getGUID());
        assertEquals(GuidCache.guid, new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void activationIsSentWhileFlaggedAndOnlyAConfirmationOrNoActivateUrlClearsTheFlag() throws Exception {
        TestActivity a = HrsdkTest.start();
        hrsdk sdk = hrsdk.getInstance();
        // Both endpoints answer with code 1 and /activate also with activated false, so no reply
        // confirms activation.
        StubBackend.reply("/report", "{\"code\":1}");
        StubBackend.reply("/activate", "{\"code\":1,\"activated\":false}");
        // With guidneedcommit unset, the activate body must carry no deviceInfo.
        sdk.checkUpdate(a);                                  // not flagged: game and channel only
        assertFalse(new JSONObject(Async.received("/activate", 1).get(0)).has("deviceInfo"));

        // With the flag set, the second activate body carries deviceInfo and one activate event
        // reaches /report. The flag stays true because the server did not confirm.
        SpStore.put("guidneedcommit", true);
        sdk.checkUpdate(a);
        assertTrue(new JSONObject(Async.received("/activate", 2).get(1)).has("deviceInfo"));
        Async.until(() -> activateEvents() == 1);
        Thread.sleep(300);
        assertTrue(SpStore.get("guidneedcommit", false));    // the server did not confirm

        // the shipped config with an empty ActivateUrl
        String config;
        try (InputStream in = a.getAssets().open("config.properties")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Writes a temporary zip whose assets/config.properties is the shipped file with the
        // ActivateUrl value emptied. The (?m) flag makes ^ and $ match at each line, so only that
        // line changes.
        File apk = File.createTempFile("assets", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/config.properties"));
            zip.write(config.replaceAll("(?m)^ActivateUrl=.*$", "ActivateUrl=").getBytes(StandardCharsets.UTF_8));
        }
        // A new AssetManager is pointed at the zip through reflective addAssetPath. The
        // ContextWrapper returns it, so checkUpdate reads the edited config.
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        sdk.checkUpdate(new ContextWrapper(a) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        // Checked right away with no wait, so the flag must be cleared during the checkUpdate call
        // itself. Half a second later there are still only two activate requests and one activate
        // event, so nothing new was sent.
        assertFalse(SpStore.get("guidneedcommit", true));
        Thread.sleep(500);
        assertEquals(2, StubBackend.bodies("/activate").size());
        assertEquals(1, activateEvents());
    }

    /**
     * Counts /report bodies whose value field is "activate".
     */
    static int activateEvents() throws Exception {
        List<String> bodies = StubBackend.bodies("/report");
        int n = 0;
        for (String body : bodies) {
            n += "activate".equals(new JSONObject(body).optString("value")) ? 1 : 0;
        }
        return n;
    }
}
