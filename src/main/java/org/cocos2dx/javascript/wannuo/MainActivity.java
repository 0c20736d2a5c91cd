/*
 * Runs a test screen whose buttons drive an ad SDK, and offers static helpers that take the
 * calling Activity and show banner, interstitial and rewarded video ads. The helpers keep ad state
 * in static fields: the banner container and last banner, plus the cached reward video and the key
 * its replies report. Results go back to the script side as JavaScript strings passed to
 * HRSdkEvent.AndroidCallJs, naming cc.AnysdkMgr handlers. Rewarded video runs in a cycle:
 * openRewardVideoAd loads and caches, showRewardVideoAd plays and clears the cache, and the close
 * callback loads the next one.
 */
package org.cocos2dx.javascript.wannuo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaren.api.util.KLog;
import com.brasaren.api.util.MD5Util;
import com.brasaren.api.event.HRSdkEvent;
import com.tkdzjs.stormvolume.R;
import com.pelridex.union.sdk.DailyBonus;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.InterstitialAd;
import com.pelridex.union.sdk.RewardAd;
import com.pelridex.union.sdk.UnionSdk;
import com.pelridex.union.sdk.VideoAd;

import kr.co.namee.permissiongen.b_2;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private Dialog dialog;
    /**
     * Holds whatever the banner load callback last received, including null. hideBanner calls
     * destroy() on it when it is not null.
     */
    static InterstitialAd bannerAd;
    /**
     * Banner host. It is created on the first openBannerAd in an activity, and reused by every
     * later call from that activity.
     */
    public static ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // check permission
        b_2.a(MainActivity.this, 100, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});

        // initUI must follow setContentView, because every findViewById inside it needs the
        // inflated layout; called earlier, each lookup would return null and the listener setup
        // would throw.
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void initUI() {

        findViewById(R.id.btn_main_feed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "此版本暂不支持信息流广告", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.btn_main_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = findViewById(R.id.et_main_banner);
                try {
                    // The field must read "W*H" with integers: "640*100" gives rate_w 640 and
                    // rate_h 100. "640" alone throws ArrayIndexOutOfBoundsException and "a*b"
                    // throws NumberFormatException, and both end in the toast below. The star is
                    // escaped because split takes a regular expression.
                    String[] rate = editText.getText().toString().split("\\*");
                    int rate_w = Integer.valueOf(rate[0]);
                    int rate_h = Integer.valueOf(rate[1]);
                    // Typing "-1*-1" passes the -1 markers through, so openBannerAd falls back to
                    // its 600x90 default.
                    openBannerAd(MainActivity.this, "100000344001", rate_w, rate_h);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "Banner尺寸解析错误", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btn_main_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = findViewById(R.id.et_main_dialog);

                try {
                    String[] rate = editText.getText().toString().split("\\*");
                    // 仅校验尺寸格式
                    Integer.valueOf(rate[0]);
                    Integer.valueOf(rate[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "插屏尺寸解析错误", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btn_main_splash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SplashActivity only calls finish when it is done, so this screen comes back on
                // top afterwards.
                startActivity(new Intent(MainActivity.this, SplashActivity.class));
            }
        });

        findViewById(R.id.btn_main_daily_bonus).setOnClickListener(new View.OnClickListener() {
            // The field is looked up once, when initUI builds this listener after the layout is
            // set. onClick then reads its current text on each tap.
            EditText editText = findViewById(R.id.et_main_daily_bonus);

            @Override
            public void onClick(View v) {
                UnionSdk.getDailyBonus().show(
                        MainActivity.this,
                        editText.getText().toString(),
                        new DailyBonus.Listener() {
                            @Override
                            public void onPageShow(String page) {
                                KLog.d("lzy->", "onPageShow " + page);
                            }

                            @Override
                            public void onReward(double amount, String orderId, boolean available, String page) {
                                //领取成功，提示用户
                                KLog.d("lzy->", "onReward " + amount + " " + orderId + " " + available + " " + page);
                                // The toast joins the four reward values with spaces, e.g. "0.5 A1
                                // true home".
                                Toast.makeText(MainActivity.this, amount + " " + orderId + " " + available + " " + page, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onPageClose(String page) {
                                KLog.d("lzy->", "onPageClose " + page);
                            }
                        });
            }
        });

        findViewById(R.id.btn_main_plugin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PluginActivity.class));
            }
        });

        ((TextView) findViewById(R.id.tv_sdk_version)).setText(getString(R.string.main_sdk_version, UnionSdk.getVersion()));
    }

    /**
     * Attaches or reuses a bottom-aligned container, requests a banner and shows it there once a
     * non-null ad loads. A -1 for either size picks that side's default: (-1, -1) gives 600x90,
     * while (320, -1) gives 320x90.
     */
    public static void openBannerAd(final Activity activity, String androidSlotId, int rate_w, int rate_h) {
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.BOTTOM;

        // Only the first call from this activity inflates and attaches. Later calls from it skip
        // this block and reuse the same container.
        if (container == null || container.getContext() != activity) {
            View adView = activity.getLayoutInflater().inflate(R.layout.banner_ad_show, null);
            container = adView.findViewById(R.id.banner_container);

            // The container stays hidden until a banner arrives, so a failed load leaves no empty
            // strip at the bottom.
            container.setVisibility(View.GONE);
            adView.setPadding(0, 0, 0, 0);
            activity.addContentView(adView, adParams);
        }

        AdSlot2 adSlot = new AdSlot2.AdSlotBuilder()
                .setSlotId(androidSlotId)
                .setRate(rate_w == -1 ? 600f : rate_w, rate_h == -1 ? 90f : rate_h)
                .setRefreshInterval(30)
                .build();
        UnionSdk.getAdManager().loadBannerAd(activity, adSlot, new InterstitialAd.InterstitialLoadListener() {
            @Override
            public void onError(int code, String message) {
                KLog.d("lzy->", "message=" + message);
            }

            @Override
            public void onLoaded(InterstitialAd interstitialAd) {
                bannerAd = interstitialAd;
                if (interstitialAd != null) {
                    KLog.d("lzy->", "Banner广告请求成功,在合适的地方调用render()方法");
                    interstitialAd.setListener(new InterstitialAd.InterstitialListener() {
                        @Override
                        public void onAdShow() {
                            KLog.d("lzy->", "onAdShow");
                        }

                        @Override
                        public void onAdClick() {
                            KLog.d("lzy->", "onAdClick");
                        }

                        @Override
                        public void onAdClose() {
                            KLog.d("lzy->", "onAdDismiss");
                        }
                    });
                    // The container is made visible only on this path, after a non-null load,
                    // right before the ad is placed into it.
                    container.setVisibility(View.VISIBLE);
                    interstitialAd.show(activity, container);
                }
            }
        });
    }

    /*隐藏Banner广告*/
    public static void hideBanner(Activity activity) {
        // Callers may be on any thread, and view changes must run on the UI thread, so the work is
        // posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    if (bannerAd != null) {
                        bannerAd.destroy();
                    }
                    // Hiding keeps the container attached, so a later openBannerAd from the same
                    // activity reuses it without inflating again.
                    container.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A callbackFlag of -1 suppresses both JS callbacks. Any other value sends '0' on the (int,
     * String) callback and '1' from onAdClose(). Default size is 300x450.
     */
    public static void openInterstitialAd(final Activity activity, String androidSlotId, int rate_w, int rate_h, final int callbackFlag) {

        AdSlot2 adSlot = new AdSlot2.AdSlotBuilder()
                .setSlotId(androidSlotId)
                .setRate(rate_w == -1 ? 300f : rate_w, rate_h == -1 ? 450f : rate_h)
                .build();
        // Each call makes a new request and shows the result from its load callback. Nothing is
        // cached, unlike the reward video.
        UnionSdk.getAdManager().loadInterstitialAd(activity, adSlot, new RewardAd.RewardLoadListener() {
            @Override
            public void onError(int code, String message) {
                KLog.d("lzy->", "message=" + message);
                if (callbackFlag != -1)
                    HRSdkEvent.AndroidCallJs("cc.AnysdkMgr.InterstitialCallback('0')");
            }

            @Override
            public void onLoaded(RewardAd rewardAd) {

                if (rewardAd != null) {
                    KLog.d("lzy->", "插屏广告请求成功,在合适的地方调用showInterstitialAd方法");
                    rewardAd.setListener(new RewardAd.RewardListener() {
                        @Override
                        public void onAdShow() {
                            KLog.d("lzy->", "onAdShow");
                        }

                        @Override
                        public void onAdClick() {
                            KLog.d("lzy->", "onAdClick");
                        }

                        @Override
                        public void onAdClose() {
                            KLog.d("lzy->", "onAdDismiss");
                            if (callbackFlag != -1)
                                HRSdkEvent.AndroidCallJs("cc.AnysdkMgr.InterstitialCallback('1')");
                        }
                    });

                    // The ad is shown as soon as it loads, with no separate show step.
                    rewardAd.show(activity);
                }
            }
        });
    }

    /*展示已拉取到的视频广告*/
    public static void showRewardVideoAd(final Activity activity, String key) {

        // If nothing is cached, nothing plays now and key is not updated. The load only fills the
        // cache, so the caller has to call again after it arrives.
        if (unionRewardVideoAd != null) {
            // key is set before show because the reward and skip callbacks read the static field
            // when they fire, not when the ad was loaded.
            MainActivity.key = key;
            KLog.e("showRewardVideoAd:" + unionRewardVideoAd);
            unionRewardVideoAd.show(activity);
            // An ad plays once: until the reload after its close is in, the next call loads one.
            unionRewardVideoAd = null;
        } else {
            openRewardVideoAd(activity, "100009692001", 1);
        }
    }

    /**
     * Replaced by each non-null load result, cleared by the show. showRewardVideoAd uses whatever
     * is held here.
     */
    static VideoAd unionRewardVideoAd;
    /**
     * Most recent key given to showRewardVideoAd. Every reply hashes whatever value is here when
     * it is sent, including error replies from reloads.
     */
    static String key;

    /**
     * The retry and reload paths below always use slot "100009692001" and mode 1, whatever this
     * call received.
     */
    public static void openRewardVideoAd(final Activity activity, String androidSlotId, int mode) {
        AdSlot2 adSlot = new AdSlot2.AdSlotBuilder()
                .setSlotId(androidSlotId)
                .setMode(mode)
                .build();
        // No activity is given to the load. The captured one is used only for replies and for
        // later reloads.
        UnionSdk.getAdManager().loadRewardVideoAd(adSlot, new VideoAd.VideoLoadListener() {
            @Override
            public void onError(int code, String message) {
                KLog.e("openRewardVideoAd->onError:" + code + "," + message);
                KLog.d("lzy->", "message = " + message);

                // Sends code -1, then requests again after 10 s, so a lasting failure (no network)
                // does not loop at once. The other codes are 0 from onVideoSkipped() and 1 when the
                // boolean in onReward(boolean, int, String) is true.
                sendRewardCallback(activity, -1,null, key);

                // The retry is posted to the main looper, so it runs on the UI thread whatever
                // thread delivered onError.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openRewardVideoAd(activity, "100009692001", 1);
                    }
                }, 10_000);

            }

            /*视频加载成功回调*/
            @Override
            public void onLoaded(VideoAd videoAd) {
                KLog.e("openRewardVideoAd->onLoad:" + videoAd);

                if (videoAd != null) {
                    // Only a non-null result replaces the cache, so a null load leaves any earlier
                    // cached ad in place.
                    unionRewardVideoAd = videoAd;
                    KLog.d("lzy->", "激励视频广告请求成功,在合适的地方调用showRewardVideoAd方法");
                    videoAd.setListener(new VideoAd.VideoListener() {
                        @Override
                        public void onAdShow() {
                            KLog.d("lzy->", "onAdShow");
                        }

                        @Override
                        public void onAdClick() {
                            KLog.d("lzy->", "onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose() {
                            KLog.d("lzy->", "onAdClose");
                            // Requests a new one after the close, so the next showRewardVideoAd can
                            // find an object cached.
                            openRewardVideoAd(activity, "100009692001", 1);
                        }

                        @Override
                        public void onVideoComplete() {
                            KLog.d("lzy->", "onVideoComplete");
                        }

                        @Override
                        public void onReward(boolean verify, int amount, String name) {
                            // A false verify sends no reply. The amount and name are not part of
                            // the reply either way.
                            if (verify) {
                                sendRewardCallback(activity, 1,null, key);
                            }
                            KLog.d("lzy->", "onRewardVerify");
                        }

                        @Override
                        public void onVideoSkipped() {
                            KLog.d("lzy->", "onSkippedVideo");

                            // A skip sends code 0. The close callback still runs its reload, so
                            // the cache refills either way.
                            sendRewardCallback(activity, 0,null, key);

                        }
                    });
                }
            }

            // Sends cc.AnysdkMgr.RewardCallback a JSON text such as {"code":1,"key":"<hash>"}.
            // Every shown caller passes null for eCpm, so that field is left out. If put throws,
            // the error is only printed and the partly built object is still sent.
            final void sendRewardCallback(Activity activity, int code,String eCpm, String key) {
                JSONObject jsonObject = new JSONObject();
                // The key is hashed twice: MD5Util first hashes key alone, then hashes that hash
                // joined with the string returned by a_2.c(activity).
                String strMD5 = MD5Util.getStrMD5(MD5Util.getStrMD5(key) + com.b.a.a_2.c(activity));
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("key", strMD5);
                    if (eCpm != null)
                        jsonObject.put("eCpm", eCpm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // org.json writes names and strings in double quotes, so wrapping the whole text
                // in single quotes makes it one JavaScript string argument.
                HRSdkEvent.AndroidCallJs("cc.AnysdkMgr.RewardCallback('" + jsonObject.toString() + "')");
            }
        });
    }
}
