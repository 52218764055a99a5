/*
 * Wraps an array of template results; VEAlgorithmOutput uses this one type for both tim_out and
 * mv_tim_out.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEAlgorithmOutputTimMVTim implements Serializable {
    public VEModelMomentTemplateInfo[] templates;

    public VEAlgorithmOutputTimMVTim(VEModelMomentTemplateInfo[] templates) {
        this.templates = templates;
    }
}
