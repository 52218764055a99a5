/*
 * Stand-in for libyuv's JNI helper (a native library that is not served): the same I420 frame
 * operations done in Java. Frames are planar Y, then U, then V at half width and height.
 */
package com.libyuv.util;

public final class YuvUtil {
    private YuvUtil() {
    }

    private interface PixelMap {
        /** Source plane index (x, y) for destination (dx, dy), on a plane of the given sizes. */
        int src(int dx, int dy, int srcW, int srcH, int dstW, int dstH);
    }

    private static void planes(byte[] src, int srcW, int srcH, byte[] dst, int dstW, int dstH, PixelMap map) {
        int srcOff = 0;
        int dstOff = 0;
        for (int p = 0; p < 3; p++) {
            int sw = p == 0 ? srcW : srcW / 2;
            int sh = p == 0 ? srcH : srcH / 2;
            int dw = p == 0 ? dstW : dstW / 2;
            int dh = p == 0 ? dstH : dstH / 2;
            for (int y = 0; y < dh; y++) {
                for (int x = 0; x < dw; x++) {
                    dst[dstOff + y * dw + x] = src[srcOff + map.src(x, y, sw, sh, dw, dh)];
                }
            }
            srcOff += sw * sh;
            dstOff += dw * dh;
        }
    }

    public static void yuvMirrorI420UpDown(byte[] src, int width, int height, byte[] dst) {
        planes(src, width, height, dst, width, height, (x, y, sw, sh, dw, dh) -> (sh - 1 - y) * sw + x);
    }

    /** Rotates clockwise by 0, 90, 180 or 270 degrees; 90 and 270 swap width and height. */
    public static void yuvRotateI420(byte[] src, int width, int height, byte[] dst, int degree) {
        int d = ((degree % 360) + 360) % 360;
        boolean swap = d == 90 || d == 270;
        planes(src, width, height, dst, swap ? height : width, swap ? width : height, (x, y, sw, sh, dw, dh) -> {
            switch (d) {
                case 90:
                    return (sh - 1 - x) * sw + y;
                case 180:
                    return (sh - 1 - y) * sw + (sw - 1 - x);
                case 270:
                    return x * sw + (sw - 1 - y);
                default:
                    return y * sw + x;
            }
        });
    }

    public static void yuvCropI420(byte[] src, int width, int height, byte[] dst, int dstWidth, int dstHeight,
            int left, int top) {
        planes(src, width, height, dst, dstWidth, dstHeight, (x, y, sw, sh, dw, dh) -> {
            int ox = sw == width ? left : left / 2;
            int oy = sh == height ? top : top / 2;
            return Math.min(y + oy, sh - 1) * sw + Math.min(x + ox, sw - 1);
        });
    }

    /** Nearest-neighbour scaling; the filter mode is not used. */
    public static void yuvScaleI420(byte[] src, int width, int height, byte[] dst, int dstWidth, int dstHeight,
            int mode) {
        planes(src, width, height, dst, dstWidth, dstHeight,
                (x, y, sw, sh, dw, dh) -> (y * sh / dh) * sw + (x * sw / dw));
    }

    /** I420 to RGBA bytes (BT.601); the mode is not used. */
    public static void yuvI420ToRGBAIPhone(byte[] src, int width, int height, int mode, byte[] rgba) {
        int uOff = width * height;
        int vOff = uOff + (width / 2) * (height / 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (src[y * width + x] & 0xff) - 16;
                int ci = (y / 2) * (width / 2) + x / 2;
                int u = (src[uOff + ci] & 0xff) - 128;
                int v = (src[vOff + ci] & 0xff) - 128;
                int i = (y * width + x) * 4;
                rgba[i] = clamp((298 * c + 409 * v + 128) >> 8);
                rgba[i + 1] = clamp((298 * c - 100 * u - 208 * v + 128) >> 8);
                rgba[i + 2] = clamp((298 * c + 516 * u + 128) >> 8);
                rgba[i + 3] = (byte) 255;
            }
        }
    }

    private static byte clamp(int value) {
        return (byte) Math.max(0, Math.min(255, value));
    }
}
