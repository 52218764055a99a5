/*
 * Builds the invoke parameter for a battery level. create() returns an empty builder, setLevel
 * stores the value under the key level, and build() wraps the collected object in
 * BdpCpApiInvokeParam.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class BatteryLevelParam {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    private final SandboxJsonObject params;

    /**
     * Private, so instances come only from create(), where the hotfix hook can intercept
     * construction.
     */
    private BatteryLevelParam() {
        params = new SandboxJsonObject();
    }

    public static BatteryLevelParam create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15853);
        if (result.isSupported) {
            return (BatteryLevelParam) result.result;
        }
        return new BatteryLevelParam();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15851);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    public BatteryLevelParam setLevel(Integer level) {
        // The argument array carries the boxed level, so a patch receives the same value the
        // normal body would store. If the patch takes over, its result is returned and nothing is
        // written here.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{level}, this, changeQuickRedirect, false, 15852);
        if (result.isSupported) {
            return (BatteryLevelParam) result.result;
        }
        params.put("level", level);
        return this;
    }

}
