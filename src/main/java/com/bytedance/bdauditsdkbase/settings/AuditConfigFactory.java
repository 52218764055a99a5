/*
 * Builds the fallback BDAuditConfig used when stored settings are absent or cannot be parsed,
 * keeping the field defaults but setting requestApplistPermission to false explicitly.
 */
package com.bytedance.bdauditsdkbase.settings;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AuditConfigFactory {

    public static ChangeQuickRedirect changeQuickRedirect;

    public BDAuditConfig createDefaultConfig() {
        // When the hotfix proxy reports support, its result replaces the default object entirely.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 8093);
        if (result.isSupported) {
            return (BDAuditConfig) result.result;
        }
        BDAuditConfig config = new BDAuditConfig();
        config.requestApplistPermission = false;
        return config;
    }

}
