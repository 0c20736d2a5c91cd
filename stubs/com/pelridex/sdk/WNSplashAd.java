// Stand-in for the WN ad SDK's splash ad (com.pelridex.sdk.WNSplashAd), which is not available
// here. Own code written from the caller (adapter/SplashAdWrapper).
package com.pelridex.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 开屏广告：getView 给出一个普通视图（广告 + "跳过"按钮），贴到窗口时回调 onAdShow，点击广告回调 onAdClick，
 * 点击"跳过"回调 onAdSkip，展示 5 秒后回调 onAdTimeOver
 */
public class WNSplashAd {

    public interface InteractionListener {
        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();

        void onAdClick(View view);
    }

    private final FrameLayout view;
    private InteractionListener listener;
    private boolean finished;

    public WNSplashAd(Context context) {
        view = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText("WN splash");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(view);
                }
            }
        });
        view.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finished && listener != null) {
                    finished = true;
                    listener.onAdSkip();
                }
            }
        });
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v);
                }
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!finished && listener != null) {
                            finished = true;
                            listener.onAdTimeOver();
                        }
                    }
                }, 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }
}
