// Stand-in for the Tencent "GDT" ad SDK (com.qq.e), which is not available. The GDT path never initialises
// here, so this is the plainest form: every load answers "no ad" and there is never an ad to show.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
