/*
 * Validates the audioId parameter of an audio API call and hands valid calls to a subclass. Any
 * parameter error comes back as the synchronous result. handleApi builds an AudioParams from the
 * invocation; if its error is set, that error is returned, and otherwise handleAudio runs with the
 * parsed id. failAudioNotExist gives subclasses a ready-made failure, and AudioStateBuilder
 * collects buffered, duration, paused and currentTime into a SandboxJsonObject. Each public method
 * first consults the hotfix hook and, when a patch supports the call, returns the patch's result
 * without running its own body.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class BaseAudioApiHandler extends AbsTwinApiHandler {
    // Hotfix hook; a loaded patch may take over the methods below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public BaseAudioApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInvokeInfo) {
        super(apiRuntime, apiInvokeInfo);
    }

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16134);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        BaseAudioApiHandler.AudioParams getAudioParams = new AudioParams(apiInvokeInfo);
        if (getAudioParams.error != null) {
            return getAudioParams.error;
        } else {
            return this.handleAudio(getAudioParams, apiInvokeInfo);
        }
    }

    /**
     * When reached through handleApi, audioParams.audioId is non-null, because error stays null
     * only on the branch that assigns an Integer.
     */
    public abstract ApiCallbackData handleAudio(AudioParams audioParams, ApiInvokeInfo apiInvokeInfo);


    public final ApiCallbackData failAudioNotExist() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16133);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Builds the failure value without delivering it, so it fits being returned as the result
        // of handleAudio.
        return ApiCallbackData.Builder.createFail(getApiName(), "audio not exist", 21102).build();
    }


    /**
     * Parses audioId once, at construction. Either audioId is set and error stays null, or audioId
     * is null and error holds the failure built for it.
     */
    public final class AudioParams {
        /**
         * Private, but the enclosing handler still reads it directly, because Java gives an outer
         * class access to an inner class's private members.
         */
        private ApiCallbackData error;
        public final Integer audioId;

        public AudioParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();

            // A null result yields a params-is-required error. A non-null value that is not an
            // Integer yields a type-invalid error naming Integer.
            Object audioIdObj = apiInvokeInfo.getParam("audioId",Integer.class);
            if(audioIdObj instanceof Integer) {
                audioId = (Integer) audioIdObj;
            }else {
                if(audioIdObj==null){
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName,"audioId");
                }else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName,"audioId","Integer");
                }
                // Assigned on this branch too, because the final field must get a value on every
                // path.
                audioId = null;
            }
        }
    }

    /**
     * A fluent builder for audio state data. Each setter writes one key into the shared
     * SandboxJsonObject and returns the same builder so calls chain, e.g.
     * create().setPaused(true).setCurrentTime(1200L).getData(). The private constructor forces
     * creation through create().
     */
    public static final class AudioStateBuilder {
        /**
         * The builder's own hook, separate from the outer class's. create and every setter consult
         * this one.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject data = new SandboxJsonObject();
        public static AudioStateBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16129);
            if (result.isSupported) {
                return (AudioStateBuilder) result.result;
            }
            return new AudioStateBuilder();
        }

        public AudioStateBuilder setBuffered(Long buffered) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{buffered}, this, changeQuickRedirect, false, 16128);
            if (result.isSupported) {
                return (AudioStateBuilder) result.result;
            }
            data.put("buffered", buffered);
            return this;
        }
        public AudioStateBuilder setDuration(Long duration) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{duration}, this, changeQuickRedirect, false, 16130);
            if (result.isSupported) {
                return (AudioStateBuilder) result.result;
            }
            data.put("duration", duration);
            return this;
        }

        public AudioStateBuilder setPaused(Boolean paused) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{paused}, this, changeQuickRedirect, false, 16132);
            if (result.isSupported) {
                return (AudioStateBuilder) result.result;
            }
            data.put("paused", paused);
            return this;
        }

        public AudioStateBuilder setCurrentTime(Long currentTime) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{currentTime}, this, changeQuickRedirect, false, 16131);
            if (result.isSupported) {
                return (AudioStateBuilder) result.result;
            }
            data.put("currentTime", currentTime);
            return this;
        }

        /**
         * Returns the live object, not a copy, so later setter calls still change what the caller
         * holds.
         */
        public SandboxJsonObject getData() {
            return data;
        }

        private AudioStateBuilder() {
        }
    }


}
