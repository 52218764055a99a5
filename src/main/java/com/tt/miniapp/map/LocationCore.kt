/*
 * Answers location requests by combining a host-process IPC lookup, a locator SDK and the
 * locator's cached fixes, then hands results to callbacks. Each getLocation overload funnels into
 * the LocationCallback-based getLocation. That method picks a path: the first-time path races IPC
 * against the SDK, a later request may be served from cache, and otherwise the SDK is queried. A
 * single-shot LocateListener delivers only the first result. Shared mutable state
 * (isSdkLocationChanged, firstRequestTime and the two last-locate timestamps) drives that choice.
 * The secrecy service is told when location use starts and stops around each request.
 */
package com.tt.miniapp.map

import android.os.Build
import android.webkit.ValueCallback
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.bdptask.TracePoint
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.appbase.location.contextservice.entity.LocationEntity
import com.bytedance.bdp.appbase.location.contextservice.entity.LocationEntity.FailType
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.map.BdpLocateService
import com.bytedance.bdp.serviceapi.defaults.map.BdpMapService
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator.ILocationListener
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator.LocateConfig
import com.tt.miniapp.process.bridge.InnerHostProcessBridgeFlavor
import com.tt.miniapp.secrecy.MiniAppSecrecyService
import com.tt.miniapphost.event.AppEventLogger
import com.tt.miniapphost.util.CoordinateConverter
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * appContext may be null, as in globalInstance; then secrecyService is null and the activity check
 * in the entity-returning getLocation is skipped.
 */
class LocationCore(var appContext: BdpAppContext?) {
    /**
     * Set when a first-time request starts; a nonzero value means the first-locate cost report is
     * still pending, and reportFirstLocateCostTime resets it to 0.
     */
    internal var firstRequestTime: Long = 0

    /**
     * Start time of the last high-accuracy request, used to allow cache reuse within
     * HIGH_ACCURACY_LOCATE_INTERVAL.
     */
    private var lastHighAccuracyLocateTime: Long = 0

    /**
     * Time of the last fuzzy first-time request or background cache refresh, compared against
     * FUZZY_ACCURACY_LOCATE_INTERVAL.
     */
    private var lastFuzzyAccuracyLocateTime: Long = 0

    private val mapService: BdpMapService? by
        lazy {
            BdpManager.getInst().getService(BdpMapService::class.java)
        }

    private val locateService: BdpLocateService? by
        lazy {
            BdpManager.getInst().getService(BdpLocateService::class.java)
        }

    /**
     * Null when no BdpLocateService is registered; the public request methods then fail with
     * CODE_NOT_SUPPORTED.
     */
    private val locator: BdpLocator? by
        lazy {
            locateService?.createLocateInstance(BdpBaseApp.getApplication())
        }

    private val secrecyService: MiniAppSecrecyService? by
        lazy {
            appContext?.getService(MiniAppSecrecyService::class.java)
        }

    /**
     * Stays false until a non-IPC location reaches any LocateListener; while false, every request
     * takes the first-time path that also asks the host over IPC.
     */
    private val isSdkLocationChanged = AtomicBoolean(false)

    fun preload() {
        // Touch the lazy values so they are created ahead of the first request
        val bdpLocator = locator
        val service = secrecyService
    }

    val isSupported: Boolean
        get() = mapService != null

    /**
     * Ends the continuous updates begun by startLocation and reports the location state as
     * stopped.
     */
    fun stopLocation() {
        secrecyService?.notifyStateStop(BdpPermission.LOCATION.permissionId)
        val locator = this.locator
        if (locator != null) {
            locator.stopLocation()
        }
    }

    /**
     * Runs on the IO pool; a null host location delivers nothing, leaving the SDK as the only
     * source. The "ipc" tag keeps the listener from marking the SDK as having delivered.
     */
    private fun getLocationFromIpc(listener: LocateListener) {
        BdpPool.execute(BdpTask.TaskType.IO) {
            BdpLogger.i(TAG, "start get location by ipc")
            val hostLocation = InnerHostProcessBridgeFlavor.getHostLocation() ?: return@execute
            hostLocation.from = "ipc"
            listener.onLocationChanged(hostLocation)
        }
    }

