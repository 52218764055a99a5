/*
 * Callback for an image load: the bitmap on success, or a failure.
 */
package com.bytedance.ug.sdk.share.api.callback;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onSuccess(Bitmap image);

    void onFail();
}
