/*
 * Startup task that sets up the WeChat API and the Bitty SDK, then reports "mini_program_init" as
 * complete. The Application and every setting come from the shared init data looked up by
 * InitFilter.initContext, so that data must be filled before this task runs.
 */
package com.solrolor.init.tasks

import com.quatetix.aurora_bitty.BittyManager
import com.quatetix.aurora_bitty.plugin.AppInfo2
import com.quatetix.business_base.applog.AuroraAppContext
import com.bytedance.account.AccountConfig
import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.jarvan.fluwx.a.g_2
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.solrolor.init.InitDataAccessor
import com.solrolor.init.TaskDispatchPlugin
import com.solrolor.init.config.getValueOrDefault

class MainMiniProgramInitTask:InitTask() {

    override fun run() {
        // Setup is skipped when miniProgramReady is already true, but the completion notice below
        // still goes out either way.
        if (!InitDataAccessor.getInitData2(InitFilter.initContext).miniProgramReady) {
            // A missing extras map or missing key yields the empty default, so extras = null gives
            // a share prefix of "".
            initSdks(InitDataAccessor.getInitData2(InitFilter.initContext).extras?.getValueOrDefault("bittySharePrefix","") ?: "")
        }
        TaskDispatchPlugin.notifyTaskComplete("mini_program_init")
    }

    private fun initSdks(
        sharePrefix: String?
    ) {
        // 初始化微信SDK
        val app = InitDataAccessor.getInitData2(InitFilter.initContext).app
        g_2.b.a(
            WXAPIFactory.createWXAPI(app, AccountConfig.getInstance()?.appKey).apply {
                registerApp(AccountConfig.getInstance()?.appKey)
            }
        )
        // 初始化 Bitty
        BittyManager.initialize(
            app = app,
            appInfo = AppInfo2(
                uaName = AuroraAppContext.instance().getAppName(),
                deviceId = "",
                inHouse = InitDataAccessor.getInitData2(InitFilter.initContext).debugEnabled,
                qqKey = AccountConfig.getInstance()?.secondAppKey.toString(),
                wxKey = AccountConfig.getInstance()?.appKey.toString(),
                shareUrl = sharePrefix ?: ""
            )
        )
    }
}
