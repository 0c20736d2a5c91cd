// Stand-in for the JD ad SDK's interstitial ad, which is not available here. Own code written from
// its callers (tt/JdHelper, adapter/FullscreenAdHolder).
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.AdListener;

/**
 * 插屏广告：同 Banner，show(null) 时在对话框中展示，关闭时关掉对话框
 */
public class a_2 extends com.jd.ad.sdk.imp.banner.a_2 {
    private Dialog dialog;

    public a_2(Activity activity, com.jd.ad.sdk.c.a_2 slot, AdListener listener) {
        super(activity, slot, listener);
    }

    @Override
    public void show(ViewGroup container) {
        if (container != null || adView == null) {
            super.show(container);
            return;
        }
        detach();
        dialog = new Dialog(activity);
        dialog.setCancelable(false); // 只能通过关闭按钮关闭，关闭回调不会丢
        dialog.setContentView(adView);
        dialog.show();
        listener.onShow(adView);
    }

    @Override
    protected void close() {
        super.close();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
