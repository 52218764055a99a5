/*
 * Reads mapId as an Integer and offset as a JSONArray from an API call and passes them in
 * MapOffsetParams to the subclass's typed handleApi, or reports the failure. The final
 * handleApi(ApiInvokeInfo) lets PatchProxy take the call first, then validates, and forwards only
 * when no error was recorded. callbackParamsInvalid sends a generic failure for a named parameter,
 * and subclass code can call it for checks made after this validation.
 */
package com.bytedance.bdp.cpapi.impl.api.generated.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

/**
 * Subclasses implement only the typed handleApi, since the untyped overload is final.
 */
public abstract class CleanShareParams extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final void callbackParamsInvalid(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 15694).isSupported) {
            return;
        }
        // Builds a fail result with the message "<name> is invalid" and code 20000. For example,
        // name "offset" gives "offset is invalid".
        callbackData(ApiCallbackData.Builder
                .createFail(getApiName(), String.format("%s is invalid", name), 20000)
                .build());
    }

    // region Params
    public final class MapOffsetParams {

        public final Integer /* 地图对象 ID 必填 */ mapId;
        public final JSONArray /* 偏移坐标 必填 */ offset;
        /**
         * Null when both arguments were accepted. A failing offset check overwrites a failing
         * mapId check, so the last bad argument is the one reported.
         */
        private ApiCallbackData error;

        /**
         * A missing argument yields a "required" error and a value of the wrong type yields a
         * "type invalid" error naming the expected type. Either way the field is set to null,
         * because final fields need a value on every path.
         */
        public MapOffsetParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // region Params Assign
            //mapId 参数校验
            Object mapIdRawData = apiInvokeInfo.getParam("mapId", Integer.class);
            if (mapIdRawData instanceof Integer) {
                mapId = (Integer) mapIdRawData;
            } else {
                if (mapIdRawData == null) {
                    error = Companion.buildParamsIsRequired(apiName, "mapId");
                } else {
                    error = Companion.buildParamTypeInvalid(apiName, "mapId", "Integer");
                }
                mapId = null;
            }
            //offset 参数校验
            Object offsetRawData = apiInvokeInfo.getParam("offset", JSONArray.class);
            if (offsetRawData instanceof JSONArray) {
                offset = (JSONArray) offsetRawData;
            } else {
                if (offsetRawData == null) {
                    error = Companion.buildParamsIsRequired(apiName, "offset");
                } else {
                    error = Companion.buildParamTypeInvalid(apiName, "offset", "JSONArray");
                }
                offset = null;
            }
            //endregion
        }
    }

    public abstract void handleApi(MapOffsetParams params, ApiInvokeInfo apiInvokeInfo);
    // endregion

    // region Constructor
    public CleanShareParams(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15695).isSupported) {
            return;
        }
        MapOffsetParams params = new MapOffsetParams(apiInvokeInfo);
        // Returning here keeps the subclass from ever seeing a null mapId or offset.
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleApi(params, apiInvokeInfo);
    }
// endregion
}
