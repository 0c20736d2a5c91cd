// Stand-in for the ByteDance/Pangle "TT" ad SDK (com.bytedance.sdk.openadsdk), which is not available:
// one reward video ad, played as a plain view in a dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 激励视频。showRewardVideoAd 弹窗“播放”：onAdShow；播完（主线程下一轮）onVideoComplete、
 * onRewardVerify（奖励名称与数量取自 AdSlot），然后关闭 onAdClose。
 * 播完前点右上角按钮或返回键即跳过：onSkippedVideo、onAdClose，没有奖励。点击视频：onAdVideoBarClick。
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private Dialog dialog;
    private boolean completed;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public java.util.Map<String, Object> getMediaExtraInfo() {
        return TTAdNative.mediaExtra(slot);
    }

    public int getInteractionType() {
        // Fixed download type in this stub, unlike Pangle, which returns the loaded ad's own
        // interaction type.
        return TTAdNative.INTERACTION_TYPE_DOWNLOAD;
    }

    // 每条广告只能展示一次
    public void showRewardVideoAd(Activity activity) {
        if (dialog != null) {
            return;
        }
        final RewardAdInteractionListener l = listener;
        final Dialog d = new Dialog(activity);
        dialog = d;
        d.setContentView(TTAdNative.adView(activity, "video", "×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onAdVideoBarClick();
                }
                TTAdNative.download(downloadListener, slot);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        }));
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (l != null) {
                    if (!completed) {
                        l.onSkippedVideo();
                    }
                    l.onAdClose();
                }
            }
        });
        d.show();
        if (l != null) {
            l.onAdShow();
        }
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                if (!d.isShowing()) {
                    return;
                }
                completed = true;
                if (l != null) {
                    // The stub never calls onVideoError, and the reward always verifies with error
                    // code 0, whereas Pangle can report a playback error or a reward check that
                    // fails.
                    l.onVideoComplete();
                    l.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
                }
                d.dismiss();
            }
        });
    }
}
