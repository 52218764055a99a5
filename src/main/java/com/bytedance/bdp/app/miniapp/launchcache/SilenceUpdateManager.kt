package com.bytedance.bdp.app.miniapp.launchcache

import android.content.Context
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileManager
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginSources

/**
 * Silent package updates in the background: on SDK start, the cached plugin packages are
 * refreshed at most once per interval (the last silent update time is kept by MiniAppFileManager).
 */
object SilenceUpdateManager {
    private const val UPDATE_INTERVAL_MS = 6 * 60 * 60 * 1000L

    @JvmStatic
    fun updateForSdkLaunch(context: Context) {
        val last = MiniAppFileManager.getLastSilenceUpdateTime(context)
        if (System.currentTimeMillis() - last < UPDATE_INTERVAL_MS) return
        MiniAppFileManager.setSilenceUpdateTime(context, System.currentTimeMillis())
        PluginSources.trySilenceUpdate(context)
    }
}
