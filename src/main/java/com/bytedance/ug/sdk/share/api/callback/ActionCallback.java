/*
 * Single-method callback; ComponentWxSender passes one whose onReady writes and shares the file.
 */
package com.bytedance.ug.sdk.share.api.callback;

public interface ActionCallback {
    void onReady();
}
