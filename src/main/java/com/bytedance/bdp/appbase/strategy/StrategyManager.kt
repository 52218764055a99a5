package com.bytedance.bdp.appbase.strategy

import com.bytedance.bdp.appbase.settings.BdpInnerSettingsHelper
import org.json.JSONObject

/**
 * Named strategies handed down in the settings: "bdp_strategy_config" maps a strategy name to
 * {"enable": bool, "extra": {...}}. A name it does not hold has no strategy.
 */
object StrategyManager {
    private const val SETTINGS_KEY = "bdp_strategy_config"

    class Strategy(val name: String, val enable: Boolean, val extra: JSONObject?) {
        override fun toString(): String = "Strategy(name=$name, enable=$enable, extra=$extra)"
    }

    @JvmStatic
    fun getStrategy(name: String): Strategy? {
        val json = BdpInnerSettingsHelper.getSettings(SETTINGS_KEY)?.optJSONObject(name) ?: return null
        return Strategy(name, json.optBoolean("enable", true), json.optJSONObject("extra"))
    }
}
