package com.bytedance.common.io_preload;

/**
 * Told whether collecting a preload record succeeded.
 */
public interface PreloadCallback {
    void onSuccess();

    void onFailure();
}
