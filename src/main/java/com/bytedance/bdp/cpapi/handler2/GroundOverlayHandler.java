/*
 * Asynchronous API handler base for a map ground-overlay call. OverlayParams reads four required
 * params (mapId, id, src, bounds) and three optional ones (visible, zindex, opacity); handleApi
 * sends the failure through callbackData and stops if a required one is missing or mistyped, and
 * otherwise passes the params to the abstract handleApi overload. Three final helpers report
 * failures found later: an invalid src, an overlay that already exists, and a named invalid param.
 * Every public method first consults PatchProxy with the static changeQuickRedirect and returns
 * without doing its work when the result reports isSupported.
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

import org.json.JSONObject;

public abstract class GroundOverlayHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GroundOverlayHandler(
            IApiRuntime apiRuntime,
            ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    /**
     * The four required fields are non-null whenever failCallback is null; visible, zindex and
     * opacity may be null even then.
     */
    public final class OverlayParams {
        public final Integer mapId;
        public final String overlayId;
        public final String src;
        public final JSONObject bounds;
        public final Boolean visible;
        public final Double zindex;
        public final Double opacity;
        private ApiCallbackData failCallback;

        public OverlayParams(ApiInvokeInfo apiInvokeInfo) {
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
            // get param id
            Object overlayIdValue = apiInvokeInfo.getParam("id", String.class);
            // The JSON key is "id" while the field is overlayId, and the error messages use the
            // key name "id".
            if (overlayIdValue instanceof String) {
                this.overlayId = (String) overlayIdValue;
            } else {
                if (overlayIdValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "id", "String");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "id");
                }
                this.overlayId = null;
            }
            // get param src
            Object srcValue = apiInvokeInfo.getParam("src", String.class);
            if (srcValue instanceof String) {
                this.src = (String) srcValue;
            } else {
                if (srcValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "src", "String");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "src");
                }
                this.src = null;
            }
            // get param bounds
            Object boundsValue = apiInvokeInfo.getParam("bounds", JSONObject.class);
            // bounds must already be a JSONObject; its contents are not checked here.
            if (boundsValue instanceof JSONObject) {
                this.bounds = (JSONObject) boundsValue;
            } else {
                if (boundsValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "bounds", "JSONObject");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "bounds");
                }
                this.bounds = null;
            }
            // get param visible
            Object visibleValue = apiInvokeInfo.getParam("visible", Boolean.class);
            // Optional: an absent or wrongly typed visible is stored as null and no failure is
            // recorded, so a string "true" is silently dropped.
            if (visibleValue instanceof Boolean) {
                this.visible = (Boolean) visibleValue;
            } else {
                this.visible = null;
            }
            // get param zindex
            Object zindexValue = apiInvokeInfo.getParam("zindex", Double.class);
            // zindex is kept only if getParam yields a Double; anything else, absent or mistyped,
            // becomes null without an error.
            if (zindexValue instanceof Double) {
                this.zindex = (Double) zindexValue;
            } else {
                this.zindex = null;
            }
            // get param opacity
            Object opacityValue = apiInvokeInfo.getParam("opacity", Double.class);
            if (opacityValue instanceof Double) {
                this.opacity = (Double) opacityValue;
            } else {
                this.opacity = null;
            }

        }
    }

    public final void callbackSrcInvalid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15609).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), "src is invalid", 21100).build());
    }

    public final void callbackAlreadyExist() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15610).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), "already have ground overlay", 21101).build());
    }

    public final void callbackParamsInvalid(String paramName) {
        if (PatchProxy.proxy(new Object[]{paramName}, this, changeQuickRedirect, false, 15611).isSupported) {
            return;
        }
        // The caller's name fills the message, e.g. "opacity" gives "opacity is invalid", sent
        // with code 20000 rather than the 211xx codes of the other two helpers.
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), String.format("%s is invalid", paramName), 20000).build());
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15612).isSupported) {
            return;
        }
        // get param
        OverlayParams params = new OverlayParams(apiInvokeInfo);
        // All seven params are parsed before this check, and since each required-param failure
        // overwrites failCallback, the error from the last bad one is the one sent.
        if (params.failCallback != null) {
            callbackData(params.failCallback);
            return;
        }
        // handle api
        handleApi(params, apiInvokeInfo);
    }

    /**
     * Gets params whose four required fields are non-null; the three optional fields still need
     * null checks here.
     */
    public abstract void handleApi(OverlayParams params, ApiInvokeInfo apiInvokeInfo);
}
