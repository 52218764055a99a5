/*
 * Describes one segment slot in a template: a fixed fragment id, a crop ratio defaulting to 0,
 * start and end times, source duration, group id and material type string.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMVVideoSeg implements Serializable {
    public String fragment_id;        // 固定 ID，算法使用
    public float crop_ratio = 0.0f;
    public float start_time;          // 开始时间
    public float end_time;            // 结束时间
    public float source_duration;     // 输入内容时长
    public int group_id;                 // 分组Id
    public String material_type;      // 类型
}
