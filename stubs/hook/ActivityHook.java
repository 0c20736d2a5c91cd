// Stand-in for an unknown third-party activity hook library (hook.ActivityHook), which is not
// available here and whose work is unknown. Own code written from the caller (TestActivity).
package hook;

import android.app.Activity;
import android.util.Log;

/**
 * attach(activity)：记录挂接的 Activity
 */
public final class ActivityHook {

    public static void attach(Activity activity) {
        Log.d("ActivityHook", "attach " + activity.getClass().getName());
    }
}
