/*
 * Stops running location updates: if the location service reports none started it answers that
 * location was not started, otherwise it stops them through the service and replies OK.
 */
package com.bytedance.bdp.b.b.b.location

import com.bytedance.bdp.api.handler.LocationUpdateApiHandler2
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.location.contextservice.LocationService

class UnsubscribeLocationChangeApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : LocationUpdateApiHandler2(sandboxAppApiRuntime, apiInfoEntity) {
  public override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
    val locationService = context.getService(LocationService::class.java)
    if (!locationService.hasStartedLocation()) {
      callbackLocationNotStarted()
      return
    }
    locationService.stopLocation()
    callbackOk()
  }
}
