/*
 * Builds a map of location variables for a mini app and hands it to a ValueCallback, and picks out
 * which incoming keys belong to the coordinate group. getVariableMap first checks
 * PrefetchSettings.preLocationMap for the appId and then the stored LOCATION grant. Only when the
 * config has paths and the grant is present does it request a location, from the context's
 * LocationService or, without a context, from LocationCore.globalInstance. Every branch ends in
 * one inner callback that fills the map, or leaves it empty for a null location, and formats the
 * keys before passing the map on.
 */
package com.tt.miniapp.map

import android.os.Build
import android.webkit.ValueCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.location.contextservice.LocationService
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.manager.basebundle.prettrequest.PrefetchSettings
import com.tt.miniapp.manager.basebundle.prettrequest.PrefetchVariableUtils
import com.tt.miniapp.permission.contextservice.storage.MiniAppAuthStorage
import com.tt.miniapphost.util.CoordinateConverter

object PreLocationFlavor {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Computed on first use and then reused, and passed through the same
     * PrefetchVariableUtils.formatKeys that getVariableMap applies to its output, so membership is
     * tested against keys in that formatted form.
     */
    private val fuzzyMatchingKeys: Set<String> by lazy {
        //如果有其他的放在这
        val keys = setOf(
            "BDP_WGS84_LATITUDE",
            "BDP_WGS84_LONGITUDE",
            "BDP_GCJ02_LATITUDE",
            "BDP_GCJ02_LONGITUDE"
        )
        PrefetchVariableUtils.formatKeys(keys)
    }

    /**
     * Only keys are examined, and values are ignored. For example, an input holding the formatted
     * BDP_GCJ02_LATITUDE plus BDP_SPEED returns just the latitude key, and an empty map returns an
     * empty set.
     */
    fun getFuzzyMatchingKeysFrom(inputMap: Map<String, String?>): Set<String> {
        val patchProxy = PatchProxy.proxy(
            arrayOf(inputMap), this,
            changeQuickRedirect, false, 74576
        )
        // When PatchProxy reports the call as supported, its result is returned and the body is
        // skipped; every method in both classes here starts with this same check.
        if (patchProxy.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return patchProxy.result as Set<String>
        }
        val returnKeys = mutableSetOf<String>()
        inputMap.keys.forEach {
            if(fuzzyMatchingKeys.contains(it)) {
                returnKeys.add(it)
            }
        }
        return returnKeys
    }

    /**
     * Null and empty values are both dropped, so an address part the location lacks leaves its key
     * out of the map instead of storing an empty string.
     */
    private fun addIfNotEmpty(sourceMap: MutableMap<String, String>, key: String, value: String?) {
        if (PatchProxy.proxy(
                arrayOf(sourceMap, key, value), this,
                changeQuickRedirect, false, 74573
            ).isSupported
        ) {
            return
        }
        value?.let {
            if (it.isNotEmpty())
                sourceMap[key] = it
        }
    }

    /**
     * The callback may fire synchronously, when there is no config or no grant, or later from the
     * location provider, so callers should not rely on either timing.
     */
    fun getVariableMap(
        context: BdpAppContext?,
        appId: String,
        callback: ValueCallback<Map<String, String>>
    ) {
        if (PatchProxy.proxy(
                arrayOf(context, appId, callback), this,
                changeQuickRedirect, false, 74574
            ).isSupported
        ) {
            return
        }
        // Single completion path for all branches: a null location still produces a call to
        // callback, with an empty formatted map.
        val prefetchResult = ValueCallback<BdpLocation?> {
            val map = LinkedHashMap<String, String>()
            it?.let {
                //非国际化字段
                map["BDP_GCJ02_LONGITUDE"] = it.longitude.toString()
                map["BDP_GCJ02_LATITUDE"] = it.latitude.toString()
                // The result is read as an array, with index 0 taken as longitude and index 1 as
                // latitude, matching the argument order passed in.
                val wgs84 =
                    CoordinateConverter.convert(it.longitude, it.latitude)
                map["BDP_WGS84_LONGITUDE"] = wgs84[0].toString()
                map["BDP_WGS84_LATITUDE"] = wgs84[1].toString()
                map["BDP_ALTITUDE"] = it.altitude.toString()
                map["BDP_SPEED"] = it.speed.toString()
                map["BDP_ACCURACY"] = it.accuracy.toString()
                // verticalAccuracyMeters is only read on API 26 and above; older devices get "0",
                // so this key is present whenever a location was received.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    map["BDP_VERTICAL_ACCURACY"] = it.verticalAccuracyMeters.toString()
                } else {
                    map["BDP_VERTICAL_ACCURACY"] = "0"
                }
                map["BDP_HORIZONTAL_ACCURACY"] = it.horizontalAccuracy.toString()

                //国际化字段
                addIfNotEmpty(map, "BDP_CITY", it.city)
                addIfNotEmpty(map, "BDP_CITY_CODE", it.cityCode)
                addIfNotEmpty(map, "BDP_COUNTRY", it.country)
                addIfNotEmpty(map, "BDP_COUNTRY_CODE", it.countryCode)
                addIfNotEmpty(map, "BDP_PROVINCE", it.province)
                addIfNotEmpty(map, "BDP_PROVINCE_CODE", it.provinceCode)
                addIfNotEmpty(map, "BDP_DISTRICT", it.district)
                addIfNotEmpty(map, "BDP_DISTRICT_CODE", it.districtCode)
                addIfNotEmpty(map, "BDP_ADDRESS", it.address)
            }
            callback.onReceiveValue(PrefetchVariableUtils.formatKeys(map))
        }

        // A missing config, or one with an empty paths list, skips both the permission check and
        // the location request.
        val currentConfig = PrefetchSettings.preLocationMap[appId]
        if (currentConfig == null || currentConfig.paths.isEmpty()) {
            prefetchResult.onReceiveValue(null)
        } else {
            // Only an already stored LOCATION grant lets the request go ahead; otherwise the
            // callback receives null and delivers an empty map.
            if (MiniAppAuthStorage.getAuthStorage(appId)
                    .isGranted(BdpPermission.LOCATION, false)
            ) {
                // Both providers are called with false and the same prefetchResult, so the output
                // is built the same way whichever one answers.
                if (context != null) {
                    context.getService(LocationService::class.java)
                        .getLocation(false, prefetchResult)
                } else {
                    LocationCore.globalInstance
                        .getLocation(false, prefetchResult)
                }
            } else {
                prefetchResult.onReceiveValue(null)
            }
        }
    }
}
