// Stand-in for the Tencent "GDT" ad SDK (com.qq.e), which is not available. The GDT path never initialises
// here, so this is the plainest form: every load answers "no ad" and there is never an ad to show.
package com.qq.e.ads.rewardvideo2;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface ExpressRewardVideoAdListener {
    void onAdLoaded();

    void onVideoCached();

    void onShow();

    void onExpose();

    void onReward(Map<String, Object> map);

    void onClick();

    void onVideoComplete();

    void onClose();

    void onError(AdError adError);
}
