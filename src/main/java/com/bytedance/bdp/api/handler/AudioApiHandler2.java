/*
 * Builds the response payload for an asynchronous audio API. Subclasses supply the handling, and
 * AudioIdResult gathers an "audioId" entry in a SandboxJsonObject that getData hands out. Callers
 * chain create(), then setAudioId(...), then getData().
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AudioApiHandler2 extends AbsAsyncApiHandler {
    public AudioApiHandler2(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    /**
     * A fluent builder: the private constructor leaves create() as the only way to get an
     * instance, and setAudioId returns the same instance so calls chain.
     */
    public static final class AudioIdResult {
        public static ChangeQuickRedirect changeQuickRedirect;

        private AudioIdResult() {}

        public static AudioIdResult create() {
            // When the proxy reports isSupported, its result replaces the whole method body, so no
            // new instance is built here.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16046);
            if (result.isSupported) {
                return (AudioIdResult) result.result;
            }
            return new AudioIdResult();
        }

        public AudioIdResult setAudioId(Integer audioId) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{audioId}, this, changeQuickRedirect, false, 16047);
            if (result.isSupported) {
                return (AudioIdResult) result.result;
            }
            // Writes into the shared data object; a second call overwrites the previous "audioId"
            // key.
            data.put("audioId", audioId);
            return this;
        }

        /**
         * Initialised during construction even though it is declared after the methods, so setters
         * never see null; getData returns this same object.
         */
        private final SandboxJsonObject data = new SandboxJsonObject();
        public SandboxJsonObject getData() {
            return data;
        }
    }
}
