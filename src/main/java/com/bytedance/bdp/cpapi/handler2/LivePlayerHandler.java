/*
 * Asynchronous API handler base for a live-player call that needs an Integer livePlayerId and
 * optionally takes a color string and an enable flag. handleApi parses LivePlayerParams, sends the
 * stored failure through callbackData when livePlayerId is missing or mistyped, and otherwise
 * calls the abstract handleApi overload. callbackLivePlayerIdInvalid lets a subclass report an id
 * that parsed but was not found. Both public methods first check PatchProxy with the static
 * changeQuickRedirect and return early when its result reports isSupported.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class LivePlayerHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LivePlayerHandler(
            IApiRuntime apiRuntime,
            ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    public final class LivePlayerParams {
        public final Integer livePlayerId;
        public final String color;
        public final Boolean enable;
        private ApiCallbackData failCallback;

        /**
         * Only livePlayerId can set failCallback; color and enable become null when absent or of
         * another type, e.g. enable sent as the string "true" ends up null.
         */
        public LivePlayerParams(ApiInvokeInfo apiInvokeInfo) {
            // get param livePlayerId
            String apiName = apiInvokeInfo.getApiName();
            Object livePlayerIdValue = apiInvokeInfo.getParam("livePlayerId", Integer.class);
            if (livePlayerIdValue instanceof Integer) {
                this.livePlayerId = (Integer) livePlayerIdValue;
            } else {
                if (livePlayerIdValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "livePlayerId", "Integer");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "livePlayerId");
                }
                this.livePlayerId = null;
            }
            // get param color
            Object colorValue = apiInvokeInfo.getParam("color", String.class);
            if (colorValue instanceof String) {
                this.color = (String) colorValue;
            } else {
                this.color = null;
            }
            // get param enable
            Object enableValue = apiInvokeInfo.getParam("enable", Boolean.class);
            if (enableValue instanceof Boolean) {
                this.enable = (Boolean) enableValue;
            } else {
                this.enable = null;
            }

        }
    }

    public final void callbackLivePlayerIdInvalid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15696).isSupported) {
            return;
        }
        // Message "livePlayerId not found" with code 21100, sent under this API's own name.
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), "livePlayerId not found", 21100).build());
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15697).isSupported) {
            return;
        }
        // get param
        LivePlayerParams params = new LivePlayerParams(apiInvokeInfo);
        // failCallback is private to the inner class, but Java lets the enclosing class read a
        // member class's private fields.
        if (params.failCallback != null) {
            callbackData(params.failCallback);
            return;
        }
        // handle api
        handleApi(params, apiInvokeInfo);
    }

    /**
     * livePlayerId is non-null here; color and enable may each be null, so enable needs a check
     * before unboxing.
     */
    public abstract void handleApi(LivePlayerParams params, ApiInvokeInfo apiInvokeInfo);
}
