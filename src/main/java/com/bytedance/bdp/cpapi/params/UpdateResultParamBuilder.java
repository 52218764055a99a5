/*
 * Builds an update-result parameter holding one Boolean, hasUpdate, in a SandboxJsonObject that
 * build() passes to BdpCpApiInvokeParam. Instances come from create(); each method defers to
 * PatchProxy first and returns its cast result when that result is supported.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class UpdateResultParamBuilder {
    public static ChangeQuickRedirect quickRedirect;
    private final SandboxJsonObject params;

    /**
     * 是否有更新
     */
    public UpdateResultParamBuilder setHasUpdate(Boolean hasUpdate) {
        // A Boolean box, so true, false and null are all passed to put as given.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{hasUpdate}, this, changeQuickRedirect, false, 15799);
        if (proxy.isSupported) {
            return (UpdateResultParamBuilder) proxy.result;
        }
        this.params.put("hasUpdate", hasUpdate);
        return this;
    }

    /**
     * Private; only create() makes instances.
     */
    private UpdateResultParamBuilder() {
        this.params = new SandboxJsonObject();
    }

    public static UpdateResultParamBuilder create() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15798);
        if (proxy.isSupported) {
            return (UpdateResultParamBuilder) proxy.result;
        }
        return new UpdateResultParamBuilder();
    }

    /**
     * If hasUpdate was never set, the key is absent rather than false.
     */
    public BdpCpApiInvokeParam build() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15797);
        if (proxy.isSupported) {
            return (BdpCpApiInvokeParam) proxy.result;
        }
        return new BdpCpApiInvokeParam(this.params);
    }
}
