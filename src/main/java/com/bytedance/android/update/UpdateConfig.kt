/*
 * Builds the parameters the update service runs with, taking the app context from the engine
 * service registry, the current activity from the tracker and the version code, channel and
 * notification title from UpdatePlugin.updateInfo. updateInfo must be assigned before
 * getUpdateConfig is called, or the non-null assertions throw.
 */
package com.bytedance.android.update

import android.content.Context
import com.bytedance.news.common.service.manager.EngineInstance
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.app.activity.tracking.ActivityTracker
import com.ss.android.common.applog.AppLogIds
import com.ss.android.update.IUpdateConfig
import com.ss.android.update.UpdateParams
import com.ss.android.update.UpdateStrategyInfo
import java.lang.ref.WeakReference

class UpdateConfig : IUpdateConfig {
    private var updateStrategyInfo: UpdateStrategyInfo? = null

    override fun getUpdateConfig(): UpdateParams {
        val appContext = EngineInstance.getService(AppCommonContext::class.java)
        // A fresh strategy object is made on every call and kept in the field, overwriting the
        // previous one.
        updateStrategyInfo = UpdateStrategyInfo()
        // The activity is held weakly so this config does not keep it alive.
        updateStrategyInfo!!.activityRef = WeakReference(ActivityTracker.current())

        return UpdateParams.Builder()
            .setContext(appContext)
            .setFileProviderAuthority(getAuthority(appContext.context))
            .setStrategyInfo(updateStrategyInfo)
            .setNotifyTitle(UpdatePlugin.updateInfo!!.notificationTitle)
            .setVersionCode(UpdatePlugin.updateInfo!!.versionCode)
            .setAppLogId(AppLogIds.getId())
            .setUpdateChannel(UpdatePlugin.updateInfo!!.updateChannel)
            .build()
    }

    /**
     * For example, a blank authority in package com.example.app yields
     * com.example.app.update.fileprovider; any non-blank value is returned unchanged.
     */
    private fun getAuthority(context: Context): String {
        val authority = UpdatePlugin.updateInfo!!.authority
        if (authority.isBlank()) {
            return context.packageName + ".update.fileprovider"
        }
        return authority
    }
}
