// Stand-in for the Cocos2d-x JavaScript bridge (org.cocos2dx.lib.Cocos2dxJavascriptJSBridge), which
// is not available here. Own code written from the caller (HRSdkEvent.AndroidCallJs): there is no
// JS engine, so each script is recorded and logged.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * JS 桥：evalString 记录收到的脚本（按顺序）并写日志
 */
public class Cocos2dxJavascriptJSBridge {
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    public static void evalString(String script) {
        evaluated.add(script);
        Log.d("Cocos2dxJS", "evalString: " + script);
    }
}
