/*
 * Adds an image ground overlay, stretched over a latitude/longitude box, to a native map component
 * for a mini-app API call. The call is refused when the map service is not in 3D mode, when the
 * mapId gives no map view or component, when the box is inverted, or when the image source can't
 * be resolved. Only after these checks are the options built and handed to the map context. The
 * map context's boolean result decides between an ok and an already-exists callback.
 */
package com.tt.miniapp.webbridge.sync.map

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.GroundOverlayHandler
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.map.BdpMapService
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpGroundOverlayOptions
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLngBounds
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.map.Map
import com.tt.miniapp.component.nativeview.map.MapUtil

class AddGroundOverlayHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : GroundOverlayHandler(sandboxAppApiRuntime, apiInfoEntity) {
  override fun handleApi(paramParser: GroundOverlayHandler.OverlayParams, apiInvokeInfo: ApiInvokeInfo) {
    val mapId = paramParser.mapId
    val overlayId = paramParser.overlayId
    val imageRawData = paramParser.src
    val bounds = paramParser.bounds
    // Missing options fall back to defaults: visible true, zIndex 1.0 with negatives raised to 0,
    // and opacity 1.0 clamped into 0..1, so an opacity of 1.5 becomes 1.0.
    val visible = paramParser.visible ?: true
    val zIndex = paramParser.zindex?.let { it.coerceAtLeast(0.0) } ?: 1.0
    val alpha = paramParser.opacity?.let { it.coerceIn(0.0, 1.0) } ?: 1.0

    if (!BdpManager.getInst().getService(BdpMapService::class.java).use3DMap()) {
      callbackFeatureNotSupport()
      return
    }
    val componentService = context.getService(NativeComponentService::class.java)
    val mapView = componentService.getComponentView(mapId) as? Map
    val mapComponent = componentService.getComponent(mapId)
    if (mapView == null || mapComponent == null) {
      callbackInternalError("mapId invalid")
      return
    }

    // 解析经纬度
    val sw = bounds.optJSONObject("southwest")?.let {
      val latitude = it.optDouble("latitude").coerceIn(-90.0, 90.0)
      val longitude = it.optDouble("longitude").coerceIn(-180.0, 180.0)
      BdpLatLng(latitude, longitude)
    } ?: run {
      val latitude = 0.0
      val longitude = 0.0
      BdpLatLng(latitude, longitude)
    }
    val ne = bounds.optJSONObject("northeast")?.let {
      val latitude = it.optDouble("latitude").coerceIn(-90.0, 90.0)
      val longitude = it.optDouble("longitude").coerceIn(-180.0, 180.0)
      BdpLatLng(latitude, longitude)
    } ?: run {
      val latitude = 0.0
      val longitude = 0.0
      BdpLatLng(latitude, longitude)
    }
    // The southwest corner must not lie north or east of the northeast corner.
    if (sw.latitude > ne.latitude || sw.longitude > ne.longitude) {
      // For example, a southwest latitude of 10 against a northeast latitude of 5 ends here with a
      // bounds error.
      callbackParamsInvalid("bounds")
      return
    }

    val mapContext = mapView.mapContext
    val image = MapUtil.parseMiniAppImagePath(context, imageRawData, null, 0, 0)
    if (image == null) {
      callbackSrcInvalid()
      return
    }

    val mapCoordinateBounds = BdpLatLngBounds(sw, ne)
    val overlayOptions = BdpGroundOverlayOptions.Builder(
        overlayId, image, mapCoordinateBounds)
    overlayOptions.visible(visible)
    overlayOptions.zIndex(zIndex)
    overlayOptions.opacity(alpha)

    // Every false return from addGroundOverlay is reported as already-exists.
    if (mapContext.addGroundOverlay(overlayOptions.build())) {
      callbackOk()
    } else {
      callbackAlreadyExist()
    }
  }
}
