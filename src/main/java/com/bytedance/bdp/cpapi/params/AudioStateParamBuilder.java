/*
 * Collects audio-state fields (state, errCode, errMsg, audioId) into one SandboxJsonObject and
 * wraps it as a BdpCpApiInvokeParam. Callers get an instance from create(), chain setters that
 * each return the same builder, then call build(). Every public method first passes its call to
 * PatchProxy with the static quickRedirect. When the returned result reports isSupported, that
 * result is cast and returned, and the method's own body does not run.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class AudioStateParamBuilder {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * The single JSON object this builder owns, created in the constructor; each setter writes one
     * fixed key into it.
     */
    private final SandboxJsonObject params;

    /**
     * 音频处于何种状态
     */
    public AudioStateParamBuilder setState(String state) {
        // The proxy receives the arguments, this, the redirect, false for an instance method, and
        // an int literal that differs from every other method here; create() passes null and true
        // instead.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 15779);
        if (proxy.isSupported) {
            return (AudioStateParamBuilder) proxy.result;
        }
        this.params.put("state", state);
        return this;
    }

    /**
     * 错误代码
     */
    public AudioStateParamBuilder setErrCode(Integer errCode) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errCode}, this, changeQuickRedirect, false, 15780);
        if (proxy.isSupported) {
            return (AudioStateParamBuilder) proxy.result;
        }
        this.params.put("errCode", errCode);
        return this;
    }

    /**
     * 错误信息
     */
    public AudioStateParamBuilder setErrMsg(String errMsg) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 15778);
        if (proxy.isSupported) {
            return (AudioStateParamBuilder) proxy.result;
        }
        this.params.put("errMsg", errMsg);
        return this;
    }

    /**
     * Stores audioId under "audioId" and returns this builder so calls can be chained; the Integer
     * goes to put as given, without checks.
     */
    public AudioStateParamBuilder setAudioId(Integer audioId) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{audioId}, this, changeQuickRedirect, false, 15782);
        if (proxy.isSupported) {
            return (AudioStateParamBuilder) proxy.result;
        }
        this.params.put("audioId", audioId);
        return this;
    }

    /**
     * Private, so instances come only from create().
     */
    private AudioStateParamBuilder() {
        this.params = new SandboxJsonObject();
    }

    public static AudioStateParamBuilder create() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15781);
        if (proxy.isSupported) {
            return (AudioStateParamBuilder) proxy.result;
        }
        return new AudioStateParamBuilder();
    }

    /**
     * Passes this builder's own params object to the BdpCpApiInvokeParam constructor; no new
     * object is made in this method, and fields never set are not added.
     */
    public BdpCpApiInvokeParam build() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15777);
        if (proxy.isSupported) {
            return (BdpCpApiInvokeParam) proxy.result;
        }
        return new BdpCpApiInvokeParam(this.params);
    }
}
