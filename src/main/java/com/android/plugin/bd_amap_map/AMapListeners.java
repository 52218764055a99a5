package com.android.plugin.bd_amap_map;

/**
 * Combines the map's listener interfaces into one type.
 */
interface AMapListeners
        extends com.amap.api.maps2d.a_2.c_2,
        com.amap.api.maps2d.a_2.d_2,
        com.amap.api.maps2d.a_2.e_2,
        com.amap.api.maps2d.a_2.f_2,
        com.amap.api.maps2d.a_2.g_2,
        com.amap.api.maps2d.a_2.i_2,
        com.amap.api.maps2d.a_2.j_2,
        com.amap.api.maps2d.a_2.k_2,
        com.amap.api.maps2d.a_2.l_2 {

}
