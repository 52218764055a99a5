/*
 * Holds a decoded bitmap together with its EXIF metadata as one value; both stay null when built
 * with the no-argument constructor.
 */
package com.ss.android.bytedcert.i;

import android.graphics.Bitmap;
import android.media.ExifInterface;

public class BitmapExif {
    private Bitmap bitmap = null;
    private ExifInterface exif = null;

    public BitmapExif() {
        bitmap = null;
        exif = null;
    }

    public BitmapExif(Bitmap bitmap, ExifInterface exif) {
        this.bitmap = bitmap;
        this.exif = exif;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ExifInterface getExif() {
        return exif;
    }
}
