/*
 * Settings for one call; serviceIndex starts at -1 until a caller sets it, the others at 0 and
 * false.
 */
package com.ss.android.ttve.model.refactor;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEAlgorithmRuntimeParams implements Serializable {
    public int serviceIndex = -1;
    public long algorithmConfig;
    public boolean isCancel;
}
