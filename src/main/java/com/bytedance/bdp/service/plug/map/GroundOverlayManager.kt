/*
 * Keeps ground overlays (bitmaps stretched over a latitude/longitude rectangle) on the given AMap,
 * keyed by a caller-supplied string id. A HashMap from id to the AMap overlay is created lazily
 * the first time getOverlays is called. Every add, update and remove goes through that map:
 * addOverlay refuses an id already present, updateOverlay only acts on an id already present, and
 * removeOverlay takes the overlay off the map and drops its entry.
 */
package com.bytedance.bdp.service.plug.map

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.GroundOverlayOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpGroundOverlayOptions

class GroundOverlayManager(private val map: AMap) {

    /**
     * Created on first access, so a manager that never adds an overlay never allocates the map.
     */
    private val overlayMapLazy: Lazy<HashMap<String, GroundOverlay>> =
            lazy(GroundOverlayMapFactory)

    /**
     * Serves as the lazy initializer; each invoke returns a new, empty HashMap.
     */
    private object GroundOverlayMapFactory: () -> HashMap<String, GroundOverlay> {
        override operator fun invoke(): HashMap<String, GroundOverlay> {
            return createOverlayMap()
        }

        fun createOverlayMap(): HashMap<String, GroundOverlay> {
            return HashMap()
        }
    }

    fun removeOverlay(id: String) {
        // An unknown id does nothing here, and the remove below is then a no-op.
        getOverlays()[id]?.let {
            it.remove()
        }
        getOverlays().remove(id)
    }

    fun addOverlay(options: BdpGroundOverlayOptions): Boolean {
        // A duplicate id returns false without touching the map or the existing overlay, so
        // callers must update or remove it first.
        if (getOverlays().containsKey(options.id)) {
            return false
        } else {
            val groundOverlayOptions = GroundOverlayOptions()
            groundOverlayOptions.image(BitmapDescriptorFactory.fromBitmap(options.src))
            options.bounds.apply {
                val ne = LatLng(northEast.latitude, northEast.longitude)
                val sw = LatLng(southWest.latitude, southWest.longitude)
                // LatLngBounds takes the southwest corner first, so the order is swapped from how
                // the options expose the corners.
                groundOverlayOptions.positionFromBounds(LatLngBounds(sw, ne))
            }
            groundOverlayOptions.visible(options.visible)
            groundOverlayOptions.zIndex(options.zIndex.toFloat())
            // Opacity is turned into AMap transparency, for example opacity 0.8 gives transparency
            // 0.2.
            groundOverlayOptions.transparency(1f - options.opacity.toFloat())
            getOverlays()[options.id] = map.addGroundOverlay(groundOverlayOptions)
            return true
        }
    }

    fun updateOverlay(options: BdpGroundOverlayOptions): Boolean {
        getOverlays()[options.id]?.let {
            // Image and bounds are always replaced on update, while visibility, z-index and
            // opacity change only when isUpdate reports them as set.
            it.setImage(BitmapDescriptorFactory.fromBitmap(options.src))
            options.bounds.apply {
                val ne = LatLng(northEast.latitude, northEast.longitude)
                val sw = LatLng(southWest.latitude, southWest.longitude)
                it.setPositionFromBounds(LatLngBounds(sw, ne))
            }
            if (options.isUpdate(BdpGroundOverlayOptions.Param.VISIBLE)) {
                it.isVisible = options.visible
            }
            if (options.isUpdate(BdpGroundOverlayOptions.Param.Z_INDEX)) {
                it.zIndex = options.zIndex.toFloat()
            }
            if (options.isUpdate(BdpGroundOverlayOptions.Param.OPACITY)) {
                it.transparency = 1f - options.opacity.toFloat()
            }

            return true
        }
        // Reached only when no overlay has this id; nothing is created in that case.
        return false
    }

    private fun getOverlays() = overlayMapLazy.value
}
