/*
 * Validates an open-location request and hands it to the location service, reporting the outcome
 * through callbacks. The checks run in a fixed order and stop at the first failure: GPS provider
 * enabled, then latitude, then longitude. Each failure sends its own callback and returns. When
 * all three pass, the name and address (empty strings if null), the coordinates, the scale and the
 * raw JSON params go to the location service. Only onSuccess is overridden in the listener here.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.handler.location

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleOperateListenerWrapper
import com.bytedance.bdp.appbase.location.contextservice.LocationService
import com.bytedance.bdp.appbase.location.contextservice.entity.OpenLocationEntity
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.cpapi.handler.OpenLocationHandler2

class OpenLocationHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : OpenLocationHandler2(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: OpenLocationParams, info: ApiInvokeInfo) {
        // A disabled GPS provider is reported as a system auth denial before any coordinate is
        // read. A request with bad coordinates on a device without GPS therefore gets the auth
        // error, not a coordinate error.
        if (!getContext().getService(DeviceServiceCn::class.java).getLocationManager().isGpsProviderEnable()) {
            callbackSystemAuthDeny()
            return
        }
        val latitude = paramParser.latitude
        if (!isValidateLat(latitude)) {
            callbackInvalidLatitude()
            return
        }
        val longitude = paramParser.longitude
        if (!isValidateLng(longitude)) {
            callbackInvalidLongitude()
            return
        }
        getContext().getService(LocationService::class.java).openLocation(
                OpenLocationEntity(
                        paramParser.name ?: "",
                        paramParser.address ?: "",
                        latitude,
                        longitude,
                        paramParser.scale,
                        info.getJsonParams().toJson().toString()
                ),
                object : SimpleOperateListenerWrapper(this@OpenLocationHandler) {
                    override fun onSuccess() {
                        callbackOk()
                    }
                }
        )
    }

    /**
     * Both bounds are inclusive: -90 and 90 pass, while 90.5 fails. NaN fails because every
     * comparison with NaN is false.
     */
    private fun isValidateLat(latitude: Double): Boolean {
        return (-90 <= latitude && latitude <= 90)
    }

    /**
     * This check is inclusive, like the latitude check: -180 and 180 pass, while 180.1 fails.
     */
    private fun isValidateLng(longitude: Double): Boolean {
        return (-180 <= longitude && longitude <= 180)
    }
}
