/*
 * A box given by center, width, height and rotateAngle, matching the fields of
 * VEMomentsBimResult.ReframeBoundingBox. The constructor stores all five values unchanged.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMomentBoundingBox implements Serializable {
    public float centerX;
    public float centerY;
    public float width;
    public float height;
    public float rotateAngle;

    public VEModelMomentBoundingBox(float centerX, float centerY, float width, float height, float rotateAngle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.rotateAngle = rotateAngle;
    }
}
