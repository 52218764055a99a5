/*
 * Holds an error report from algorithm processing as two int codes and an int array, all stored as
 * passed without checks.
 */
package com.ss.android.ttve.model.refactor;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEAlgorithmError implements Serializable {
    public int algErrorBit;
    public int[] algError;
    public int befError;

    public VEAlgorithmError(int algErrorBit, int[] algError, int befError) {
        this.algErrorBit = algErrorBit;
        this.algError = algError;
        this.befError = befError;
    }
}
