/*
 * The BdpMap is created when the view is constructed. addView attaches the map's own view when an
 * activity exists, gives the frame zero-size absolute layout params, and then runs updateView.
 * updateView parses the arguments with MapModelBuilder and applies them in four steps: layout,
 * camera, settings and shapes. If parsing fails, nothing is applied and the fail result goes to
 * the callback. Pause, resume and destroy are forwarded to the BdpMap, and destroy also detaches
 * the frame from its parent.
 */
package com.tt.miniapp.component.nativeview.map

import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.map.BdpMapService
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpCircleOptions
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpInfoWindowOptions
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocatePointStyle
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMap
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMarkerOptions
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpPolygonOptions
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpPolylineOptions
import com.tt.handler.HandlerCallback
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.view.webcore.AbsoluteLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * The map component's view: a BdpMap from the host's map service inside a frame placed on the
 * page. Each update applies the keys it carries (position, centre, scale, gestures and layers,
 * markers, circles, lines, polygons, included points).
 */
class Map(val componentId: Int, private val container: AbsoluteLayout, private val component: MapComponent) :
    FrameLayout(container.context) {

    /**
     * Created before any map view exists, so update calls reach this instance even when no view
     * was attached.
     */
    val mapContext: BdpMap = BdpManager.getInst().getService(BdpMapService::class.java).createMapInstance()

    fun getMiniAppContext(): MiniAppContext = component.miniAppContext

    fun addView(provider: ParamsProvider, callback: HandlerCallback?) {
        val activity = component.miniAppContext.currentActivity
        if (activity != null) {
            // Without a current activity no map view is added, yet the frame is still placed and
            // later updates still go to mapContext. onActivityCreated gets null, so there is no
            // saved state.
            addView(mapContext.createMapView(activity), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            mapContext.onActivityCreated(null)
        }
        // applyLayout only edits AbsoluteLayout.LayoutParams, so these zero-size params must exist
        // first. Any of left, top, width or height that never arrives stays 0.
        layoutParams = AbsoluteLayout.LayoutParams(0, 0, 0, 0)
        // The insert's handler answers the page itself (with the new mapId).
        updateView(provider, null)
    }

    /** Applies the page's map arguments; callback (the update's handler) is told the outcome. */
    fun updateView(provider: ParamsProvider, callback: HandlerCallback?) {
        // Any exception while building the model sends a fail result with code 0, and no step is
        // applied.
        val model = try {
            MapModelBuilder(provider.asJsonObj()).data()
        } catch (e: Exception) {
            BdpLogger.e(TAG, "bad map params", e)
            callback?.invokeHandler(ApiCallbackData.Builder.createFail("updateMapContext", "bad map params", 0).build().toString())
            return
        }
        applyLayout(model)
        applyCamera(model)
        applySettings(model)
        applyShapes(model)
        // Ok is sent only after all four steps finish; an exception inside a step propagates and
        // no result is sent.
        callback?.invokeHandler(ApiCallbackData.Builder.createOk("updateMapContext").build().toString())
    }

    /** points: the page's [{latitude, longitude}...] (none when null). */
    fun includePoints(points: JSONArray?, paddingLeft: Int, paddingRight: Int, paddingTop: Int, paddingBottom: Int) {
        // The paddings reach BdpMap in left, top, right, bottom order.
        mapContext.includePoints(latLngs(points), paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    fun onPause() = mapContext.onPause()

    fun onResume() = mapContext.onResume()

    fun onDestroy() {
        mapContext.onDestroy()
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * Converts dp to px and truncates to an int; for example, 10 dp at density 3 gives 30.
     */
    private fun px(dp: Double): Int = UIUtils.dip2Px(context, dp.toFloat()).toInt()

    private fun applyLayout(model: MapModel) {
        val lp = layoutParams as? AbsoluteLayout.LayoutParams ?: return
        // Page coordinates are shifted by the container's web scroll. For example, left 100 at
        // density 2 with webScrollX 50 gives x = 200 - 50 = 150.
        if (model.hasLeft) lp.x = px(model.left.toDouble()) - container.webScrollX
        if (model.hasTop) lp.y = px(model.top.toDouble()) - container.webScrollY
        if (model.hasWidth) lp.width = px(model.width)
        if (model.hasHeight) lp.height = px(model.height)
        requestLayout()
    }

    private fun applyCamera(model: MapModel) {
        if (model.hasMinScale) mapContext.setMinScale(model.minScale.toFloat())
        if (model.hasMaxScale) mapContext.setMaxScale(model.maxScale.toFloat())
        // When hasData is false, scale and centre are applied even if the update omits them, using
        // the model's own values.
        if (model.hasScale || !model.hasData) mapContext.setScale(model.scale.toFloat())
        // The camera needs both coordinates, so if only latitude is sent, longitude comes from the
        // model's current value.
        if (model.hasLatitude || model.hasLongitude || !model.hasData) {
            mapContext.moveCameraToLatLng(BdpLatLng(model.latitude, model.longitude))
        }
        if (model.hasRotate) mapContext.setRotate(model.rotate.toFloat())
        if (model.hasSkew) mapContext.setSkew(model.skew.toFloat())
        // Points given in the update are fitted with no padding.
        if (model.hasIncludePoints) {
            includePoints(model.includePoints, 0, 0, 0, 0)
        }
    }

    private fun applySettings(model: MapModel) {
        // Each setting changes only when its key is present; the others stay as they were.
        if (model.hasShowLocation) mapContext.setMyLocatePointStyle(BdpLocatePointStyle().showMyLocation(model.showLocation))
        if (model.hasEnable3D) mapContext.enable3D(model.enable3D)
        if (model.hasShowScale) mapContext.showScale(model.showScale)
        if (model.hasShowCompass) mapContext.showCompass(model.showCompass)
        if (model.hasEnableZoom) mapContext.enableZoom(model.enableZoom)
        if (model.hasEnableScroll) mapContext.enableScroll(model.enableScroll)
        if (model.hasEnableRotate) mapContext.enableRotate(model.enableRotate)
        if (model.hasEnableOverLooking) mapContext.enableOverLook(model.enableOverLooking)
        if (model.hasEnableSatellite) mapContext.enableSatellite(model.enableSatellite)
        if (model.hasEnableTraffic) mapContext.enableTraffic(model.enableTraffic)
        if (model.hasEnablePoi) mapContext.enablePoi(model.enablePoi)
        if (model.hasEnableBuilding) mapContext.enableBuilding(model.enableBuilding)
    }

    private fun applyShapes(model: MapModel) {
        if (model.hasMarkers) {
            // Each shape list is cleared before its new entries are added, so an update replaces
            // the whole list and an empty array removes them all.
            mapContext.cleanMarkers()
            forEachObject(model.markers) { mapContext.addMarker(markerOptions(it)) }
        }
        if (model.hasCircles) {
            mapContext.cleanCircles()
            forEachObject(model.circles) {
                mapContext.addCircle(BdpCircleOptions().apply {
                    center = BdpLatLng(it.optDouble("latitude"), it.optDouble("longitude"))
                    radius = it.optDouble("radius")
                    // Circle defaults: transparent fill, black stroke, stroke width 0.
                    fillColor = color(it.optString("fillColor"), Color.TRANSPARENT)
                    strokeColor = color(it.optString("color"), Color.BLACK)
                    strokeWidth = it.optDouble("strokeWidth", 0.0)
                })
            }
        }
        if (model.hasPolyline) {
            mapContext.cleanPolyLines()
            forEachObject(model.polyline) {
                mapContext.addPolyline(BdpPolylineOptions().apply {
                    points = latLngs(it.optJSONArray("points"))
                    color = color(it.optString("color"), Color.BLACK)
                    // Polylines default to width 1.0, a black line and a transparent border of
                    // width 0.
                    width = it.optDouble("width", 1.0)
                    dottedLine = it.optBoolean("dottedLine")
                    arrowLine = it.optBoolean("arrowLine")
                    borderColor = color(it.optString("borderColor"), Color.TRANSPARENT)
                    borderWidth = it.optDouble("borderWidth", 0.0)
                })
            }
        }
        if (model.hasPolygons) {
            mapContext.cleanPolygons()
            forEachObject(model.polygons) {
                mapContext.addPolygon(BdpPolygonOptions().apply {
                    points = latLngs(it.optJSONArray("points"))
                    strokeWidth = it.optDouble("strokeWidth", 0.0).toFloat()
                    strokeColor = color(it.optString("strokeColor"), Color.BLACK)
                    fillColor = color(it.optString("fillColor"), Color.TRANSPARENT)
                    // Polygon defaults: black stroke of width 0, transparent fill, zIndex 0.
                    zIndex = it.optDouble("zIndex", 0.0).toFloat()
                })
            }
        }
    }

    private fun markerOptions(json: JSONObject): BdpMarkerOptions = BdpMarkerOptions().apply {
        // An id of any JSON type becomes a string, so 7 becomes "7"; a missing id stays null.
        id = json.opt("id")?.toString()
        position = BdpLatLng(json.optDouble("latitude"), json.optDouble("longitude"))
        title = json.optString("title", null)
        zIndex = json.optDouble("zIndex", 0.0).toFloat()
        alpha = json.optDouble("alpha", 1.0).toFloat()
        // Anchor values are set only when an anchor object is sent; inside it, a missing x is 0.5
        // and a missing y is 1.0.
        json.optJSONObject("anchor")?.let {
            anchorX = it.optDouble("x", 0.5).toFloat()
            anchorY = it.optDouble("y", 1.0).toFloat()
        }
        icon = icon(json.optString("iconPath"), json.optDouble("width", 0.0), json.optDouble("height", 0.0))
        // The callout's info window carries the marker's title; a label window exists only when
        // "label" is sent.
        infoWindowOptions = BdpInfoWindowOptions(json.optJSONObject("callout")).also { it.title = title }
        labelOptions = json.optJSONObject("label")?.let { BdpInfoWindowOptions(it) }
    }

    /** The marker's image (a mini-app path), scaled to the given dp size when one is given; a dot otherwise. */
    private fun icon(path: String?, widthDp: Double, heightDp: Double): Bitmap {
        // The size is used only when both dimensions are positive. Width 30 with height 0 gives 0
        // for both, so the image loads at its own size, and a fallback bitmap would be 24 dp
        // square, e.g. 48x48 px at density 2.
        val width = if (widthDp > 0 && heightDp > 0) px(widthDp) else 0
        val height = if (widthDp > 0 && heightDp > 0) px(heightDp) else 0
        val size = px(24.0)
        return MapUtil.parseMiniAppImagePath(component.miniAppContext, path, null, width, height)
            ?: Bitmap.createBitmap(if (width > 0) width else size, if (height > 0) height else size, Bitmap.Config.ARGB_8888)
                .apply { eraseColor(Color.rgb(0x3C, 0x88, 0xFF)) }
    }

    /**
     * An empty or missing colour gives the default; otherwise the rgba text is turned into an ARGB
     * string and parsed, with "#000000" as the fallback at both steps.
     */
    private fun color(value: String?, default: Int): Int =
        if (value.isNullOrEmpty()) default else UIUtils.parseColor(UIUtils.rgbaToFullARGBStr(value, "#000000"), "#000000")

    private fun latLngs(array: JSONArray?): MutableList<BdpLatLng> {
        val list = ArrayList<BdpLatLng>()
        forEachObject(array) { list.add(BdpLatLng(it.optDouble("latitude"), it.optDouble("longitude"))) }
        return list
    }

    /**
     * A null array makes no calls, and entries that are not objects are skipped, so a malformed
     * marker or point is dropped rather than failing the update.
     */
    private fun forEachObject(array: JSONArray?, action: (JSONObject) -> Unit) {
        if (array == null) return
        for (i in 0 until array.length()) {
            array.optJSONObject(i)?.let(action)
        }
    }

    companion object {
        private const val TAG = "MapComponentView"
    }
}
