// Stand-in for the ByteDance/Pangle "TT" ad SDK (com.bytedance.sdk.openadsdk), which is not available:
// the ad loader. Each load answers on the main looper with ad objects (as many as the slot's ad count,
// at least one), or with onError when the slot has no code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告加载器
 */
public class TTAdNative {

    /**
     * 本替身发出的广告都是下载类（交互类型4），点击后走下载回调
     */
    static final int INTERACTION_TYPE_DOWNLOAD = 4;
    static final int ERROR_NO_CODE_ID = 40001;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty code id gets ad objects built on the spot, with no network
                // request. The Pangle SDK instead asks its ad server and can report no fill
                // through onError.
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(ERROR_NO_CODE_ID, "codeId is empty");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new TTNativeExpressAd(context, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(ERROR_NO_CODE_ID, "codeId is empty");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                // Here the cached callback follows the load at once. The Pangle SDK sends it only
                // after the video file has been downloaded.
                listener.onRewardVideoCached();
            }
        });
    }

    /**
     * 本地即时应答，不会超过 timeout，所以不回调 onTimeout
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(ERROR_NO_CODE_ID, "codeId is empty");
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context, slot));
            }
        });
    }

    // 主线程执行
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 广告视图：一段文字，右上角一个按钮（关闭/跳过）。整个视图的点击即广告点击。
     */
    static FrameLayout adView(Context context, String text, String button, View.OnClickListener onAdClick,
                              View.OnClickListener onButton) {
        FrameLayout frame = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView btn = new TextView(context);
        btn.setText(button);
        btn.setOnClickListener(onButton);
        frame.addView(btn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        frame.setOnClickListener(onAdClick);
        return frame;
    }

    /**
     * 下载类广告的应用信息（应用名与包名取自代码位），广告的 getMediaExtraInfo() 返回它
     */
    static java.util.Map<String, Object> mediaExtra(AdSlot slot) {
        java.util.Map<String, Object> info = new java.util.HashMap<>();
        info.put("app_name", "app_" + slot.codeId);
        info.put("package_name", "com.example.app_" + slot.codeId.replaceAll("[^A-Za-z0-9_]", "_"));
        return info;
    }

    /**
     * 下载类广告被点击：开始下载，随后下载完成（文件名与应用名取自代码位）
     */
    static void download(final TTAppDownloadListener listener, AdSlot slot) {
        if (listener == null) {
            return;
        }
        final String appName = "app_" + slot.codeId;
        final String fileName = appName + ".apk";
        final long total = 1024 * 1024;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadActive(total, 0, fileName, appName);
                listener.onDownloadFinished(total, fileName, appName);
            }
        });
    }
}
