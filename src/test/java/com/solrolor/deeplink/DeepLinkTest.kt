package com.solrolor.deeplink

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.bytedance.ug.sdk.deeplink.DeepLinkApi
import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor
import com.pelrania.MainActivity
import com.solrolor.activity.OpenRedirectActivity
import com.solrolor.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

// By name: the link test runs before the start, whose main screen stays created in this JVM.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** zlink_init, the registry's task run once privacy is agreed, hands the SDK the app's ids and services. */
    @Test
    fun zlinkInitSetsUpTheDeepLinkSdk() {
        AppStart.launch(PrintStream(ByteArrayOutputStream()))
            .handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}")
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
