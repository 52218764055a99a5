/*
 * Builds the parameter that carries a favorite flag. create() gives an empty builder, setFavorited
 * stores a Boolean under isFavorited, and build() wraps the object in BdpCpApiInvokeParam.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class FavoriteStateParam {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    private final SandboxJsonObject params;

    /**
     * Private, so construction goes only through create() and its hotfix hook.
     */
    private FavoriteStateParam() {
        params = new SandboxJsonObject();
    }

    public static FavoriteStateParam create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15828);
        if (result.isSupported) {
            return (FavoriteStateParam) result.result;
        }
        return new FavoriteStateParam();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15827);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    /**
     * The boxed Boolean goes into the proxy's Object array as is. The key written is isFavorited,
     * even though the method name drops the "is" prefix.
     */
    public FavoriteStateParam setFavorited(Boolean isFavorited) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{isFavorited}, this, changeQuickRedirect, false, 15829);
        if (result.isSupported) {
            return (FavoriteStateParam) result.result;
        }
        params.put("isFavorited", isFavorited);
        return this;
    }
}
