/*
 * Groups the inputs used for both inputAim and inputTim of VEAlgorithmInput: material entries, a
 * chosen template id, user data and optional recommendation extras.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEAlgorithmInputAimTim implements Serializable {
    public VEModelMomentMaterialInfo[] material_infos = null;// 所有素材信息
    public long template_id;                        // 选择的模板
    public VEModelUserInfo user_info;               // 用户信息
    public VEModelMomentTemplateRec template_rec_extra = null;        // 额外信息模板推荐用
}
