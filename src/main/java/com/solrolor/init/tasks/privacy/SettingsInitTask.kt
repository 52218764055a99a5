/*
 * Start-up task that registers the app's settings config provider with ServiceManager, then
 * enables settings for the application.
 */
package com.solrolor.init.tasks.privacy

import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.news.common.settings.SettingsConfigProvider
import com.quatetix.aurora_settings.SettingsConfigProviderImpl
import com.quatetix.aurora_settings.enableSettings
import com.solrolor.init.InitDataAccessor

/** enableSettings(app), com/quatetix/aurora_settings, with the app's settings configuration as the framework's provider. */
class SettingsInitTask : InitTask() {
    override fun run() {
        val app = InitDataAccessor.getInitData2(InitFilter.initContext).app
        // Registration comes first, so the provider is already in ServiceManager when
        // enableSettings runs.
        ServiceManager.registerService(SettingsConfigProvider::class.java, SettingsConfigProviderImpl())
        enableSettings(app)
    }
}
