/*
 * Base for asynchronous map-navigation APIs. The final handleApi validates mapId, longitude,
 * latitude and destination into MapNavigateParams. It either replies with the failure that parsing
 * recorded or passes the parsed values to the subclass handleApi. All four parameters are
 * required, and each reports a missing value and a wrong type with different errors.
 * callbackAppNotExist and callbackParamsInvalid let a subclass end a call later with a single
 * failure, using codes 21100 and 20000.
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

public abstract class MapNavigateApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MapNavigateApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    /**
     * Not called within this class; a subclass sends it to end the call with code 21100.
     */
    public final void callbackAppNotExist() {
        // Hotfix hook: a loaded patch may handle this call instead.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15673).isSupported) {
            return;
        }
        ApiCallbackData failData = ApiCallbackData.Builder.createFail(getApiName(), "map app not exist", 21100)
                .build();
        callbackData(failData);
    }
    /**
     * Builds the message from the given name, e.g. callbackParamsInvalid("destination") sends
     * "destination is invalid" with code 20000; this is for value checks a subclass makes beyond
     * the presence and type checks below.
     */
    public final void callbackParamsInvalid(String paramName) {
        if (PatchProxy.proxy(new Object[]{paramName}, this, changeQuickRedirect, false, 15674).isSupported) {
            return;
        }
        ApiCallbackData failData = ApiCallbackData.Builder.createFail(getApiName(), String.format("%s is invalid", paramName), 20000)
                .build();
        callbackData(failData);
    }
    /**
     * Final so subclasses receive MapNavigateParams only after all four checks have passed.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15675).isSupported) {
            return;
        }
        MapNavigateParams mapNavigateParams = new MapNavigateParams(apiInvokeInfo);
        if (mapNavigateParams.failure != null) {
            callbackData(mapNavigateParams.failure);
            return;
        }
        handleApi(mapNavigateParams, apiInvokeInfo);
    }

    public abstract void handleApi(MapNavigateParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * Checks run in the order mapId, longitude, latitude, destination; each failure overwrites the
     * previous one, so with mapId and destination both missing the reply is the required error for
     * destination.
     */
    public final class MapNavigateParams {
        private ApiCallbackData failure;
        public final Integer mapId;
        public final Double longitude;
        public final Double latitude;
        public final String destination;

        public MapNavigateParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();


            // A null from getParam is treated as absent and gives a required error; a non-null
            // value of another type gets a type error naming the expected class.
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

            Object destinationObj = apiInvokeInfo.getParam("destination", String.class);
            if (destinationObj instanceof String) {
                destination = (String) destinationObj;
            } else {
                destination = null;
                if (destinationObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "destination");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "destination", "String");
                }
            }
        }
    }
}
