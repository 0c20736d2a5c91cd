/*
 * Builds a one-entry event map and passes it to the shared ReportManager. The event is therefore
 * posted with the same base fields and result logging as every other event.
 */
package internal.sdk.core.report;

import android.content.Context;

import java.util.HashMap;

/**
 * 激活上报：以事件 "activate" 发到上报地址（guid 与渠道由 ReportManager 加上）
 */
public class ActivateReporter {

    public static void report(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("value", "activate");
        ReportManager.getInstance().sendEvent(context, map);
    }
}
