/*
 * Starts continuous location updates and forwards each one to the caller as an event. It checks,
 * in order, permission for accurate location, the GPS provider, and whether updates are already
 * running, failing with a distinct callback at the first check that fails. Otherwise it starts the
 * service's updates and replies OK at once; later fixes and errors are not replies to this call
 * but new invocations named onLocationChange and onLocationChangeError, dispatched through the
 * runtime of the original invocation.
 */
package com.bytedance.bdp.b.b.b.location

import com.bytedance.bdp.api.handler.LocationUpdateApiHandler
import com.bytedance.bdp.cpapi.params.ErrMsgParam
import com.bytedance.bdp.cpapi.params.LocationParam
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendDataFetchListenerWrapper
import com.bytedance.bdp.appbase.location.contextservice.LocationService
import com.bytedance.bdp.appbase.location.contextservice.entity.LocationEntity
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn

class SubscribeLocationChangeApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : LocationUpdateApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
  public override fun handleParsed(paramParser: LocationUpdateApiHandler.LocationParams, apiInvokeInfo: ApiInvokeInfo) {
    val locationService = context.getService(LocationService::class.java)
    if (!locationService.canUseAccuracyLocation()) {
      failHighPrecisionPermission()
      return
    }
    if (!context.getService(DeviceServiceCn::class.java).getLocationManager().isGpsProviderEnable()) {
      callbackSystemAuthDeny()
      return
    }
    // A second subscribe while updates are running fails here instead of registering another
    // listener.
    if (locationService.hasStartedLocation()) {
      failLocationStarted()
      return
    }
    locationService.startLocation((paramParser.type ?: "wgs84"), object : ExtendDataFetchListenerWrapper<LocationEntity, LocationEntity.FailType>(this) {
      override fun onSuccess(data: LocationEntity) {
        val apiRuntime = apiInvokeInfo.getApiRuntime()
        val currentApiRuntime = this@SubscribeLocationChangeApiHandler.getCurrentApiRuntime()
        val bdpCpApiInvokeParam: BdpCpApiInvokeParam = LocationParam.create().setLatitude(data.latitude).setLongitude(data.longitude).setAccuracy(data.accuracy).setAltitude(data.altitude).setCity(data.city).setHorizontalAccuracy(data.horizontalAccuracy).setVerticalAccuracy(data.verticalAccuracy).setSpeed(data.speed).build()
        // Each fix is sent as an onLocationChange invocation built with the handler's current
        // runtime and handled by the runtime taken from the original apiInvokeInfo.
        apiRuntime.handleApiInvoke(ApiInvokeInfo.Builder.create(currentApiRuntime, "onLocationChange", bdpCpApiInvokeParam).build())
      }

      override fun onBusinessError(failType: LocationEntity.FailType, operateResult: ExtendDataFetchResult<LocationEntity, LocationEntity.FailType>) {
        val apiRuntime = apiInvokeInfo.getApiRuntime()
        val currentApiRuntime = this@SubscribeLocationChangeApiHandler.getCurrentApiRuntime()
        // A missing error message is sent as an empty string; unlike the one-shot request, every
        // fail type is reported the same way.
        val bdpCpApiInvokeParam: BdpCpApiInvokeParam = ErrMsgParam.create().setErrMsg(operateResult.getErrMsg() ?: "").build()
        apiRuntime.handleApiInvoke(ApiInvokeInfo.Builder.create(currentApiRuntime, "onLocationChangeError", bdpCpApiInvokeParam).build())
      }
    })
    // This OK goes out right after startLocation returns, before any fix arrives, so it confirms
    // only that updates were started.
    callbackOk()
  }
}
