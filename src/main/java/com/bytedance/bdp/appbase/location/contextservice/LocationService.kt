/*
 * Defines the location features a mini-app context offers: one-shot and continuous locating,
 * choosing a place and opening a place on a map. Subclasses implement the locating and choosing
 * methods, which report through callbacks or listeners. openLocation has a working default: it
 * looks up map services from BdpManager, hands the place to the host's native map view and reports
 * the outcome to a SimpleOperateListener.
 */
package com.bytedance.bdp.appbase.location.contextservice

import android.webkit.ValueCallback
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.appbase.location.contextservice.entity.ChooseLocationEntity
import com.bytedance.bdp.appbase.location.contextservice.entity.LocationEntity
import com.bytedance.bdp.appbase.location.contextservice.entity.OpenLocationEntity
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.map.BdpMapService
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpHostMapNativeService

/**
 * 位置相关的service，包含定位、选择位置、打开位置等
 */
public abstract class LocationService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * Does nothing by default; a subclass may override it to prepare location resources before the
     * first request.
     */
    public open fun preload() {}
    /**
     * 获取用户位置信息
     */
    abstract public fun getLocation(highAccuracy: Boolean, callback: ValueCallback<BdpLocation?>)

    /**
     * 开启定位服务
     */
    abstract public fun startLocation(source: String, listener: ExtendDataFetchListener<LocationEntity, LocationEntity.FailType>)

    /**
     * 获取定位结果
     */
    abstract public fun getLocation(source: String, highAccuracy: Boolean, listener: ExtendDataFetchListener<LocationEntity, LocationEntity.FailType>)

    /**
     * 关闭定位服务
     */
    abstract public fun stopLocation()

    /**
     * 是否已经开启了定位服务
     */
    abstract public fun hasStartedLocation(): Boolean

    /**
     * 选择定位信息
     */
    abstract public fun chooseLocation(entity: ChooseLocationEntity, listener: SimpleDataFetchListener<ChooseLocationEntity>)

    /**
     * 打开定位信息
     */
    open fun openLocation(entity: OpenLocationEntity, listener: SimpleOperateListener) {
        // Every path below ends with exactly one onCompleted call followed by return, so the
        // listener gets one result per call.
        val activity = appContext.currentActivity

        if (activity == null) {
            listener.onCompleted(BaseOperateResult.createInternalError("Activity is null, can't get current activity"))
            return
        }

        // Both service lookups fail with the same message, so the message alone does not tell
        // which service was missing.
        val bdpService = BdpManager.getInst().getService(BdpMapService::class.java) ?: run {
            listener.onCompleted(BaseOperateResult.createInternalError("fetch bdp service error"))
            return
        }
        // The created map instance is used only as a support check: a null instance is reported as
        // ERROR_FEATURE_NOT_SUPPORTED rather than as an internal error.
        val mapInstance = bdpService.createMapInstance()
        if (mapInstance == null) {
            listener.onCompleted(BaseOperateResult.createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED));
            return
        }
        val openLocationInHostMapNativeService = BdpManager.getInst().getService(BdpHostMapNativeService::class.java) ?: run {
            listener.onCompleted(BaseOperateResult.createInternalError("fetch bdp service error"))
            return
        }


        // A false return from the host is reported as an internal error; the entity's fields are
        // passed through unchanged, along with the current activity.
        if (!openLocationInHostMapNativeService.openLocation(
                activity,
                entity.name,
                entity.address,
                entity.latitude,
                entity.longitude,
                entity.scale,
                entity.extraInfo
            )
        ) {
            listener.onCompleted(BaseOperateResult.createInternalError("open location fail"))
            return
        }

        listener.onCompleted(BaseOperateResult.createOK())
    }


    /**
     * 当前是否可用高度定位
     */
    abstract public fun canUseAccuracyLocation(): Boolean
}
