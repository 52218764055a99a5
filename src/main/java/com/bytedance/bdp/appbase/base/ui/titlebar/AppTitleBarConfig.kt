/*
 * Holds four navigation bar settings, which fromJSON fills from a JSON object, falling back to
 * white text and a #000000 background when those keys are absent.
 */
package com.bytedance.bdp.appbase.base.ui.titlebar

import org.json.JSONObject

/**
 * 标题栏配置
 */
class AppTitleBarConfig {

    var navigationStyle : String = ""
        set(value) {
            field = value
        }

    var navigationBarTitleText: String = ""
        set(value) {
            field = value
        }

    var navigationBarTextStyle: String = NAVIGATIONBAR_TEXT_STYLE_WHITE
        set(value) {
            field = value
        }

    var navigationBarBackgroundColor: String = DEFAULT_NAVIGATIONBAR_BACKGROUNDCOLOR
        set(value) {
            field = value
        }

    companion object {
        const val BACKGROUND_TEXT_STYLE_LIGHT = "light"
        const val BACKGROUND_TEXT_STYLE_DARK = "dark"
        const val NAVIGATIONBAR_TEXT_STYLE_WHITE = "white"
        const val NAVIGATIONBAR_TEXT_STYLE_BLACK = "black"
        const val NAVIGATIONBAR_COLOR_WHITE = "#ffffff"
        const val NAVIGATIONBAR_COLOR_BLACK = "#000000"
        const val NAVIGATION_STYLE_CUSTOM = "custom"
        /**
         * Same value as NAVIGATIONBAR_COLOR_BLACK, so an unset background is black while the
         * default text style is white.
         */
        const val DEFAULT_NAVIGATIONBAR_BACKGROUNDCOLOR = "#000000"

        /**
         * Example: {"navigationBarTextStyle":"black"} gives text style black, background #000000,
         * and empty navigationStyle and title, since optString without a fallback yields an empty
         * string for a missing key.
         */
        fun fromJSON(jsonObject: JSONObject): AppTitleBarConfig {
            val config = AppTitleBarConfig()
            config.navigationStyle = jsonObject.optString("navigationStyle")
            config.navigationBarTitleText = jsonObject.optString("navigationBarTitleText")
            config.navigationBarTextStyle = jsonObject.optString("navigationBarTextStyle", NAVIGATIONBAR_TEXT_STYLE_WHITE)
            config.navigationBarBackgroundColor = jsonObject.optString("navigationBarBackgroundColor", DEFAULT_NAVIGATIONBAR_BACKGROUNDCOLOR)
            return config
        }

    }

}
