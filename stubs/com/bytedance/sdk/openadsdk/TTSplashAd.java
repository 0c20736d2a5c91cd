// Stand-in for the ByteDance/Pangle "TT" ad SDK (com.bytedance.sdk.openadsdk), which is not available:
// one splash ad with a plain view, a skip button and a countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 开屏广告。视图上屏回调 onAdShow 并开始倒计时，到时 onAdTimeOver；点“跳过”onAdSkip；
 * 点击视图 onAdClicked（下载类广告随后走下载回调）。
 */
public class TTSplashAd {

    /**
     * 开屏展示时长(ms)
     */
    static final long SHOW_DURATION_MS = 5000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Context context;
    private final AdSlot slot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout view;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean shown;
    private boolean finished;

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            finished = true;
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }
    };

    TTSplashAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public java.util.Map<String, Object> getMediaExtraInfo() {
        return TTAdNative.mediaExtra(slot);
    }

    public int getInteractionType() {
        // Fixed download type in this stub; Pangle returns the interaction type of the ad that was
        // actually loaded.
        return TTAdNative.INTERACTION_TYPE_DOWNLOAD;
    }

    public View getSplashView() {
        if (view != null) {
            return view;
        }
        view = TTAdNative.adView(context, "ad", "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, getInteractionType());
                }
                TTAdNative.download(downloadListener, slot);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeOver);
                if (listener != null) {
                    listener.onAdSkip();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (shown) {
                    return;
                }
                shown = true;
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
                handler.postDelayed(timeOver, SHOW_DURATION_MS);
            }

            // 视图离屏后不再倒计时
            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(timeOver);
            }
        });
        return view;
    }
}
