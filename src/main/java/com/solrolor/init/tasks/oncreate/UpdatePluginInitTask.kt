/*
 * Start-up task that wires the update plugin: it installs an UpdateInfo whose getters read the
 * registered AppCommonContext service, then registers an update config and the update controller
 * with ServiceManager.
 */
package com.solrolor.init.tasks.oncreate

import com.bytedance.android.update.UpdateConfig
import com.bytedance.android.update.UpdateInfo
import com.bytedance.android.update.UpdatePlugin
import com.bytedance.lego.init.task.InitTask
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.ss.android.update.IUpdateConfig
import com.ss.android.update.UpdateController
import com.ss.android.update.UpdateService

class UpdatePluginInitTask : InitTask() {
    override fun run() {
        // Version code and channel are read from the app context when a check starts.
        UpdatePlugin.updateInfo = object : UpdateInfo {
            // The getter runs on every read, so it sees whichever AppCommonContext ServiceManager
            // holds at that moment rather than at run.
            override val versionCode: Int
                get() = ServiceManager.getService(AppCommonContext::class.java).versionCode
            override val updateChannel: String
                get() = ServiceManager.getService(AppCommonContext::class.java).channel
        }
        ServiceManager.registerService(IUpdateConfig::class.java, UpdateConfig())
        // The controller's shared instance is what later lookups of UpdateService receive.
        ServiceManager.registerService(UpdateService::class.java, UpdateController.getInstance())
    }
}
