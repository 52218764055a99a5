/*
 * Wraps one native algorithm handle that is stored statically and shared by every caller.
 * initAlgorithm releases any earlier handle, creates a new one and configures it. The setters and
 * start methods pass that stored handle to the matching native call, and release frees it and puts
 * back the -1 sentinel. Calls made before a successful initAlgorithm pass -1 or a failed handle
 * value to the native side.
 */
package com.ss.android.ttve.nativePort;

import androidx.annotation.Keep;

import com.ss.android.ttve.model.VEAlgorithmResult;

@Keep
public class TEAlgorithmUtils {
    /**
     * The value -1 means no handle is held; release skips the native call only when the value is
     * exactly -1.
     */
    static long mHandler = -1;

    public static int initAlgorithm(boolean bEnableFace,
                                    boolean bEnableC1,
                                    boolean bEnableC3,
                                    boolean bEnableFaceClusting,
                                    boolean bEnableFaceShot,
                                    boolean bEnableImageSimilarity,
                                    long faceModelPath,
                                    long c3ModelPath,
                                    int w,
                                    int h,
                                    int deep) {
        // Releasing first means a repeated init frees the previous native handle instead of
        // holding two at once.
        release();
        mHandler = nativeCreateHandler();
        // A non-positive handle counts as a failed create: the method returns -106 without calling
        // native init, and mHandler keeps the failed value.
        if (mHandler <= 0) {
            return -106;
        }

        // the size arguments are handed to the native side in its order (w, h, deep)
        return nativeInitAlgorithm(mHandler, bEnableFace, bEnableC1, bEnableC3, bEnableFaceClusting, bEnableFaceShot, bEnableImageSimilarity, faceModelPath, c3ModelPath, w, h, deep);
    }

    public static int setFaceParam(int paramType, float value) {
        return nativeSetFaceParam(mHandler, paramType, value);
    }

    public static int setC1Param(int paramType, float value) {
        return nativeSetC1Param(mHandler, paramType, value);
    }

    public static int setFaceClustingParam(int paramType, float value) {
        return nativeSetFaceClustingParam(mHandler, paramType, value);
    }

    public static void release() {
        if (mHandler == -1) {
            return;
        }

        nativeRelease(mHandler);
        // Resetting to the sentinel turns a second release into a no-op.
        mHandler = -1;
    }

    public static VEAlgorithmResult start(String imagePath, boolean bFront) {
        return nativeStart(mHandler, imagePath, bFront);
    }

    public static VEAlgorithmResult startSimilarity(byte[][] datasets) {
        // The count comes from the outer array length, so a null array throws before the native
        // call is reached.
        return nativeStartSimilarity(mHandler, datasets, datasets.length);
    }

    public static VEAlgorithmResult startFaceClusting(float[] datasets, int faceCount) {
        // The length passed is the total number of floats in the flat array, and the face count is
        // passed separately beside it.
        return nativeStartFaceClusting(mHandler, datasets, datasets.length, faceCount);
    }

    private native static long nativeCreateHandler();

    private native static int nativeInitAlgorithm(long handler,
                                                  boolean bEnableFace,
                                                  boolean bEnableC1,
                                                  boolean bEnableC3,
                                                  boolean bEnableFaceClusting,
                                                  boolean bEnableFaceShot,
                                                  boolean bEnableImageSimilarity,
                                                  long faceModelPath,
                                                  long c3ModelPath,
                                                  int w,
                                                  int h,
                                                  int deep);

    private native static int nativeSetFaceParam(long handler, int paramType, float value);
    private native static int nativeSetC1Param(long handler, int paramType, float value);
    private native static int nativeSetFaceClustingParam(long handler, int paramType, float value);

    private native static void nativeRelease(long handler);

    private native static VEAlgorithmResult nativeStart(long handler, String imagePath, boolean bFront);
    private native static VEAlgorithmResult nativeStartSimilarity(long handler, byte[][] datasets, int count);
    private native static VEAlgorithmResult nativeStartFaceClusting(long handler, float[] datasets, int length, int faceCount);

    static {
        // Loading the library in the static initializer binds the native methods before any static
        // call in this class can reach them.
        NativeLoader.loadLibrary();
    }
}
