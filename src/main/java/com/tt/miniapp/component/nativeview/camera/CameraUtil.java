/*
 * Converts camera frames between byte layouts and computes zoom values from camera2
 * characteristics. getBytesFromImageAsType copies each plane of an Image into arrays, with its
 * strides, for getBytesFromPlaneBufferAsType, which strips row padding and repacks Y, U and V into
 * one of four layouts. copyOneTileYUV goes the other way, writing a rectangle of a planar buffer
 * into an Image's planes. getMaxZoom and getZoomRect read sensor characteristics to bound zoom and
 * crop for it. Every method first calls PatchProxy.proxy and returns its result when isSupported
 * is set.
 */
package com.tt.miniapp.component.nativeview.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class CameraUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "tma_CameraUtil";

    /**
     * Values for the type argument of getBytesFromPlaneBufferAsType: 0 and 3 give planar chroma (U
     * then V, or V then U), 1 and 2 give interleaved chroma (UV, or VU).
     */
    public static final int NV21 = 2;
    public static final int YUV420P = 0;
    public static final int YUV420SP = 1;
    public static final int YV12 = 3;

    public static byte[] getBytesFromImageAsType(Image image, int type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{image, new Integer(type)}, null, changeQuickRedirect, true, 71185);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        byte[][] planeData = new byte[planes.length][];
        int[] pixelStrides = new int[planes.length];
        int[] rowStrides = new int[planes.length];
        for (int planeIndex = 0; planeIndex < planes.length; planeIndex++) {
            pixelStrides[planeIndex] = planes[planeIndex].getPixelStride();
            rowStrides[planeIndex] = planes[planeIndex].getRowStride();
            // Arrays are sized to buffer capacity, so they keep row padding and interleaved bytes
            // that the conversion later steps over using the saved strides.
            planeData[planeIndex] = new byte[planes[planeIndex].getBuffer().capacity()];
            planes[planeIndex].getBuffer().get(planeData[planeIndex]);
        }
        return getBytesFromPlaneBufferAsType(planeData, pixelStrides, rowStrides, width, height, type);
    }

    /**
     * Returns null, after logging, when the lookup throws, so callers must handle a null result.
     */
    public static Float getMaxZoom(CameraCharacteristics cameraCharacteristics) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cameraCharacteristics}, null, changeQuickRedirect, true, 71187);
        if (proxy.isSupported) {
            return (Float) proxy.result;
        }
        try {
            return cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        } catch (Exception e) {
            BdpLogger.e(TAG, e);
            return null;
        }
    }

    /**
     * Zoom 0 returns the full active array; otherwise a 4000x3000 array at zoom 2 gives a
     * 2000x1500 crop with left 1000 and top 750, i.e. Rect(1000, 750, 3000, 2250). Offsets come
     * from the array's width and height, not its left and top.
     */
    public static Rect getZoomRect(float zoom, CameraCharacteristics cameraCharacteristics) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(zoom), cameraCharacteristics}, null, changeQuickRedirect, true, 71188);
        if (proxy.isSupported) {
            return (Rect) proxy.result;
        }
        Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (zoom == 0.0F) {
            return rect;
        }
        // Centered crop of the active sensor area scaled down by the zoom factor
        int cropWidth = (int) (rect.width() / zoom);
        int cropHeight = (int) (rect.height() / zoom);
        int cropLeft = (rect.width() - cropWidth) / 2;
        int cropTop = (rect.height() - cropHeight) / 2;
        return new Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
    }

    /**
     * Needs equal-size rectangles and even sizes and coordinates, because chroma positions are
     * luma positions halved; otherwise IllegalArgumentException is thrown before anything is
     * written. srcBuffer holds a srcWidth x srcHeight planar frame and its position is moved while
     * reading.
     */
    public static void copyOneTileYUV(ByteBuffer srcBuffer, Image dstImage, int srcWidth, int srcHeight, Rect srcRect, Rect dstRect) {
        int subsample;
        int planeOffset;
        if (PatchProxy.proxy(new Object[]{srcBuffer, dstImage, new Integer(srcWidth), new Integer(srcHeight), srcRect, dstRect}, null, changeQuickRedirect, true, 71186).isSupported) {
            return;
        }
        if (srcRect.width() != dstRect.width() || srcRect.height() != dstRect.height()) {
            throw new IllegalArgumentException("src and dst rect size are different!");
        } else if (srcWidth % 2 != 0 || srcHeight % 2 != 0 || srcRect.left % 2 != 0 || srcRect.top % 2 != 0 || srcRect.right % 2 != 0 || srcRect.bottom % 2 != 0 || dstRect.left % 2 != 0 || dstRect.top % 2 != 0 || dstRect.right % 2 != 0 || dstRect.bottom % 2 != 0) {
            throw new IllegalArgumentException("src or dst are not aligned!");
        } else {
            BdpLogger.d(TAG, "copyOneTileYUV: image size ", dstImage.getWidth(), dstImage.getHeight());
            Image.Plane[] planes = dstImage.getPlanes();
            for (int planeIndex = 0; planeIndex < planes.length; planeIndex++) {
                ByteBuffer planeBuffer = planes[planeIndex].getBuffer();
                int pixelStride = planes[planeIndex].getPixelStride();
                // Clamps the copy to the source's right and bottom edges, so a rectangle hanging
                // past the frame copies only the part that exists.
                int copyWidth = Math.min(srcRect.width(), srcWidth - srcRect.left);
                int copyHeight = Math.min(srcRect.height(), srcHeight - srcRect.top);
                // Source is planar: full-size Y plane followed by quarter-size U and V planes
                if (planeIndex > 0) {
                    // For a 640x480 source, plane 1 starts at (4*640*480)/4 = 307200, right after
                    // Y, and plane 2 at (5*640*480)/4 = 384000, after the 76800-byte U plane.
                    planeOffset = (((planeIndex + 3) * srcWidth) * srcHeight) / 4;
                    subsample = 2;
                } else {
                    subsample = 1;
                    planeOffset = 0;
                }
                // Each row repositions both buffers: the source to (top/subsample + row) rows of
                // srcWidth/subsample bytes plus left/subsample past the plane start, the
                // destination by the plane's row stride and left scaled by pixel stride, so
                // destination padding and interleaving are kept.
                for (int row = 0; row < copyHeight / subsample; row++) {
                    ((Buffer) srcBuffer).position(((((srcRect.top / subsample) + row) * srcWidth) / subsample) + planeOffset + (srcRect.left / subsample));
                    ((Buffer) planeBuffer).position((((dstRect.top / subsample) + row) * planes[planeIndex].getRowStride()) + ((dstRect.left * pixelStride) / subsample));
                    for (int col = 0; col < copyWidth / subsample; col++) {
                        planeBuffer.put(srcBuffer.get());
                        // With pixel stride above 1, bytes are skipped between samples but not
                        // after a row's last one, so the position is not pushed past a plane
                        // buffer ending at that sample, which would make position() throw.
                        if (pixelStride > 1 && col != (copyWidth / subsample) - 1) {
                            ((Buffer) planeBuffer).position((pixelStride - 1) + planeBuffer.position());
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects planes in order Y, U, V; a fourth plane, or an unknown type, throws
     * IllegalStateException. Chroma is gathered into uData and vData first, then written after the
     * ySize luma bytes in the chosen layout.
     */
    public static byte[] getBytesFromPlaneBufferAsType(byte[][] planeData, int[] pixelStrides, int[] rowStrides, int width, int height, int type) {
        int rowStride;
        int pixelStride;
        int srcIndex;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{planeData, pixelStrides, rowStrides, new Integer(width), new Integer(height), new Integer(type)}, null, changeQuickRedirect, true, 71184);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;
        int ySize = width * height;
        int chromaSize = ySize >> 2;
        // Length is the bit count the platform gives for format 35 times ySize / 8; the code below
        // fills ySize + 2 * chromaSize bytes of it.
        byte[] result = new byte[ImageFormat.getBitsPerPixel(35) * ySize / 8];
        int length = planeData.length;
        byte[] uData = new byte[chromaSize];
        byte[] vData = new byte[chromaSize];
        for (int planeIndex = 0; planeIndex < length; planeIndex++) {
            if (planeIndex == 0) {
                pixelStride = pixelStrides[planeIndex];
                rowStride = rowStrides[planeIndex];
                srcIndex = 0;
                int dstIndex = 0;
                for (int row = 0; row < height; row++) {
                    int col = 0;
                    while (col < width) {
                        result[dstIndex] = planeData[planeIndex][srcIndex];
                        col++;
                        dstIndex++;
                        srcIndex += pixelStride;
                    }
                    // A row moves the index width * pixelStride; the adjustment brings the total
                    // to one rowStride, e.g. width 640, rowStride 704, stride 1 moves 640 then 64,
                    // landing on 704. Other strides get no adjustment.
                    if (pixelStride == 2) {
                        srcIndex += rowStride - (width * 2);
                    } else if (pixelStride == 1) {
                        srcIndex += rowStride - (halfWidth * 2);
                    }
                }
            } else if (planeIndex != 1 && planeIndex != 2) {
                throw new IllegalStateException("Unexpected num of planes: " + planeIndex);
            } else {
                pixelStride = pixelStrides[planeIndex];
                rowStride = rowStrides[planeIndex];
                srcIndex = 0;
                int dstIndex = 0;
                // Chroma is read at half width and height; with stride 2 a row advances halfWidth
                // * 2 = width before the rowStride - width step, again totalling rowStride.
                for (int row = 0; row < halfHeight; row++) {
                    for (int col = 0; col < halfWidth; col++) {
                        if (planeIndex == 1) {
                            uData[dstIndex] = planeData[planeIndex][srcIndex];
                        } else {
                            vData[dstIndex] = planeData[planeIndex][srcIndex];
                        }
                        dstIndex++;
                        srcIndex += pixelStride;
                    }
                    if (pixelStride == 2) {
                        srcIndex += rowStride - width;
                    } else if (pixelStride == 1) {
                        srcIndex += rowStride - halfWidth;
                    }
                }
            }
        }
        if (type == 0) {
            System.arraycopy(uData, 0, result, ySize, chromaSize);
            System.arraycopy(vData, 0, result, ySize + chromaSize, chromaSize);
        } else if (type == 1) {
            int outIndex = ySize;
            for (int chromaIndex = 0; chromaIndex < chromaSize; chromaIndex++) {
                int nextIndex = outIndex + 1;
                result[outIndex] = uData[chromaIndex];
                outIndex = nextIndex + 1;
                result[nextIndex] = vData[chromaIndex];
            }
        } else if (type == 2) {
            int outIndex = ySize;
            for (int chromaIndex = 0; chromaIndex < chromaSize; chromaIndex++) {
                int nextIndex = outIndex + 1;
                result[outIndex] = vData[chromaIndex];
                outIndex = nextIndex + 1;
                result[nextIndex] = uData[chromaIndex];
            }
        } else if (type == 3) {
            System.arraycopy(vData, 0, result, ySize, chromaSize);
            System.arraycopy(uData, 0, result, ySize + chromaSize, chromaSize);
        } else {
            throw new IllegalStateException("Unexpected value: " + type);
        }
        return result;
    }
}
