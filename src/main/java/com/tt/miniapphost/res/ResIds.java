package com.tt.miniapphost.res;

import com.tt.miniapphost.R;

/**
 * Transitions that follow the layout direction: primary is a screen leaving (towards the end edge), secondary one
 * arriving (from the end edge); the Rtl ones mirror the Ltr ones.
 */
public class ResIds {
    public static final int primaryLtr = R.anim.slide_out_right;
    public static final int primaryRtl = R.anim.microapp_i_slide_out_left;
    public static final int secondaryLtr = R.anim.microapp_i_slide_in;
    public static final int secondaryRtl = R.anim.microapp_i_slide_in_left;
}
