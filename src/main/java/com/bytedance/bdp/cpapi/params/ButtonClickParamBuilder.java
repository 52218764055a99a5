/*
 * Builds the parameter object for a button-click event. buttonId, errMsg and errCode go into one
 * SandboxJsonObject, which build() hands to BdpCpApiInvokeParam. Use create(), then any chain of
 * setters in any order, then build(). Each public method returns early with the cast PatchProxy
 * result when that result is marked supported, which skips the put.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class ButtonClickParamBuilder {
    public static ChangeQuickRedirect quickRedirect;
    private final SandboxJsonObject params;

    /**
     * 按钮的唯一标识，用来区分各个不同按钮
     */
    public ButtonClickParamBuilder setButtonId(String buttonId) {
        // Stored under "buttonId"; the value is not validated or trimmed here, and a null is
        // passed to put unchanged.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{buttonId}, this, changeQuickRedirect, false, 15801);
        if (proxy.isSupported) {
            return (ButtonClickParamBuilder) proxy.result;
        }
        this.params.put("buttonId", buttonId);
        return this;
    }

    /**
     * 错误信息
     */
    public ButtonClickParamBuilder setErrMsg(String errMsg) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 15802);
        if (proxy.isSupported) {
            return (ButtonClickParamBuilder) proxy.result;
        }
        this.params.put("errMsg", errMsg);
        return this;
    }

    /**
     * 错误码
     */
    public ButtonClickParamBuilder setErrCode(Integer errCode) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errCode}, this, changeQuickRedirect, false, 15804);
        if (proxy.isSupported) {
            // A supported proxy result that is not a ButtonClickParamBuilder makes this cast throw
            // ClassCastException.
            return (ButtonClickParamBuilder) proxy.result;
        }
        this.params.put("errCode", errCode);
        return this;
    }

    /**
     * Private constructor; create() is the only way in, and create() is where the static proxy
     * check with a null receiver runs.
     */
    private ButtonClickParamBuilder() {
        this.params = new SandboxJsonObject();
    }

    public static ButtonClickParamBuilder create() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15803);
        if (proxy.isSupported) {
            return (ButtonClickParamBuilder) proxy.result;
        }
        return new ButtonClickParamBuilder();
    }

    /**
     * Repeated calls pass the same params instance each time, because build() neither copies nor
     * resets it here; the builder stays usable after build().
     */
    public BdpCpApiInvokeParam build() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15800);
        if (proxy.isSupported) {
            return (BdpCpApiInvokeParam) proxy.result;
        }
        return new BdpCpApiInvokeParam(this.params);
    }
}
