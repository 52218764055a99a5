/*
 * Declares an asynchronous audio-player-state handler that adds no behaviour to its base class. It
 * also has a Params builder that gathers playback state into one SandboxJsonObject under the keys
 * duration, volume, paused, currentTime and buffered. Each setter writes one key and returns the
 * same builder, so a caller chains create() with any subset of setters and then reads the result
 * through getParams.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AudioPlayerStateHandler extends AbsAsyncApiHandler {
    public AudioPlayerStateHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    public static final class Params {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Created once per builder and never replaced. getParams hands out this same instance.
         */
        private final SandboxJsonObject params = new SandboxJsonObject();

        public SandboxJsonObject getParams() {
            return params;
        }

        private Params() {
        }

        /**
         * Static, so the patch proxy is consulted with a null receiver. A supported result is
         * returned in place of a new builder.
         */
        public static Params create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16141);
            if (result.isSupported) {
                return (Params) result.result;
            }
            return new Params();
        }

        /**
         * Each setter asks the patch proxy first. If the proxy answers, its builder is returned
         * and the put is skipped.
         */
        public Params setDuration(Integer duration) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{duration}, this, changeQuickRedirect, false, 16142);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("duration", duration);
            return this;
        }

        public Params setVolume(Integer volume) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{volume}, this, changeQuickRedirect, false, 16145);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("volume", volume);
            return this;
        }

        /**
         * Takes a boxed Boolean, so a caller may pass null as well as true or false.
         */
        public Params setPaused(Boolean paused) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{paused}, this, changeQuickRedirect, false, 16144);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("paused", paused);
            return this;
        }

        public Params setCurrentTime(Integer currentTime) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{currentTime}, this, changeQuickRedirect, false, 16140);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("currentTime", currentTime);
            return this;
        }

        /**
         * buffered is the only Long-typed value here; the other numeric setters take Integer, so
         * only this one can hold a value beyond the int range.
         */
        public Params setBuffered(Long buffered) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{buffered}, this, changeQuickRedirect, false, 16143);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("buffered", buffered);
            return this;
        }
    }
}
