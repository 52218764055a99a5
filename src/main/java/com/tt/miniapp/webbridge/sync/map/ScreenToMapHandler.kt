/*
 * Converts a screen point built from the parsed x and y into map coordinates, using the Map native
 * component registered under mapId. It returns them as a JSON object with latitude and longitude
 * fields.
 */
package com.tt.miniapp.webbridge.sync.map

import android.graphics.Point
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.MapPointApiHandler
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.map.Map

import org.json.JSONObject

class ScreenToMapHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : MapPointApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: MapPointApiHandler.MapPointParams, apiInvokeInfo: ApiInvokeInfo) {
        val pointX: Int = paramParser.x
        val pointY: Int = paramParser.y
        val point = Point(pointX, pointY)
        val mapId: Int = paramParser.mapId
        val nativeComponentService = context.getService(NativeComponentService::class.java)
        val view = nativeComponentService.getComponentView(mapId)
        val map = view as? Map
        // Unlike the other map handlers here, a missing or non-Map view is answered with a
        // param-invalid result naming "mapId" rather than an internal error.
        if (map == null) {
            callbackData(AbsApiHandler.buildParamInvalid(apiName, "mapId"))
            return
        }
        val mapContext = map.mapContext
        // Example: x=100, y=200 becomes Point(100, 200), and the BdpLatLng returned for it is
        // written out under the "latitude" and "longitude" keys.
        val bdpLatLng = mapContext.screenToMap(point)
        val jsonObject = JSONObject()
        jsonObject.put("latitude", bdpLatLng.latitude)
        jsonObject.put("longitude", bdpLatLng.longitude)
        callbackOk(SandboxJsonObject(jsonObject))
    }
}
