/*
 * DeviceService's vibrateManager backs this with the system Vibrator service.
 */
package com.bytedance.bdp.appbase.service.protocol.device.manager

/** The device's vibrator. */
interface IVibrateManager {
    val isVibratorEnable: Boolean

    fun vibrate(durationMillis: Long)
}
