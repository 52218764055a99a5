package com.solrolor.deeplink

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.pelrania.MainActivity
import com.solrolor.activity.OpenRedirectActivity
import org.junit.Assert.assertEquals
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
