/*
 * Resolves a device identifier by type. The matching handler first answers from its cache, behind
 * permission and policy checks. Only when it returns no string is the value fetched through a
 * delegate chosen by process, and a non-null result is then stored back in the handler's cache.
 */
package com.bytedance.privacy.proxy.deviceinfo

import android.os.Bundle
import com.bytedance.privacy.proxy.PrivacyContext
import com.bytedance.privacy.proxy.api.DeviceInfoGetter
import com.bytedance.privacy.proxy.api.DeviceInfoHandler
import com.bytedance.privacy.proxy.ipc.DeviceInfoDelegate
import java.util.concurrent.ConcurrentHashMap

object DeviceInfoProxy : DeviceInfoGetter {

    private val deviceInfoHandlerMap : Map<String, DeviceInfoHandler<*>> by lazy {
        ConcurrentHashMap<String, DeviceInfoHandler<*>>().apply {
            put("DEVICE_ID", TelephonyInfoHandler())
            put("IMEI", TelephonyInfoHandler())
        }
    }

    private val queryDelegate : DeviceInfoGetter by lazy {
        // The main process reads values directly through the handlers; other processes use
        // DeviceInfoDelegate. The choice is made once, on the first query.
        if (PrivacyContext.getConfig().isMainProcess()) {
            HandlerMapInfoGetter(deviceInfoHandlerMap)
        } else {
            DeviceInfoDelegate
        }
    }

    override fun getDeviceInfo(type: String, slotIndex: Bundle?): String? {
        // Types without a handler, meaning anything but DEVICE_ID and IMEI, return null here.
        val handler = deviceInfoHandlerMap[type] ?: return null
        val newType = handler.getDeviceInfo(PrivacyContext.getContext(), type, slotIndex)
        // Any String ends the call without asking the delegate, including the empty string a
        // denied check gives. Only a null goes on to the delegate.
        when (newType) {
            is String -> return newType
        }
        val result = queryDelegate.getDeviceInfo(type, slotIndex)
        if (null != result) {
            handler.cacheDeviceInfo(type, slotIndex, result)
        }
        return result
    }
}
