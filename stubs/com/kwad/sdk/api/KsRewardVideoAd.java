// Stand-in for the Kuaishou ad SDK's reward video ad (com.kwad.sdk.api), which is not available
// here. Own code written from its callers (tt/AdCache, adapter/RewardVideoAdWrapper).
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * 激励视频广告。showRewardVideoAd 打开一个全屏对话框：开始播放回调 onVideoPlayStart，点击广告视图回调
 * onAdClicked，播放结束回调 onVideoPlayEnd、onRewardVerify，随后关闭并回调 onPageDismiss。
 */
public class KsRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private final String posId;
    private RewardAdInteractionListener interactionListener;

    KsRewardVideoAd(String posId) {
        this.posId = posId;
    }

    /** 1：下载类广告（本替身的广告都是下载类） */
    public int getInteractionType() {
        return 1;
    }

    /** 下载类广告的应用信息：应用名与包名取自广告位 */
    public java.util.Map<String, Object> getMediaExtraInfo() {
        java.util.Map<String, Object> info = new java.util.HashMap<>();
        info.put("app_name", "app_" + posId);
        info.put("package_name", "com.example.app_" + posId.replaceAll("[^A-Za-z0-9_]", "_"));
        return info;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        final RewardAdInteractionListener listener = interactionListener;
        TextView adView = new TextView(activity);
        adView.setText("KS reward video " + posId
                + (config != null && config.isShowLandscape() ? " (landscape)" : " (portrait)"));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onPageDismiss();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            // The stub ends play on the next main-loop turn and never calls onVideoPlayError,
            // whereas the Kuaishou SDK runs the actual video to its end and reports playback
            // failures through that callback.
            listener.onVideoPlayStart();
        }
        // 视频"播放"完毕：先回调播放结束与奖励，再关闭广告页
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!dialog.isShowing()) {
                    return; // 已被用户提前关闭
                }
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                }
                dialog.dismiss();
            }
        });
    }
}
