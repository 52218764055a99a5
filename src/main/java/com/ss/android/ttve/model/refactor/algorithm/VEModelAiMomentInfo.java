/*
 * Describes one moment returned in VEAlgorithmOutputAim: identifying strings, a cover id, a
 * version, the ids of the materials it uses and the template and source it goes with. The single
 * constructor assigns every field directly, with no validation and no copying of the id array.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelAiMomentInfo implements Serializable {
    // 固定 ID，算法使用
    public String moment_id;
    public String type;
    public String title;
    public String effect_id;
    public String extra;
    // for cover material
    public int coverId;
    public int version;
    /**
     * Int ids, the same type as VEModelMomentMaterialInfo.material_id.
     */
    public int[] material_ids;
    public long template_id;
    public int moment_source;

    /**
     * coverId and version sit between extra and material_ids in the parameter list; both are int,
     * so swapping them at a call site still compiles.
     */
    public VEModelAiMomentInfo(
            String moment_id,
            String type,
            String title,
            String effect_id,
            String extra,
            int coverId,
            int version,
            int[] material_ids,
            long template_id,
            int moment_source
    ) {
        this.moment_id = moment_id;
        this.type = type;
        this.title = title;
        this.effect_id = effect_id;
        this.extra = extra;
        this.coverId = coverId;
        this.version = version;
        this.material_ids = material_ids;
        this.template_id = template_id;
        this.moment_source = moment_source;
    }
}
