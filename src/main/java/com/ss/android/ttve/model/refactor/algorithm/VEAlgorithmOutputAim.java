/*
 * Wraps the moments array carried by VEAlgorithmOutput.aim_out, storing the caller's array
 * reference without copying.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEAlgorithmOutputAim implements Serializable {
    public VEModelAiMomentInfo[] moments;

    public VEAlgorithmOutputAim(VEModelAiMomentInfo[] moments) {
        this.moments = moments;
    }
}
