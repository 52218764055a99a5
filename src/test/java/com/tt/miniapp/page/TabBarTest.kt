package com.tt.miniapp.page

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

/** A mini program whose app config has a tab bar: its home page shows the tabs; switchTab and a tap on a tab route the JS service to the tab's page. */
@RunWith(RobolectricTestRunner::class)
class TabBarTest {
    @Test
    fun tabsRouteToTheirPages() {
        val local = LocalMiniApp(files = mapOf(
            "app-config.json" to """{"entryPagePath":"pages/a","pages":["pages/a","pages/b"],"tabBar":{"list":[{"pagePath":"pages/a","text":"A"},{"pagePath":"pages/b","text":"B"}]}}""",
            "app-service.js" to "", "page-frame.js" to "", "pages/a.js" to "", "pages/b.js" to ""))
        try {
            val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
            val tabs = LocalMiniApp.views(local.open(start).window.decorView).filterIsInstance<AppbrandTabItem>()
            assertEquals(listOf("A", "B"), tabs.map { it.tabTextView.text.toString() })
            // Each route's onAppRoute goes out; the router runs the next route 300 ms later.
            fun routes(): List<String> {
                repeat(8) { Thread.sleep(50); start.pass() }
                return JsEngine.received().filter { it.startsWith("subscribeHandler onAppRoute ") }
                    .map { Regex("\"path\":\"pages\\\\/(\\w)\".*\"openType\":\"(\\w+)\"").find(it)!!.groupValues.drop(1).joinToString(" ") }
            }
            assertHas(start.handle("js switchTab {\"url\":\"pages/b\"}"), "callback {\"errMsg\":\"switchTab:ok\"}\n")
            assertEquals(listOf("a appLaunch", "b switchTab"), routes())
            start.handle("tap A")
            assertEquals("a switchTab", routes().last())
            // A tab shown again is routed too, so the router goes on to the next route.
            assertHas(start.handle("js switchTab {\"url\":\"pages/b\"}"), "callback {\"errMsg\":\"switchTab:ok\"}\n")
            assertEquals("b switchTab", routes().last())
            assertHas(start.handle("js switchTab {\"url\":\"pages/a\"}"), "callback {\"errMsg\":\"switchTab:ok\"}\n")
            assertEquals(listOf("a appLaunch", "b switchTab", "a switchTab", "b switchTab", "a switchTab"), routes())
        } finally {
            local.close()
        }
    }
}
