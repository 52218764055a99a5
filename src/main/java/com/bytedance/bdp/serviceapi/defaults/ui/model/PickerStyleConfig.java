package com.bytedance.bdp.serviceapi.defaults.ui.model;

import android.graphics.Color;

/**
 * The colours a picker is drawn in.
 */
public class PickerStyleConfig {
    public int positiveColor = Color.parseColor("#F85959");
    public int negativeCheckBoxColor = Color.parseColor("#E8E8E8");
    public int requiredCheckBoxColor = Color.parseColor("#F85959");
    public int transparentColor = Color.TRANSPARENT;

    /** Black at one of five strengths, 1 the strongest. */
    public int getBlackColor(int level) {
        int alpha = Math.max(0x33, 0xFF - (Math.max(1, level) - 1) * 0x33);
        return Color.argb(alpha, 0, 0, 0);
    }
}
