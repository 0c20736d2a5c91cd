package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import backend.StubBackend;

/** Test helper: runs the main looper while background work (HTTP calls to the stub back end, SDK threads) finishes. */
public final class Async {
    private Async() {
    }

    /** Idles the main looper and waits, up to 10 s, until the condition holds; fails the test otherwise. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the back end has received at least n requests on the path; returns their bodies. */
    public static java.util.List<String> received(final String path, final int n) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubBackend.bodies(path).size() >= n;
            }
        });
        return StubBackend.bodies(path);
    }
}
