/*
 * Maps a launch-from value to a scene string. It first looks the value up under scene_list in the
 * bdp_navigate_scene settings, and otherwise falls back to a fixed default for three known values.
 * One entry point reads the settings from the host setting service; the other reads them from a
 * JSON object the caller passes in.
 */
package com.bytedance.bdp.appbase.helper

import android.text.TextUtils
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.setting.BdpHostSettingService
import org.json.JSONObject

object SettingsHelper {
    private const val DEFAULT_SCENE_IN_MP = "991009"
    private const val DEFAULT_SCENE_BACK_MP = "991010"
    private const val DEFAULT_SCENE_DESKTOP = "991020"

    fun getHostInnerSceneByLaunchFrom(launchFrom: String): String? {
        val manager = BdpManager.getInst()
        val service = manager.getService(BdpHostSettingService::class.java)
        val settingsJson = service?.getSettingJson("bdp_navigate_scene")

        var recommendScene: String? = null

        // If no setting service is registered, the lookup is skipped and only the default applies.
        service?.let {
            val sceneList = settingsJson?.optJSONObject("scene_list")
            recommendScene = sceneList?.optString(launchFrom)
        }

        // optString gives "" for a missing key, so this check catches both an absent service or
        // setting and a key not in scene_list.
        if (TextUtils.isEmpty(recommendScene)) {
            recommendScene = getDefaultScene(launchFrom)
        }

        return recommendScene
    }

    fun getSdkInnerSceneByLaunchFrom(settings: JSONObject?, launchFrom: String): String? {
        var recommendScene: String? = null
        val settingsJson = settings?.optJSONObject("bdp_navigate_scene")

        settingsJson?.let {
            val sceneList = it.optJSONObject("scene_list")
            recommendScene = sceneList?.optString(launchFrom)
        }

        if (TextUtils.isEmpty(recommendScene)) {
            recommendScene = getDefaultScene(launchFrom)
        }

        return recommendScene
    }

    /**
     * Any other value, for example "feed", yields null, so both public methods can return null.
     */
    private fun getDefaultScene(launchFrom: String): String? {
        return when (launchFrom) {
            "in_mp" -> DEFAULT_SCENE_IN_MP
            "back_mp" -> DEFAULT_SCENE_BACK_MP
            "desktop" -> DEFAULT_SCENE_DESKTOP
            else -> null
        }
    }
}
