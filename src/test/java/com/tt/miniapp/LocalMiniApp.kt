package com.tt.miniapp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.he.jsbinding.JsEngine
import com.solrolor.start.AppStart
import com.tt.miniapp.view.webcore.NestWebView
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsInHostStackActivity0
import java.io.File
import java.nio.file.Files
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import server.LocalServers

/**
 * Opens a mini program from the platform stand-in ([PlatformServer], started in-process by
 * [LocalServers]): its folder holds a folder for [appId] with [files] (name -> content) and a meta.json
 * of the meta fields (name "Local", then [meta] applied, then [encrypted], fields the server sends
 * encrypted with the request's key, such as "ttcode", the API white list). `open(start)` registers the
 * device through the consent's AppLog host, sends open_bitty (its schema ends with [query]) and
 * waits for the container the start creates from its intent. Call [close] when done.
 * One open a test class: the engine keeps the first application in its statics (surefire runs
 * each test class in its own JVM).
 */
class LocalMiniApp(
    val appId: String = "tt123",
    private val query: String = "version_type=current",
    meta: JSONObject.() -> Unit = {},
    encrypted: Map<String, String> = emptyMap(),
    files: Map<String, String> = mapOf(
        "app-config.json" to "{\"entryPagePath\":\"pages/index\",\"pages\":[\"pages/index\"]}",
        "app-service.js" to "",
        "page-frame.js" to "",
        "pages/index.js" to ""
    )
) {
    val apps: File = Files.createTempDirectory("apps").toFile()
    val servers: LocalServers

    init {
        val folder = File(apps, appId)
        for ((name, content) in files) File(folder, name).apply { parentFile.mkdirs() }.writeText(content)
        val metaJson = JSONObject().put("name", "Local").apply(meta)
        encrypted.forEach { (name, value) -> metaJson.put(name, value) }
        File(folder, "meta.json").writeText(metaJson.toString())
        servers = LocalServers.start("--apps", apps.path)
        System.setProperty("bdp.api_domain", servers.baseUrl())
        System.setProperty("bdp.open_api_domain", servers.baseUrl())
        System.setProperty("bdp.settings_url", url("/service/settings/v3/"))
    }

    /** The stand-in's URL of that path. */
    fun url(path: String) = servers.baseUrl() + path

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

    /** After privacy consent, once the device is registered through the stand-in (the meta request needs its id), sends open_bitty for the app. */
    fun launch(start: AppStart) {
        val host = servers.baseUrl().removePrefix("https://")
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://s.example/consent\",\"applogHost\":\"$host\"}")
        val ids = RuntimeEnvironment.getApplication().getSharedPreferences("applog_stats", Context.MODE_PRIVATE)
        waitFor(start) { ids.getString("device_id", "") != "" }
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
        System.clearProperty("bdp.settings_url")
        servers.stop()
        apps.deleteRecursively()
    }

    companion object {
        /** The view and every view under it. */
        fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
    }
}
