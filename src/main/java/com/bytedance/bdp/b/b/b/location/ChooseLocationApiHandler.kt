/*
 * Handles a choose-location request: when the device's GPS provider is enabled, it passes the
 * requested latitude and longitude to the location service's chooseLocation and answers later,
 * through a listener bound to this handler, with the chosen place's name, address and coordinates;
 * otherwise it answers at once with a system-authorization denial.
 */
package com.bytedance.bdp.b.b.b.location

import com.bytedance.bdp.api.handler.ChooseLocationApiHandler as AbsChooseLocationApiHandler
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleDataFetchListenerWrapper
import com.bytedance.bdp.appbase.location.contextservice.LocationService
import com.bytedance.bdp.appbase.location.contextservice.entity.ChooseLocationEntity
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn

class ChooseLocationApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : AbsChooseLocationApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
  override fun handleChooseLocation(paramParser: AbsChooseLocationApiHandler.ChooseLocationParams, apiInvokeInfo: ApiInvokeInfo) {
    if (context.getService(DeviceServiceCn::class.java).getLocationManager().isGpsProviderEnable()) {
      context.getService(LocationService::class.java).chooseLocation(ChooseLocationEntity(paramParser.latitude, paramParser.longitude), object : SimpleDataFetchListenerWrapper<ChooseLocationEntity>(this) {
        override fun onSuccess(data: ChooseLocationEntity) {
          // A missing name or address becomes an empty string, but latitude and longitude must be
          // present in a successful result, since !! throws if either is null.
          val sandboxJsonObject: SandboxJsonObject = AbsChooseLocationApiHandler.ChooseLocationResultBuilder.create()
            .setName(data.name ?: "")
            .setAddress(data.address ?: "")
            .setLatitude(data.latitude!!)
            .setLongitude(data.longitude!!)
            .getParams()
          this@ChooseLocationApiHandler.callbackOk(sandboxJsonObject)
        }
      })
      // Returning here keeps the denial below from also being sent once a choose request has been
      // started.
      return
    }
    callbackSystemAuthDeny()
  }
}
