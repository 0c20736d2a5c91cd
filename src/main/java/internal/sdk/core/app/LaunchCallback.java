/*
 * An OkHttp callback that only logs: the exception message on failure, or the HTTP status and body
 * text on a response. The response is closed once its body has been read.
 */
package internal.sdk.core.app;

import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 启动上报（ReportManager.request）的回调，只记录结果
 */
public class LaunchCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        HRLogUtil.e("LaunchCallback,onFailure: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try (Response r = response) {
            KLog.e("启动上报结果：" + r.code() + "," + r.body().string());
        }
    }
}