    /**
     * Logs the elapsed time since firstRequestTime with the winning source, e.g. request at 1000
     * ms and delivery at 1350 ms logs cost_time 350, then resets the field so later results do not
     * report again.
     */
    internal fun reportFirstLocateCostTime(from: String) {
        val logHelper = JSONObject()
        logHelper.put("from", from)
        logHelper.put("cost_time", (System.currentTimeMillis() - this.firstRequestTime))
        AppEventLogger.logEvent(appContext, null, null, "mp_first_location_report", logHelper, null, null)
        firstRequestTime = 0L
    }

    /**
     * Reads the cache only within 1000 ms of the last high-accuracy request: last at 5000 and now
     * 5600 gives 600 < 1000, so the cache is read; at 6200 it returns false without touching the
     * cache.
     */
    private fun callbackIfMatchHighAccuracyCache(listener: LocateListener): Boolean {
        if (System.currentTimeMillis() - lastHighAccuracyLocateTime < HIGH_ACCURACY_LOCATE_INTERVAL) {
            val bdLocation = locator?.getLocationCache(1)
            if (bdLocation != null) {
                BdpLogger.i(TAG, "get high accuracy location from cache, location: $bdLocation")
                bdLocation.from = "cache"
                listener.onLocationChanged(bdLocation)
                return true
            }
        }
        return false
    }

    /**
     * Both mapService and locator must be present. Otherwise the caller gets CODE_NOT_SUPPORTED
     * before any secrecy notification.
     */
    fun getLocation(
        isHighAccuracy: Boolean,
        callback: LocationCallback
    ) {
        if (mapService == null || locator == null) {
            callback.onFailure(LocationCallback.CODE_NOT_SUPPORTED, null)
            return
        }
        val mLocateConfig = LocateConfig()
        mLocateConfig.isHighAccuracy = isHighAccuracy
        BdpLogger.i(TAG, "isHighAccuracy : ${mLocateConfig.isHighAccuracy}")
        // Wraps the caller's callback so each outcome reports the location state stopped, and a
        // success arriving after secrecy denial becomes CODE_LOCATE_FAIL.
        val listener = LocateListener(mLocateConfig, object : LocationCallback {
            override fun onSuccess(config: LocateConfig, location: BdpLocation) {
                secrecyService?.notifyStateStop(BdpPermission.LOCATION.permissionId)
                if (secrecyService?.isSecrecyDenied(BdpPermission.LOCATION.permissionId) == true) {
                    callback.onFailure(LocationCallback.CODE_LOCATE_FAIL, null)
                    return
                }
                callback.onSuccess(config, location)
            }

            override fun onFailure(code: Int, msg: String?) {
                secrecyService?.notifyStateStop(BdpPermission.LOCATION.permissionId)
                callback.onFailure(code, msg)
            }
        })
        secrecyService?.notifyStateStart(BdpPermission.LOCATION.permissionId)
        val now = System.currentTimeMillis()
        // High accuracy: the first-time path until the SDK has delivered once, then the cache
        // within one second, else a fresh SDK request. Fuzzy: the first-time path, then any cached
        // fix, else the SDK.
        if (mLocateConfig.isHighAccuracy) {
            if (!isSdkLocationChanged.get()) {
                firstRequestTime = now
                lastHighAccuracyLocateTime = now
                getLocationAtFirstTime(mLocateConfig, listener)
            } else if (!callbackIfMatchHighAccuracyCache(listener)) {
                lastHighAccuracyLocateTime = now
                getLocationFromSdk(mLocateConfig, listener)
            }
        } else if (!isSdkLocationChanged.get()) {
            firstRequestTime = now
            lastFuzzyAccuracyLocateTime = now
            getLocationAtFirstTime(mLocateConfig, listener)
        } else if (!callbackFuzzyAccuracyCacheAndUpdateIfNeeded(mLocateConfig, listener)) {
            getLocationFromSdk(mLocateConfig, listener)
        }
    }

