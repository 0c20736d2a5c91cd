// Stand-in for the ByteDance/Pangle "TT" ad SDK (com.bytedance.sdk.openadsdk), which is not available:
// the dislike ("not interested") callback type the banner holder sets.
package com.bytedance.sdk.openadsdk;

/**
 * 不喜欢（关闭原因）选择
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
