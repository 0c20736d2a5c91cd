/*
 * Receives the more-games reply on the OkHttp thread and checks it. It then posts style.show to
 * the main-thread handler, because the dialog must be built there. The style object passed in
 * decides the look, so this one callback class serves both styles.
 */
package internal.sdk.core.ui;

import android.content.Context;

import com.brasaren.api.util.HRLogUtil;

import internal.sdk.core.state.UiHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MoreGameUrl 的回复 {"code":0,"data":[{"name","icon","link"}, ...]}：在主线程用样式一展示（样式二的回调同此）
 */
public class MoreGameStyleOneCallback implements Callback {
    private final MoreGameStyleOne style;
    private final String url;
    private final Context context;

    public MoreGameStyleOneCallback(MoreGameStyleOne style, String url, Context context) {
        this.style = style;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HRLogUtil.e("MoreGame," + url + ": " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body;
        // The body is read inside try-with-resources, so the response is closed before the JSON is
        // parsed.
        try (Response r = response) {
            body = r.body().string();
        }
        try {
            JSONObject jo = new JSONObject(body);
            final JSONArray data = jo.optJSONArray("data");
            // The reply is dropped with a log if code is not 0 (a missing code counts as -1) or if
            // data is missing or not an array. Example: {"code":0} on its own is dropped.
            if (jo.optInt("code", -1) != 0 || data == null) {
                HRLogUtil.e("MoreGame," + url + ": " + body);
                return;
            }
            UiHandler.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    style.show(context, data);
                }
            });
        } catch (JSONException e) {
            HRLogUtil.e("MoreGame,JSONException: " + e.getMessage());
        }
    }
}
