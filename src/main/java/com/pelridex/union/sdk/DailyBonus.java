/*
 * Opens a promo web page in a full-screen dialog and relays the page's events to a Listener. show
 * builds the URL from the encoded user id and a new UUID, and exposes a PromoBridge object to the
 * page's JavaScript. Page load errors are reported through AdEventReporter. On dismissal the
 * WebView is destroyed before the listener hears that the page closed. Every listener callback is
 * skipped when the listener is null and receives the full page link.
 */
package com.pelridex.union.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelridex.union.sdk.report.AdEventReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 每日福利活动页：在对话框中打开活动网页，网页通过 JS 接口 PromoBridge 发放奖励
 */
public final class DailyBonus {

    /**
     * 活动页回调，page 为活动页链接
     */
    public interface Listener {
        // 页面展示
        void onPageShow(String page);

        // 领取奖励
        void onReward(double amount, String orderId, boolean available, String page);

        // 页面关闭
        void onPageClose(String page);
    }

    /**
     * 网页调用的 JS 接口（名称 PromoBridge）
     */
    public static final class PromoBridge {
        private final Activity activity;
        private final String page;
        private final Listener listener;

        PromoBridge(Activity activity, String page, Listener listener) {
            this.activity = activity;
            this.page = page;
            this.listener = listener;
        }

        /**
         * Called by the page, on the WebView's JavaScript thread; the listener runs on the UI
         * thread.
         */
        @JavascriptInterface
        public void onReward(final double amount, final String orderId, final boolean available) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With a null listener, a reward call from the page is dropped.
                    if (listener != null) {
                        listener.onReward(amount, orderId, available, page);
                    }
                }
            });
        }
    }

    /**
     * Package-private, so callers get the shared instance from UnionSdk.getDailyBonus.
     */
    DailyBonus() {
    }

    /**
     * Opens the promo page for userId with a fresh request uuid. Load errors of the page are
     * reported with that uuid.
     */
    public void show(final Activity activity, final String userId, final Listener listener) {
        // Each call gets its own uuid, which ties this page open to its error reports.
        final String uuid = UUID.randomUUID().toString();
        String encodedUserId;
        try {
            // Encoding keeps spaces or & in the id from breaking the query, e.g. "a b&c" becomes
            // "a+b%26c"; a null id becomes an empty value.
            encodedUserId = URLEncoder.encode(userId == null ? "" : userId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch exists only to
            // satisfy the checked exception.
            encodedUserId = "";
        }
        final String link = "https://config.example/promo?userId=" + encodedUserId + "&uuid=" + uuid;

        final WebView webView = new WebView(activity);
        // JavaScript must be enabled for the page to reach the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before loadUrl, so the name PromoBridge exists when the page's
        // scripts first run.
        webView.addJavascriptInterface(new PromoBridge(activity, link, listener), "PromoBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This fires for each page the WebView finishes loading, so navigating inside the
                // dialog calls onPageShow again, always with the original link.
                if (listener != null) {
                    listener.onPageShow(link);
                }
            }

            // 主页面加载失败（新版回调的默认实现也会转到这里）
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The report carries the raw userId rather than the encoded one, together with the
                // uuid and the full link.
                AdEventReporter.reportPromoWebError(userId, uuid, errorCode, description, link);
            }
        });

        Dialog dialog = new Dialog(activity);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Destroying here releases the WebView however the dialog is closed, whether by
                // back press or by code.
                webView.destroy();
                if (listener != null) {
                    listener.onPageClose(link);
                }
            }
        });
        dialog.show();
        // Sizes the dialog window itself to the full screen; the content view's MATCH_PARENT only
        // fills whatever size the window has.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Loading starts last, once the client, bridge and dialog are all in place, so the first
        // onPageFinished and any error reach the callbacks above.
        webView.loadUrl(link);
    }
}
