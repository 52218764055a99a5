/*
 * Animates a marker on a native map along a path of coordinates for a mini-app API call. Path
 * points are filtered, the action is built, the map is looked up, and the move is handed to the
 * map context with a callback. That callback answers the call on success or on an invalid marker
 * id. When the animation finishes, it also publishes a markerAnimationEnd event to the JS side.
 */
package com.tt.miniapp.webbridge.sync.map

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.MarkerAnimationApiHandler
import com.bytedance.bdp.serviceapi.defaults.map.listener.BdpMapCallback
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMarkerAction
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.map.Map
import com.tt.miniapp.component.nativeview.map.MapUtil
import org.json.JSONObject

class MoveAlongHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : MarkerAnimationApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
  override fun handleApi(paramParser: MarkerAnimationApiHandler.MarkerAnimationParams, apiInvokeInfo: ApiInvokeInfo) {
    val mapId = paramParser.mapId
    val markerId: Int? = paramParser.markerId
    val animationCallbackId = paramParser.animationCallbackId

    // Points failing MapUtil.isValidLatLng are skipped silently, so a three-point path with one
    // point out of range moves through the other two; only a path with no valid point is rejected.
    val points = arrayListOf<BdpLatLng>()
    for (i in 0 until paramParser.path.length()) {
      val point = paramParser.path.getJSONObject(i)
      val latitude = point.optDouble("latitude")
      val longitude = point.optDouble("longitude")
      if (MapUtil.isValidLatLng(latitude, longitude)) {
        points.add(BdpLatLng(latitude, longitude))
      }
    }
    if (points.isEmpty()) {
      callbackParamsInvalid("path")
      return
    }

    val action = BdpMarkerAction().apply {
      id(paramParser.markerId.toString())
      path(points)
      autoRotate(paramParser.autoRotate ?: false)
      // Rotation while moving is always on, and autoRotate defaults to false when unset.
      moveWithRotate(true)
      duration(paramParser.duration.toLong())
    }
    val componentService = context.getService(NativeComponentService::class.java)
    val mapView = componentService.getComponentView(mapId) as? Map
    val mapComponent = componentService.getComponent(mapId)
    if (mapView == null || mapComponent == null) {
      callbackParamsInvalid("mapId")
      return
    }
    if (!mapView.mapContext.moveMarker(action, object : BdpMapCallback {
      override fun onSuccess() {
        callbackOk()
      }

      override fun animationEnd() {
        val result = JSONObject().apply {
          put("mapId", mapId.toString())
          put("markerId", markerId)
          put("type", "moveAlong")
          put("animationCallbackId", animationCallbackId)
        }
        // The end event goes out through the map component, separate from the API reply, and
        // carries mapId as a string together with markerId and animationCallbackId.
        mapComponent.publishEventToJsc("markerAnimationEnd", result.toString())
      }

      override fun onFail(scene: BdpMapCallback.Fail) {
        when(scene) {
          BdpMapCallback.Fail.MARKER_ID_INVALID -> {
            callbackData(AbsApiHandler.buildParamInvalid(apiName, "markerId"))
          }
          else -> {
          }
        }
      }
    })) {
      // A false return from moveMarker is answered as feature not supported.
      callbackFeatureNotSupport()
    }
  }
}
