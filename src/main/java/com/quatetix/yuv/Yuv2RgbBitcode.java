package com.quatetix.yuv;

/**
 * The compiled RenderScript bitcode of the "yuv2rgb_rotator" script, for 32- and 64-bit
 * processes. The script's .rs source is not in the tree, so no bitcode can be generated for this
 * build: both are empty, and creating the script (Yuv2RgbRotator) fails with RSRuntimeException.
 */
public final class Yuv2RgbBitcode {
    private Yuv2RgbBitcode() {
    }

    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
