/*
 * Sets the center offset of the Map native component registered under mapId from the two-element
 * offset array in the params. A short or non-numeric array is reported as invalid params, and a
 * rejected call from the map context is reported as feature-not-supported.
 */
package com.tt.miniapp.webbridge.sync.map

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.MapOffsetApiHandler
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.map.Map

import org.json.JSONException

class SetCenterOffsetHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : MapOffsetApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: MapOffsetApiHandler.MapOffsetParams, apiInvokeInfo: ApiInvokeInfo) {
        val mapId: Int = paramParser.mapId
        val offset = paramParser.offset!!
        val nativeComponentService = context.getService(NativeComponentService::class.java)
        val view = nativeComponentService.getComponentView(mapId)
        val map = view as? Map
        val component = nativeComponentService.getComponent(mapId)
        if (map == null || component == null) {
            callbackInternalError("mapId invalid")
            return
        }
        val mapContext = map.mapContext
        try {
            // Only indices 0 and 1 are read; extra entries are ignored. A JSONException from
            // getDouble on a non-numeric entry lands in the same catch as the length check.
            // Example: [0.5, 0.5] passes, while [0.5] is reported as invalid "offset".
            if (offset.length() < 2) {
                throw JSONException("length invalid")
            }
            val result = mapContext.setCenterOffset(offset.getDouble(0), offset.getDouble(1))
            // A false return from setCenterOffset means the map does not support the offset, and
            // callbackOk is skipped.
            if (!result) {
                callbackFeatureNotSupport()
                return
            }
        } catch (e: JSONException) {
            callbackParamsInvalid("offset")
            return
        }
        callbackOk()
    }
}
