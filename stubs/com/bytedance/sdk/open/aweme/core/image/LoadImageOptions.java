// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.aweme.core.image.LoadImageOptions (outside code, not served).
package com.bytedance.sdk.open.aweme.core.image;

import android.net.Uri;
import android.widget.ImageView;

public class LoadImageOptions {
    public final Uri uri;
    public ImageView target;
    public float bitmapAngle;
    public int targetWidth;
    public int targetHeight;
    public boolean centerInside;

    public LoadImageOptions(Uri uri) {
        this.uri = uri;
    }

    public LoadImageOptions into(ImageView view) {
        this.target = view;
        return this;
    }

    public LoadImageOptions centerInside() {
        this.centerInside = true;
        return this;
    }
}
