package com.tt.miniapp.component

import android.widget.TextView
import com.solrolor.start.AppStart
import com.he.jsbinding.JsEngine
import com.tt.miniapp.LocalMiniApp
import com.tt.miniapp.view.webcore.NativeNestWebView
import com.tt.miniapp.webbridge.WebBridge
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The first page's native components (and the camera's recording), inserted, updated and removed by the running mini program's JS (the start's js line) and by the page's own script. */
@RunWith(RobolectricTestRunner::class)
class NativeComponentsTest {
    private val pos = "\"position\":{\"left\":0,\"top\":0,\"width\":300,\"height\":200}"

    @Test
    fun insertUpdateRemoveEachKind() {
        val local = LocalMiniApp()
        try {
            val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
            val container = local.open(start)
            val page = LocalMiniApp.views(container.window.decorView).filterIsInstance<NativeNestWebView>().single()
            fun js(api: String, params: String) = start.handle("js $api {\"webViewId\":${page.webViewId},$params}")
            // The user allows it on the mini program's own authorization dialog, then on the system's.
            fun allow() = start.handle("tap Allow").let { start.handle("allow") }

            // A video's URL src is fetched by the player (here a 3-second 320x240 MP4's header, its moov box, served on this
            // machine), which reports the percent fetched, then the video's size and its duration.
            val mp4 = ByteBuffer.allocate(136).putInt(136).put("moov".toByteArray()).putInt(28).put("mvhd".toByteArray()).putLong(0)
                .putInt(0).putInt(1000).putInt(3000).putInt(100).put("trak".toByteArray()).putInt(92).put("tkhd".toByteArray())
                .position(128).putInt(320 shl 16).putInt(240 shl 16).array()
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
            server.createContext("/a.mp4") { it.sendResponseHeaders(200, mp4.size.toLong()); it.responseBody.use { body -> body.write(mp4) } }
            val inserted = js("insertVideoPlayer", "$pos,\"autoplay\":true,\"src\":\"http://127.0.0.1:${server.address.port}/a.mp4\"")
                .lines().single { it.startsWith("callback ") }
            assertTrue(inserted, inserted.endsWith("\"errMsg\":\"insertVideoPlayer:ok\"}"))
            local.waitFor(start) { JsEngine.received().any { it.contains("onVideoTimeUpdate") } }
            server.stop(0)
            assertTrue(JsEngine.received().last { it.contains("onVideoTimeUpdate") }.contains("\"duration\":3000"))
            assertTrue(JsEngine.received().any { it.contains("onVideoProgress {\"buffered\":100,") })
            assertTrue(JsEngine.received().any { it.contains("onVideoLoadedMetaData {\"width\":320,\"height\":240,\"duration\":3000,") })
            assertEquals(1, page.absoluteLayout.childCount)
            val id = JSONObject(inserted.substringAfter(' ')).getString("videoPlayerId")
            assertTrue(js("updateVideoPlayer", "\"videoPlayerId\":\"$id\",$pos,\"muted\":true").lines().contains("callback {\"errMsg\":\"updateVideoPlayer:ok\"}"))
            assertTrue(js("operateVideoContext", "\"videoPlayerId\":\"$id\",\"type\":\"pause\"").lines().contains("callback {\"errMsg\":\"operateVideoContext:ok\"}"))
            assertTrue(js("removeVideoPlayer", "\"videoPlayerId\":\"$id\"").lines().contains("callback {\"errMsg\":\"removeVideoPlayer:ok\"}"))
            assertEquals(0, page.absoluteLayout.childCount)
            // Removed once, the player is no longer found: the second remove is answered too.
            assertTrue(js("removeVideoPlayer", "\"videoPlayerId\":\"$id\"").lines().contains("callback {\"errMsg\":\"removeVideoPlayer:fail Internal error: VideoView not found: $id\",\"errNo\":10401}"))

            assertEquals("callback {\"webViewId\":7,\"errMsg\":\"insertHTMLWebView:ok\"}\n",
                js("insertHTMLWebView", "\"htmlId\":\"7\",\"routeId\":\"r1\",$pos,\"src\":\"https://w.example/\""))
            assertEquals(1, page.absoluteLayout.childCount)
            assertEquals("callback {\"errMsg\":\"updateHTMLWebView:ok\"}\n", js("updateHTMLWebView", "\"htmlId\":\"7\",\"routeId\":\"r1\",$pos,\"src\":\"https://w.example/b\""))
            assertEquals("callback {\"errMsg\":\"removeHTMLWebView:ok\"}\n", js("removeHTMLWebView", "\"htmlId\":\"7\",\"routeId\":\"r1\""))
            assertEquals(0, page.absoluteLayout.childCount)
            // What the page's renderer offers the components (the system web view: no same-layer rendering).
            assertTrue(js("getRenderEnvSync", pos).startsWith("result {\"useWebVideo\":true,"))

            // The host offers no native live player; an RTC room needs a web view that renders native views in its own layer.
            assertEquals("callback {\"errMsg\":\"insertLivePlayer:fail feature is not supported in app\",\"errNo\":10301}\n",
                js("insertLivePlayer", "$pos,\"src\":\"rtmp://l.example/x\""))
            assertEquals("callback {\"errMsg\":\"insertRtcRoom:fail rtcRoom creation failed\",\"errNo\":21101}\n", js("insertRtcRoom", pos))
            assertEquals("callback {\"errMsg\":\"updateRtcRoom:fail rtcId not found\",\"errNo\":21100}\n", js("updateRtcRoom", "\"rtcId\":\"3\",$pos"))
            assertEquals("callback {\"errMsg\":\"removeRtcRoom:fail rtcRoomId not found\",\"errNo\":21100}\n", js("removeRtcRoom", "\"rtcId\":\"3\""))

            // The page's own script calls its web view's bridge (ttJSCore); answers come back through ttJSBridge.invokeHandler.
            val web = shadowOf(page.webView)
            val core = web.getJavascriptInterface("ttJSCore") as WebBridge
            fun answer(id: Int): String {
                for (i in 0 until 40) {
                    start.pass()
                    if (web.lastEvaluatedJavascript.startsWith("ttJSBridge.invokeHandler($id,")) break
                    Thread.sleep(50)
                }
                return web.lastEvaluatedJavascript.removePrefix("ttJSBridge.invokeHandler($id,").removeSuffix(")")
            }
            assertEquals("", core.invoke("insertMapContext", "{$pos,\"latitude\":30,\"longitude\":120}", 41))
            val mapId = Regex("^\\{\"mapId\":(\\d+),\"errMsg\":\"insertMapContext:ok\"}$").find(answer(41))!!.groupValues[1]
            assertEquals(1, page.absoluteLayout.childCount)
            assertTrue(core.invoke("getScale", "{\"mapId\":$mapId}", 42).endsWith("\"errMsg\":\"getScale:ok\"}"))
            assertEquals("{\"errMsg\":\"getRotate:fail mapid is invalid\",\"errNo\":20000}", core.invoke("getRotate", "{\"mapId\":999}", 43))
            core.invoke("updateMapContext", "{\"mapId\":$mapId,$pos,\"scale\":14}", 44)
            assertEquals("{\"errMsg\":\"updateMapContext:ok\"}", answer(44))
            // A marker moved in no time: its move is over at once, and its end is reported as any other's.
            core.invoke("updateMapContext", "{\"mapId\":$mapId,$pos,\"markers\":[{\"id\":1,\"latitude\":30,\"longitude\":120}]}", 46)
            assertEquals("{\"errMsg\":\"updateMapContext:ok\"}", answer(46))
            assertTrue(js("translateMarker", "\"mapId\":$mapId,\"markerId\":1,\"destination\":{\"latitude\":30.01,\"longitude\":120.01},\"duration\":0,\"animationCallbackId\":1.0")
                .contains("callback {\"errMsg\":\"translateMarker:ok\"}"))
            local.waitFor(start) { JsEngine.received().any { it.contains("markerAnimationEnd") } }
            assertTrue(JsEngine.received().any { it.contains("markerAnimationEnd") && it.contains("\"type\":\"translateMarker\"") })
            // Navigation to valid coordinates gets past the check; this phone has no map app to open.
            assertTrue(js("openMapApp", "\"mapId\":$mapId,\"latitude\":30,\"longitude\":120,\"destination\":\"d\"")
                .contains("callback {\"errMsg\":\"openMapApp:fail map app not exist\",\"errNo\":21100}"))
            core.invoke("removeMapContext", "{\"mapId\":$mapId}", 45)
            answer(45)
            assertEquals(0, page.absoluteLayout.childCount)

            // The phone's back camera, once the user allows it.
            assertEquals("", core.invoke("insertCamera", "{$pos,\"devicePosition\":\"back\"}", 51))
            allow()
            val cameraId = Regex("^\\{\"cameraViewId\":(\\d+),\"maxZoom\":1,\"errMsg\":\"insertCamera:ok\"}$").find(answer(51))!!.groupValues[1]
            assertEquals(1, page.absoluteLayout.childCount)
            assertEquals("", core.invoke("updateCamera", "{\"cameraId\":$cameraId,$pos,\"flash\":\"on\"}", 52))
            assertEquals("{\"errMsg\":\"updateCamera:ok\"}", answer(52))
            // Recording waits for the user to allow the microphone, then the storage; no preview frame reaches it (the shadow camera sends none), so the stop has no cover picture to save.
            assertTrue(js("startCameraRecord", "\"cameraId\":$cameraId,\"timeoutCallbackId\":1").contains("\nno callback\n"))
            assertTrue(allow().startsWith("permission android.permission.WRITE_EXTERNAL_STORAGE"))
            start.handle("allow")
            for (i in 0 until 40) if (JsEngine.received().last().contains("startCameraRecord")) break else { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
            assertTrue(JsEngine.received().last().endsWith("{\"errMsg\":\"startCameraRecord:ok\"}"))
            assertTrue(js("stopCameraRecord", "\"cameraId\":$cameraId").endsWith("callback {\"errMsg\":\"stopCameraRecord:fail Internal error: stop record fail\",\"errNo\":10401}\n"))
            assertEquals("{\"errMsg\":\"removeCamera:ok\"}", core.invoke("removeCamera", "{\"cameraId\":$cameraId}", 53))
            assertEquals(0, page.absoluteLayout.childCount)
            // A canvas (the start's page-js line plays the page's script): its view comes onto the page, then the Sonic engine gets ready on the JS thread (its native part answers nothing).
            val canvas = start.handle("page-js insertCanvas {$pos,\"canvasViewId\":\"c1\"}")
            assertTrue(canvas, Regex("^callback \\{\"canvasViewId\":\\d+,\"canvasServiceId\":\"0\",\"errMsg\":\"insertCanvas:ok\"}$", RegexOption.MULTILINE).containsMatchIn(canvas))
            assertEquals(1, page.absoluteLayout.childCount)
            // It takes the size the insert gave.
            assertTrue(page.absoluteLayout.getChildAt(0).layoutParams.run { width > 0 && height > 0 })
            // Once ready, the JS's sync engine query answers with it; the canvas's text measuring answers a width.
            assertEquals("result {\"engineType\":\"sonic\",\"errMsg\":\"createCanvasEnvSync:ok\"}\n", js("createCanvasEnvSync", "\"a\":1"))
            assertTrue(Regex("^result \\{\"width\":[\\d.]+,\"errMsg\":\"measureText:ok\"}\n$").matches(js("measureText", "\"fontSize\":16,\"font\":[\"sans-serif\"],\"text\":\"hi\"")))
            assertEquals("{\"errMsg\":\"updateCanvas:fail Canvas ID invalid\",\"errNo\":2103}", core.invoke("updateCanvas", "{$pos}", 62))
            core.invoke("updateCanvas", "{\"canvasViewId\":\"c1\",$pos}", 63)
            assertEquals("{\"errMsg\":\"updateCanvas:ok\"}", answer(63))
            core.invoke("removeCanvas", "{\"canvasViewId\":\"c1\"}", 64)
            assertEquals("{\"errMsg\":\"removeCanvas:ok\"}", answer(64))
            assertEquals(0, page.absoluteLayout.childCount)

            // An input is embedded in the web view, which the page's system web view can't do; a text area sits on the page.
            assertEquals("{\"errMsg\":\"insertInput:fail ttwebview not support embed mode\"}", core.invoke("insertInput", "{$pos}", 71))
            val textAreaInserted = start.handle("page-js insertTextArea {\"style\":{\"left\":0,\"top\":0,\"width\":300,\"height\":80,\"backgroundColor\":\"#ffffff\"},\"value\":\"hi\"}")
            val textAreaId = Regex("^callback \\{\"textAreaId\":\"(\\d+)\",\"errMsg\":\"insertTextArea:ok\"}$", RegexOption.MULTILINE).find(textAreaInserted)!!.groupValues[1]
            val textArea = page.absoluteLayout.getChildAt(0) as TextView
            assertEquals("hi", textArea.text.toString())
            assertEquals("{\"errMsg\":\"updateTextArea:ok\"}", core.invoke("updateTextArea", "{\"textAreaId\":\"$textAreaId\",\"placeholder\":\"say\"}", 73))
            ShadowLooper.idleMainLooper()
            assertEquals("say", textArea.hint)
            assertEquals("", core.invoke("removeTextArea", "{\"textAreaId\":\"$textAreaId\"}", 74))
            ShadowLooper.idleMainLooper()
            assertEquals(0, page.absoluteLayout.childCount)
            assertEquals("{\"errMsg\":\"removeTextArea:fail id is invalid\"}", core.invoke("removeTextArea", "{}", 75))
        } finally {
            local.close()
        }
    }
}
