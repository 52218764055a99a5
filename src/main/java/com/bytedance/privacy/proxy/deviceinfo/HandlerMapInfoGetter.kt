/*
 * Answers a device info query in the current process by reading the live value through the
 * matching handler. A missing handler, a non-string result or a thrown error each becomes null.
 */
package com.bytedance.privacy.proxy.deviceinfo

import android.os.Bundle
import com.bytedance.privacy.proxy.PrivacyContext
import com.bytedance.privacy.proxy.api.DeviceInfoGetter
import com.bytedance.privacy.proxy.api.DeviceInfoHandler
import com.bytedance.privacy.proxy.event.EventLoggerProxy

/**
 * Answers device info queries in the current process through the given handlers.
 */
internal class HandlerMapInfoGetter constructor(
    private val handlerMap: Map<String, DeviceInfoHandler<*>>
) : DeviceInfoGetter {
    override fun getDeviceInfo(type: String, slotIndex: Bundle?): String? {
        return try {
            val handler = handlerMap[type]
            val result = handler?.getAndCacheDeviceInfo(
                PrivacyContext.getContext(),
                type,
                slotIndex
            )
            result as? String
        } catch (t: Throwable) {
            EventLoggerProxy.logException(type, t)
            null
        }
    }
}
