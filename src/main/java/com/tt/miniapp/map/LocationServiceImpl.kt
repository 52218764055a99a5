/*
 * Provides the mini-app location service on top of a lazily created LocationCore, adding
 * continuous-location bookkeeping, accuracy-mode decisions and the map picker and viewer screens.
 * startLocation stores its type and callback so that a fore/background listener registered at
 * construction can stop the core when the app goes to the background and restart it with the same
 * arguments on foreground, but only while isLocating is still true. Accuracy is decided from the
 * SDK high-accuracy-location setting, bit 2 of the app_switch meta value and the stored location
 * auth status, which canUseAccuracyLocation keeps in step. chooseLocation and openLocation need a
 * current activity and hand off to BdpMiniAppService.
 */
package com.tt.miniapp.map

import android.app.Activity
import android.webkit.ValueCallback

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.appbase.location.contextservice.LocationService
import com.bytedance.bdp.appbase.location.contextservice.entity.ChooseLocationEntity
import com.bytedance.bdp.appbase.location.contextservice.entity.LocationEntity
import com.bytedance.bdp.appbase.location.contextservice.entity.OpenLocationEntity
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator
import com.tt.miniapp.service.suffixmeta.SuffixMetaServiceInterface
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.settings.util.SettingsUtil
import com.tt.miniapphost.entity.ChooseLocationResultEntity

class LocationServiceImpl(context: BdpAppContext) : LocationService(context) {

    companion object {
        private const val TAG = "LocationServiceImpl"
    }

    /**
     * Set by startLocation and cleared by stopLocation or a start failure; the fore/background
     * listener acts only while it is true.
     */
    private var isLocating: Boolean = false

    /**
     * Last arguments given to startLocation, kept so a foreground event can replay them; each
     * start overwrites them and nothing clears them.
     */
    private var cacheStartLocationParamCallback: ExtendDataFetchListener<LocationEntity, LocationEntity.FailType>? = null
    private var cacheStartLocationParamType: String? = null

    /**
     * LocationCore is built on first access through locationCore, so constructing this service
     * does not create it.
     */
    private val locationCoreDelegate = lazy {
        LocationCore(appContext)
    }

    private val locationCore: LocationCore by locationCoreDelegate

    init {
        appContext.getService(ForeBackgroundService::class.java)
            .registerForeBackgroundListener(object : ForeBackgroundService.ForeBackgroundListener {
                // Restarts with the cached arguments, which makes startLocation set the same flag
                // and cache again; nothing happens after stopLocation or a failed start, because
                // isLocating is then false.
                override fun onForeground() {
                    val startLocationParamType = cacheStartLocationParamType
                    val startLocationParamCallback = cacheStartLocationParamCallback
                    if (isLocating && startLocationParamType != null && startLocationParamCallback != null) {
                        startLocation(startLocationParamType, startLocationParamCallback)
                    }
                }

                // Stops the core but leaves isLocating true, which is what lets onForeground
                // resume the same request.
                override fun onBackground() {
                    if (isLocating) {
                        locationCore.stopLocation()
                    }
                }

                override fun onBackgroundOverLimitTime() {
                }
            })
    }

    /**
     * Stays true while the app is in the background, since onBackground does not clear the flag.
     */
    override fun hasStartedLocation(): Boolean {
        return isLocating
    }

    override fun preload() {
        locationCore.preload()
    }

    /**
     * The flag is cleared so later foreground events no longer restart locating.
     */
    override fun stopLocation() {
        isLocating = false
        locationCore.stopLocation()
    }

    /**
     * Missing meta counts as app_switch 0, so the result is false; e.g. app_switch 6 gives 6 and 2
     * = 2, true, while 5 gives 0, false.
     */
    private fun checkRemotePermission(): Boolean {
        // check app_switch whether has auth
        val metaService = appContext.getService(SuffixMetaServiceInterface::class.java)
        val meta = metaService.getOrNull(true)
        var appSwitch = 0
        if (meta != null) {
            BdpLogger.i(TAG, "app_switch: ${meta.mAppSwitch}")
            appSwitch = meta.mAppSwitch
        }
        return appSwitch and 2 == 2
    }

