/*
 * Splash screen that loads a full-screen ad into a container and closes once the ad ends, fails or
 * cannot show, or once the user leaves and returns. Closing only calls finish, so control goes
 * back to the activity beneath it. Flags set in onPause guide the exits: mForceGoMain makes the
 * next onResume close the screen.
 */
package org.cocos2dx.javascript.wannuo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.tkdzjs.stormvolume.R;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.BannerAd;
import com.pelridex.union.sdk.UnionSdk;

// Splash Ad Demo
public class SplashActivity extends Activity {

    private FrameLayout mSplashContainer;
    private boolean mForceGoMain;
    /**
     * While this is true, one dismiss case leaves closing to onResume.
     */
    private boolean mActivityPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        loadSplashAd();
    }

    /**
     * 从其他页面返回时直接结束开屏页
     */
    @Override
    protected void onResume() {
        if (mForceGoMain) {
            goToMainActivity();
        }
        mActivityPaused = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 点击开屏广告之后就不要停留在当前的SplashActivity
        mForceGoMain = true;
        mActivityPaused = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {

        // 加载开屏广告
        AdSlot2 adSlot = new AdSlot2.AdSlotBuilder()
                .setSlotId("100000303001")
                .setRate(1080, 1920)
                .build();
        // The last argument, 3 * 1000, is passed to the SDK's load call along with the slot.
        UnionSdk.getAdManager().loadSplashAd(SplashActivity.this, adSlot, new BannerAd.BannerLoadListener() {
            @Override
            public void onError(int code, String message) {
                goToMainActivity();
            }

            @Override
            public void onLoaded(BannerAd banner) {
                banner.setListener(new BannerAd.BannerListener() {
                    //开屏广告展示时回调
                    @Override
                    public void onAdShow(View view) {
                        Log.d("lzy->", "开屏广告展示");
                    }

                    //开屏广告点击时回调
                    @Override
                    public void onAdClick(View view) {
                        Log.d("lzy->", "开屏广告点击");
                    }

                    //开屏广告跳过时回调
                    @Override
                    public void onAdDismiss() {
                        Log.d("lzy->", "开屏广告跳过");
                        // 页面已暂停时不再跳转
                        if (banner.getCode() == 2) {
                            if (!mActivityPaused) {
                                goToMainActivity();
                            }
                        } else
                            goToMainActivity();
                    }
                });
                // If show returns false, the screen closes right away instead of waiting for a
                // dismiss.
                if (!banner.show(SplashActivity.this, mSplashContainer)) goToMainActivity();

            }
        }, 3 * 1000);

    }


    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // Clearing the container before finish removes the ad view from the screen.
        mSplashContainer.removeAllViews();
        finish();
    }

    /**
     * Back presses are ignored, so the screen closes only through the ad callbacks or onResume.
     */
    @Override
    public void onBackPressed() {
        // 开屏页屏蔽返回键
    }
}
