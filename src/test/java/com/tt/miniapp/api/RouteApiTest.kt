package com.tt.miniapp.api

import com.bytedance.bdp.appbase.assertHas
import com.he.jsbinding.JsEngine
import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The page routes on a launched mini program with two pages. */
@RunWith(RobolectricTestRunner::class)
class RouteApiTest {
    /** The pages the JS service was told of (onAppRoute), as "openType path". */
    private fun routes() = JsEngine.received().filter { it.startsWith("subscribeHandler onAppRoute ") }
        .map { Regex("\"path\":\"([^\"]+)\".*\"openType\":\"(\\w+)\"").find(it)!!.groupValues.let { g -> "${g[2]} ${g[1].replace("\\/", "/")}" } }

    /** The route's answer; then, once the JS service has been told its page, the 300 ms till the next route may run. */
    private fun route(start: AppStart, line: String): String {
        val before = routes().size
        val answer = start.handle(line)
        for (i in 0 until 100) {
            if (routes().size > before) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        return answer
    }

    @Test
    fun navigateToAndBackThenRedirectAndRelaunch() {
        val local = LocalMiniApp(files = mapOf(
            "app-config.json" to "{\"entryPagePath\":\"pages/index\",\"pages\":[\"pages/index\",\"pages/second\"]}",
            "app-service.js" to "", "page-frame.js" to "", "pages/index.js" to "", "pages/second.js" to ""))
        try {
            val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
            val activity = local.open(start).get()
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
            assertEquals("callback {\"errMsg\":\"navigateTo:ok\"}\n", route(start, "js navigateTo {\"url\":\"pages/second\"}"))
            assertEquals("callback {\"errMsg\":\"navigateBack:ok\"}\n", route(start, "js navigateBack {}"))
            // The device's Back, like navigateBack, tells the JS service the page it uncovers.
            route(start, "js navigateTo {\"url\":\"pages/second\"}")
            val before = routes().size
            activity.onBackPressed()
            for (i in 0 until 100) if (routes().size == before) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
            // Back from the first page fails; the next route still runs.
            assertHas(start.handle("js navigateBack {}"), "navigateBack:fail")
            assertEquals("callback {\"errMsg\":\"redirectTo:ok\"}\n", route(start, "js redirectTo {\"url\":\"pages/second\"}"))
            assertEquals("callback {\"errMsg\":\"reLaunch:ok\"}\n", route(start, "js reLaunch {\"url\":\"pages/index\"}"))
            assertEquals(listOf("appLaunch pages/index", "navigateTo pages/second", "navigateBack pages/index",
                "navigateTo pages/second", "navigateBack pages/index", "redirectTo pages/second", "reLaunch pages/index"), routes())
        } finally {
            local.close()
        }
    }
}
