/*
 * Holds the tags and the float feature vector that VEAlgorithmOutput.c3_out carries, keeping both
 * passed arrays by reference.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEAlgorithmOutputC3 implements Serializable {
    public VEModelMomentTag[] tags;
    public float[] c3Feature;

    public VEAlgorithmOutputC3(VEModelMomentTag[] tags, float[] c3Feature) {
        this.tags = tags;
        this.c3Feature = c3Feature;
    }
}
