/*
 * Accumulates named values for a frame-related API response in one SandboxJsonObject and wraps
 * them as a BdpCpApiInvokeParam. Callers start from create and chain any of the setters, each of
 * which stores its argument under a fixed key and returns the same builder, then call build. Every
 * method other than the constructor first checks the patch redirect and returns its result when it
 * reports isSupported.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class FrameParamBuilder {
    // Hotfix redirect hook consulted before each method body runs.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The single store that every setter writes and that build passes to the BdpCpApiInvokeParam
     * constructor.
     */
    private final SandboxJsonObject params = new SandboxJsonObject();


    private FrameParamBuilder() {
    }

    public static FrameParamBuilder create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15886);
        if (result.isSupported) {
            return (FrameParamBuilder) result.result;
        }
        return new FrameParamBuilder();
    }

    /**
     * Can be called at any point in the chain; it wraps params as accumulated up to then, and
     * nothing here stops further setter calls afterwards.
     */
    public BdpCpApiInvokeParam build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15882);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    public FrameParamBuilder setTempFilePath(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 15884);
        if (result.isSupported) {
            return (FrameParamBuilder) result.result;
        }
        params.put("tempFilePath", value);
        return this;
    }

    public FrameParamBuilder setErrMsg(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 15888);
        if (result.isSupported) {
            return (FrameParamBuilder) result.result;
        }
        params.put("errMsg", value);
        return this;
    }

    /**
     * The Java name drops the prefix: the value is stored under isLastFrame.
     */
    public FrameParamBuilder setLastFrame(Boolean value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 15883);
        if (result.isSupported) {
            return (FrameParamBuilder) result.result;
        }
        params.put("isLastFrame", value);
        return this;
    }

    /**
     * fileSize and duration take a boxed Long, so callers may pass null, which is handed to put
     * unchanged.
     */
    public FrameParamBuilder setFileSize(Long value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 15885);
        if (result.isSupported) {
            return (FrameParamBuilder) result.result;
        }
        params.put("fileSize", value);
        return this;
    }

    public FrameParamBuilder setDuration(Long value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 15887);
        if (result.isSupported) {
            return (FrameParamBuilder) result.result;
        }
        params.put("duration", value);
        return this;
    }

    /**
     * The frame data already arrives as a String; this method does no encoding.
     */
    public FrameParamBuilder setFrameBuffer(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 15881);
        if (result.isSupported) {
            return (FrameParamBuilder) result.result;
        }
        params.put("frameBuffer", value);
        return this;
    }

    /**
     * state is a free-form String; no allowed values are checked here.
     */
    public FrameParamBuilder setState(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 15889);
        if (result.isSupported) {
            return (FrameParamBuilder) result.result;
        }
        params.put("state", value);
        return this;
    }
}
