/*
 * Describes one candidate template for the MV Tim input: its id, its video segments, string
 * attributes, a source code and a common-template flag.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMVTemplateInfo implements Serializable {
    public long template_id;
    public VEModelMVVideoSeg[] video_segs = null;
    public String expr;               // 表达式
    public String zip_url;
    public String tag;                // 模板标签
    public String style;              // 模板风格
    public int source;
    public boolean is_common;        // 是否通用模板
}
