/*
 * Startup task that registers an app-info provider backed by the shared init data, then sets up
 * the app context and device registration with the Application. The provider reads the config on
 * each call, so later changes to its mutable flags show through. Its privacy answer comes from
 * InitFilter, not from the config's privacyAccepted field.
 */
package com.solrolor.init.tasks.attachbase

import android.content.Context
import com.quatetix.business_base.setDependency
import com.quatetix.business_base.applog.AuroraAppContext
import com.bytedance.channel.AppChannels
import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.ss.android.deviceregister.DeviceRegisterSetup
import com.solrolor.init.InitDataAccessor
import com.solrolor.init.config.InitConfig

class AppContextInitTask:InitTask() {
    override fun run() {
        val initData = InitDataAccessor.getInitData2(InitFilter.initContext)
        setDependency(InitAppInfoProvider(initData))
        AuroraAppContext.setupBasic(initData.app as Context)
        DeviceRegisterSetup.init(initData.app as Context)
    }

    /**
     * Maps InitConfig onto AppInfoProvider: appId as app id, appTag as app name,
     * miniProgramReady as the overseas flag.
     */
    private class InitAppInfoProvider(private val initData: InitConfig ): com.quatetix.business_base.AppInfoProvider {
        override fun getAppId(): Int = initData.appId

        override fun getAppName(): String = initData.appTag

        override fun isDebug(): Boolean = initData.debugEnabled

        override fun isOverseas(): Boolean = initData.miniProgramReady

        override fun isPrivacyAgreed(): Boolean = InitFilter.isTrackingAllowed()

        /**
         * The channel is looked up from the Application on every call, not cached.
         */
        override fun getChannel(): String = AppChannels.getChannel(initData.app as Context)
    }
}
