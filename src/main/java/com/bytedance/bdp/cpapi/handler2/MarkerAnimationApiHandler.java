/*
 * Base for asynchronous marker-animation APIs. The final handleApi validates the raw params into
 * MarkerAnimationParams and replies with its recorded failure if there is one; otherwise it passes
 * the parsed values to the subclass handleApi. mapId, path and animationCallbackId are required.
 * markerId and autoRotate are optional and left null, and duration falls back to 1000 when missing
 * or not an Integer. callbackParamsInvalid lets a subclass reject a parameter by name with code
 * 20000.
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

import org.json.JSONArray;

public abstract class MarkerAnimationApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MarkerAnimationApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    /**
     * Formats the name into the message, e.g. "path is invalid" for callbackParamsInvalid("path");
     * suited to value checks such as the contents of path, which the parser here does not inspect.
     */
    public final void callbackParamsInvalid(String paramName) {
        // Hotfix hook: a loaded patch may handle this call instead.
        if (PatchProxy.proxy(new Object[]{paramName}, this, changeQuickRedirect, false, 15671).isSupported) {
            return;
        }
        ApiCallbackData failData = ApiCallbackData.Builder.createFail(getApiName(), String.format("%s is invalid", paramName), 20000)
                .build();
        callbackData(failData);
    }

    /**
     * Final so subclasses receive params only after mapId, path and animationCallbackId have
     * passed their checks.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15672).isSupported) {
            return;
        }
        MarkerAnimationParams params = new MarkerAnimationParams(apiInvokeInfo);
        if (params.failure != null) {
            callbackData(params.failure);
            return;
        }
        handleApi(params, apiInvokeInfo);
    }

    public abstract void handleApi(MarkerAnimationParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * Failures overwrite one another in check order (mapId, path, animationCallbackId), so with
     * both mapId and animationCallbackId missing the reply names animationCallbackId.
     */
    public final class MarkerAnimationParams {
        private ApiCallbackData failure;
        public final Integer mapId;
        public final Integer markerId;
        public final JSONArray path;
        public final Boolean autoRotate;
        public final Integer duration;
        public final Double animationCallbackId;

        public MarkerAnimationParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();

            Object mapIdObj = apiInvokeInfo.getParam("mapId", Integer.class);
            if (mapIdObj instanceof Integer) {
                mapId = (Integer) mapIdObj;
            } else {
                mapId = null;
                if (mapIdObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "mapId");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "mapId", "Integer");
                }
            }

            // Optional and never recorded as a failure: a missing or mistyped markerId just leaves
            // the field null, so subclasses may see null here.
            Object markerIdObj = apiInvokeInfo.getParam("markerId", Integer.class);
            if (markerIdObj instanceof Integer) {
                markerId = (Integer) markerIdObj;
            } else {
                markerId = null;
            }

            // Only the type is checked, so an empty array passes.
            Object pathObj = apiInvokeInfo.getParam("path", JSONArray.class);
            if (pathObj instanceof JSONArray) {
                path = (JSONArray) pathObj;
            } else {
                path = null;
                if (pathObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "path");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "path", "JSONArray");
                }
            }

            Object autoRotateObj = apiInvokeInfo.getParam("autoRotate", Boolean.class);
            if (autoRotateObj instanceof Boolean) {
                autoRotate = (Boolean) autoRotateObj;
            } else {
                autoRotate = null;
            }
            // Whenever getParam yields anything but an Integer, null included, duration becomes
            // 1000 and no error is recorded.
            Object durationObj = apiInvokeInfo.getParam("duration", Integer.class);
            if (durationObj instanceof Integer) {
                duration = (Integer) durationObj;
            } else {
                duration = 1000;
            }
            // Required and read as a Double, unlike the Integer ids above; a missing value and a
            // wrong type give different errors.
            Object animationCallbackIdObj = apiInvokeInfo.getParam("animationCallbackId", Double.class);
            if (animationCallbackIdObj instanceof Double) {
                animationCallbackId = (Double) animationCallbackIdObj;
            } else {
                animationCallbackId = null;
                if (animationCallbackIdObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "animationCallbackId");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "animationCallbackId", "Double");
                }
            }
        }
    }
}
