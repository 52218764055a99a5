/*
 * Turns CheckSessionError ordinals into case numbers for a switch: SESSION_IS_EMPTY reads 1,
 * SESSION_IS_EXPIRED reads 2, and any other constant reads 0.
 */
package com.bytedance.bdp.appbase.cpapi.account;

import com.bytedance.bdp.appbase.service.protocol.platform.entity.CheckSessionError;

// Ordinal lookup table used by switches over CheckSessionError.
public final class CheckSessionErrorSwitchMap {
    /**
     * Filled once by the static block at class initialization; because it is indexed by ordinal,
     * the slots follow the enum as loaded.
     */
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$platform$entity$CheckSessionError = new int[CheckSessionError.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$platform$entity$CheckSessionError[CheckSessionError.SESSION_IS_EMPTY.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$platform$entity$CheckSessionError[CheckSessionError.SESSION_IS_EXPIRED.ordinal()] = 2;
    }
}
