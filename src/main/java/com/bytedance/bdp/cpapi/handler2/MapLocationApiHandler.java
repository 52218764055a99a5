/*
 * Base for asynchronous map-location APIs. The final handleApi validates mapId, latitude and
 * longitude into MapLocationParams and replies with its failure if any check failed; otherwise it
 * hands the parsed values to the subclass handleApi. All three parameters are required, and a
 * missing value and a value of the wrong type give different errors. callbackParamsError lets a
 * subclass send an invalid-params failure with code 20000 that carries a response data object.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class MapLocationApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MapLocationApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    /**
     * For checks the subclass makes after parsing; data is attached as responseData, so the caller
     * receives it along with the failure.
     */
    public final void callbackParamsError(SandboxJsonObject data) {
        // Hotfix hook: a loaded patch may handle this call instead.
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15669).isSupported) {
            return;
        }
        ApiCallbackData failData = ApiCallbackData.Builder.createFail(getApiName(), "invalid params", 20000)
                .responseData(data)
                .build();
        callbackData(failData);
    }


    /**
     * Final so subclasses only receive params that passed all three checks.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15670).isSupported) {
            return;
        }
        MapLocationParams mapLocationParams = new MapLocationParams(apiInvokeInfo);
        if (mapLocationParams.failure != null) {
            callbackData(mapLocationParams.failure);
            return;
        }
        handleApi(mapLocationParams, apiInvokeInfo);
    }

    public abstract void handleApi(MapLocationParams mapLocationParams, ApiInvokeInfo apiInvokeInfo);

    /**
     * Checks run in the order mapId, latitude, longitude, and each failing check overwrites
     * failure, so when several fail the reply names the last one: mapId missing and longitude a
     * string yields the longitude type error.
     */
    public final class MapLocationParams {
        private ApiCallbackData failure;
        public final Integer mapId;
        public final Double latitude;
        public final Double longitude;

        public MapLocationParams(ApiInvokeInfo apiInvokeInfo) {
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

            // A field that fails is left null, but failure is then set and handleApi stops before
            // the subclass can read it.
            Object latitudeObj = apiInvokeInfo.getParam("latitude", Double.class);
            if (latitudeObj instanceof Double) {
                latitude = (Double) latitudeObj;
            } else {
                latitude = null;
                if (latitudeObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "latitude");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "latitude", "Double");
                }
            }

            Object longitudeObj = apiInvokeInfo.getParam("longitude", Double.class);
            if (longitudeObj instanceof Double) {
                longitude = (Double) longitudeObj;
            } else {
                longitude = null;
                if (longitudeObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "longitude");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "longitude", "Double");
                }
            }
        }
    }
}
