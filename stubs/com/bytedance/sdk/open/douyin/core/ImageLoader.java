// Stand-in for the Douyin open SDK's image loader com.bytedance.sdk.open.douyin.core.ImageLoader (outside code, not
// served): no images are fetched, so the target shows the platform's placeholder.
package com.bytedance.sdk.open.douyin.core;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;

public class ImageLoader {
    public static void loadImage(Context context, LoadImageOptions options) {
        if (options.target != null) {
            options.target.setImageResource(android.R.drawable.ic_menu_gallery);
            options.target.setContentDescription(options.uri.toString());
        }
    }
}