    /**
     * Checks in order: no settings JSON, then force accuracy, then whether auth is enabled, and
     * only then the remote permission bit; optInt gives 0 for an absent key, so a JSON without
     * enable_auth also returns true.
     */
    override fun canUseAccuracyLocation(): Boolean {
        val locationSettingsJson = SettingsUtil.getSDKJson(Settings.BDP_HIGH_ACCURACY_LOCATION.toString())
        BdpLogger.i(TAG, "location settings: $locationSettingsJson")
        if (locationSettingsJson == null) {
            // 配置服务未请求或出错 默认使用精确定位
            return true
        }

        val enableForceAccuracy = locationSettingsJson.optInt("enable_force_accuracy")

        if (enableForceAccuracy != 0) {
            // forced mode, auth is not involved
            return true
        }

        val enableAuth = locationSettingsJson.optInt("enable_auth")

        // do not check auth
        if (enableAuth != 1) {
            return true
        }

        // normal mode react with the auth
        val manager = appContext
            .getService(AuthorizationService::class.java)
            .authorizeManager
        val storage = manager.getAuthStorage()

        // When the remote bit changes the stored status, the saved location permission record is
        // removed before the new status is written; doing this only on a mismatch keeps repeated
        // calls from wiping the record each time.
        if (checkRemotePermission()) {
            if (storage.getLocationAuthStatus() != 1) {
                storage.removePermissionRecord(BdpPermission.LOCATION)
                storage.setLocationAuthStatus(1)
            }
            return true
        } else {
            if (storage.getLocationAuthStatus() != 0) {
                storage.removePermissionRecord(BdpPermission.LOCATION)
                storage.setLocationAuthStatus(0)
            }
            return false
        }
    }

    /**
     * One-shot lookup where any failure is reduced to a null value and the failure code and
     * message are dropped.
     */
    override fun getLocation(useAccuracyLocation: Boolean, callback: ValueCallback<BdpLocation?>) {
        locationCore.getLocation(useAccuracyLocation, object : LocationCore.LocationCallback {
            override fun onSuccess(config: BdpLocator.LocateConfig, location: BdpLocation) {
                callback.onReceiveValue(location)
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.onReceiveValue(null)
            }
        })
    }

