/*
 * Two Robolectric tests, each on a fresh AppStart fed the same command lines a start console
 * takes. The first sends privacy consent over a channel, then opens the relay screen with a
 * schema; it checks that the relay and then a FlutterNormalActivity were printed, and that the
 * route and query reached the last screen's intent. The second opens a Flutter page for a result
 * and presses back.
 */
package com.solrolor.router

import com.solrolor.activity.FlutterNormalActivity
import com.solrolor.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** The mini-program host's schema opening goes through the app's router service to a Flutter route. */
@RunWith(RobolectricTestRunner::class)
class BittyRouterServiceTest {
    @Test
    fun schemaRelayOpensTheFlutterRouteWithItsQuery() {
        val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}")
        // AppStart turns each JSON key into an extra: the schema as a String, ignore_multi_jump as
        // a Boolean.
        val relay = start.handle("open com.tt.miniapp.activity.OpenSchemaRelayActivity " +
            "{\"schema\":\"sslocal://flutter/detail?id=7\",\"ignore_multi_jump\":true}")
        assertTrue(relay, relay.contains("opened com.tt.miniapp.activity.OpenSchemaRelayActivity\n"))
        assertTrue(relay, relay.contains("opened " + FlutterNormalActivity::class.java.name))
        // screens() lists bottom first, so last() is the screen opened last.
        val opened = start.screens().last().intent
        assertEquals("/detail", opened.getStringExtra("route"))
        // The query id=7 is expected as a HashMap entry whose value is the string "7", not a
        // number.
        assertEquals(hashMapOf("id" to "7"), opened.getSerializableExtra("params"))
    }

    /** A page opened for a result that another of the app's processes waits on answers it by a broadcast for this app alone. */
    @Test
    fun resultForAnotherProcessIsSentToThisAppOnly() {
        val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
        start.handle("open " + FlutterNormalActivity::class.java.name + " {\"route\":\"/scan\",\"__flutterForResult\":true}")
        start.handle("back")
        val app = RuntimeEnvironment.getApplication()
        // last picks the latest broadcast with this action, in case several were sent.
        val sent = shadowOf(app).broadcastIntents.last { it.action == "com.solrolor.OPEN_FLUTTER_FOR_RESULT" }
        assertEquals("/scan", sent.getStringExtra("route"))
        // Setting the package limits delivery to receivers in this app.
        assertEquals(app.packageName, sent.`package`)
    }
}
