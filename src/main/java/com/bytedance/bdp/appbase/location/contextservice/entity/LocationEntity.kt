/*
 * Holds one location fix: its coordinates, speed, accuracies, altitude and city name.
 */
package com.bytedance.bdp.appbase.location.contextservice.entity

public class LocationEntity(
    @JvmField public val latitude: Double,
    @JvmField public val longitude: Double,
    @JvmField public val speed: Double,
    @JvmField public val accuracy: Double,
    @JvmField public val altitude: Double,
    @JvmField public val verticalAccuracy: Double,
    @JvmField public val horizontalAccuracy: Double,
    @JvmField public val city: String
) {
    /**
     * Tells a failed locating attempt apart from coordinates judged invalid.
     */
    public enum class FailType {
        LOCATE_FAIL,
        INVALID_LAT_LNG
    }
}
