package com.bytedance.ug.sdk.share.impl.utils;

import android.graphics.Bitmap;

public class ImageUtils {
    /** The top of a long image, one and a half times as tall as it is wide. */
    public static Bitmap cropLongImage(Bitmap bitmap) {
        int height = Math.min(bitmap.getHeight(), (int) (bitmap.getWidth() * 1.5f));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
    }
}
