/*
 * Lazily creates one Handler bound to the main Looper. Code running on network threads uses it to
 * post UI work, such as dialogs, to the main thread.
 */
package internal.sdk.core.state;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class UiHandler {
    private static volatile UiHandler instance;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static UiHandler getInstance() {
        if (instance == null) {
            synchronized (UiHandler.class) {
                if (instance == null) {
                    instance = new UiHandler();
                }
            }
        }
        return instance;
    }
}
