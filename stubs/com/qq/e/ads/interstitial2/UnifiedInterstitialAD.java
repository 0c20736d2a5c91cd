// Stand-in for the Tencent "GDT" ad SDK (com.qq.e), which is not available. The GDT path never initialises
// here, so this is the plainest form: every load answers "no ad" and there is never an ad to show.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

/**
 * 插屏广告
 */
public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;
    private int videoPlayPolicy;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        this.videoOption = option;
    }

    public void setVideoPlayPolicy(int policy) {
        this.videoPlayPolicy = policy;
    }

    public void loadAD() {
        listener.onNoAD(new AdError(5004, "no ad"));
    }

    // 没有加载到广告，无可展示
    public void show() {
    }
}
