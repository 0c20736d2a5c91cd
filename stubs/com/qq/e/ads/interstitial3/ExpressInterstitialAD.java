// Stand-in for the Tencent "GDT" ad SDK (com.qq.e), which is not available. The GDT path never initialises
// here, so this is the plainest form: every load answers "no ad" and there is never an ad to show.
package com.qq.e.ads.interstitial3;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;

/**
 * 模板插屏广告（半屏）
 */
public class ExpressInterstitialAD {
    private final ExpressInterstitialAdListener listener;
    private VideoOption2 videoOption;

    public ExpressInterstitialAD(Context context, String posId, ExpressInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption2 option) {
        this.videoOption = option;
    }

    public void loadHalfScreenAD() {
        listener.onError(new AdError(5004, "no ad"));
    }

    // 没有加载到广告，无可展示
    public void showHalfScreenAD(Activity activity) {
    }
}
