/*
 * Holds a raw pixel array with its width and height, and copies it into a new Android Bitmap on
 * demand. The array is stored as passed in, and newBitmap reads it as pixels of the chosen config
 * without converting it.
 */
package com.alvabex.image.heif;

import android.graphics.Bitmap;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.nio.ByteBuffer;

public class HeifData {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final byte[] data;
    public final int width;
    public final int height;

    public HeifData(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public Bitmap newBitmap(Bitmap.Config config) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 45071);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        // Null or empty data, or a width or height of zero or less, returns null.
        // copyPixelsFromBuffer needs enough bytes for every pixel, so a 4x2 ARGB_8888 bitmap needs
        // 4*2*4 = 32 bytes.
        if (this.data != null && this.data.length > 0 && this.width > 0 && this.height > 0) {
            if (config == null) config = Bitmap.Config.ARGB_8888;
            Bitmap result = Bitmap.createBitmap(this.width, this.height, config);
            result.copyPixelsFromBuffer(ByteBuffer.wrap(this.data));
            return result;
        }
        return null;
    }
}
