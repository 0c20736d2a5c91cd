// Stand-in for the WN ad SDK's reward video ad (com.pelridex.sdk.WNRewardVideoAd), which is not
// available here. Own code written from the callers (tt/RewardVideoLoader, adapter/RewardVideoAdWrapper).
package com.pelridex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * 激励视频广告。showRewardVideoAd 打开一个全屏对话框：显示时回调 onAdShow，点击广告视图回调 onAdClick
 * （下载类广告 getType()==5 还会走下载回调），播放结束回调 onVideoComplete、onRewardVerify，随后关闭并回调 onAdClose。
 */
public class WNRewardVideoAd {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(WNRewardVideoAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();
    }

    /** 下载类广告（getType()==5）的下载进度回调 */
    public interface DownloadListener {
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);
    }

    private final String slotId;
    private final int type;
    private InteractionListener interactionListener;
    private DownloadListener downloadListener;

    /**
     * @param type 广告类型，5 表示下载类广告
     */
    public WNRewardVideoAd(String slotId, int type) {
        this.slotId = slotId;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final InteractionListener listener = interactionListener;
        TextView adView = new TextView(activity);
        adView.setText("WN reward video " + slotId);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
                DownloadListener download = downloadListener;
                if (type == 5 && download != null) {
                    String fileName = slotId + ".apk";
                    download.onDownloadActive(1024L, 0L, fileName, "WN App");
                    download.onDownloadFinished(1024L, fileName, "WN App");
                }
            }
        });
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdShow();
        }
        // 视频"播放"完毕：先发奖励，再关闭广告页
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!dialog.isShowing()) {
                    return; // 已被用户提前关闭
                }
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 1, "reward");
                }
                dialog.dismiss();
            }
        });
    }
}
