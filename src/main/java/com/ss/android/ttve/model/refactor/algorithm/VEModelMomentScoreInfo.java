/*
 * One score record with a timestamp and six scores, every field defaulting to 0.0f. It matches
 * VEMomentsBimResult.ScoreInfo field for field under snake_case names.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMomentScoreInfo implements Serializable {
    public float timestamps = 0.0f;
    public float score = 0.0f;
    public float face_score = 0.0f;
    public float quality_score = 0.0f;
    public float sharpness_score = 0.0f;
    public float meaningless_score = 0.0f;
    public float portrait_score = 0.0f;
}
