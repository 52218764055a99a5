/*
 * Builds the fallback PermissionSettingsConfig used when no stored or parsed settings are
 * available. Its package-private constructor limits creation to this package, where
 * PermissionSettings$$Impl makes it through its instance creator.
 */
package com.ss.android.common.app.permission.setting;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.common.app.permission.PermissionManager2;

public class DefaultPermissionSettingsFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    DefaultPermissionSettingsFactory() {
    }

    /**
     * Returns a new object on every call, so a caller can change its copy without affecting the
     * others.
     */
    public PermissionSettingsConfig createDefault() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47370);
        if (proxy.isSupported) {
            return (PermissionSettingsConfig) proxy.result;
        }
        PermissionSettingsConfig permissionSettingsConfig = new PermissionSettingsConfig();
        permissionSettingsConfig.expirationTime = 172800L;
        permissionSettingsConfig.forceRequest = 1;
        permissionSettingsConfig.refuseForceRequestSwitch = "";
        permissionSettingsConfig.openPermissionController = 0;
        permissionSettingsConfig.permissionSwitch = "";
        // When isUseInLite or isUseInTouTiao is true, both report flags become 1 and the dialog
        // switch lists the two location permissions separated by a semicolon; otherwise the flags
        // are 0 and the switch is empty.
        if (PermissionManager2.isUseInLite() || PermissionManager2.isUseInTouTiao()) {
            permissionSettingsConfig.reportPermission = 1;
            permissionSettingsConfig.reportPermissionStack = 1;
            permissionSettingsConfig.permissionDialogSwitch = "android.permission.ACCESS_COARSE_LOCATION;android.permission.ACCESS_FINE_LOCATION";
        } else {
            permissionSettingsConfig.reportPermission = 0;
            permissionSettingsConfig.reportPermissionStack = 0;
            permissionSettingsConfig.permissionDialogSwitch = "";
        }
        return permissionSettingsConfig;
    }
}
