/*
 * Handles replies exactly like the style-one callback. The constructor only narrows the style
 * argument to MoreGameStyleTwo.
 */
package internal.sdk.core.ui;

import android.content.Context;

/**
 * MoreGameUrl2 的回复：在主线程用样式二展示
 */
public class MoreGameStyleTwoCallback extends MoreGameStyleOneCallback {

    public MoreGameStyleTwoCallback(MoreGameStyleTwo style, String url, Context context) {
        super(style, url, context);
    }
}
