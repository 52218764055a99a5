package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import com.ss.android.bytedcert.activities.VideoUploadActivity
import com.ss.android.bytedcert.manager.CertManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalServers

/** APIs that end at a host ability: app downloads, the face check (its server stand-in) and the host's own payment. */
@RunWith(RobolectricTestRunner::class)
class HostApisTest {
    private val mp = RunningMiniProgram()

    @After
    fun close() {
        mp.close()
        System.clearProperty(CertManager.SERVER_URL_PROPERTY)
    }

    /** The face check's begin requests the stand-in has answered. */
    private fun begun() = LocalServers.served().filter { it.startsWith("POST /face_live/begin?") }

    @Test
    fun hostAbilitiesAnswerWhatThisHostHas() {
        // No host download service: the task is not supported.
        assertHas(mp.js("operateDxppTask", """{"guid":"g","app_name":"a","pkg_name":"com.x","download_url":"http://localhost/x.apk","operation":"pause"}"""),
            "operateDxppTask:fail feature is not supported in app")

        // The ticket goes to the face check's server, which begins the check: the video screen comes up.
        System.setProperty(CertManager.SERVER_URL_PROPERTY, mp.local.servers.baseUrl())
        assertHas(mp.answer("js startFacialRecognitionVerify {\"ticket\":\"tk\",\"scene\":\"pay\",\"certAppId\":\"c1\"}", "opened "),
            "opened " + VideoUploadActivity::class.java.name)
        assertTrue(begun().toString(), begun().size == 1 && begun()[0].contains(Regex("[?&]ticket=tk[& ]")) && "scene=pay" in begun()[0] && "cert_app_id=c1" in begun()[0])
        // A second check carries its own ticket, not the first one's.
        mp.js("startFacialRecognitionVerify", """{"ticket":"tk2","scene":"pay","certAppId":"c1"}""")
        mp.waitUntil { begun().size == 2 }
        assertTrue(begun().toString(), begun()[1].contains(Regex("[?&]ticket=tk2[& ]")))

        // This host has no payment of its own: never paid.
        assertHas(mp.js("requestLynxPayment", """{"sdk_info":{"order":"o1"},"service":1}"""), "requestLynxPayment:fail feature is not supported in app")
    }
}
