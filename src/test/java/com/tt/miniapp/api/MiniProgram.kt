package com.tt.miniapp.api

import android.app.Activity
import android.view.View
import com.bytedance.bdp.appbase.auth.R
import com.he.jsbinding.JsEngine
import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper


/**
 * The start with mini program tt123 opened through the launch (LocalMiniApp: open_bitty, its meta and
 * package from a local server, the first page shown); [query] ends its schema. One a test class.
 */
class MiniProgram(query: String = "version_type=current") {
    private val local = LocalMiniApp(query = query)
    val start: AppStart = AppStart.launch(PrintStream(ByteArrayOutputStream()))
    val activity: Activity = local.open(start).get()

    fun close() = local.close()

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
