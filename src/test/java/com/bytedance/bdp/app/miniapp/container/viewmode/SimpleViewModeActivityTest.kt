package com.bytedance.bdp.app.miniapp.container.viewmode

import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.solrolor.start.AppStart
import com.tt.miniapp.page.MiniAppViewService
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The view-mode screen: a mini program opened inside the screen's own view, in the host process. */
@RunWith(RobolectricTestRunner::class)
class SimpleViewModeActivityTest {
    /** Opened with a schema (one naming no launch mode), the screen launches that app with its own view wrapper as its container. */
    @Test
    fun openWithSchemaPutsTheAppViewInTheScreen() {
        System.setProperty("bdp.open_api_domain", "http://localhost:1")
        try {
            val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
            start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://s.example/consent\",\"applogHost\":\"localhost:1\"}")
            start.handle("open com.bytedance.bdp.app.miniapp.container.viewmode.SimpleViewModeActivity {\"schema\":\"sslocal://microapp?app_id=tt123&scene=021001&version=v2&version_type=current\"}")
            // The open goes on through main-thread posts.
            var parent: Any? = null
            for (i in 0 until 60) {
                ShadowLooper.idleMainLooper()
                val app = MiniAppContextManager.getAllAppContext().firstOrNull { it.appInfo.appId == "tt123" }
                parent = app?.getService(MiniAppViewService::class.java)?.miniAppView?.parent
                if (parent != null) break
                Thread.sleep(50)
            }
            assertTrue(parent.toString(), parent is SimpleMiniAppViewWrapper)
        } finally {
            System.clearProperty("bdp.open_api_domain")
        }
    }
}
