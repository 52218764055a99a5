package com.android.plugin.bd_amap_map;

/**
 * Combines the map's listener interfaces into one type.
 */
interface AMapListeners
        extends com.amap.api.maps2d.AMap.OnCameraChangeListener,
        com.amap.api.maps2d.AMap.OnMapClickListener,
        com.amap.api.maps2d.AMap.OnMapLongClickListener,
        com.amap.api.maps2d.AMap.OnMapTouchListener,
        com.amap.api.maps2d.AMap.OnMarkerClickListener,
        com.amap.api.maps2d.AMap.OnMarkerDragListener,
        com.amap.api.maps2d.AMap.OnInfoWindowClickListener,
        com.amap.api.maps2d.AMap.OnMapLoadedListener,
        com.amap.api.maps2d.AMap.OnMyLocationChangeListener {

}
