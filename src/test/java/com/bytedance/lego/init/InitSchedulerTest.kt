package com.bytedance.lego.init

import android.app.Application
import com.bytedance.lego.init.config.TaskConfig
import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.period.InitPeriod
import com.quatetix.aurora_bitty.BittyManager
import com.quatetix.business_base.applog.AuroraAppContext
import com.quatetix.business_base.util.process.ProcessNameResolver
import com.solrolor.init.InitDataAccessor
import com.solrolor.init.config.InitConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** TaskRegistry's tasks run by phase, as App starts them; the privacy-gated ones wait for consent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InitSchedulerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** App.attachBaseContext's scheduler calls up to the end of the attach-base periods. */
    private fun attach(agreed: Boolean, sharePrefix: String) {
        InitScheduler.config(
            TaskConfig.Builder(app, ProcessNameResolver.isMainProcess(app), ProcessNameResolver.getProcessName(app) ?: "")
                .setTimeOut(8000).enableCatchException(false).agreePrivacyPopupWindow(agreed).build()
        )
        InitDataAccessor.setInitData(InitFilter.DEFAULT, InitConfig(app).apply { extras = mapOf("bittySharePrefix" to sharePrefix) })
        InitScheduler.initTasks()
        InitScheduler.onPeriodStart(InitPeriod.APP_ATTACHBASE2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.APP_ATTACHBASE2SUPER)
    }

    private fun period(period: InitPeriod) {
        InitScheduler.onPeriodStart(period)
        InitScheduler.onPeriodEnd(period)
    }

    @Test
    fun tasksRunByPhaseAndPrivacy() {
        attach(agreed = false, sharePrefix = "https://share.example/a")
        assertNull(AuroraAppContext.instance())
        period(InitPeriod.APP_SUPER2ATTACHBASEEND)
        assertNotNull(AuroraAppContext.instance())

        period(InitPeriod.APP_ONCREATE2SUPER)
        period(InitPeriod.APP_SUPER2ONCREATEEND)
        assertNull(BittyManager.appInfo)
        InitScheduler.afterPrivacyPopupWindow()
        assertEquals("https://share.example/a", BittyManager.appInfo?.shareUrl)

        // Agreed before the start: mini_program_init runs in APP_SUPER2ONCREATEEND itself.
        attach(agreed = true, sharePrefix = "https://share.example/b")
        period(InitPeriod.APP_SUPER2ATTACHBASEEND)
        period(InitPeriod.APP_ONCREATE2SUPER)
        assertEquals("https://share.example/a", BittyManager.appInfo?.shareUrl)
        period(InitPeriod.APP_SUPER2ONCREATEEND)
        assertEquals("https://share.example/b", BittyManager.appInfo?.shareUrl)
    }
}
