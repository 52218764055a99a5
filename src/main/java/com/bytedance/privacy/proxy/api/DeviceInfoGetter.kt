package com.bytedance.privacy.proxy.api

import android.os.Bundle

/** Answers a device information query (type such as DEVICE_ID or IMEI, optional slot bundle). */
interface DeviceInfoGetter {
    fun getDeviceInfo(type: String, slotIndex: Bundle?): String?
}
