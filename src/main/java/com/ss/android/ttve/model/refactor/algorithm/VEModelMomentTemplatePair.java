/*
 * Records one moment id together with the template id and source it was used with.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMomentTemplatePair implements Serializable {
    public String moment_id = null;
    public long template_id;
    public int moment_source;
}
