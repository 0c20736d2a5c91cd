/*
 * Checks the application's start path under Robolectric against the stub back end. It covers the
 * start Robolectric performs before each test, two further onCreate calls made by hand, and the
 * uncaught-exception path. Each test reads what a start leaves behind: the guid in GuidCache and
 * in the files-dir file, the SpStore flag, KLog's switch, HRApplication's OAID fields, log lines
 * and toasts. reports polls the bodies the stub recorded for /report, because those requests
 * arrive asynchronously.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brasaren.api.HRApplication;
import com.brasaren.api.util.KLog;
import com.prefs.store.SpStore;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import backend.StubBackend;
import internal.sdk.core.app.GuidCache;
import support.Async;

/** MyApplication start: first and later launch, the KLog switch, the OAID request, Cockroach. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    @BeforeClass
    public static void backEnd() {
        // Started once for the class; reports and the tests read the request bodies it records.
        StubBackend.start();
    }

    /** The /report bodies carrying this guid, once at least n have arrived: event name, or "report" for the launch report. */
    static List<String> reports(final String guid, final int n) throws Exception {
        // Filled afresh on every pass, because each pass re-reads all recorded bodies from the
        // start and would otherwise count them twice.
        final List<String> kinds = new ArrayList<>();
        Async.until(() -> {
            kinds.clear();
            for (String body : StubBackend.bodies("/report")) {
                JSONObject jo = new JSONObject(body);
                if (guid.equals(jo.optString("guid"))) {
                    // A body with a game key is the launch report; any other body must carry a
                    // value key, or getString throws a JSONException.
                    kinds.add(jo.has("game") ? "report" : jo.getString("value"));
                }
            }
            return kinds.size() >= n;
        });
        // Holds the kinds from the last pass, the one that reached n.
        return kinds;
    }

    @Test
    public void firstLaunchMakesAndSavesAGuidAndSendsInitLaunchAndReport() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String guid = GuidCache.guid;
        // Robolectric already ran onCreate, so the guid is set; the round trip through
        // UUID.fromString holds only for a canonical lowercase UUID string.
        assertEquals(guid, UUID.fromString(guid).toString());
        // The guid is the whole content of hrsdk_files_tool, the same file the later-launch test
        // writes to seed a known guid.
        assertEquals(guid, new String(Files.readAllBytes(new File(app.getFilesDir(), "hrsdk_files_tool").toPath())));
        assertTrue(SpStore.get("guidneedcommit", false));
        // Three reports under the new guid: the hrsdk_init and app_launch events and the launch
        // report, in any order.
        List<String> kinds = reports(guid, 3);
        assertTrue(kinds.toString(), kinds.contains("hrsdk_init") && kinds.contains("app_launch") && kinds.contains("report"));
    }

    @Test
    public void laterLaunchReusesTheSavedGuidAndLogsOnlyWithTheLlFile() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // A value that is not a UUID, so matching it later can only mean the guid came from the
        // file.
        String saved = "saved-" + UUID.randomUUID();
        Files.write(new File(app.getFilesDir(), "hrsdk_files_tool").toPath(), saved.getBytes());
        SpStore.put("guidneedcommit", false);
        // Set to true before onCreate, so the false value and the "-1" code read afterwards come
        // from the OAID request that start makes.
        HRApplication.setIsSupportOaid(true, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File ll = new File(Environment.getExternalStorageDirectory(), ".ll");
        ll.getParentFile().mkdirs();
        // A .ll file in mounted external storage is what turns KLog on; true here proves the file
        // did not already exist.
        assertTrue(ll.createNewFile());
        // Cleared so the version-line count below covers only the two onCreate calls in this test.
        ShadowLog.clear();

        app.onCreate();
        assertTrue(KLog.IS_SHOW_LOG);
        assertEquals(saved, GuidCache.guid);
        assertFalse(SpStore.get("guidneedcommit", true));
        // API 35: the OAID request finds no device-id SDK
        assertFalse(HRApplication.isSupportOaid());
        assertEquals("-1", HRApplication.getErrorCode());

        // With .ll gone, the next start turns logging off again, so the switch follows the file on
        // every start.
        assertTrue(ll.delete());
        app.onCreate();
        assertFalse(KLog.IS_SHOW_LOG);
        int versionLines = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HRSdk")) {
            versionLines += item.msg.equals("SdkVersion：1.2.1") ? 1 : 0;
        }
        // Exactly one version line across both starts: it was logged while KLog was on and
        // suppressed once KLog was off.
        assertEquals(1, versionLines);
        List<String> kinds = reports(saved, 4);
        Collections.sort(kinds);
        // One app_launch and one launch report per start under the saved guid; the exact list also
        // shows that no hrsdk_init is sent, unlike on the first launch.
        assertEquals(Arrays.asList("app_launch", "app_launch", "report", "report"), kinds);
    }

    @Test
    public void anExceptionOnAnotherThreadReachesCockroachAndIsToasted() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        worker.join();
        // The toast appears asynchronously after the worker dies, so it is polled for rather than
        // read right after join.
        Async.until(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Thread.toString begins "Thread[worker" and follows the fixed header, and
        // Throwable.toString of the exception closes the text.
        assertTrue(text, text.startsWith("CockroachException Happend\nThread[worker"));
        assertTrue(text, text.endsWith("java.lang.IllegalStateException: boom"));
    }
}
