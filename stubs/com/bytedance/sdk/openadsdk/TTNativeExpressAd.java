// Stand-in for the ByteDance/Pangle "TT" ad SDK (com.bytedance.sdk.openadsdk), which is not available:
// one template (express) ad — banner, interstitial or feed — with a plain view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 模板广告。render() 回调 onRenderSuccess；视图上屏（或 showInteractionExpressAd）回调一次 onAdShow；
 * 点击视图回调 onAdClicked（下载类广告随后走下载回调）；右上角按钮：插屏弹窗中为关闭（onAdDismiss），
 * 否则打开“不感兴趣”选择（DislikeInteractionCallback）。
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final AdSlot slot;
    private FrameLayout view;
    private ExpressAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Activity dislikeActivity;
    private Dialog dialog;
    private boolean shown;
    private int slideIntervalTime;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = TTAdNative.adView(context, "ad", "×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, getInteractionType());
                }
                TTAdNative.download(downloadListener, TTNativeExpressAd.this.slot);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                } else {
                    showDislike();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void onShow() {
        if (!shown && listener != null) {
            shown = true;
            listener.onAdShow(view, getInteractionType());
        }
    }

    private void showDislike() {
        final TTAdDislike.DislikeInteractionCallback callback = dislikeCallback;
        if (callback == null || dislikeActivity == null) {
            return;
        }
        final String[] reasons = {"不感兴趣"};
        new AlertDialog.Builder(dislikeActivity)
                .setItems(reasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onSelected(which, reasons[which], false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        callback.onCancel();
                    }
                })
                .show();
        callback.onShow();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeActivity = activity;
        this.dislikeCallback = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public java.util.Map<String, Object> getMediaExtraInfo() {
        return TTAdNative.mediaExtra(slot);
    }

    public int getInteractionType() {
        // Always the download type in this stub, whichever ad was loaded, whereas Pangle reports
        // each ad's own interaction type (browser, landing page and so on), so only the download
        // branch of a caller's type handling is ever reached here.
        return TTAdNative.INTERACTION_TYPE_DOWNLOAD;
    }

    // 轮播间隔(ms)：只有一条广告，没有可轮换的
    public void setSlideIntervalTime(int intervalMs) {
        this.slideIntervalTime = intervalMs;
    }

    public void render() {
        if (view != null && listener != null) {
            // Success is reported synchronously on the calling thread and onRenderFail is never
            // called, whereas Pangle renders the template asynchronously and can report a render
            // failure.
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        }
    }

    public View getExpressAdView() {
        return view;
    }

    /**
     * 插屏：在 activity 上弹窗展示，关闭弹窗回调 onAdDismiss
     */
    public void showInteractionExpressAd(Activity activity) {
        if (view == null || dialog != null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
        onShow();
    }

    public void destroy() {
        listener = null;
        downloadListener = null;
        dislikeCallback = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
