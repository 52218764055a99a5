/*
 * Pairs a fixed moment id with the material entries chosen for it, as listed in
 * VEAlgorithmInputMVTim.moment_infos.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMVMomentInfo implements Serializable {
    public VEModelMomentMaterialInfo[] material_infos = null; // 已选择素材信息
    public String moment_id;          // 固定 ID，算法使用
}
