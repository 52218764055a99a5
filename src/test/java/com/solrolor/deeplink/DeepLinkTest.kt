package com.solrolor.deeplink

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.bytedance.lego.init.TaskRegistry
import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.ug.sdk.deeplink.DeepLinkApi
import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor
import com.pelrania.MainActivity
import com.solrolor.activity.OpenRedirectActivity
import com.solrolor.init.InitDataAccessor
import com.solrolor.init.config.InitConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** zlink_init, the registry's task run in App's onCreate phase once privacy is agreed, hands the SDK the app's ids and services. */
    @Test
    fun zlinkInitSetsUpTheDeepLinkSdk() {
        InitDataAccessor.setInitData(InitFilter.DEFAULT, InitConfig(app))
        TaskRegistry.getTaskConfigs()["zlink_init"]!!.task!!.run()
        val ability = DeepLinkApi.getDependAbility()
        assertEquals("https://mon.snssdk.com/monitor/collect/", ability.depend.monitorReportUrl[0])
        assertEquals(500L, ability.depend.delayMillis())
        assertNotNull(ability.getService(IExecutor::class.java))
    }

    /** A link opening the app lands on the redirect screen, which hands the same intent to the main screen when none is up. */
    @Test
    fun viewIntentIsHandedToTheMainScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/a?token=abc"))
        val redirect = Robolectric.buildActivity(OpenRedirectActivity::class.java, link).setup().get()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertEquals("https://share.example/a?token=abc", next.dataString)
        assertTrue(redirect.isFinishing)
    }
}
