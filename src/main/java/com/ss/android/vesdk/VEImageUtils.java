package com.ss.android.vesdk;

import android.media.Image;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Class to assist in saving image data into a jpeg or yuv file.
 */
public class VEImageUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static String logTag = "VEImageUtils";

    /**
     * Save an image with the plane buffers into a yuv file.
     *
     * @param planes Image Plane extracted from an Image object.
     * @param width the width of the image data.
     * @param height the height of the image data.
     * @param yuvPath the path of the output yuv file.
     */
    public static void saveYuv(Image.Plane[] planes, int width, int height, String yuvPath) {
        if (PatchProxy.proxy(new Object[]{planes, new Integer(width), new Integer(height), yuvPath}, null, changeQuickRedirect, true, 60923).isSupported) {
            return;
        }
        // A null array is logged and ignored; nothing is thrown.
        if (null == planes) {
            VELogger.warn(logTag, "Input null plane, failed to save yuv!");
            return;
        }

        //Construct the size information header
        if (null != planes[0]) {
            // 16-byte header of four ints in ByteBuffer's default big-endian order, e.g. width
            // 1280 is written as 00 00 05 00.
            ByteBuffer sizeBuffer = ByteBuffer.allocate(4 * 4);
            // Only plane 0's pixel and row strides are recorded; strides of the other planes are
            // not written.
            sizeBuffer.putInt(width).putInt(height).putInt(planes[0].getPixelStride()).putInt(planes[0].getRowStride());
            //write the size to the yuv file
            FileOutputStream yuv = null;
            try {
                // An existing file at yuvPath is truncated and overwritten.
                yuv = new FileOutputStream(yuvPath);
                yuv.write(sizeBuffer.array());

                byte[] temp;
                // Each plane's bytes from its current position to its limit are appended one after
                // another, with no separator between planes.
                for (Image.Plane plane : planes) {
                    ByteBuffer buffer = plane.getBuffer();
                    temp = new byte[buffer.remaining()];
                    buffer.get(temp);
                    yuv.write(temp);
                    // rewind sets the position to 0, whatever it was before the read.
                    buffer.rewind(); //Rewind so the plane buffer can be read again.
                }
            } catch (IOException e) {
                // Write errors are logged and swallowed, and a partly written file may be left
                // behind.
                VELogger.warn(logTag, "save yuv failed!");
                e.printStackTrace();
            } finally {
                if (null != yuv) {
                    try {
                        yuv.close();
                    } catch (IOException e) {
                        VELogger.warn(logTag, "close FileOutputStream failed!");
                        e.printStackTrace();
                    }
                }
            }
        } else {
            VELogger.warn(logTag, "save yuv failed, plane is null");
        }
    }

    /**
     * Save a jpeg data into file.
     *
     * @param data jpeg data.
     * @param jpegPath the path of the output file.
     */
    public static void saveJpeg(byte[] data, String jpegPath) {
        if (PatchProxy.proxy(new Object[]{data, jpegPath}, null, changeQuickRedirect, true, 60924).isSupported) {
            return;
        }
        if (null == data) {
            VELogger.warn(logTag, "Input null data, failed to save jpeg!");
            return;
        }
        FileOutputStream jpeg = null;
        try {
            // The bytes are written as given; nothing here checks that they are valid JPEG data,
            // and an existing file is overwritten.
            jpeg = new FileOutputStream(jpegPath);
            jpeg.write(data, 0, data.length);
        } catch (IOException e) {
            VELogger.warn(logTag, "save jpeg failed\uff01");
            e.printStackTrace();
        } finally {
            if (null != jpeg) {
                try {
                    jpeg.close();
                } catch (IOException e) {
                    VELogger.warn(logTag, "close FileOutputStream failed!");
                    e.printStackTrace();
                }
            }
        }
    }
}
