/*
 * Updates a ground overlay, an image stretched over a latitude/longitude rectangle, on a native
 * map. The 3D map mode must be enabled on BdpMapService, and the map view and its component must
 * both resolve from mapId. The bounds corners are read from southwest/northeast JSON and clamped
 * to valid coordinate ranges. The src image is loaded, and the overlay id, image and bounds go
 * into a BdpGroundOverlayOptions builder, which receives visible, zIndex and opacity only when the
 * call supplies them. The result of mapContext.updateGroundOverlay decides between callbackOk and
 * callbackNoOverlay.
 */
package com.tt.miniapp.webbridge.sync.map

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.MapGroundOverlayHandler
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.map.BdpMapService
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpGroundOverlayOptions
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLngBounds
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.map.Map
import com.tt.miniapp.component.nativeview.map.MapUtil
import org.json.JSONObject

class UpdateGroundOverlayHandler(sandboxAppApiRuntime: IApiRuntime,
                                 apiInfoEntity: ApiInfoEntity) : MapGroundOverlayHandler(sandboxAppApiRuntime, apiInfoEntity) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun handleApi(paramParser: MapGroundOverlayHandler.GroundOverlayParams, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, changeQuickRedirect, false, 78965).isSupported) {
            return
        }
        val mapId: Int = paramParser.mapId
        val groundOverlayId: String = paramParser.overlayId
        val src: String = paramParser.src
        val bounds: JSONObject = paramParser.bounds
        val visible: Boolean? = paramParser.visible
        val zindex: Double? = paramParser.zindex
        val opacity: Double? = paramParser.opacity

        val bdpMapService: BdpMapService= BdpManager.getInst().getService(BdpMapService::class.java)
        // This check runs before the map lookup, so without the 3D map every call reports feature
        // not supported, whatever its mapId.
        if (!bdpMapService.use3DMap()){
            callbackFeatureNotSupport()
            return
        }
        val nativeComponentService: NativeComponentService = context.getService(NativeComponentService::class.java)
        val map = nativeComponentService.getComponentView(mapId)
        val mapComponent: Map?
        if (map is Map) {
            mapComponent = map
        } else {
            mapComponent = null
        }
        val component = nativeComponentService.getComponent(mapId)
        // A missing view or a missing component is reported as an internal error with "mapId
        // invalid".
        if (mapComponent == null || component == null) {
            callbackInternalError("mapId invalid")
            return
        }
        // A missing corner object gives null here, and each of its coordinates then falls back to
        // 0.0.
        val southwestJson: JSONObject? = bounds.optJSONObject("southwest")
        val northeastJson: JSONObject? = bounds.optJSONObject("northeast")
        // coerceIn clamps values outside the range, so a latitude of 95.5 becomes 90.0. When the
        // key itself is missing, org.json optDouble returns NaN. NaN passes through coerceIn
        // unchanged, so the 0.0 fallback does not apply to it.
        val southwestlat: Double = southwestJson?.optDouble("latitude")?.coerceIn( -90.0,  90.0) ?: 0.0
        // Longitude is clamped to ±180, so -200.0 becomes -180.0.
        val southwestlng: Double = southwestJson?.optDouble("longitude")?.coerceIn( -180.0,  180.0) ?: 0.0
        val southwest = BdpLatLng(southwestlat, southwestlng)
        val northeastlat: Double = northeastJson?.optDouble("latitude")?.coerceIn( -90.0,  90.0) ?: 0.0
        val northeastlng: Double = northeastJson?.optDouble("longitude")?.coerceIn( -180.0,  180.0) ?: 0.0

        val northeast = BdpLatLng(northeastlat, northeastlng)
        val mapContext = mapComponent.mapContext
        val image = MapUtil.parseMiniAppImagePath(context, src, null, 0, 0)
        // An image that cannot be loaded ends the call through callbackSrcInvalid, after the
        // bounds have been read.
        if (image == null) {
            callbackSrcInvalid()
            return
        }
        // The corners are used as given, and their order is neither checked nor swapped.
        val groundOverlayBounds = BdpLatLngBounds(southwest, northeast)
        val groundOverlayOptions = BdpGroundOverlayOptions
                .Builder(groundOverlayId, image, groundOverlayBounds)
        // Each optional field is set only when it is present, so an absent field leaves the
        // builder's own setting unchanged.
        if (visible != null) {
            groundOverlayOptions.visible(visible)
        }
        if (zindex != null) {
            groundOverlayOptions.zIndex(zindex)
        }
        if (opacity != null) {
            groundOverlayOptions.opacity(opacity)
        }
        // A false result from the map context is reported through callbackNoOverlay, not as a
        // general failure.
        val isSuccess = mapContext.updateGroundOverlay(groundOverlayOptions.build())
        if (isSuccess) {
            callbackOk()
        } else {
            callbackNoOverlay()
        }
    }

}
