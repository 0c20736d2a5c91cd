// Stand-in for the Tencent "GDT" ad SDK (com.qq.e), which is not available. The GDT path never initialises
// here, so this is the plainest form: every load answers "no ad" and there is never an ad to show.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError adError);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
