/*
 * Startup task that brings up the privacy proxy, then the audit SDK, then the download and
 * device-registration settings, all using the Application from the shared init data.
 */
package com.solrolor.init.tasks.attachbase

import android.content.Context
import com.quatetix.business_base.util.process.ProcessNameResolver
import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.bytedance.privacy.proxy.PrivacyContext
import com.ss.android.deviceregister.DeviceRegisterSetup
import com.ss.android.socialbase.downloader.downloader.DownloaderConfig
import com.solrolor.init.InitDataAccessor
import com.solrolor.startup.AppInitializer

class AuditCommonInitTask : InitTask() {
    override fun run() {
        val initData = InitDataAccessor.getInitData2(InitFilter.initContext)
        val application = initData.app
        val context = application as Context
        // A null process name becomes an empty string before it reaches PrivacyConfig.
        val processName = ProcessNameResolver.getProcessName(context).orEmpty()
        // 隐私组件
        PrivacyContext.init(
            application = application,
            param = PrivacyConfig(
                allowTracking = InitFilter.isTrackingAllowed(),
                processName = processName,
                context = context
            )
        )
        // start() comes after init(), which hands over the config holding the tracking consent,
        // process name and context.
        PrivacyContext.start()
        // 审计组件
        AppInitializer.initAuditSdk(
            context = application.applicationContext,
            debug = initData.debugEnabled
        )
        DownloaderConfig.setEnabled(true)
        AppInitializer.disableXiaomiPingReceiver(context)
        DeviceRegisterSetup.configure(false,true)
    }

}
