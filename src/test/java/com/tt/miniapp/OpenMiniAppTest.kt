package com.tt.miniapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.solrolor.start.AppStart
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsInHostStackActivity0
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** open_bitty on the aurora_bitty channel, after privacy consent, opens the mini program in a container. */
@RunWith(RobolectricTestRunner::class)
class OpenMiniAppTest {
    private fun nextStarted(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        for (i in 0 until 60) {
            app.nextStartedActivity?.let { return it }
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        return null
    }

    /**
     * A hostStack launch goes to the shared :miniappX slot's in-host-stack container with the schema;
     * the container, once the system creates it, has the launch schedule ask the meta server for the app.
     */
    @Test
    fun openBittyStartsContainerWhichRequestsMeta() {
        val server = MockWebServer()
        server.start()
        System.setProperty("bdp.api_domain", server.url("/").toString().trimEnd('/'))
        System.setProperty("bdp.open_api_domain", server.url("/").toString().trimEnd('/'))
        try {
            // A device id kept from an earlier registration: the meta request needs one.
            RuntimeEnvironment.getApplication().getSharedPreferences("applog_stats", Context.MODE_PRIVATE)
                .edit().putString("device_id", "7000000000000000001").commit()
            val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
            start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://s.example/consent\",\"applogHost\":\"localhost:1\"}")
            start.handle("aurora_bitty open_bitty {\"schema\":\"sslocal://microapp?app_id=tt123&bdp_log=%7B%22launch_from%22%3A%22feed%22%7D&launch_mode=hostStack&scene=021001&version=v2&version_type=current\"}")
            val intent = nextStarted()!!
            assertEquals(MiniAppChildProcessMultiInsInHostStackActivity0::class.java.name, intent.component!!.className)
            assertEquals("tt123", intent.getParcelableExtra<Uri>("schema_entity")!!.getQueryParameter("app_id"))

            Robolectric.buildActivity(MiniAppChildProcessMultiInsInHostStackActivity0::class.java, intent).setup()
            // The plugin metas are asked for too; the app's own comes from the open-API domain.
            var meta = server.takeRequest(3, TimeUnit.SECONDS)!!
            while (meta.requestUrl!!.encodedPath != "/api/apps/v3/meta") meta = server.takeRequest(3, TimeUnit.SECONDS)!!
            assertEquals("tt123", meta.requestUrl!!.queryParameter("appid"))
        } finally {
            System.clearProperty("bdp.api_domain")
            System.clearProperty("bdp.open_api_domain")
            server.shutdown()
        }
    }
}
