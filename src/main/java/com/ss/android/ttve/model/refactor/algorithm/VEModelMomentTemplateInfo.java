/*
 * One template result: its id, its source and the material assignment for each segment. The
 * constructor takes template_source before segs, unlike the field order, and stores the array
 * reference.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMomentTemplateInfo implements Serializable {
    public long template_id;
    public VEModelMaterialSegInfo[] segs = null;
    public int template_source;

    public VEModelMomentTemplateInfo(long template_id, int template_source, VEModelMaterialSegInfo[] segs) {
        this.template_id = template_id;
        this.template_source = template_source;
        this.segs = segs;
    }
}
