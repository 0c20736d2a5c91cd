// Stand-in for an unknown third-party library class (com.b.a.a_2), which is not available here.
// Own code written from the caller (MainActivity: the reward-key salt).
package com.b.a;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * c(context)：由包名导出的、每个应用固定的字符串（奖励 key 的盐）
 */
public final class a_2 {
    public static String c(Context context) {
        return UUID.nameUUIDFromBytes(context.getPackageName().getBytes(Charset.forName("UTF-8"))).toString();
    }
}
