/*
 * Connects the view tree's focus callback to the PlayTimer singleton. Several gains or losses in a
 * row do no harm, because start and stop each ignore a call made in the wrong state.
 */
package internal.sdk.core.report;

import android.content.Context;
import android.view.ViewTreeObserver;

import internal.sdk.core.state.PlayTimer;

/**
 * 游戏窗口焦点：获得焦点开始计时，失去焦点停止计时
 */
public class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public WindowFocusListener(ReportManager manager, Context context) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            PlayTimer.getInstance().start();
        } else {
            PlayTimer.getInstance().stop();
        }
    }
}
