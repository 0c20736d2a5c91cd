package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import backend.StubBackend;

/**
 * Not a test (surefire's default includes skip it): starts the stub back end, then the app as a launcher would
 * (MyApplication, then MainActivity), and prints the screen.
 *   mvn -q test -Dtest=ShowApp                                     text dump of the view tree
 *   mvn -q test -Dtest=ShowApp -Dshow.activity=TestActivity        opens org.cocos2dx.javascript.TestActivity instead
 *   mvn -q test -Dtest=ShowApp -Drobolectric.graphicsMode=NATIVE   also writes target/screen.png
 */
@RunWith(RobolectricTestRunner.class)
public class ShowApp {
    @BeforeClass public static void backEnd() {
        StubBackend.start();
    }

    @Test public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // two launcher icons (MainActivity, TestActivity): named, since Robolectric need not take the manifest's first
        String name = System.getProperty("show.activity", "org.cocos2dx.javascript.wannuo.MainActivity");
        launch.setClassName(app, name.contains(".") ? name : "org.cocos2dx.javascript." + name);
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        for (int i = 0; i < 20; i++) {   // let the config fetch and the other replies of the back end arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println(app.getClass().getName() + " launched " + cls.getName() + ", screen "
                + root.getWidth() + "x" + root.getHeight() + " px, title \"" + activity.getTitle() + "\"");
        dump(root, "  ");
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/screen.png");
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (RuntimeException e) { line.append(" #0x").append(Integer.toHexString(v.getId())); }
        }
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
            .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
