package com.bytedance.bdp.appbase

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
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
 * A mini program running from the app's start, made as the launch makes it (see JsApiTest): the
 * context from the schema, the runtime on the base bundle, the container's activity as the app's
 * current one. One a test class: the JS engine's record of answers lives as long as the JVM.
 */
class RunningMiniProgram {
    private val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
    val app: MiniAppContext
    val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    init {
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://s.example/consent\"}")
        app = MiniAppContextManager.getOrCreateAppContextBySchema(
            SchemaInfo.parse("sslocal://microapp?app_id=tt123&scene=021001&version=v2&version_type=current")!!, "l1")
        val runtime = TMARuntime.create(RuntimeEnvironment.getApplication(), app.getService(MiniAppBaseBundleService::class.java).baseBundle, false)
        runtime.bindAppContext(app)
        app.getService(JsRuntimeService::class.java).initJsRuntime(runtime)
        app.getService(MiniAppStatusService::class.java)
            .setCurrentActivity(activity)
    }

    /** The start's `js` line; what it prints, trimmed. */
    fun js(api: String, params: String = "{}") = start.handle("js $api $params").trim()

    /** Clicks a view of the showing dialog (by id name or text); returns the answer JS then gets. */
    fun click(view: String): String {
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        val id = decor.resources.getIdentifier(view, "id", decor.context.packageName)
        val found = ArrayList<View>()
        if (id != 0) found.add(decor.findViewById(id)) else decor.findViewsWithText(found, view, View.FIND_VIEWS_WITH_TEXT)
        val before = answers().size
        found.first().performClick()
        repeat(60) {
            ShadowLooper.idleMainLooper()
            answers().drop(before).firstOrNull()?.let { return it.substringAfter(' ').substringAfter(' ') }
            Thread.sleep(50)
        }
        return "no answer"
    }

    private fun answers() = JsEngine.received().filter { it.startsWith("invokeHandler ") }

    /** The texts the root (else the showing dialog, else the activity) shows, each followed by '|'. */
    fun texts(root: View? = null): String {
        val found = StringBuilder()
        fun collect(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) found.append(v.text).append('|')
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(root ?: (ShadowDialog.getLatestDialog()?.window ?: activity.window).decorView)
        return found.toString()
    }
}
