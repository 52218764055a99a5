package com.tt.miniapp.api

import com.bytedance.bdp.appbase.assertHas
import com.he.jsbinding.JsEngine
import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The page routes on a launched mini program with two pages. */
@RunWith(RobolectricTestRunner::class)
class RouteApiTest {
    /** The pages the JS service was told of (onAppRoute), as "openType path". */
    private fun routes() = JsEngine.received().filter { it.startsWith("subscribeHandler onAppRoute ") }
        .map { Regex("\"path\":\"([^\"]+)\".*\"openType\":\"(\\w+)\"").find(it)!!.groupValues.let { g -> "${g[2]} ${g[1].replace("\\/", "/")}" } }

    /** What the route line printed, once the JS service has been told its page (the start's clock runs the router's next route 300 ms later). */
    private fun route(start: AppStart, line: String): String {
        val before = routes().size
        val answer = start.handle(line)
        for (i in 0 until 100) {
            if (routes().size > before) break
            Thread.sleep(50)
            start.pass()
        }
        return answer
    }

    @Test
    fun navigateToAndBackThenRedirectAndRelaunch() {
        val local = LocalMiniApp(files = mapOf(
            "app-config.json" to "{\"entryPagePath\":\"pages/index\",\"pages\":[\"pages/index\",\"pages/second\"]}",
            "app-service.js" to "", "page-frame.js" to "", "pages/index.js" to "", "pages/second.js" to ""))
        try {
            val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
            local.open(start)
            assertHas(route(start, "js navigateTo {\"url\":\"pages/second\"}"), "js-event onAppRoute {", "\ncallback {\"errMsg\":\"navigateTo:ok\"}\n")
            assertHas(route(start, "js navigateBack {}"), "callback {\"errMsg\":\"navigateBack:ok\"}\n")
            // The device's Back, like navigateBack, tells the JS service the page it uncovers.
            route(start, "js navigateTo {\"url\":\"pages/second\"}")
            route(start, "back")
            // Back from the first page fails; the next route still runs.
            assertHas(start.handle("js navigateBack {}"), "navigateBack:fail")
            // A page the app's config doesn't list is no route: it fails and the page stays.
            assertHas(start.handle("js navigateTo {\"url\":\"pages/nowhere\"}"), "navigateTo:fail")
            assertHas(start.handle("js redirectTo {\"url\":\"pages/nowhere\"}"), "redirectTo:fail")
            assertHas(route(start, "js redirectTo {\"url\":\"pages/second\"}"), "callback {\"errMsg\":\"redirectTo:ok\"}\n")
            assertHas(route(start, "js reLaunch {\"url\":\"pages/index\"}"), "callback {\"errMsg\":\"reLaunch:ok\"}\n")
            assertEquals(listOf("appLaunch pages/index", "navigateTo pages/second", "navigateBack pages/index",
                "navigateTo pages/second", "navigateBack pages/index", "redirectTo pages/second", "reLaunch pages/index"), routes())
        } finally {
            local.close()
        }
    }
}
