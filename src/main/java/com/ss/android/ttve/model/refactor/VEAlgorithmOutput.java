/*
 * Carries the result of one algorithm run in one of two shapes: an error-only instance, or one
 * holding up to four result groups. Each constructor sets only its own fields. As a result,
 * algorithmError stays null in a success result, and all four outputs stay null in an error
 * result.
 */
package com.ss.android.ttve.model.refactor;

import androidx.annotation.Keep;

import com.ss.android.ttve.model.refactor.algorithm.VEAlgorithmOutputAim;
import com.ss.android.ttve.model.refactor.algorithm.VEAlgorithmOutputC3;
import com.ss.android.ttve.model.refactor.algorithm.VEAlgorithmOutputTimMVTim;

import java.io.Serializable;

@Keep
public class VEAlgorithmOutput implements Serializable {
    public VEAlgorithmError algorithmError;

    public VEAlgorithmOutputAim aim_out;
    public VEAlgorithmOutputTimMVTim tim_out;
    /**
     * tim_out and mv_tim_out share one type, so only the field chosen tells the two results apart.
     */
    public VEAlgorithmOutputTimMVTim mv_tim_out;
    public VEAlgorithmOutputC3 c3_out;

    public VEAlgorithmOutput(VEAlgorithmError algorithmError) {
        this.algorithmError = algorithmError;
    }

    public VEAlgorithmOutput(
            VEAlgorithmOutputAim aim_out,
            VEAlgorithmOutputTimMVTim tim_out,
            VEAlgorithmOutputTimMVTim mv_tim_out,
            VEAlgorithmOutputC3 c3_out
    ) {
        this.aim_out = aim_out;
        this.tim_out = tim_out;
        this.mv_tim_out = mv_tim_out;
        this.c3_out = c3_out;
    }
}
