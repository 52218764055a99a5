/*
 * Result of a video download: the saved file's path, or a failure.
 */
package com.bytedance.ug.sdk.share.impl.callback;

public interface VideoCallback {
    void onSuccess(String videoPath);

    void onFailed();
}