    /**
     * IPC and SDK share one listener, so whichever result arrives first is delivered and the other
     * is dropped by hasCallback.
     */
    private fun getLocationAtFirstTime(config: LocateConfig, listener: LocateListener) {
        BdpLogger.i(TAG, "first location")
        getLocationFromIpc(listener)
        getLocationFromSdk(config, listener)
    }

    /**
     * Snapshots the current trace onto the listener so its callback runs under that trace. The
     * non-null assertion on locator relies on the check in getLocation.
     */
    private fun getLocationFromSdk(
        config: LocateConfig,
        listener: LocateListener
    ) {
        BdpTrace.appendTrace(
            TracePoint("getLocation to BdLocation", "", 3)
        )
        listener.traceList = BdpTrace.copyTraceList()
        locator!!.getLocation(config, listener)
    }

    /**
     * Serves any fuzzy cached fix regardless of age. If the last refresh is older than 60000 ms,
     * it also starts an SDK request with no listener to refresh the cache, e.g. last 0 and now
     * 70000 triggers a refresh and stores 70000.
     */
    private fun callbackFuzzyAccuracyCacheAndUpdateIfNeeded(
        config: LocateConfig,
        listener: LocateListener
    ): Boolean {
        val currentTime = System.currentTimeMillis()
        val bdLocation = locator?.getLocationCache(0)
        if (bdLocation != null) {
            BdpLogger.i(TAG, "get fuzzy accuracy location from cache, location: $bdLocation")
            bdLocation.from = "cache"
            listener.onLocationChanged(bdLocation)
            if (currentTime - lastFuzzyAccuracyLocateTime > FUZZY_ACCURACY_LOCATE_INTERVAL) {
                lastFuzzyAccuracyLocateTime = currentTime
                locator?.getLocation(config, null)
            }
            return true
        }
        return false
    }

    /**
     * Matches case-insensitively; anything other than "gcj02" yields WGS84, e.g. "GCJ02" gives
     * GCJ02 and "bd09" gives WGS84.
     */
    private fun toLocateType(type: String): LocateType {
        val type = type.lowercase(Locale.ENGLISH)
        if (type == LocateType.WGS84.value) {
            return LocateType.WGS84
        } else if (type == LocateType.GCJ02.value) {
            return LocateType.GCJ02
        }
        return LocateType.WGS84
    }

