// Stand-in for the Cocos2d-x engine helper (org.cocos2dx.lib.Cocos2dxHelper), which is not
// available here. Own code written from the caller (HRSdkEvent.AndroidCallJs).
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 引擎 GL 线程：runOnGLThread 把任务放到唯一的 "GLThread" 线程上按顺序执行
 */
public class Cocos2dxHelper {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GLThread");
            t.setDaemon(true);
            return t;
        }
    });

    public static void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
