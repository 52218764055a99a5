/*
 * Four float edges, declared left, right, bottom, top rather than left, top, right, bottom.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelRectF implements Serializable {
    public float left;
    public float right;
    public float bottom;
    public float top;
}
