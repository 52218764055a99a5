/*
 * Animates one marker on a native map to a single destination point. The parsed parameters become
 * a BdpMarkerAction with the marker id, a one-point path, rotation options and a duration. That
 * action is handed to the map's translateMarker together with a BdpMapCallback. The callback
 * answers the API through callbackOk or a marker-id error. When the animation finishes, it
 * separately publishes a markerAnimationEnd event to JS, and that event carries
 * animationCallbackId so the page can match it to its request. A false return from translateMarker
 * is reported as feature not supported.
 */
package com.tt.miniapp.webbridge.sync.map

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.MapMoveAlongHandler
import com.bytedance.bdp.serviceapi.defaults.map.listener.BdpMapCallback
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMarkerAction
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.map.Map
import org.json.JSONObject

class TranslateMarkerHandler(sandboxAppApiRuntime: IApiRuntime,
apiInfoEntity: ApiInfoEntity) : MapMoveAlongHandler(sandboxAppApiRuntime, apiInfoEntity) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun handleApi(paramParser: MapMoveAlongHandler.MoveAlongParams,apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, changeQuickRedirect, false, 78964).isSupported) {
            return
        }
        val mapId: Int = paramParser.mapId
        val markerId: Int? = paramParser.markerId
        val params=paramParser.destination
        // org.json getDouble throws when a key is missing or not numeric, and the destination is
        // read before the map lookup. A bad destination therefore fails before mapId is checked.
        val longitude = params.getDouble("longitude")
        val latitude = params.getDouble("latitude")
        // BdpLatLng takes latitude first, even though longitude is read first above.
        val destination = BdpLatLng(latitude, longitude)
        val animationCallbackId: Double = paramParser.animationCallbackId
        val markerAction = BdpMarkerAction()
        markerAction.id(markerId.toString())
        markerAction.path(listOf(destination))
        // Options left out of the call default to no auto-rotation, a rotation of 0.0 and no
        // move-with-rotate.
        markerAction.autoRotate(paramParser.autoRotate ?: false)
        markerAction.rotate(paramParser.rotate ?: 0.0f)
        markerAction.moveWithRotate(paramParser.moveWithRotate ?: false)
        val duration: Int = paramParser.duration
        markerAction.duration(duration.toLong())
        val nativeComponentService: NativeComponentService = context.getService(NativeComponentService::class.java)
        val map = nativeComponentService.getComponentView(mapId)
        val mapComponent: Map?
        if (map is Map) {
            mapComponent = map
        } else {
            mapComponent = null
        }
        val component=nativeComponentService.getComponent(mapId)
        // Unlike the other map handlers, this handler reports an unresolved map as an invalid
        // "mapId" parameter.
        if (mapComponent == null  || component==null) {
            callbackParamsInvalid("mapId")
            return
        }

        val success: Boolean = mapComponent.mapContext.translateMarker(markerAction, object : BdpMapCallback {
            override fun onSuccess() {
                callbackOk()
            }

            // Only MARKER_ID_INVALID produces a callback. Every other fail scene sends nothing
            // from this handler.
            override fun onFail(scene: BdpMapCallback.Fail) {
                when (scene) {
                    BdpMapCallback.Fail.MARKER_ID_INVALID -> {
                        callbackParamsInvalid("markerId")
                    }
                    else -> {
                    }
                }
            }

            // This runs apart from onSuccess, and it sends an event through the component captured
            // above rather than answering the API call. mapId is sent as a string, while markerId
            // keeps its parsed value.
            override fun animationEnd() {
                val data = JSONObject()
                data.put("mapId", mapId.toString())
                data.put("markerId", markerId)
                data.put("type", "translateMarker")
                data.put("animationCallbackId", animationCallbackId)
                component.publishEventToJsc("markerAnimationEnd", data.toString())
            }
        })
        // A true result sends no callback here, because the result then comes only through the
        // BdpMapCallback.
        if (!success) {
            callbackFeatureNotSupport()
            return
        }
    }

}
