/*
 * Checks that HRSdkEvent.AndroidCallJs hands each script to the GL thread rather than running it
 * on the caller. A task first blocks the GL thread on a latch and two scripts are queued. Nothing
 * may reach Cocos2dxJavascriptJSBridge.evaluated until the latch is released. After release both
 * scripts must appear in the order they were sent.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasaren.api.event.HRSdkEvent;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJSBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import support.Async;

@RunWith(RobolectricTestRunner.class)
public class GameJsBridgeTest {
    @Test
    public void androidCallJsEvaluatesEachScriptInOrderOnTheGlThread() throws Exception {
        // evaluated is shared static state, so it is emptied before counting.
        Cocos2dxJavascriptJSBridge.evaluated.clear();
        final CountDownLatch glBusy = new CountDownLatch(1);
        // Occupies the GL thread so that anything AndroidCallJs queues has to wait behind this
        // task.
        Cocos2dxHelper.runOnGLThread(() -> {
            try {
                glBusy.await();
            } catch (InterruptedException ignored) {
            }
        });
        HRSdkEvent.AndroidCallJs("cc.AnysdkMgr.RewardCallback('1')");
        HRSdkEvent.AndroidCallJs("cc.AnysdkMgr.InterstitialCallback('0')");
        // queued behind the GL thread's work, not run on the caller's thread
        assertTrue(Cocos2dxJavascriptJSBridge.evaluated.isEmpty());
        // Releasing the latch lets the queued scripts run.
        glBusy.countDown();
        Async.until(() -> Cocos2dxJavascriptJSBridge.evaluated.size() == 2);
        assertEquals(Arrays.asList("cc.AnysdkMgr.RewardCallback('1')", "cc.AnysdkMgr.InterstitialCallback('0')"),
                Cocos2dxJavascriptJSBridge.evaluated);
    }
}
