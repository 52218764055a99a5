/*
 * Per-face analysis values: an id, a VEModelRectF box, yaw, pitch and roll, probabilities,
 * quality, age and happy score, close to VEMomentsBimResult.FaceFeature but without a Bbox.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMomentFaceFeature implements Serializable {
    public long faceId;
    public VEModelRectF rect;
    public float yaw;
    public float pitch;
    public float roll;
    public float realFaceProb;
    public float quality;
    public float boy_prob;
    public float age;
    public float happy_score;
}
