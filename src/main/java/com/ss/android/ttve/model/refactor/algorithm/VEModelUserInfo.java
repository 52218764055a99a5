/*
 * User attributes: a place string, null by default, plus age and boy_prob floats.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelUserInfo implements Serializable {
    public String place = null;
    public float age;
    public float boy_prob;
}
