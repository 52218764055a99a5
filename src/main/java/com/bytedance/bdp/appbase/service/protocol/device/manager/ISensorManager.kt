package com.bytedance.bdp.appbase.service.protocol.device.manager

/**
 * The accelerometer and compass: listeners of anyone, plus the one listener the JS API holds
 * (registerCpApi..., replaced or dropped by the API's start/stop calls).
 */
interface ISensorManager {
    fun registerAccelerometerListener(listener: AccelerometerListener?): Boolean

    fun unregisterAccelerometerListener(listener: AccelerometerListener?)

    fun setAccelerometerInterval(interval: Int)

    fun registerCompassListener(listener: CompassListener?): Boolean

    fun unregisterCompassListener(listener: CompassListener?)

    fun registerCpApiAccelerometerListener(accelerometerListener: AccelerometerListener): Boolean

    fun unregisterCpApiAccelerometerListener()

    fun registerCpApiCompassListener(compassListener: CompassListener): Boolean

    fun unregisterCpApiCompassListener()

    interface AccelerometerListener {
        fun onAccelerometerDataChange(x: Float, y: Float, z: Float)
    }

    interface CompassListener {
        fun onCompassDataChange(direction: Float)
    }
}
