/*
 * Holds the settings for one camera session, with a readable toString and value equality over all
 * four properties, including the private resolution.
 */
package com.bytedance.sonic.camera

import android.util.Size

/**
 * Configuration for a camera session.
 */
class CameraConfig(
    val devicePosition: String,
    val exact: Boolean,
    private val resolution: Size,
    val pageId: Int
) {
    override fun toString(): String =
        "SonicCameraConfig("
                .plus("devicePosition=$devicePosition, ")
                .plus("exact=$exact, ")
                .plus("resolution=$resolution, ")
                .plus("pageID=$pageId")
                .plus(")")

    /**
     * Combines the four fields in order with multiplier 31, counting exact as 1 or 0; e.g., with h
     * for devicePosition and r for resolution, exact true gives ((h*31+1)*31+r)*31+pageId.
     */
    override fun hashCode(): Int {
        var result = devicePosition.hashCode()
        result = result * 31 + (if (exact) 1 else 0)
        result = result * 31 + resolution.hashCode()
        result = result * 31 + pageId
        return result
    }

    override fun equals(other: Any?): Boolean {
        fun areEqualTo(other: Any?) =
            other is CameraConfig
                    && devicePosition == other.devicePosition
                    && exact == other.exact
                    && resolution == other.resolution
                    && pageId == other.pageId

        // The same reference matches at once; otherwise all four fields must match, so equal
        // configs also share a hashCode.
        return this === other || areEqualTo(other)
    }
}
