package com.tt.miniapp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.util.Base64
import com.bytedance.bdp.bdpbase.util.SafetyUtil
import com.he.jsbinding.JsEngine
import com.solrolor.start.AppStart
import com.tt.miniapp.view.webcore.NestWebView
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsInHostStackActivity0
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.MessageDigest
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/**
 * Opens a mini program from a local meta/package server: the open-API domain points at a
 * MockWebServer that answers the meta request for [appId] (and accepts the open into the history) and serves a package made of [files]
 * (name -> content) in the engine's package format; `open(start)` sends open_bitty (its schema
 * ends with [query]) and waits for the container the start creates from its intent; [meta] changes the meta's data before it
 * is sent; [encrypted] names meta fields (such as "ttcode", the API white list) sent encrypted with the
 * request's key, as the meta server sends them. Call [close] when done.
 * One open a test class: the engine keeps the first application in its statics (surefire runs
 * each test class in its own JVM).
 */
class LocalMiniApp(
    val appId: String = "tt123",
    private val query: String = "version_type=current",
    private val meta: JSONObject.() -> Unit = {},
    private val encrypted: Map<String, String> = emptyMap(),
    files: Map<String, String> = mapOf(
        "app-config.json" to "{\"entryPagePath\":\"pages/index\",\"pages\":[\"pages/index\"]}",
        "app-service.js" to "",
        "page-frame.js" to "",
        "pages/index.js" to ""
    )
) {
    val server = MockWebServer()
    val pkg: ByteArray = pkgOf(files)

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                return when {
                    url.encodedPath == "/api/apps/v3/meta" && url.queryParameter("appid") == appId ->
                        MockResponse().setBody(metaOf(url.queryParameter("ttcode")!!))
                    url.encodedPath == "/pkg/$appId.ttpkg" -> MockResponse().setBody(Buffer().write(pkg))
                    url.encodedPath == "/api/apps/v2/history/add" -> MockResponse().setBody("{\"err_no\":0}")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        val domain = server.url("/").toString().trimEnd('/')
        System.setProperty("bdp.api_domain", domain)
        System.setProperty("bdp.open_api_domain", domain)
    }

    /** The meta the server answers: the package's md5 is encrypted with the key and iv the request's ttcode carries. */
    private fun metaOf(ttcode: String): String {
        val keyIv = String(Base64.decode(ttcode, Base64.DEFAULT))
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(pkg)).toString(16).padStart(32, '0')
        val data = JSONObject().put("appid", appId).put("version", "1.0.0").put("version_code", 1).put("name", "Local")
            .put("state", 1).put("version_state", 0)
            .put("packages", JSONObject().put("__APP__", JSONObject()
                .put("md5", SafetyUtil.AESEncrypt(keyIv.substring(0, 16), keyIv.substring(16), md5))
                .put("path", JSONArray().put(server.url("/pkg/$appId.ttpkg").toString()))))
            .apply(this.meta)
        encrypted.forEach { (name, value) -> data.put(name, SafetyUtil.AESEncrypt(keyIv.substring(0, 16), keyIv.substring(16), value)) }
        return JSONObject().put("error", 0).put("data", data).toString()
    }

    /**
     * Launches the app ([launch]), waits until the start has created the
     * container the launch starts and the JS service has been told the first page's route, then
     * plays the page's html reporting itself loaded (the start's `page page-frame.html`) and waits
     * until the page is shown; each wait ends early when the container closes.
     */
    fun open(start: AppStart): MiniAppChildProcessMultiInsInHostStackActivity0 {
        launch(start)
        var container: MiniAppChildProcessMultiInsInHostStackActivity0? = null
        waitFor(start) { start.screens().filterIsInstance<MiniAppChildProcessMultiInsInHostStackActivity0>().lastOrNull().also { container = it } != null }
        waitFor(start) { firstRoute() != null || container!!.isFinishing }
        start.handle("page page-frame.html")
        waitFor(start) { views(container!!.window.decorView).any { it is NestWebView } || container!!.isFinishing }
        return container!!
    }

    /** After privacy consent and with a device id kept from an earlier registration (the meta request needs one), sends open_bitty for the app. */
    fun launch(start: AppStart) {
        RuntimeEnvironment.getApplication().getSharedPreferences("applog_stats", Context.MODE_PRIVATE)
            .edit().putString("device_id", "7000000000000000001").commit()
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://s.example/consent\",\"applogHost\":\"localhost:1\"}")
        start.handle("aurora_bitty open_bitty {\"schema\":\"sslocal://microapp?app_id=$appId&launch_mode=hostStack&scene=021001&version=v2&$query\"}")
    }

    /** Lets the start's phone go on until [done] holds, up to 10 s. */
    fun waitFor(start: AppStart, done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            Thread.sleep(50)
            start.pass()
        }
    }

    /** The route of the first page as the JS service got it (onAppRoute), or null. */
    fun firstRoute(): JSONObject? = JsEngine.received().firstOrNull { it.startsWith("subscribeHandler onAppRoute ") }
        ?.let { JSONObject(it.removePrefix("subscribeHandler onAppRoute ").substringBeforeLast(' ')) }

    fun close() {
        System.clearProperty("bdp.api_domain")
        System.clearProperty("bdp.open_api_domain")
        server.shutdown()
    }

    companion object {
        /** The view and every view under it. */
        fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

        /** A package: "TPKG", version, info block, file table (name, size, offset), then the files; ints little-endian. */
        private fun pkgOf(files: Map<String, String>): ByteArray {
            val info = "{}".toByteArray()
            val contents = files.mapKeys { it.key.toByteArray() }.mapValues { it.value.toByteArray() }
            var offset = 16 + info.size + contents.keys.sumOf { 12 + it.size }
            val out = ByteArrayOutputStream()
            fun int(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
            out.write("TPKG".toByteArray()); int(1); int(info.size); out.write(info); int(contents.size)
            for ((name, data) in contents) {
                int(name.size); out.write(name); int(data.size); int(offset)
                offset += data.size
            }
            contents.values.forEach { out.write(it) }
            return out.toByteArray()
        }
    }
}
