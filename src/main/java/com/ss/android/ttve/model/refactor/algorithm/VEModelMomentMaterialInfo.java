/*
 * Joins one material id with its basic metadata and its analysis content; these entries fill the
 * material_infos arrays of both input types.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMomentMaterialInfo implements Serializable {
    public int material_id;
    // 素材的基础信息
    public VEModelMomentMetaInfo meta_info;
    public VEModelMomentContentInfo content_info;
}
