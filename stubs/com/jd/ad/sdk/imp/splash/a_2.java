// Stand-in for the JD ad SDK's splash ad (com.jd.ad.sdk.imp.splash.a_2, the name the app's release
// build gave it), which is not available here. Own code written from its callers
// (adload/AdManager, tt/JdSplashListener, adapter/SplashAdWrapper).
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.AdListener;

/**
 * 开屏广告：同 Banner，展示后按广告位的倒计时秒数自动关闭（回调 onClose），跳过按钮可提前关闭
 */
public class a_2 extends com.jd.ad.sdk.imp.banner.a_2 {

    public a_2(Activity activity, com.jd.ad.sdk.c.a_2 slot, AdListener listener) {
        super(activity, slot, listener);
    }

    @Override
    public void show(ViewGroup container) {
        super.show(container);
        if (adView != null && container != null && slot.getCountdown() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, slot.getCountdown() * 1000L);
        }
    }

    @Override
    protected void close() {
        handler.removeCallbacksAndMessages(null);
        super.close();
    }
}
