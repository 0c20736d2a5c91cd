/*
 * Reads an activation and update reply on the OkHttp thread and may offer a newer build. When
 * activated is true, it clears guidneedcommit. It then compares version with the packVersion given
 * to the constructor. Only if version is larger and url is non-empty does it post showUpdateDialog
 * to the main-thread handler, because dialogs must be built there. The dialog's confirm button
 * opens url with an ACTION_VIEW intent, and cancel just closes the dialog.
 */
package internal.sdk.core.app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brasaren.api.hrsdk;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;
import com.prefs.store.SpStore;

import internal.sdk.core.state.UiHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActivateUrl 的回复：{"code":0,"activated":true,"version":N,"url":"..."}。
 * activated 为 true 时清除 guidneedcommit；version 大于当前 PackVersion 时弹出更新提示，确定后用浏览器打开 url。
 */
public class UpdateCallback implements Callback {
    /**
     * Used to host the dialog only when hrsdk.context is not an Activity. game fills the dialog
     * text, and requestUrl appears only in failure logs.
     */
    private final Context context;
    private final String game;
    private final int packVersion;
    private final String requestUrl;

    public UpdateCallback(Context context, String game, int packVersion, String url) {
        this.context = context;
        this.game = game;
        this.packVersion = packVersion;
        this.requestUrl = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HRLogUtil.e("UpdateCallback," + requestUrl + ": " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body;
        try (Response r = response) {
            body = r.body().string();
        }
        try {
            JSONObject jo = new JSONObject(body);
            if (jo.optBoolean("activated")) {
                SpStore.put("guidneedcommit", false);
            }
            // A missing version reads as 0 and a missing url as empty, so such a reply shows no
            // dialog. Example: packVersion 5 with version 6 and a url posts the dialog, while
            // version 5 does not.
            final int version = jo.optInt("version", 0);
            final String downloadUrl = jo.optString("url");
            KLog.e("更新检查：当前 " + packVersion + "，最新 " + version);
            if (version > packVersion && !downloadUrl.isEmpty()) {
                // The post runs showUpdateDialog later on the main looper. The final locals let
                // the Runnable capture version and url.
                UiHandler.getInstance().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateDialog(version, downloadUrl);
                    }
                });
            }
        } catch (JSONException e) {
            HRLogUtil.e("UpdateCallback,JSONException: " + e.getMessage());
        }
    }

    private void showUpdateDialog(int version, final String downloadUrl) {
        // hrsdk.context is tried first, then the constructor's context. If neither is an Activity,
        // or the chosen one is finishing, only a log line results.
        final Activity activity = hrsdk.context instanceof Activity ? (Activity) hrsdk.context
                : context instanceof Activity ? (Activity) context : null;
        if (activity == null || activity.isFinishing()) {
            HRLogUtil.e("UpdateCallback,没有可显示更新提示的 Activity");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(game + " 有新版本（" + version + "），是否更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
