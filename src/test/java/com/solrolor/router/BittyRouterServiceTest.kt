package com.solrolor.router

import com.solrolor.activity.FlutterNormalActivity
import com.solrolor.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** The mini-program host's schema opening goes through the app's router service to a Flutter route. */
@RunWith(RobolectricTestRunner::class)
class BittyRouterServiceTest {
    @Test
    fun schemaRelayOpensTheFlutterRouteWithItsQuery() {
        val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}")
        val relay = start.handle("open com.tt.miniapp.activity.OpenSchemaRelayActivity " +
            "{\"schema\":\"sslocal://flutter/detail?id=7\",\"ignore_multi_jump\":true}")
        assertTrue(relay, relay.contains("opened com.tt.miniapp.activity.OpenSchemaRelayActivity\n"))
        assertTrue(relay, relay.contains("opened " + FlutterNormalActivity::class.java.name))
        val opened = start.screens().last().intent
        assertEquals("/detail", opened.getStringExtra("route"))
        assertEquals(hashMapOf("id" to "7"), opened.getSerializableExtra("params"))
    }
}
