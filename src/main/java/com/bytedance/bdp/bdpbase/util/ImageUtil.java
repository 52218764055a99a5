package com.bytedance.bdp.bdpbase.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image file helpers.
 */
public final class ImageUtil {
    private ImageUtil() {
    }

    /**
     * Decodes source scaled down (by powers of two) until it fits within maxWidth x maxHeight,
     * and writes it to destPath in the given format and quality. False when the source can't be
     * decoded or the file can't be written.
     */
    public static boolean compressImage(File source, int maxWidth, int maxHeight, Bitmap.CompressFormat format,
                                        int quality, String destPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int sample = 1;
        while ((bounds.outWidth + sample - 1) / sample > maxWidth
                || (bounds.outHeight + sample - 1) / sample > maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(destPath)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /** The EXIF orientation tag of the image file (ExifInterface.ORIENTATION_*), 0 when unknown. */
    public static int getExifOrientation(File file) {
        try {
            return new android.media.ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** As getExifOrientation(File), for image bytes (read in place; tempDir is not needed). */
    public static int getExifOrientation(byte[] data, File tempDir) {
        try {
            return new android.media.ExifInterface(new java.io.ByteArrayInputStream(data))
                    .getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Whether the file decodes as an image (its bounds are readable). */
    public static boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * isUrl: path is a url, judged by the extension of its path (a url without one may be an
     * image); else the file at path is decoded as isImageFile(path) does.
     */
    public static boolean isImageFile(String path, boolean isUrl) {
        if (!isUrl) {
            return isImageFile(path);
        }
        String name = android.net.Uri.parse(path).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) {
            return true;
        }
        String ext = name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
        return java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif").contains(ext);
    }
}
