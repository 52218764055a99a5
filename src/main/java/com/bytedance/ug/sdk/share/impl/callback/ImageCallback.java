/*
 * Result of producing an image file: its path, or a failure.
 */
package com.bytedance.ug.sdk.share.impl.callback;

public interface ImageCallback {
    void onSuccess(String imagePath);

    void onFailed();
}
