/*
 * Reads map overlay styling from JSON and fills in defaults when a key is missing or the whole
 * object is null. parse always returns an instance, while optOptions returns null for null input.
 */
package com.bytedance.bdp.serviceapi.defaults.map.model

import android.view.Gravity
import org.json.JSONObject
import java.util.Locale

open class BdpFacadeOptions protected constructor(obj: JSONObject?) {

    /**
     * This is null only when obj is null; a missing key gives the empty string that optString
     * returns.
     */
    val content: String? = obj?.optString("content")

    val color: String = obj?.optString("color", defaultColor) ?: defaultColor
    val fontSize: Double = obj?.optDouble("fontSize", defaultFontSize) ?: defaultFontSize

    /**
     * Negative values are clamped to zero, so -3 becomes 0.0; a null object gives 12.0.
     */
    val borderRadius: Double = obj?.optDouble("borderRadius", 12.0)?.coerceAtLeast(0.0) ?: 12.0
    val padding: Double = obj?.optDouble("padding", 0.0)?.coerceAtLeast(0.0) ?: 6.0
    val borderWidth: Double = obj?.optDouble("borderWidth", 0.0)?.coerceAtLeast(0.0) ?: 0.0
    val borderColor: String = obj?.optString("borderColor", "#000000") ?: "#000000"
    val bgColor: String = obj?.optString("bgColor", "#FFFFFF") ?: "#FFFFFF"

    val anchorX: Double = obj?.optDouble("anchorX", 0.0) ?: 0.0
    val anchorY: Double = obj?.optDouble("anchorY", 0.0) ?: 0.0

    /**
     * Matching ignores case, so "left" becomes LEFT. A missing or unknown value makes valueOf
     * throw, and the result falls back to CENTER.
     */
    val textAlign: TextAlign = try {
        TextAlign.valueOf(obj?.optString("textAlign")?.uppercase(Locale.ROOT) ?: "")
    } catch (ignored: Exception) {
        TextAlign.CENTER
    }

    /**
     * Each alignment carries an android.view.Gravity constant that is used to place the text.
     */
    enum class TextAlign(val gravity: Int) {
        LEFT(Gravity.LEFT),
        CENTER(Gravity.CENTER),
        RIGHT(Gravity.RIGHT),
    }

    companion object {

        const val defaultColor = "#222222"
        const val defaultFontSize = 12.0

        @JvmStatic
        fun parse(obj: JSONObject?): BdpFacadeOptions = BdpFacadeOptions(obj)

        @JvmStatic
        fun optOptions(obj: JSONObject?): BdpFacadeOptions? = obj?.let { BdpFacadeOptions(it) }
    }
}
