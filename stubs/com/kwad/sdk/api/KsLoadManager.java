// Stand-in for the Kuaishou ad SDK's load manager (com.kwad.sdk.api), which is not available here.
// Own code written from its caller (tt/AdCache).
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告加载：结果都在主线程回调
 */
public final class KsLoadManager {

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    KsLoadManager() {
    }

    /**
     * 未初始化或广告位 id 为空时回调 onError，否则回调 adNum 条（至少 1 条）激励视频广告
     */
    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!KsAdSDK.isInitialized()) {
                    listener.onError(40003, "sdk not initialized");
                    return;
                }
                if (scene == null || TextUtils.isEmpty(scene.getPosId())) {
                    listener.onError(40001, "posId is empty");
                    return;
                }
                List<KsRewardVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) {
                    ads.add(new KsRewardVideoAd(scene.getPosId()));
                }
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }
}
