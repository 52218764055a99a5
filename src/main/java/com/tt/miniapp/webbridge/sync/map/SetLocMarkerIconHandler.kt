/*
 * Replaces the icon drawn for the user's own location point on a native map component. The map is
 * found by mapId through NativeComponentService, which must supply both the Map view and its
 * registered component. The location point must be showing, and the icon path must load as a
 * bitmap. Only then is the icon applied as a locate-point style. Each failed check sends its own
 * error callback and returns, so callbackOk is sent only after the style has been set.
 */
package com.tt.miniapp.webbridge.sync.map

import android.graphics.Bitmap
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.MapIconHandler
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocatePointStyle
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.map.Map
import com.tt.miniapp.component.nativeview.map.MapUtil

class SetLocMarkerIconHandler(sandboxAppApiRuntime: IApiRuntime,
                              apiInfoEntity: ApiInfoEntity) : MapIconHandler(sandboxAppApiRuntime, apiInfoEntity) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
    override fun handleApi(paramParser: MapIconHandler.MapIconParams, apiInvokeInfo: ApiInvokeInfo) {
        // When PatchProxy reports the call as supported, the method returns before it reads any
        // parameter.
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, changeQuickRedirect, false, 78960).isSupported) {
            return
        }
        val iconPath: String = paramParser.iconPath
        val mapId: Int = paramParser.mapId
        val nativeComponentService: NativeComponentService= context.getService(NativeComponentService::class.java)
        // getComponentView can return any kind of view, so a view that is not a Map is treated the
        // same as a missing one.
        val map=nativeComponentService.getComponentView(mapId)
        val mapComponent: Map?
        if(map is Map){
            mapComponent=map
        }else{
            mapComponent=null
        }
        val component=nativeComponentService.getComponent(mapId)
        // A missing view or a missing component is reported as an internal error with "mapId is
        // invalid", not as a parameter error.
        if(mapComponent==null || component==null){
            callbackInternalError("mapId is invalid")
            return
        }
        val mapContext= mapComponent.mapContext
        // The style affects only the location point, so the call fails with
        // callbackShowLocationFalse while that point is hidden.
        if(!mapContext.isMyLocationShowing){
            callbackShowLocationFalse()
            return
        }
        val icon: Bitmap?= MapUtil.parseMiniAppImagePath(context,iconPath,null,0,0)
        // A null bitmap means the path did not resolve to an image, and it is reported as an
        // invalid icon path.
        if(icon==null){
            callbackIconPathInvalid()
            return
        }
        // The new style carries only the icon, and it is passed to the map context in one call.
        val locatePointStyle= BdpLocatePointStyle().locationIcon(icon)
        mapContext.setMyLocatePointStyle(locatePointStyle)
        callbackOk()
    }
}
