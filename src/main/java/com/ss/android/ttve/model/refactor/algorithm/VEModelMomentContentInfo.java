/*
 * Holds analysis results for one material: leader and porn flags, a similarity id, total and
 * listed scores, tags, face-library ids and face features; every array starts null.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMomentContentInfo implements Serializable {
    public boolean is_leader;
    public boolean is_porn;
    public long simId;
    public VEModelMomentScoreInfo total_score_info;
    public VEModelMomentScoreInfo[] score_infos = null;
    public VEModelMomentTag[] moment_tags = null;
    public int[] people_id = null;  // 人脸库的id数组
    public VEModelMomentFaceFeature[] face_features = null;
}
