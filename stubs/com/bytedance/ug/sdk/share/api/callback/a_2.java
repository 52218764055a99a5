// Stand-in for the share SDK: an image load callback.
package com.bytedance.ug.sdk.share.api.callback;

import android.graphics.Bitmap;

public interface a_2 {
    void a(Bitmap bitmap);

    void a();
}
