/*
 * Test screen that shows the name of the process it runs in and offers a rewarded video button.
 * Unlike MainActivity's cache-and-show cycle, each tap here loads one video and plays it as soon
 * as it arrives. Its callbacks only log, and a load error is shown as a toast with its code and
 * message. The process name is read from /proc for this process's pid.
 */
package org.cocos2dx.javascript.wannuo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tkdzjs.stormvolume.R;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.UnionSdk;
import com.pelridex.union.sdk.VideoAd;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PluginActivity extends Activity {

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin);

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

    /**
     * The label shows the process name read for this pid, or null inside the format when reading
     * fails.
     */
    private void initUI() {
        ((TextView) findViewById(R.id.tv_plugin_page)).setText(getString(R.string.activity_in_process, getProcessName(android.os.Process.myPid())));

        findViewById(R.id.btn_plugin_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PluginActivity.this, "此版本暂不支持插屏广告", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.btn_plugin_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap uses the same slot and mode 1. Repeated taps start separate loads, and
                // each plays its own video when it arrives.
                openRewardVideoAd("100009692001", 1);
            }
        });
    }

    private void openRewardVideoAd(String adSlotId, int mode) {
        AdSlot2 adSlot = new AdSlot2.AdSlotBuilder()
                .setSlotId(adSlotId)
                .setMode(mode)
                .build();
        UnionSdk.getAdManager().loadRewardVideoAd(adSlot, new VideoAd.VideoLoadListener() {
            @Override
            public void onError(int code, String message) {
                // The toast reads "code:message", for example "-1:timeout".
                Toast.makeText(PluginActivity.this, code + ":" + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoaded(VideoAd videoAd) {
                if (videoAd != null) {
                    Log.d("PluginActivity", "激励视频广告请求成功,在合适的地方调用showRewardVideoAd方法");
                    videoAd.setListener(new VideoAd.VideoListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("PluginActivity", "onAdShow");
                        }

                        @Override
                        public void onAdClick() {
                            Log.d("PluginActivity", "onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("PluginActivity", "onAdClose");
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("PluginActivity", "onVideoComplete");
                        }

                        @Override
                        public void onReward(boolean verify, int amount, String name) {
                            Log.d("PluginActivity", "onRewardVerify");
                        }

                        @Override
                        public void onVideoSkipped() {
                            Log.d("PluginActivity", "onSkippedVideo");
                        }
                    });
                    // Playback starts right away in this activity. No reference is kept, so a
                    // later tap always loads again.
                    videoAd.show(PluginActivity.this);
                }
            }
        });
    }


    /**
     * /proc/<pid>/cmdline holds the command line with NUL bytes between arguments and no newline,
     * so readLine returns the whole file. trim then strips trailing NULs because they fall below
     * U+0020: a process named "app:remote" with no arguments yields "app:remote". Any failure,
     * including a missing file, returns null.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            // The check guards against null, which readLine returns for an empty file, before trim
            // is called.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The finally block closes the reader on both the return path and the error path. A
            // failure while closing is only printed.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
