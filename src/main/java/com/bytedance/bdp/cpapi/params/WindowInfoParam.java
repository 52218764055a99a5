/*
 * Builds a window-description parameter. create() gives an empty builder, five chained setters
 * write an interactive flag, a window width and height, a screen ratio and a path, and build()
 * wraps the collected object in BdpCpApiInvokeParam. The setters take boxed types and store each
 * value as passed, so nothing here checks that the ratio agrees with the width and height. For
 * example, create().setWindowWidth(360).setWindowHeight(640).build() carries only those two keys.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class WindowInfoParam {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Every setter writes into this one object; build() passes it on unchanged by this class.
     */
    private final SandboxJsonObject params;

    private WindowInfoParam() {
        params = new SandboxJsonObject();
    }

    public static WindowInfoParam create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15861);
        if (result.isSupported) {
            return (WindowInfoParam) result.result;
        }
        return new WindowInfoParam();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15862);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }


    /**
     * The Boolean is stored under interactive as given.
     */
    public WindowInfoParam setInteractive(Boolean interactive) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{interactive}, this, changeQuickRedirect, false, 15864);
        if (result.isSupported) {
            return (WindowInfoParam) result.result;
        }
        params.put("interactive", interactive);
        return this;
    }

    public WindowInfoParam setWindowHeight(Integer windowHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{windowHeight}, this, changeQuickRedirect, false, 15863);
        if (result.isSupported) {
            return (WindowInfoParam) result.result;
        }
        params.put("windowHeight", windowHeight);
        return this;
    }

    /**
     * screenRatio is a Float taken from the caller. It is not derived from windowWidth and
     * windowHeight, so the builder keeps whatever value it is given.
     */
    public WindowInfoParam setScreenRatio(Float screenRatio) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{screenRatio}, this, changeQuickRedirect, false, 15865);
        if (result.isSupported) {
            return (WindowInfoParam) result.result;
        }
        params.put("screenRatio", screenRatio);
        return this;
    }

    /**
     * Width and height are set by separate calls, so a caller must make both calls for both keys
     * to be present.
     */
    public WindowInfoParam setWindowWidth(Integer windowWidth) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{windowWidth}, this, changeQuickRedirect, false, 15866);
        if (result.isSupported) {
            return (WindowInfoParam) result.result;
        }
        params.put("windowWidth", windowWidth);
        return this;
    }

    public WindowInfoParam setPath(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 15867);
        if (result.isSupported) {
            return (WindowInfoParam) result.result;
        }
        // The path is stored as a plain String; no format or existence check is made here.
        params.put("path", path);
        return this;
    }

}
