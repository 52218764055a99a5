/*
 * Holds a lookup table that turns ProcessMatchMode constants into small case numbers, filled once
 * when the class is initialized.
 */
package com.bytedance.lego.init.filter;

import com.bytedance.lego.init.config.ProcessMatchMode;

public final class ProcessMatchSwitchMapA {
    // Maps each ProcessMatchMode ordinal to its switch case index.
    public static final int[] PROCESS_MATCH_MODE_SWITCH_INDEX = new int[ProcessMatchMode.values().length];

    static {
        // Only ENDWITH and CONTAIN get nonzero entries; every other mode keeps the array default
        // of 0.
        PROCESS_MATCH_MODE_SWITCH_INDEX[ProcessMatchMode.ENDWITH.ordinal()] = 1;
        PROCESS_MATCH_MODE_SWITCH_INDEX[ProcessMatchMode.CONTAIN.ordinal()] = 2;
    }

}
