/*
 * Turns the raw arguments of an asynchronous audio-play call into a typed AudioPlayParams object
 * and passes it to a subclass. handleApi first offers the call to the hotfix proxy. If the proxy
 * does not take it, handleApi builds the params, reports any stored failure through callbackData,
 * and otherwise calls handleWithParams with both the params and the original invocation. Every
 * field of the params is optional here: a missing key or a value of another type leaves that field
 * null instead of failing the call.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class AbsAudioPlayAsyncHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; when a patch is installed it may take over the calls below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public AbsAudioPlayAsyncHandler(IApiRuntime apiRuntime, ApiInfoEntity rawApiInfo) {
        super(apiRuntime, rawApiInfo);
    }

    /**
     * Per-call snapshot of the play arguments, built once in handleApi. As a non-static inner
     * class it also holds a reference to the enclosing handler instance.
     */
    public final class AudioPlayParams {
        public final String src;
        /**
         * Kept as a boxed Long so null can mean no start time was given. A subclass must check for
         * null before unboxing, or it will throw NullPointerException; the same holds for loop,
         * recreate and playbackRate.
         */
        public final Long startTime;
        public final Boolean loop;
        public final String coverImgUrl;
        public final String title;
        public final String singer;
        public final JSONObject audioPage;
        public final Boolean recreate;
        /**
         * No range check is made here, so any Double, including zero or a negative number, reaches
         * the subclass unchanged.
         */
        public final Double playbackRate;
        public final String referrerPolicy;
        /**
         * Read by handleApi: when it is non-null the call is answered with it and handleWithParams
         * is skipped.
         */
        private ApiCallbackData failData;
        public AudioPlayParams(ApiInvokeInfo invokeInfo) {
            invokeInfo.getApiName();
            // Each lookup asks for the expected class and then tests the result with instanceof,
            // so both null and a value of any other type fall into the else branch. For example, a
            // src sent as a number leaves src null and parsing still goes on to the next key.
            Object fieldSrc = invokeInfo.getParam("src", String.class);
            if (fieldSrc instanceof String) {
                this.src = (String) fieldSrc;
            } else {
                this.src = null;
            }
            Object fieldStartTime = invokeInfo.getParam("startTime", Long.class);
            if (fieldStartTime instanceof Long) {
                this.startTime = (Long) fieldStartTime;
            } else {
                this.startTime = null;
            }
            Object fieldLoop = invokeInfo.getParam("loop", Boolean.class);
            if (fieldLoop instanceof Boolean) {
                this.loop = (Boolean) fieldLoop;
            } else {
                this.loop = null;
            }
            Object fieldCoverImgUrl = invokeInfo.getParam("coverImgUrl", String.class);
            if (fieldCoverImgUrl instanceof String) {
                this.coverImgUrl = (String) fieldCoverImgUrl;
            } else {
                this.coverImgUrl = null;
            }
            Object fieldTitle = invokeInfo.getParam("title", String.class);
            if (fieldTitle instanceof String) {
                this.title = (String) fieldTitle;
            } else {
                this.title = null;
            }
            Object fieldSinger = invokeInfo.getParam("singer", String.class);
            if (fieldSinger instanceof String) {
                this.singer = (String) fieldSinger;
            } else {
                this.singer = null;
            }
            Object fieldAudioPage = invokeInfo.getParam("audioPage", JSONObject.class);
            if (fieldAudioPage instanceof JSONObject) {
                this.audioPage = (JSONObject) fieldAudioPage;
            } else {
                this.audioPage = null;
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
    final public void handleApi(ApiInvokeInfo invokeInfo) {
        // When the proxy reports that it handled the call, the method returns at once, and no
        // params are built or callbacks sent from here.
        if (PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16492).isSupported) {
            return;
        }
        // Params are parsed fresh on every invocation, so nothing carries over from one call to
        // the next.
        AudioPlayParams params = new AudioPlayParams(invokeInfo);
        if (params.failData != null) {
            callbackData(params.failData);
            return;
        }
        handleWithParams(params, invokeInfo);
    }

    /**
     * handleApi sends nothing on the success path, so the result of the call has to be delivered
     * from the subclass's implementation of this method.
     */
    public abstract void handleWithParams(AudioPlayParams params, ApiInvokeInfo invokeInfo);
}
