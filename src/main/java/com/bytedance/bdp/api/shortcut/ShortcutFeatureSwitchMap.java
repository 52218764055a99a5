/*
 * Lookup table from ShortcutError ordinal to case number in which only FEATURE_UNSUPPORTED is set,
 * to 1; every other constant reads the default 0 and so reaches a switch's default branch.
 */
package com.bytedance.bdp.api.shortcut;

import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutResultCallback;

// Ordinal lookup table used by a switch that only handles FEATURE_UNSUPPORTED.
public final class ShortcutFeatureSwitchMap {
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$shortcut$entity$ShortcutResultCallback$ShortcutError = new int[ShortcutResultCallback.ShortcutError.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$shortcut$entity$ShortcutResultCallback$ShortcutError[ShortcutResultCallback.ShortcutError.FEATURE_UNSUPPORTED.ordinal()] = 1;
    }
}
