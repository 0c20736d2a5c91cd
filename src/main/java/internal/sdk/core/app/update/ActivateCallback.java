/*
 * Handles the reply to an activation request. The body is read in full, and a JSON code of 0
 * clears the stored guidneedcommit flag. Any other code, a missing code (read as -1) or a body
 * that is not JSON is only logged, and the flag stays as it was.
 */
package internal.sdk.core.app.update;

import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;
import com.prefs.store.SpStore;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活上报的回调：服务器返回 code 0 后不再需要提交 guid
 */
public class ActivateCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        HRLogUtil.e("ActivateCallback,onFailure: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body;
        // The body is read inside try-with-resources, so the response is closed before JSON
        // parsing starts, even if parsing later fails.
        try (Response r = response) {
            body = r.body().string();
        }
        try {
            if (new JSONObject(body).optInt("code", -1) == 0) {
                SpStore.put("guidneedcommit", false);
                KLog.e("激活成功");
            } else {
                HRLogUtil.e("ActivateCallback,激活失败: " + body);
            }
        } catch (JSONException e) {
            HRLogUtil.e("ActivateCallback,JSONException: " + e.getMessage());
        }
    }
}
