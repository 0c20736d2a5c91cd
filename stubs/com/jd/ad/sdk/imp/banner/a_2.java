// Stand-in for the JD ad SDK's banner ad, which is not available here; the splash and interstitial
// stand-ins build on it. Own code written from its callers (tt/JdHelper, adapter/FeedAdHolder).
package com.jd.ad.sdk.imp.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.ad.sdk.JdAdSdk;
import com.jd.ad.sdk.imp.AdListener;

/**
 * Banner 广告：a() 加载（主线程回调一个普通视图），show(container) 放入容器并回调展示，
 * 点击视图回调点击，点击关闭按钮移除视图并回调关闭
 */
public class a_2 {
    protected final Activity activity;
    protected final com.jd.ad.sdk.c.a_2 slot;
    protected final AdListener listener;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected View adView;

    public a_2(Activity activity, com.jd.ad.sdk.c.a_2 slot, AdListener listener) {
        this.activity = activity;
        this.slot = slot;
        this.listener = listener;
    }

    /**
     * 加载：未初始化或广告位 id 为空时回调 onError
     */
    public void a() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!JdAdSdk.isInitialized()) {
                    listener.onError(40003, "sdk not initialized");
                } else if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(40001, "code id is empty");
                } else {
                    // The ad view is a text label built locally, with no ad request. The JD ad SDK
                    // instead fetches the ad content from its server.
                    adView = createView();
                    listener.onLoaded(adView);
                }
            }
        });
    }

    private View createView() {
        FrameLayout layout = new FrameLayout(activity);
        TextView text = new TextView(activity);
        text.setText("JD ad " + slot.getCodeId());
        layout.addView(text);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        if (slot.isShowClose()) {
            TextView close = new TextView(activity);
            close.setText("×");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        float density = activity.getResources().getDisplayMetrics().density;
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                slot.getWidth() > 0 ? (int) (slot.getWidth() * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                slot.getHeight() > 0 ? (int) (slot.getHeight() * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * 放入容器展示；未加载成功或容器为空时什么都不做
     */
    public void show(ViewGroup container) {
        if (adView == null || container == null) {
            return;
        }
        detach();
        container.removeAllViews();
        container.addView(adView);
        listener.onShow(adView);
    }

    /** 关闭：移除视图并回调 */
    protected void close() {
        if (adView != null) {
            detach();
            listener.onClose(adView);
        }
    }

    protected void detach() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        detach();
        adView = null;
    }
}
