/*
 * One content tag: a numeric id, a name, an integer type and a confidence. The no-argument
 * constructor leaves the numbers at 0 and name null; the other sets all four.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMomentTag implements Serializable {
    public long tag_id;
    public String name;
    public int type;
    public float confidence;

    public VEModelMomentTag() {
    }

    public VEModelMomentTag(long tag_id, String name, int type, float confidence) {
        this.tag_id = tag_id;
        this.name = name;
        this.type = type;
        this.confidence = confidence;
    }
}
