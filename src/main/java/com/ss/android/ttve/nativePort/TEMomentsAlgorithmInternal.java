/*
 * Declares the native entry points of a moments algorithm engine. nativeCreateHandler takes a
 * model mask and returns a long handle, and each other method takes that handle as its first
 * argument: environment init with init and super params, a general result query with input and
 * runtime params, CIM and BIM queries, and environment teardown. Every member is a private native
 * declaration. The static initializer loads the native library when the class is initialised.
 */
package com.ss.android.ttve.nativePort;

import com.ss.android.ttve.model.VEMomentsBimInputImage;
import com.ss.android.ttve.model.VEMomentsBimInputVideo;
import com.ss.android.ttve.model.VEMomentsBimResult;
import com.ss.android.ttve.model.VEMomentsCimInput;
import com.ss.android.ttve.model.VEMomentsCimResult;
import com.ss.android.ttve.model.refactor.VEAlgorithmInitParams;
import com.ss.android.ttve.model.refactor.VEAlgorithmInput;
import com.ss.android.ttve.model.refactor.VEAlgorithmOutput;
import com.ss.android.ttve.model.refactor.VEAlgorithmRuntimeParams;
import com.ss.android.ttve.model.refactor.VEAlgorithmSuperParams;

public class TEMomentsAlgorithmInternal {
    /**
     * Returns the handle that each other native method here takes as its first argument.
     */
    private native long nativeCreateHandler(int enableModelMask);
    private native int nativeInitAlgorithmEnv(long nativeHandle,
                                              VEAlgorithmInitParams initParams,
                                              VEAlgorithmSuperParams superParams);
    private native int nativeDestroyAlgorithmEnv(long nativeHandle);
    private native VEAlgorithmOutput nativeGetAlgorithmResult(long nativeHandle,
                                                              VEAlgorithmInput algorithmInput,
                                                              VEAlgorithmRuntimeParams runtimeParams);

    private native VEMomentsCimResult nativeGetCimInfo(long nativeHandle, VEMomentsCimInput input);
    private native VEMomentsBimResult nativeGetBimImageInfo(long nativeHandle, VEMomentsBimInputImage bimInputImage, int maskModelType);
    private native VEMomentsBimResult nativeGetBimVideoInfo(long nativeHandle, VEMomentsBimInputVideo bimInputVideo, int maskModelType);
    /**
     * The intelligent-template variants take the same input and mask type as the plain BIM
     * queries, plus a flag for background cutout.
     */
    private native VEMomentsBimResult nativeGetIntelligentTemplateBimImageInfo(long nativeHandle, VEMomentsBimInputImage bimInputImage, int maskModelType, boolean isGetBackgroundCutOut);
    private native VEMomentsBimResult nativeGetIntelligentTemplateBimVideoInfo(long nativeHandle, VEMomentsBimInputVideo bimInputVideo, int maskModelType, boolean isGetBackgroundCutOut);

    static {
        NativeLoader.loadLibrary();
    }
}
