/*
 * Answers a one-shot location request: if the GPS provider is off it reports a
 * system-authorization denial, otherwise it asks the location service for a position in the
 * requested coordinate type (default "wgs84") and accuracy mode (default false). The listener's
 * success and business-error callbacks share the handler's atomic flag, so whichever arrives first
 * produces the single reply and any later callback is dropped.
 */
package com.bytedance.bdp.b.b.b.location

import com.bytedance.bdp.api.handler.LocationApiHandler
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendDataFetchListenerWrapper
import com.bytedance.bdp.appbase.location.contextservice.LocationService
import com.bytedance.bdp.appbase.location.contextservice.entity.LocationEntity
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn

import java.util.concurrent.atomic.AtomicBoolean

class GetLocationApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : LocationApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
  // Only the first result or failure is called back
  private val locationCallbackFired = AtomicBoolean(false)

  public override fun handleLocation(paramParser: LocationApiHandler.LocationParams, apiInvokeInfo: ApiInvokeInfo) {
    if (!context.getService(DeviceServiceCn::class.java).getLocationManager().isGpsProviderEnable()) {
      callbackSystemAuthDeny()
      return
    }
    context.getService(LocationService::class.java).getLocation((paramParser.type ?: "wgs84"), (paramParser.highAccuracy ?: false), object : ExtendDataFetchListenerWrapper<LocationEntity, LocationEntity.FailType>(this) {
      override fun onSuccess(data: LocationEntity) {
        // compareAndSet moves the flag from false to true once, even when callbacks race on
        // different threads; a repeat success or an error after it does nothing.
        if (locationCallbackFired.compareAndSet(false, true)) {
          val locationBuilder = LocationApiHandler.LocationBuilder.create().setLatitude(data.latitude).setLongitude(data.longitude).setAltitude(data.altitude).setAccuracy(data.accuracy).setVerticalAccuracy(data.verticalAccuracy).setHorizontalAccuracy(data.horizontalAccuracy).setSpeed(data.speed).setCity(data.city)
          // Only when fromH5Flag is true, with null counting as false, is heading set to null and
          // a timestamp of the current wall-clock milliseconds added.
          if (paramParser.fromH5Flag == true) {
            locationBuilder.setHeading(null).setTimestamp(System.currentTimeMillis())
          }
          this@GetLocationApiHandler.callbackOk(locationBuilder.getParams())
        }
      }

      override fun onBusinessError(failType: LocationEntity.FailType, operateResult: ExtendDataFetchResult<LocationEntity, LocationEntity.FailType>) {
        if (locationCallbackFired.compareAndSet(false, true)) {
          when (failType) {
            // LOCATE_FAIL is reported with the service's error message, or an empty one if none;
            // every other fail type becomes an unknown error tagged "getLocation".
            LocationEntity.FailType.LOCATE_FAIL -> this@GetLocationApiHandler.failLocate(operateResult.getErrMsg() ?: "")
            else -> this@GetLocationApiHandler.callbackUnknownError("getLocation")
          }
        }
      }
    })
  }
}
