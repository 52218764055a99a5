/*
 * Asynchronous API handler base for a map call that requires an Integer mapId and a String
 * iconPath. handleApi parses MapIconParams, sends the parse failure through callbackData and stops
 * when either is missing or mistyped, and otherwise calls the abstract handleApi overload. Two
 * final helpers report failures found later: show-location being false (code 21101) and an
 * unusable iconPath (code 21100). Every public method first checks PatchProxy with the static
 * changeQuickRedirect and returns early when its result reports isSupported.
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

public abstract class MapIconHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MapIconHandler(
            IApiRuntime apiRuntime,
            ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    public final class MapIconParams {
        public final Integer mapId;
        public final String iconPath;
        private ApiCallbackData failCallback;

        /**
         * mapId is read before iconPath, and a failure on iconPath replaces one on mapId, so when
         * both are missing only iconPath is reported as required.
         */
        public MapIconParams(ApiInvokeInfo apiInvokeInfo) {
            // get param mapId
            String apiName = apiInvokeInfo.getApiName();
            Object mapIdValue = apiInvokeInfo.getParam("mapId", Integer.class);
            if (mapIdValue instanceof Integer) {
                this.mapId = (Integer) mapIdValue;
            } else {
                if (mapIdValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "mapId", "Integer");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "mapId");
                }
                this.mapId = null;
            }
            // get param iconPath
            Object iconPathValue = apiInvokeInfo.getParam("iconPath", String.class);
            // Any String passes, including an empty one; judging the path is left to the subclass,
            // which can answer with callbackIconPathInvalid.
            if (iconPathValue instanceof String) {
                this.iconPath = (String) iconPathValue;
            } else {
                if (iconPathValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "iconPath", "String");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "iconPath");
                }
                this.iconPath = null;
            }

        }
    }

    /**
     * Reports a fixed failure, "show-location is false" with code 21101, carrying no extra data.
     */
    public final void callbackShowLocationFalse() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15698).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), "show-location is false", 21101).build());
    }

    public final void callbackIconPathInvalid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15700).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), "iconPath is invalid", 21100).build());
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15699).isSupported) {
            return;
        }
        // get param
        MapIconParams params = new MapIconParams(apiInvokeInfo);
        if (params.failCallback != null) {
            callbackData(params.failCallback);
            return;
        }
        // handle api
        handleApi(params, apiInvokeInfo);
    }

    /**
     * Called only with mapId and iconPath both non-null; any result must come from here, since the
     * outer method sends nothing afterward.
     */
    public abstract void handleApi(MapIconParams params, ApiInvokeInfo apiInvokeInfo);
}
