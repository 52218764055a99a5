/*
 * Converts a latitude/longitude pair into a screen point on a native map component for a mini-app
 * API call. The mapId picks the map view through the native component service. If no Map view is
 * found, the caller gets a mapId parameter error; otherwise the map context's projection is
 * returned as x and y.
 */
package com.tt.miniapp.webbridge.sync.map

import android.graphics.Point
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.MapLocationApiHandler
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.map.Map
import org.json.JSONObject

class MapToScreenHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : MapLocationApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
  override fun handleApi(paramParser: MapLocationApiHandler.MapLocationParams, apiInvokeInfo: ApiInvokeInfo) {
    val latitude = paramParser.latitude
    val longitude = paramParser.longitude
    val location = BdpLatLng(latitude, longitude)
    val mapId = paramParser.mapId
    val mapView = context.getService(NativeComponentService::class.java)
        .getComponentView(mapId as Int) as? Map
    if (mapView == null) {
      callbackData(AbsApiHandler.buildParamInvalid(apiName, "mapId"))
      return
    }
    // The coordinates are not range-checked here; whatever the map context projects is passed back
    // as integer x and y.
    val location1: Point = mapView.mapContext.mapToScreen(location)
    val data = JSONObject()
    data.put("x", location1.x)
    data.put("y", location1.y)
    callbackOk(SandboxJsonObject(data))
  }
}
