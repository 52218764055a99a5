/*
 * Removes a ground overlay, by id, from the Map native component registered under mapId. It first
 * confirms through BdpMapService that the 3D map is in use and otherwise reports the feature as
 * unsupported.
 */
package com.tt.miniapp.webbridge.sync.map

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.cpapi.handler2.MapControlHandler
import com.bytedance.bdp.serviceapi.defaults.map.BdpMapService
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.map.Map

class RemoveGroundOverlayHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : MapControlHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: MapControlHandler.MapControlParams, apiInvokeInfo: ApiInvokeInfo) {
        val mapId: Int = paramParser.mapId
        val overlayId: String = paramParser.id
        // The 3D check runs before any lookup, so an unsupported setup gets feature-not-supported
        // even when mapId is bad.
        if (!BdpManager.getInst().getService(BdpMapService::class.java).use3DMap()) {
            callbackFeatureNotSupport()
            return
        }
        val nativeComponentService = context.getService(NativeComponentService::class.java)
        val view = nativeComponentService.getComponentView(mapId)
        val map = view as? Map
        val component = nativeComponentService.getComponent(mapId)
        // The view must be a Map and a component must also be registered under mapId. The overlay
        // id itself is passed on unchecked.
        if (map == null || component == null) {
            callbackInternalError("mapId invalid")
            return
        }
        val mapContext = map.mapContext
        mapContext.removeGroundOverlay(overlayId)
        callbackOk()
    }
}
