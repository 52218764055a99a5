/*
 * Assigns one material to a template segment: which material, the start and end times used, an
 * optional crop box and the segment's fragment id.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMaterialSegInfo implements Serializable {
    public int material_id;
    public float start_time;                 // 开始时间
    public float end_time;                   // 结束时间
    public VEModelMomentBoundingBox clip;           // 裁剪区域
    // 固定 ID，算法使用
    public String fragment_id = null;

    /**
     * Takes fragment_id before clip, the reverse of the field order; a null for either is stored
     * as is.
     */
    public VEModelMaterialSegInfo(int material_id, float start_time, float end_time, String fragment_id, VEModelMomentBoundingBox clip) {
        this.material_id = material_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.fragment_id = fragment_id;
        this.clip = clip;
    }
}
