package com.bytedance.bdp.appbase.service.protocol.device.manager

/** Whether the device's GPS provider is on. */
interface ILocationManager {
    fun isGpsProviderEnable(): Boolean
}
