/*
 * Shared log tag and ad slot ids; FeedRecyclerActivity uses TAG for its log lines and FEED_SLOT
 * for its feed request.
 */
package org.cocos2dx.javascript.wannuo;

public class DemoConstants {
    public static final String TAG = "lzy->";
    public static final String REWARD_VIDEO_SLOT_PORTRAIT = "YOUR_REWARD_VIDEO_SLOT_ID";
    public static final String REWARD_VIDEO_SLOT_LANDSCAPE = "YOUR_REWARD_VIDEO_SLOT_ID";
    public static final String BANNER_SLOT = "YOUR_BANNER_SLOT_ID";
    public static final String FEED_SLOT = "";
    public static final String INTERSTITIAL_SLOT = "YOUR_INTERSTITIAL_SLOT_ID";
    public static final String SPLASH_SLOT = "YOUR_SPLASH_SLOT_ID";
}
