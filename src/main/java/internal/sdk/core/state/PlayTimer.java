/*
 * Adds up focused time using elapsedRealtime, which keeps counting through deep sleep and does not
 * jump when the wall clock changes. A startTime of -1 means the timer is not running. start
 * records the time only when stopped, and stop adds the open span only when running, so repeated
 * calls do nothing. All three methods lock the instance.
 */
package internal.sdk.core.state;

import android.os.SystemClock;

/**
 * 游戏时长：窗口获得焦点时开始计时，失去焦点时停止并累加
 */
public class PlayTimer {
    private static volatile PlayTimer instance;
    private long startTime = -1;
    private long playMillis;

    public static PlayTimer getInstance() {
        if (instance == null) {
            synchronized (PlayTimer.class) {
                if (instance == null) {
                    instance = new PlayTimer();
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (startTime >= 0) {
            playMillis += SystemClock.elapsedRealtime() - startTime;
            startTime = -1;
        }
    }

    /**
     * 已累计的秒数（含正在计时的这一段）
     */
    public synchronized int getPlaySeconds() {
        long millis = playMillis;
        if (startTime >= 0) {
            millis += SystemClock.elapsedRealtime() - startTime;
        }
        // Example: 2500 ms already added plus an open span of 1700 ms gives 4200 ms, which is
        // reported as 4 seconds because integer division drops the remainder.
        return (int) (millis / 1000);
    }
}
