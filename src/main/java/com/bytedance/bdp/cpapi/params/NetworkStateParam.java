/*
 * Builds a network-state parameter. create() gives an empty builder, setConnected and
 * setNetworkType write a Boolean and a String under their own keys, and build() wraps the object
 * in BdpCpApiInvokeParam. The two setters do not depend on each other, so
 * create().setConnected(false).build() holds isConnected and no networkType key.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class NetworkStateParam {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    private final SandboxJsonObject params;

    private NetworkStateParam() {
        params = new SandboxJsonObject();
    }

    public static NetworkStateParam create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15857);
        if (result.isSupported) {
            return (NetworkStateParam) result.result;
        }
        return new NetworkStateParam();
    }

    public BdpCpApiInvokeParam build() {
        // When a patch supplies the result, that object is returned and the params collected here
        // are not wrapped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15854);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    /**
     * The key is isConnected, although the method is named setConnected.
     */
    public NetworkStateParam setConnected(Boolean isConnected) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{isConnected}, this, changeQuickRedirect, false, 15855);
        if (result.isSupported) {
            return (NetworkStateParam) result.result;
        }
        params.put("isConnected", isConnected);
        return this;
    }

    public NetworkStateParam setNetworkType(String networkType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{networkType}, this, changeQuickRedirect, false, 15856);
        if (result.isSupported) {
            return (NetworkStateParam) result.result;
        }
        // The network type is stored as whatever String is passed; this code does not check it
        // against a fixed set.
        params.put("networkType", networkType);
        return this;
    }
}
