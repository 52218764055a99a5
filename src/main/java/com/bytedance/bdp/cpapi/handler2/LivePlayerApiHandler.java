/*
 * Base for asynchronous live-player API handlers. The final handleApi parses the invoke's JSON
 * params into a LivePlayerModel through LivePlayerModelHolder. If parsing throws, it replies with
 * a creation-failure callback; otherwise it hands the holder to the subclass's two-argument
 * handleApi. Subclasses report later problems through callbackCreateFail or callbackRenderIsNull,
 * each of which sends one failure through callbackData. LivePlayerIdParams is a small fluent
 * builder that puts a livePlayerId into a SandboxJsonObject, which callers read back with
 * getParams.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.component.nativeview.liveplayer.LivePlayerModel;
import com.tt.miniapp.component.nativeview.liveplayer.LivePlayerModelBuilder;

public abstract class LivePlayerApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LivePlayerApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    /**
     * Can be built only through create(), since the constructor is private; setLivePlayerId
     * returns this so calls chain, e.g. create().setLivePlayerId(3).getParams() yields the object
     * holding livePlayerId 3.
     */
    public static final class LivePlayerIdParams {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Each instance has one object, filled in place by setLivePlayerId; getParams returns this
         * same field, not a copy.
         */
        private final SandboxJsonObject params = new SandboxJsonObject();

        public SandboxJsonObject getParams() {
            return params;
        }

        private LivePlayerIdParams() {
        }

        public static LivePlayerIdParams create() {
            // Hotfix hook: a loaded patch may supply the result instead.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15659);
            if (result.isSupported) {
                return (LivePlayerIdParams) result.result;
            }
            return new LivePlayerIdParams();
        }

        /**
         * As in create, a patch may supply its own result; otherwise the id is put under the key
         * livePlayerId and this instance is returned for chaining.
         */
        public LivePlayerIdParams setLivePlayerId(Integer livePlayerId) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{livePlayerId}, this, changeQuickRedirect, false, 15658);
            if (result.isSupported) {
                return (LivePlayerIdParams) result.result;
            }
            params.put("livePlayerId", livePlayerId);
            return this;
        }
    }

    /**
     * Sends the same message and code 21101 that LivePlayerModelHolder records when parsing
     * throws, so a subclass can report a creation failure in the same form; nothing in this class
     * calls it.
     */
    public final void callbackCreateFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15660).isSupported) {
            return;
        }
        ApiCallbackData failData = ApiCallbackData.Builder.createFail(getApiName(), "livePlayer creation failed", 21101).build();
        callbackData(failData);
    }


    /**
     * Like callbackCreateFail, builds one failure (code 21300) and sends it through callbackData;
     * it is not called within this class.
     */
    public final void callbackRenderIsNull() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15661).isSupported) {
            return;
        }
        ApiCallbackData failData = ApiCallbackData.Builder.createFail(getApiName(), "render is null", 21300).build();
        callbackData(failData);
    }

    /**
     * Final so every live-player API goes through parsing first: a holder with failure set ends
     * the call after one callback, and the subclass handleApi runs only when parsing did not
     * throw.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15662).isSupported) {
            return;
        }
        LivePlayerModelHolder model = new LivePlayerModelHolder(apiInvokeInfo);
        if (model.failure != null) {
            callbackData(model.failure);
            return;
        }
        handleApi(model, apiInvokeInfo);
    }

    public abstract void handleApi(LivePlayerModelHolder model, ApiInvokeInfo apiInvokeInfo);

    /**
     * Inner, non-static class so its constructor can call the outer handler's handleInnerException
     * and getApiName.
     */
    public final class LivePlayerModelHolder {
        public LivePlayerModel model;
        private ApiCallbackData failure;

        public LivePlayerModelHolder(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            try {
                // The whole params object is serialised to JSON and given to
                // LivePlayerModelBuilder; any exception from this chain is caught below.
                model = new LivePlayerModelBuilder(apiInvokeInfo.getJsonParams().toJson()).data();
            } catch (Exception e) {
                // The exception goes to handleInnerException and failure is then set, so handleApi
                // replies with code 21101 and never reaches the subclass; model stays null in that
                // case.
                handleInnerException(e);
                failure = ApiCallbackData.Builder.createFail(getApiName(), "livePlayer creation failed", 21101).build();
            }
        }
    }

}
