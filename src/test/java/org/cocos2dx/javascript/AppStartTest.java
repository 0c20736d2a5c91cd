/*
 * Checks that the application runs onCreate to its end. It also checks that MainActivity, built
 * through Robolectric's full lifecycle, fills its version label from UnionSdk.getVersion through
 * the main_sdk_version format string. Finally it asks the package manager for this package's
 * launcher activities and expects exactly TestActivity and MainActivity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.pelridex.union.sdk.UnionSdk;
import com.tkdzjs.stormvolume.R;

import org.cocos2dx.javascript.wannuo.MainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void backEnd() {
        StubBackend.start();
    }

    @Test
    public void appStartsAndMainActivityShowsTheSdkVersion() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.applicationContext);   // onCreate ran to its end
        // setup() runs create, start and resume and makes the activity visible, so the layout is
        // inflated before the view lookup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.tv_sdk_version);
        assertEquals(activity.getString(R.string.main_sdk_version, UnionSdk.getVersion()), version.getText().toString());

        // two launcher icons: the demo screens and the game SDK's test screen
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> starts = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            starts.add(info.activityInfo.name);
        }
        // Sorting removes any dependence on manifest order: "javascript.TestActivity" sorts before
        // "javascript.wannuo.MainActivity" because 'T' comes before 'w'. The exact list also
        // rejects a third launcher entry.
        starts.sort(null);
        assertEquals(Arrays.asList(TestActivity.class.getName(), MainActivity.class.getName()), starts);
    }
}
