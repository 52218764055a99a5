/*
 * Bundles the input for one call: parameter groups for the Aim, Tim and MV Tim inputs, plus buffer
 * and video metadata that stay null until a caller assigns them.
 */
package com.ss.android.ttve.model.refactor;

import androidx.annotation.Keep;

import com.ss.android.ttve.model.refactor.algorithm.VEAlgorithmInputAimTim;
import com.ss.android.ttve.model.refactor.algorithm.VEAlgorithmInputMVTim;

import java.io.Serializable;

@Keep
public class VEAlgorithmInput implements Serializable {
    public VEAlgorithmInputAimTim inputAim;
    public VEAlgorithmInputAimTim inputTim;
    public VEAlgorithmInputMVTim inputMVTim;

    public VEAlgorithmBufferInfo bufferInfo = null;
    public VEAlgorithmVideoMeta videoMeta = null;
}
