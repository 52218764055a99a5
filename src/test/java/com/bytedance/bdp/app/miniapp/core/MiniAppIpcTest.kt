/*
 * Launches the app, gives consent and opens a mini program in host-stack mode through open_bitty,
 * which is when MiniAppIpc registers its providers. It then builds MainDefaultIpcService under
 * Robolectric and, through the binder it returns, calls toString() on each named provider. A
 * result starting with the implementation's class name and '@' shows the binder made an instance
 * of that class for the name.
 */
package com.bytedance.bdp.app.miniapp.core

import android.content.Intent
import com.bytedance.bdp.bdpbase.ipc.BdpIPCBinder
import com.bytedance.bdp.bdpbase.ipc.Request
import com.bytedance.bdp.bdpbase.ipc.extention.MainDefaultIpcService
import com.solrolor.start.AppStart
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The providers MiniAppIpc registers in the main process as open_bitty initialises the engine. */
@RunWith(RobolectricTestRunner::class)
class MiniAppIpcTest {
    /**
     * The binder a mini-program process gets from MainDefaultIpcService serves the ad and download
     * providers, which MiniAppIpc makes by class name.
     */
    @Test
    fun mainProcessBinderServesProvidersMadeByName() {
        // Both API domains point at a local port, so requests the engine makes during the open
        // target this machine rather than a real domain.
        System.setProperty("bdp.api_domain", "http://localhost:1")
        System.setProperty("bdp.open_api_domain", "http://localhost:1")
        try {
            val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
            start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://s.example/consent\",\"applogHost\":\"localhost:1\"}")
            // This open must come before binding, because it is what makes MiniAppIpc register the
            // providers checked below.
            start.handle("aurora_bitty open_bitty {\"schema\":\"sslocal://microapp?app_id=tt123&launch_mode=hostStack&scene=021001&version=v2&version_type=current\"}")
            val binder = Robolectric.buildService(MainDefaultIpcService::class.java).create().get().onBind(Intent()) as BdpIPCBinder
            for ((name, impl) in listOf("AdIpcProvider" to "com.tt.miniapphost.ad.ipc.AdIpcProviderImpl",
                    "DownloadIpcProvider" to "com.bytedance.bdp.download.api.ipc.DownloadIpcProviderImpl")) {
                // Asks the provider registered under name to run toString() with no arguments; the
                // other constructor values are fixed for every call.
                val response = binder.execute(Request(name, "", "toString()", arrayOf(), 1L, 0, false, false, false))
                // An Object.toString that is not overridden gives the class name, '@' and a hash,
                // so the prefix names the implementation class; statusMessage is shown if the
                // check fails.
                assertTrue(response.statusMessage, response.result.toString().startsWith("$impl@"))
            }
        } finally {
            // Cleared in finally so the domains do not leak into other tests.
            System.clearProperty("bdp.api_domain")
            System.clearProperty("bdp.open_api_domain")
        }
    }
}
