/*
 * The service side of IDeviceInfoService, which turns a request bundle into a reply bundle by
 * asking DeviceInfoProxy for the value.
 */
package com.bytedance.privacy.proxy.ipc

import android.os.Bundle
import com.bytedance.privacy.proxy.IDeviceInfoService
import com.bytedance.privacy.proxy.deviceinfo.DeviceInfoProxy

class DeviceInfoStub : IDeviceInfoService.Stub() {
    override fun query(params: Bundle): Bundle {
        val result = Bundle()
        val deviceInfoType = params.deviceInfoType
        // A request without a type gets an empty bundle back, which the caller reads as null.
        if (deviceInfoType != null) {
            result.deviceInfoType = deviceInfoType
            result.deviceInfoValue = DeviceInfoProxy.getDeviceInfo(deviceInfoType, params)
        }
        return result
    }
}