    override fun startLocation(type: String, callback: ExtendDataFetchListener<LocationEntity, LocationEntity.FailType>) {
        isLocating = true
        cacheStartLocationParamType = type
        cacheStartLocationParamCallback = callback
        locationCore.startLocation(type, object : LocationCore.LocationCallback {
            override fun onSuccess(config: BdpLocator.LocateConfig, location: BdpLocation) {
                val longitude = location.longitude
                val latitude = location.latitude
                val speed = location.speed
                val accuracy = location.accuracy
                val altitude = location.altitude
                val verticalAccuracy = location.verticalAccuracyMeters
                val horizontalAccuracy = location.horizontalAccuracy
                // A missing city becomes an empty string so LocationEntity always gets a value.
                val city = location.city ?: ""

                val entity = LocationEntity(latitude, longitude, speed.toDouble(), accuracy.toDouble(), altitude, verticalAccuracy.toDouble(), horizontalAccuracy.toDouble(), city)
                callback.onCompleted(ExtendDataFetchResult.createOK(entity))
            }

            // Clearing the flag here means a failed start is not retried on the next foreground
            // event.
            override fun onFailure(code: Int, msg: String?) {
                isLocating = false
                // Code 1 maps to invalid coordinates, 2 to feature not supported, and any other
                // code to a locate failure carrying msg, or an empty string when msg is null.
                val result: ExtendDataFetchResult<LocationEntity, LocationEntity.FailType> = when (code) {
                    1 -> ExtendDataFetchResult.createCustomizeFail(LocationEntity.FailType.INVALID_LAT_LNG)
                    2 -> ExtendDataFetchResult.createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED)
                    else -> ExtendDataFetchResult.createCustomizeFail(LocationEntity.FailType.LOCATE_FAIL, msg ?: "")
                }
                callback.onCompleted(result)
            }
        })
    }

    override fun chooseLocation(entity: ChooseLocationEntity, listener: SimpleDataFetchListener<ChooseLocationEntity>) {
        val activity: Activity? = appContext.currentActivity
        if (activity == null) {
            listener.onCompleted(DataFetchResult.createInternalError("activity is null"))
            return
        }
        // An out-of-range latitude is replaced by null rather than failing the call; e.g. 95.0
        // becomes null while -90.0 is kept.
        val latitude = if (entity.latitude != null
            && (entity.latitude < -90.0
                || entity.latitude > 90.0)) {
            // invalid latitude
            null
        } else entity.latitude

        // Same rule for longitude over [-180, 180]; e.g. 181.0 becomes null.
        val longitude = if (entity.longitude != null
            && (entity.longitude < -180.0
                || entity.longitude > 180.0)) {
            // invalid longitude
            null
        } else entity.longitude

        // The listener is completed only from these callbacks, unless the call itself returns
        // false.
        val callback = BdpManager.getInst().getService(BdpMiniAppService::class.java).chooseLocationActivity(activity,
            appContext.uniqueId, latitude, longitude, object : BdpMiniAppService.ChooseLocationCallback {
                override fun onResult(bdpEntity: ChooseLocationResultEntity?) {
                    if (bdpEntity == null) {
                        listener.onCompleted(DataFetchResult.createUnknownError("returned entity null"))
                        return
                    }
                    val chooseEntity = ChooseLocationEntity(bdpEntity.latitude,
                            bdpEntity.longitude, bdpEntity.name, bdpEntity.address)
                    listener.onCompleted(DataFetchResult.createOK(chooseEntity))
                }

                override fun onCancel() {
                    listener.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_USER_CANCEL))
                }

                // A null message gives an unknown error without text.
                override fun onFailed(msg: String?) {
                    if (msg == null) {
                        listener.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_UNKNOWN))
                    } else {
                        listener.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_UNKNOWN, msg))
                    }
                }
            })
        // Compared with false so that a null return is not taken as unsupported.
        if (callback == false) {
            listener.onCompleted(DataFetchResult.createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED))
        }

    }

    /**
     * Reports success as soon as the map screen is requested, without waiting for any result from
     * it.
     */
    override fun openLocation(entity: OpenLocationEntity, listener: SimpleOperateListener) {
        val activity: Activity? = appContext.currentActivity
        if (activity == null) {
            listener.onCompleted(BaseOperateResult.createInternalError("Activity is null, can't get current activity"))
            return
        }
        // Reading isSupported creates the LocationCore if it has not been used yet.
        val isSupported = locationCore.isSupported
        if (!isSupported) {
            listener.onCompleted(BaseOperateResult.createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED))
            return
        }

        BdpLogger.d("LocationServiceImpl::openLocation", "openMapActivity")
        BdpManager.getInst().getService(BdpMiniAppService::class.java)
            .openLocation(activity,
                appContext.uniqueId, entity.name,
                entity.address, entity.latitude, entity.longitude,
                entity.scale, entity.extraInfo)
        listener.onCompleted(BaseOperateResult.createOK())
    }

    /**
     * Continuous locating is not stopped here; it ends only through stopLocation or a failure.
     */
    override fun onDestroy() {
        // do nothing
    }

    /**
     * enable_force_accuracy 2 forces accurate mode and 1 forbids it; with no settings or any other
     * value, accurate mode needs both useAccuracyLocation and the remote bit. E.g. setting 0,
     * useAccuracyLocation true and app_switch 2 gives true, while setting 1 gives false whatever
     * the caller asks. Unlike canUseAccuracyLocation, this path never touches the stored auth
     * status.
     */
    override fun getLocation(type: String, useAccuracyLocation: Boolean, listener: ExtendDataFetchListener<LocationEntity, LocationEntity.FailType>) {
        val locationSettingsJson = SettingsUtil.getSDKJson(Settings.BDP_HIGH_ACCURACY_LOCATION.toString())
        val enableForceAccuracy = locationSettingsJson?.optInt("enable_force_accuracy")
        val accuracyMode = (enableForceAccuracy != null && enableForceAccuracy == 2)
                || ((enableForceAccuracy == null || enableForceAccuracy != 1) && useAccuracyLocation && checkRemotePermission())

        locationCore.getLocation(type, accuracyMode, listener)
    }
}
