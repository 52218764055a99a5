/*
 * Parses the arguments of an open-location API request and dispatches them to a subclass. The
 * final handleApi constructs OpenLocationParams. A recorded error short-circuits into
 * callbackData, while valid input reaches the abstract handleApi overload. longitude and latitude
 * are required Doubles, and name, address and scale are optional. The two callbackInvalid methods
 * send fixed failures for a bad longitude or latitude; the parsing here never calls them, so any
 * range check is up to the subclass.
 */
package com.bytedance.bdp.cpapi.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class OpenLocationHandler2 extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public OpenLocationHandler2(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // An early return here means neither parsing nor the subclass runs for this invocation.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15563).isSupported) {
            return;
        }
        OpenLocationParams params = new OpenLocationParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleApi(params, apiInvokeInfo);
    }

    public abstract void handleApi(OpenLocationParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * Builds a fail result from getApiName(), the "invalid longitude" message and code 20000, then
     * sends it through the same callbackData path that parsing errors use.
     */
    public final void callbackInvalidLongitude() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15561).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "invalid longitude", 20000).build());
    }

    public final void callbackInvalidLatitude() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15562).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "invalid latitude", 20000).build());
    }

    public final class OpenLocationParams {
        public final Double longitude;
        public final Double latitude;
        public final String name;
        public final String address;
        public final Integer scale;

        /**
         * Each required field that fails overwrites this, so the last failing one wins. For
         * example, with both coordinates missing, the callback reports latitude as required, not
         * longitude.
         */
        private ApiCallbackData error;

        public OpenLocationParams(ApiInvokeInfo apiInvokeInfo) {
            String $name = apiInvokeInfo.getApiName();

            // ------ $['longitude'] ------
            Object $longitude_01 = apiInvokeInfo.getParam("longitude", Double.class);
            // longitude is checked first, so its error survives only when latitude parses
            // correctly.
            if ($longitude_01 instanceof Double) {
                longitude = (Double) $longitude_01;
            } else if ($longitude_01 == null) {
                longitude = null;
                error = AbsApiHandler.Companion.buildParamsIsRequired($name, "longitude");
            } else {
                longitude = null;
                error = AbsApiHandler.Companion.buildParamTypeInvalid($name, "longitude", "Double");
            }

            // ------ $['latitude'] ------
            Object $latitude_01 = apiInvokeInfo.getParam("latitude", Double.class);
            if ($latitude_01 instanceof Double) {
                latitude = (Double) $latitude_01;
            } else if ($latitude_01 == null) {
                latitude = null;
                error = AbsApiHandler.Companion.buildParamsIsRequired($name, "latitude");
            } else {
                latitude = null;
                error = AbsApiHandler.Companion.buildParamTypeInvalid($name, "latitude", "Double");
            }

            // ------ $['name'] ------
            Object $name_01 = apiInvokeInfo.getParam("name", String.class);
            // name is optional: an absent or non-String value becomes null with no error, so it
            // never blocks the call. address below follows the same rule.
            if ($name_01 instanceof String) {
                name = (String) $name_01;
            } else {
                name = null;
            }

            // ------ $['address'] ------
            Object $address_01 = apiInvokeInfo.getParam("address", String.class);
            if ($address_01 instanceof String) {
                address = (String) $address_01;
            } else {
                address = null;
            }

            // ------ $['scale'] ------
            Object $scale_01 = apiInvokeInfo.getParam("scale", Integer.class);
            // An absent scale, or one getParam does not return as an Integer, falls back to 18
            // instead of failing. So the subclass always receives a non-null scale.
            if ($scale_01 instanceof Integer) {
                scale = (Integer) $scale_01;
            } else {
                scale = 18;
            }
        }
    }
}
