/*
 * Resolves how a mini app should start, meaning its process mode, launch mode and TTWebView
 * requirement, from the schema being opened. A config supplied by the host service takes
 * precedence. Otherwise the remote startup settings are searched by app id, then by scene, then
 * for a default section. If none of these match, a built-in StartModeConfig is used. The settings
 * JSON and its sections are read lazily on first use and cached for the rest of the process, so
 * later changes to the settings are not picked up.
 */
package com.bytedance.bdp.app.miniapp.base.helper

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.bdpservice.StartModeConfig
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import org.json.JSONObject

object StartUpModeHelper {

    private const val TAG = "StartUpModeHelper"

    const val KEY_MPIDS = "mpIds"
    const val KEY_MPSCENES = "mpScenes"
    const val KEY_MPDEFAULT = "default"

    /**
     * One built-in config instance, created on first use, is shared by every fallback path below.
     */
    private val defaultStartUpModeConfigDelegate: Lazy<StartModeConfig> = lazy {
        StartModeConfig()
    }

    /**
     * Loaded from settings once on first access; when the settings hold no startup config this and
     * every section derived from it stay null.
     */
    private val mpStartModeConfigDelegate: Lazy<JSONObject?> = lazy {
        SettingsDAO.getJSONObject(
            BdpManager.getInst().getService(BdpContextService::class.java)
                .hostApplication,
            Settings.TMA_STARTUP_CONFIG
        )
    }

    /**
     * Maps an app id to a config object, checked before scenes.
     */
    private val mpIdsConfigDelegate: Lazy<JSONObject?> = lazy {
        mpStartModeConfig?.optJSONObject(KEY_MPIDS)
    }

    private val mpSceneConfigDelegate: Lazy<JSONObject?> = lazy {
        mpStartModeConfig?.optJSONObject(KEY_MPSCENES)
    }

    private val mpDefaultConfigDelegate: Lazy<JSONObject?> = lazy {
        mpStartModeConfig?.optJSONObject(KEY_MPDEFAULT)
    }

    private val mpStartModeConfig: JSONObject?
        get() = mpStartModeConfigDelegate.value

    private val DEFAULT_STARTUP_MODE_CONFIG: StartModeConfig
        get() = defaultStartUpModeConfigDelegate.value

    private val mpDefaultConfig: JSONObject?
        get() = mpDefaultConfigDelegate.value

    private val mpSceneConfig: JSONObject?
        get() = mpSceneConfigDelegate.value

    private val mpIdsConfig: JSONObject?
        get() = mpIdsConfigDelegate.value

    fun getStartUpLaunchMode(info: SchemaInfo?): SchemaInfo.LaunchMode? {
        // A launch mode given in the schema always wins over any config; with neither it is null.
        info?.launchMode?.let { return it }
        return getStartModeConfigBySchema(info).launchMode
    }

    /**
     * Precedence example: if the app id has an entry under mpIds, that entry wins even when the
     * scene also has one under mpScenes.
     */
    private fun innerGetRemoteStartUpConfigByBySchema(info: SchemaInfo?): StartModeConfig {
        if (info == null) return DEFAULT_STARTUP_MODE_CONFIG
        // 首先根据 APP_ID 进行处理
        mpIdsConfig?.let { ids ->
            ids.optJSONObject(info.appId)?.let {
                return StartModeConfig.fromJSON(it)
            }
        }

        // 接着根据场景 ID 进行判断
        mpSceneConfig?.let { scenes ->
            scenes.optJSONObject(info.scene)?.let {
                return StartModeConfig.fromJSON(it)
            }
        }

        // 兜底策略
        return mpDefaultConfig.let {
            // With no usable entry anywhere, the built-in default is returned.
            if (it == null) DEFAULT_STARTUP_MODE_CONFIG
            else return StartModeConfig.fromJSON(it)
        }
    }

    /**
     * A non-null host config is returned as-is and skips the TTWebView readiness check below.
     */
    fun getStartModeConfigBySchema(info: SchemaInfo?): StartModeConfig {
        // 获取宿主配置的 startMode 数据，假设不为 Null 则仅使用宿主的数据
        BdpManager.getInst().getService(BdpMiniAppService::class.java)
            .getStartModeConfig(info)?.let {
                BdpLogger.i(TAG, "use host startMode config")
                return it
            }
        // 宿主没有配置则获取远端配置
        var config = innerGetRemoteStartUpConfigByBySchema(info)

        // A config demanding TTWebView is dropped for the built-in default when TTWebView is not
        // active, not just downgraded.
        if (config.forceTTWebView && !TTWebShortCut.isTTWebView()) {
            BdpLogger.w(
                TAG,
                "config ${config.processMode} need ttwebview, but ttwebview is not ready"
            )
            config = DEFAULT_STARTUP_MODE_CONFIG
        }
        return config
    }

    /**
     * 获取进程启动模式
     */
    fun getStartUpProcessMode(param: BdpStartUpParam?, info: SchemaInfo?): String {
        // 如果外部人员有单独指定的话则优先使用
        param?.startMode?.let {
            // A null or empty start mode counts as not given and falls through to the config
            // lookup.
            if (!TextUtils.isEmpty(it)) {
                return it
            }
        }
        return getStartModeConfigBySchema(info).processMode
    }

    /**
     * 是否为当前为宿主进程启动模式
     */
    fun isHostProcessMode(param: BdpStartUpParam?, info: SchemaInfo?): Boolean {
        // Exact, case-sensitive comparison with the resolved process mode.
        return "host" == getStartUpProcessMode(param, info)
    }

}
