/*
 * Holds one location result as read-only JVM fields: coordinates, speed, altitude, three accuracy
 * values and the city name. FailType separates a failed location from invalid coordinates.
 */
package com.bytedance.bdp.appbase.location.contextservice.entity

/**
 * 获取位置结果类
 */
class GetLocationEntity(
    @JvmField val latitude: Double,
    @JvmField val longitude: Double,
    @JvmField val speed: Double,
    @JvmField val accuracy: Double,
    @JvmField val altitude: Double,
    @JvmField val verticalAccuracy: Double,
    @JvmField val horizontalAccuracy: Double,
    @JvmField val city: String
) {
    enum class FailType {
        LOCATE_FAIL,        //定位失败
        INVALID_LAT_LNG;    //坐标不合法
    }
}