    /**
     * Fails early when a context exists but has no current activity; a null context skips the
     * check.
     */
    fun getLocation(
        type: String,
        isHighAccuracy: Boolean,
        callback: ExtendDataFetchListener<LocationEntity, FailType>
    ) {
        val context: BdpAppContext? = this.appContext
        if (null != context && null == context.currentActivity) {
            callback.onCompleted(ExtendDataFetchResult.createInternalError("activity is null"))
            return
        }
        secrecyService?.notifyStateStart(BdpPermission.LOCATION.permissionId)
        getLocation(isHighAccuracy, object : LocationCallback {
            override fun onSuccess(config: BdpLocator.LocateConfig, inputLoc: BdpLocation) {
                secrecyService?.notifyStateStop(BdpPermission.LOCATION.permissionId)
                if (secrecyService?.isSecrecyDenied(BdpPermission.LOCATION.permissionId) == true) {
                    callback.onCompleted(ExtendDataFetchResult.createCustomizeFail(FailType.LOCATE_FAIL))
                    return
                }
                val bdLocationNew = BdpLocation(inputLoc)
                // For wgs84 requests the coordinates go through CoordinateConverter.toWgs84, whose
                // result holds longitude at index 0 and latitude at index 1, as read here.
                if (toLocateType(type) == LocateType.WGS84) {
                    val mercatorPt = CoordinateConverter.toWgs84(
                        bdLocationNew.longitude,
                        bdLocationNew.latitude
                    )
                    bdLocationNew.longitude = mercatorPt[0]
                    bdLocationNew.latitude = mercatorPt[1]
                }
                // Validity is checked after conversion, so the converted pair is what must be in
                // range.
                if (!CoordinateConverter.isValidLatLng(bdLocationNew.latitude, bdLocationNew.longitude)) {
                    callback.onCompleted(ExtendDataFetchResult.createCustomizeFail(FailType.INVALID_LAT_LNG))
                } else {
                    val decimalCount =
                        if (config.isHighAccuracy) HIGH_ACCURACY_DECIMAL_COUNT else FUZZY_ACCURACY_DECIMAL_COUNT
                    val longitude =
                        String.format(Locale.ENGLISH, "%.${decimalCount}f", bdLocationNew.longitude).toDouble()
                    val latitude =
                        String.format(Locale.ENGLISH, "%.${decimalCount}f", bdLocationNew.latitude).toDouble()
                    val speed = bdLocationNew.speed.toDouble()
                    val horizontalAccuracy = bdLocationNew.accuracy.toDouble()
                    val altitude = bdLocationNew.altitude
                    val horizontalPositionAccuracy = bdLocationNew.horizontalAccuracy.toDouble()
                    // verticalAccuracyMeters exists only from API 26 (O); earlier devices report
                    // 0.0.
                    val verticalPositionAccuracy =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) bdLocationNew.verticalAccuracyMeters.toDouble() else 0.0
                    // The city, or an empty string when absent, is returned as the address.
                    val address = bdLocationNew.city ?: ""
                    val entity =
                        LocationEntity(
                            latitude,
                            longitude,
                            speed,
                            horizontalAccuracy,
                            altitude,
                            verticalPositionAccuracy,
                            horizontalPositionAccuracy,
                            address
                        )
                    callback.onCompleted(ExtendDataFetchResult.createOK<LocationEntity, FailType>(entity))
                    BdpLogger.d(
                        "LocationCore::getLocation",
                        "locate success ], result:$entity"
                    )
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                secrecyService?.notifyStateStop(BdpPermission.LOCATION.permissionId)
                var result: ExtendDataFetchResult<LocationEntity, FailType>? = null
                // CODE_NOT_SUPPORTED maps to a common feature-not-supported error and
                // CODE_INVALID_LAT_LNG to INVALID_LAT_LNG. Every other code becomes LOCATE_FAIL
                // carrying msg, or "" when msg is null.
                when (code) {
                    LocationCallback.CODE_NOT_SUPPORTED ->
                        result =
                            ExtendDataFetchResult
                                .createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED)

                    LocationCallback.CODE_INVALID_LAT_LNG ->
                        result =
                            ExtendDataFetchResult.createCustomizeFail(FailType.INVALID_LAT_LNG)

                    else ->
                        result =
                            ExtendDataFetchResult.createCustomizeFail(FailType.LOCATE_FAIL, msg ?: "")
                }
                callback.onCompleted(result)
            }
        })
    }

    /**
     * Continuous updates with a default config, bypassing cache and first-time logic. Every update
     * reaches the callback, with WGS84 conversion applied in place to the delivered object. Errors
     * and secrecy denial arrive as code 0, and updates continue until stopLocation.
     */
    fun startLocation(
        type: String,
        callback: LocationCallback
    ) {
        if (mapService == null || locator == null) {
            callback.onFailure(LocationCallback.CODE_NOT_SUPPORTED, null)
            return
        }
        val mLocateConfig = LocateConfig()
        secrecyService?.notifyStateStart(BdpPermission.LOCATION.permissionId)
        locator?.startLocation(mLocateConfig, object : ILocationListener {
            override fun onError(e: Exception?) {
                secrecyService?.notifyStateStop(BdpPermission.LOCATION.permissionId)
                callback.onFailure(0, e?.message)
            }

            override fun onLocationChanged(mapLocation: BdpLocation) {
                // Denial is checked on each update; a denied update is reported as a failure, but
                // the locator keeps running.
                secrecyService?.let {
                    if (it.isSecrecyDenied(BdpPermission.LOCATION.permissionId)) {
                        callback.onFailure(0, "auth deny")
                        return
                    }
                }
                if (toLocateType(type) == LocateType.WGS84) {
                    val mercatorPt = CoordinateConverter.toWgs84(mapLocation.longitude, mapLocation.latitude)
                    mapLocation.longitude = mercatorPt[0]
                    mapLocation.latitude = mercatorPt[1]
                }
                callback.onSuccess(mLocateConfig, mapLocation)
            }
        })
    }

    /**
     * Adapts to ValueCallback: success passes the location, and any failure passes null without
     * the code.
     */
    fun getLocation(
        isHighAccuracy: Boolean,
        callback: ValueCallback<BdpLocation?>
    ) {
        getLocation(isHighAccuracy, object : LocationCallback {
            override fun onSuccess(config: LocateConfig, location: BdpLocation) {
                callback.onReceiveValue(location)
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.onReceiveValue(null)
            }
        })
    }

    interface LocationCallback {
        fun onSuccess(
            config: LocateConfig,
            location: BdpLocation
        )

        fun onFailure(
            code: Int,
            msg: String?
        )

        companion object {
            // Codes carried by onFailure; LocateListener and startLocation report plain 0, which
            // equals CODE_LOCATE_FAIL.
            const val CODE_LOCATE_FAIL: Int = 0
            const val CODE_INVALID_LAT_LNG: Int = 1
            const val CODE_NOT_SUPPORTED: Int = 2
        }
    }

    /**
     * Single-shot adapter; hasCallback lets only the first onError or onLocationChanged, from IPC
     * or SDK, reach callback.
     */
    inner class LocateListener(
        val config: LocateConfig,
        val callback: LocationCallback
    ) : ILocationListener {
        /**
         * Set by getLocationFromSdk; used when running the callback for non-IPC results.
         */
        var traceList:LinkedList<TracePoint>? = null

        private val hasCallback = AtomicBoolean(false)

        override fun onError(e: Exception) {
            if (hasCallback.compareAndSet(false, true)) {
                callback.onFailure(0, "locate error")
            }
        }

        override fun onLocationChanged(location: BdpLocation?) {
            BdpLogger.i(TAG, "onLocationChanged: $location")

            // Non-IPC results set isSdkLocationChanged before the single-shot check, so an SDK
            // result that loses the race still switches later requests off the first-time path.
            var traceList: LinkedList<TracePoint>? = null
            if ("ipc" != location?.from) {
                traceList = this.traceList
                isSdkLocationChanged.set(true)
            }

            if (!hasCallback.compareAndSet(false, true)) {
                return
            }
            // Runs the callback directly under the captured trace; IPC results run with no trace
            // list.
            BdpPool.directRun(
                "onLocationChanged from:" + location?.from,
                traceList,
                Callable {
                    // Only the first delivery after a first-time request reports cost, because
                    // reportFirstLocateCostTime zeroes the field.
                    if (firstRequestTime != 0L) {
                        reportFirstLocateCostTime(location?.from ?: "")
                    }
                    // Both an unsuccessful location and out-of-range coordinates become onFailure
                    // with code 0.
                    if (!BdpLocation.isSuccess(location) ||
                        !CoordinateConverter.isValidLatLng(location!!.latitude, location.longitude)
                    ) {
                        callback.onFailure(0, "locate failed")
                        return@Callable
                    } else {
                        callback.onSuccess(this.config, location)
                    }
                }
            )
        }
    }

    /**
     * Values are lowercase so toLocateType can compare them with the lowercased input.
     */
    enum class LocateType constructor(val value: String) {
        WGS84("wgs84"),
        GCJ02("gcj02")
    }

    companion object {
        private const val TAG = "LocationCore"

        private const val API_GET_LOCATION = "getLocation"

        /**
         * Milliseconds within which a repeated high-accuracy request may reuse the cache.
         */
        private const val HIGH_ACCURACY_LOCATE_INTERVAL: Long = 1000

        /**
         * Milliseconds after which a fuzzy cache hit also triggers a background refresh.
         */
        private const val FUZZY_ACCURACY_LOCATE_INTERVAL: Long = 60000

        /**
         * Decimal places kept in fuzzy-accuracy coordinates by the entity-returning getLocation.
         */
        private const val FUZZY_ACCURACY_DECIMAL_COUNT = 4

        private const val HIGH_ACCURACY_DECIMAL_COUNT = 6

        /**
         * Created once under synchronization with a null appContext, so it runs without secrecy
         * notifications.
         */
        private val globalInstanceDelegate =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                LocationCore(null)
            }

        val globalInstance: LocationCore
            get() = globalInstanceDelegate.value
    }
}
