/*
 * Extra data for template recommendation: the current moment id, a cover id and a history of used
 * moment-template pairs; both references are null by default.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMomentTemplateRec implements Serializable {
    public String cur_moment_id = null;     // 当前所使用的 instance id
    public int coverId;
    // 历史记录的 pair
    public VEModelMomentTemplatePair[] used_pairs = null;

}
