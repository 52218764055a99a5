/*
 * Builds a parameter made of a guid, a state string and a JSON data payload. create() gives an
 * empty builder, three chained setters each write one key, and build() wraps the collected object
 * in BdpCpApiInvokeParam. The keys state and data match those of AdUnitParam, with guid in place
 * of adUnitId. For example, create().setGuid("g").setData(obj).build() yields only the keys guid
 * and data, since setState was not called.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public final class GuidStateDataParam {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared by all three setters and by build(); the setters may be called in any order because
     * each one touches only its own key.
     */
    private final SandboxJsonObject params;

    private GuidStateDataParam() {
        params = new SandboxJsonObject();
    }

    public static GuidStateDataParam create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15824);
        if (result.isSupported) {
            return (GuidStateDataParam) result.result;
        }
        return new GuidStateDataParam();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15823);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    public GuidStateDataParam setGuid(String guid) {
        // If a patch returns a result, the guid is not written by this method.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{guid}, this, changeQuickRedirect, false, 15826);
        if (result.isSupported) {
            return (GuidStateDataParam) result.result;
        }
        params.put("guid", guid);
        return this;
    }

    public GuidStateDataParam setState(String state) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 15822);
        if (result.isSupported) {
            return (GuidStateDataParam) result.result;
        }
        params.put("state", state);
        return this;
    }

    public GuidStateDataParam setData(JSONObject data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15825);
        if (result.isSupported) {
            return (GuidStateDataParam) result.result;
        }
        // The JSONObject becomes the value of the single data key; its entries are not copied into
        // the top-level keys by this code.
        params.put("data", data);
        return this;
    }

}
