package com.tt.miniapp.api

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.he.jsbinding.JsEngine
import com.solrolor.start.AppStart
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.jsbridge.TMARuntime
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The start with mini program tt123 running, as the launch leaves it: consent given, the app context
 * made from the schema, the container's activity bound to it and the JS runtime on the base bundle.
 */
class MiniProgram(version: String = "version_type=current") {
    val start: AppStart = AppStart.launch(PrintStream(ByteArrayOutputStream()))
    val app: MiniAppContext
    val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    init {
        // An earlier test in this JVM left its app behind (the manager outlives Robolectric's reset).
        MiniAppContextManager.getAllAppContext().toList().forEach { MiniAppContextManager.removeAppContext(it) }
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://s.example/consent\"}")
        app = MiniAppContextManager.getOrCreateAppContextBySchema(
            SchemaInfo.parse("sslocal://microapp?app_id=tt123&scene=021001&version=v2&$version")!!, "l1")
        app.getService(MiniAppStatusService::class.java).setCurrentActivity(activity)
        val runtime = TMARuntime.create(RuntimeEnvironment.getApplication(), app.getService(MiniAppBaseBundleService::class.java).baseBundle, false)
        runtime.bindAppContext(app)
        app.getService(JsRuntimeService::class.java).initJsRuntime(runtime)
    }

    /** The mini program's JS calls api; what the start printed. */
    fun js(api: String, params: String = "{}"): String = start.handle("js $api $params")

    /** Taps Allow on the authorization dialog shown; then the answer JS got once it came. */
    fun allow(): String {
        val before = sentCount()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bdp_auth_dialog_allow).performClick()
        return awaitSent("errMsg", before)
    }

    /** The last line sent to JS that holds text, waiting up to 5 s for it. */
    fun awaitSent(text: String, after: Int = sentCount()): String {
        repeat(100) {
            JsEngine.received().drop(after).lastOrNull { it.contains(text) }?.let { return it }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        throw AssertionError("nothing sent with $text; last: ${JsEngine.received().lastOrNull()}")
    }

    fun sentCount(): Int = JsEngine.received().size
}

/** The answer holds each part (else the failure shows the answer). */
fun assertHas(answer: String, vararg parts: String) = org.junit.Assert.assertTrue(answer, parts.all { answer.contains(it) })
