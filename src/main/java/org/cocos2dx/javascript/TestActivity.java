/*
 * Test screen that initializes the SDK and has button handlers for checking the channel metadata,
 * the OAID value and the more-games views. onCreate stores the activity and its frame layout in
 * static fields and asks for phone-state and storage permissions when any is missing. It then
 * calls hrsdk init at once, without waiting for the user's answer, because the permission request
 * is asynchronous.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hook.ActivityHook;

import com.brasaren.api.common.ToastUtil;
import com.brasaren.api.hrsdk;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.MetaUtil;
import com.tkdzjs.stormvolume.R;

public class TestActivity extends Activity {

    public static Activity activity;
    public static FrameLayout mFrameLayout;
    /**
     * Order matters: the check below reads these by index 0 to 2, and the same array is passed to
     * the request.
     */
    String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ActivityHook.attach(this);
        activity = this;

        mFrameLayout = findViewById(R.id.mFrameLayout);
        // Runtime permissions exist only from Android M. If any one of the three is missing, all
        // three are requested with request code 110.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, permissions[2]) != PackageManager.PERMISSION_GRANTED) {
                //申请所需权限
                ActivityCompat.requestPermissions(this, permissions, 110);
            }
        }

        hrsdk.getInstance().init(activity);
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs; reads
     * the application's HRChannel meta-data, then logs and shows it.
     */
    public void btn1(View view) {
        String channelName = MetaUtil.getInstance().getMetaStrOfApplication(this, "HRChannel");
        KLog.e(channelName);
        ToastUtil.show(channelName);
    }

    public void btn2(View view) {
        KLog.e(DeviceUtil.getOaid());
    }

    public void btn4(View view) {
        hrsdk.getInstance().showMoreGame(1);
    }

    public void btn5(View view) {
        hrsdk.getInstance().showMoreGame(2);
    }

    public void btn3(View view) {
    }
}
