/*
 * Parses the arguments of synchronous audio calls into an AudioParams object and returns an
 * ApiCallbackData directly instead of using a callback. handleApi consults the hotfix proxy first
 * and returns its result if the proxy handled the call. Otherwise it builds the params, returns a
 * stored failure if one is present, or else returns whatever handleWithParams produces. Two
 * helpers build failure results tagged with the current API name, for a missing audio instance or
 * an arbitrary message. All thirteen parameters are optional and become null when absent or of
 * another type.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AbsAudioSyncHandler extends AbsSyncApiHandler {
    // Hotfix redirect; when a patch is installed it may take over the calls below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public AbsAudioSyncHandler(IApiRuntime apiRuntime, ApiInfoEntity rawApiInfo) {
        super(apiRuntime, rawApiInfo);
    }

    /**
     * Builds but does not send a failure with the fixed message "audio not exist" and code 21102.
     * A subclass can return it from handleWithParams, and handleApi passes it back unchanged.
     */
    public final ApiCallbackData createAudioNotExistFail() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16489);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), "audio not exist", 21102).build();
    }
    /**
     * Wraps any message in a failure with code 21100. String.format with "%s" turns a null message
     * into the text "null" rather than throwing.
     */
    public final ApiCallbackData createFailMessage(String message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 16490);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("%s", message), 21100).build();
    }

    /**
     * Per-call view of the audio arguments. The Integer, Long, Double and Boolean fields stay
     * boxed so null can mark an absent value, and subclasses must null-check them before unboxing.
     */
    public final class AudioParams {
        public final Integer audioId;
        public final String src;
        public final String encryptToken;
        public final Long startTime;
        public final Boolean paused;
        public final Long duration;
        public final Boolean obeyMuteSwitch;
        public final Boolean autoplay;
        public final Boolean loop;
        public final Double volume;
        public final Boolean recreate;
        public final Double playbackRate;
        public final String referrerPolicy;

        /**
         * Checked by handleApi before dispatch; a non-null value is returned in place of calling
         * handleWithParams.
         */
        private ApiCallbackData failData;

        public AudioParams(ApiInvokeInfo invokeInfo) {
            invokeInfo.getApiName();
            // audioId is optional at this layer. A subclass that needs an existing instance must
            // reject null itself, and createAudioNotExistFail builds a failure shaped for that
            // case.
            Object fieldAudioId = invokeInfo.getParam("audioId", Integer.class);
            if (fieldAudioId instanceof Integer) {
                this.audioId = (Integer) fieldAudioId;
            } else {
                this.audioId = null;
            }

            Object fieldSrc = invokeInfo.getParam("src", String.class);
            if (fieldSrc instanceof String) {
                this.src = (String) fieldSrc;
            } else {
                this.src = null;
            }

            // The key read here is the snake_case "encrypt_token", unlike every other key in this
            // class, so a caller sending "encryptToken" leaves this field null.
            Object fieldEncryptToken = invokeInfo.getParam("encrypt_token", String.class);
            if (fieldEncryptToken instanceof String) {
                this.encryptToken = (String) fieldEncryptToken;
            } else {
                this.encryptToken = null;
            }

            Object fieldStartTime = invokeInfo.getParam("startTime", Long.class);
            if (fieldStartTime instanceof Long) {
                this.startTime = (Long) fieldStartTime;
            } else {
                this.startTime = null;
            }

            Object fieldPaused = invokeInfo.getParam("paused", Boolean.class);
            if (fieldPaused instanceof Boolean) {
                this.paused = (Boolean) fieldPaused;
            } else {
                this.paused = null;
            }

            Object fieldDuration = invokeInfo.getParam("duration", Long.class);
            if (fieldDuration instanceof Long) {
                this.duration = (Long) fieldDuration;
            } else {
                this.duration = null;
            }

            Object fieldObeyMuteSwitch = invokeInfo.getParam("obeyMuteSwitch", Boolean.class);
            if (fieldObeyMuteSwitch instanceof Boolean) {
                this.obeyMuteSwitch = (Boolean) fieldObeyMuteSwitch;
            } else {
                this.obeyMuteSwitch = null;
            }

            Object fieldAutoplay = invokeInfo.getParam("autoplay", Boolean.class);
            if (fieldAutoplay instanceof Boolean) {
                this.autoplay = (Boolean) fieldAutoplay;
            } else {
                this.autoplay = null;
            }

            Object fieldLoop = invokeInfo.getParam("loop", Boolean.class);
            if (fieldLoop instanceof Boolean) {
                this.loop = (Boolean) fieldLoop;
            } else {
                this.loop = null;
            }

            // No range check is made here: any Double, including negatives or values above 1, is
            // passed through as is.
            Object fieldVolume = invokeInfo.getParam("volume", Double.class);
            if (fieldVolume instanceof Double) {
                this.volume = (Double) fieldVolume;
            } else {
                this.volume = null;
            }

            Object fieldRecreate = invokeInfo.getParam("recreate", Boolean.class);
            if (fieldRecreate instanceof Boolean) {
                this.recreate = (Boolean) fieldRecreate;
            } else {
                this.recreate = null;
            }

            Object fieldPlaybackRate = invokeInfo.getParam("playbackRate", Double.class);
            if (fieldPlaybackRate instanceof Double) {
                this.playbackRate = (Double) fieldPlaybackRate;
            } else {
                this.playbackRate = null;
            }

            Object fieldReferrerPolicy = invokeInfo.getParam("referrerPolicy", String.class);
            if (fieldReferrerPolicy instanceof String) {
                this.referrerPolicy = (String) fieldReferrerPolicy;
            } else {
                this.referrerPolicy = null;
            }

        }
    }
    @Override
    final public ApiCallbackData handleApi(ApiInvokeInfo invokeInfo) {
        // The cast below assumes the patched code returned an ApiCallbackData; any other type
        // would throw ClassCastException here.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16491);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        AudioParams params = new AudioParams(invokeInfo);
        if (params.failData != null) {
            return params.failData;
        }

        // The subclass result is returned unchanged, so a null from handleWithParams reaches the
        // caller as null.
        return handleWithParams(params, invokeInfo);
    }

    public abstract ApiCallbackData handleWithParams(AudioParams params, ApiInvokeInfo invokeInfo);
}
