/*
 * Holds a lookup table that turns a ShortcutError constant into a case number, so a switch can
 * branch on a plain int; the static block fills it once when the class is first initialized.
 */
package com.bytedance.bdp.api.shortcut;

import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutResultCallback;

// Ordinal lookup table used by switches over ShortcutError.
public final class ShortcutErrorSwitchMap {
    /**
     * Indexed by ordinal and sized to the enum's constant count; PERMISSION_DENY through
     * UPDATE_DENY get 1 to 4, and any constant not set keeps the default 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$bytedance$bdp$appbase$service$protocol$shortcut$entity$ShortcutResultCallback$ShortcutError = new int[ShortcutResultCallback.ShortcutError.values().length];

    static {
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$shortcut$entity$ShortcutResultCallback$ShortcutError[ShortcutResultCallback.ShortcutError.PERMISSION_DENY.ordinal()] = 1;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$shortcut$entity$ShortcutResultCallback$ShortcutError[ShortcutResultCallback.ShortcutError.FEATURE_UNSUPPORTED.ordinal()] = 2;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$shortcut$entity$ShortcutResultCallback$ShortcutError[ShortcutResultCallback.ShortcutError.TIMEOUT.ordinal()] = 3;
        $SwitchMap$com$bytedance$bdp$appbase$service$protocol$shortcut$entity$ShortcutResultCallback$ShortcutError[ShortcutResultCallback.ShortcutError.UPDATE_DENY.ordinal()] = 4;
    }
}
