/*
 * Lists candidate templates and already chosen moments for the MV Tim input; mode starts at 0 and
 * both arrays at null.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEAlgorithmInputMVTim implements Serializable {
    public int mode = 0; // default 0
    public VEModelMVTemplateInfo[] template_infos = null; // 模板列表
    public VEModelMVMomentInfo[] moment_infos = null;     // 已选择素材信息
}
