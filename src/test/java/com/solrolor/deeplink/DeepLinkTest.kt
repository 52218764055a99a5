package com.solrolor.deeplink

import com.solrolor.start.AppStart
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    /** A link opening the running app reaches Dart over uni_links: as an event and as the latest link; the launcher start gave no initial link. */
    @Test
    fun linkOpeningTheAppReachesDart() {
        val printed = ByteArrayOutputStream()
        val start = AppStart.launch(PrintStream(printed, true))
        start.handle("uni_links/events listen")
        start.handle("link https://share.example/a?token=abc")

        // The console prints JSON, slashes escaped.
        val json = "\"https:\\/\\/share.example\\/a?token=abc\""
        assertTrue(printed.toString(), printed.toString().contains("event uni_links/events $json\n"))
        assertEquals("result $json\n", start.handle("uni_links/messages getLatestLink"))
        assertEquals("result null\n", start.handle("uni_links/messages getInitialLink"))
    }
}
