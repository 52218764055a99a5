/*
 * Wraps a block list into an invoke parameter. create() starts an empty builder, setBlockList
 * stores the given JSONArray under blockList, and build() passes the collected object to
 * BdpCpApiInvokeParam.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public final class CleanShareBody {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds only what the setters wrote, so calling build() before setBlockList gives a parameter
     * with no blockList key from this class.
     */
    private final SandboxJsonObject params;

    private CleanShareBody() {
        params = new SandboxJsonObject();
    }

    public static CleanShareBody create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15880);
        if (result.isSupported) {
            return (CleanShareBody) result.result;
        }
        return new CleanShareBody();
    }

    public BdpCpApiInvokeParam build() {
        // build() passes an empty argument array to the proxy but still passes this, since it is
        // an instance method.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15879);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    public CleanShareBody setBlockList(JSONArray blockList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{blockList}, this, changeQuickRedirect, false, 15878);
        if (result.isSupported) {
            return (CleanShareBody) result.result;
        }
        // Returning this lets the call sit in a chain between create() and build().
        params.put("blockList", blockList);
        return this;
    }

}
