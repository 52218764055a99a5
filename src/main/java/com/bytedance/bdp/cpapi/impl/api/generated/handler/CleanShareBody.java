/*
 * Reads the mapId, x and y arguments of an API call as Integers and passes them, bundled in
 * MapPointParams, to the subclass's typed handleApi, or reports a failure instead. The final
 * handleApi(ApiInvokeInfo) is the entry point. It first lets PatchProxy take the call, then builds
 * MapPointParams, and it calls the abstract overload only when that object holds no error. Each
 * MapPointParams serves a single call.
 */
package com.bytedance.bdp.cpapi.impl.api.generated.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Subclasses supply only the typed handleApi. Because the untyped overload is final, parameter
 * checking always runs before their code.
 */
public abstract class CleanShareBody extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    // region Params
    public final class MapPointParams {

        public final Integer /* 地图组件 ID 必填 */ mapId;
        public final Integer /* x 坐标，整数 必填 */ pointX;
        public final Integer /* y 坐标，整数 必填 */ pointY;
        /**
         * Null when all three arguments were accepted, otherwise the failure to send back. Each
         * failing check overwrites it, so only the last bad argument in the order mapId, x, y is
         * reported.
         */
        private ApiCallbackData error;

        /**
         * Each argument follows one rule. An Integer instance is kept, an absent value yields a
         * "required" error, and any other type yields a "type invalid" error naming Integer. For
         * example, mapId=3 with x missing and y="a" leaves error as the type-invalid failure for
         * y, not the one for x.
         */
        public MapPointParams(ApiInvokeInfo apiInvokeInfo) {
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
                // Final fields must be assigned on every path, so a rejected argument leaves its
                // field null.
                mapId = null;
            }
            //x 参数校验
            Object xRawData = apiInvokeInfo.getParam("x", Integer.class);
            if (xRawData instanceof Integer) {
                pointX = (Integer) xRawData;
            } else {
                if (xRawData == null) {
                    error = Companion.buildParamsIsRequired(apiName, "x");
                } else {
                    error = Companion.buildParamTypeInvalid(apiName, "x", "Integer");
                }
                pointX = null;
            }
            //y 参数校验
            Object yRawData = apiInvokeInfo.getParam("y", Integer.class);
            if (yRawData instanceof Integer) {
                pointY = (Integer) yRawData;
            } else {
                if (yRawData == null) {
                    error = Companion.buildParamsIsRequired(apiName, "y");
                } else {
                    error = Companion.buildParamTypeInvalid(apiName, "y", "Integer");
                }
                pointY = null;
            }
            //endregion
        }
    }

    /**
     * Called only after all three checks pass, so mapId, pointX and pointY are never null here.
     */
    public abstract void handleApi(MapPointParams params, ApiInvokeInfo apiInvokeInfo);
    // endregion

    // region Constructor
    public CleanShareBody(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // When PatchProxy reports the call as supported, the method returns before any argument is
        // read.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15693).isSupported) {
            return;
        }
        MapPointParams params = new MapPointParams(apiInvokeInfo);
        // Returning right after the failure callback means the subclass never receives a partly
        // null MapPointParams.
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleApi(params, apiInvokeInfo);
    }
// endregion
}
