package com.bytedance.bdp.appbase

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.he.jsbinding.JsEngine
import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsInHostStackActivity0
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog

/**
 * A mini program opened through the app's launch (open_bitty from the platform stand-in, see
 * [LocalMiniApp], or [local] as given; [query] ends its schema) up to its first page, with the clicks, texts and answers
 * these tests read. One a test class: the engine keeps its first application in statics.
 */
class RunningMiniProgram(
    meta: JSONObject.() -> Unit = {},
    encrypted: Map<String, String> = emptyMap(),
    query: String = "version_type=current",
    val local: LocalMiniApp = LocalMiniApp(query = query, meta = meta, encrypted = encrypted)
) {
    /** What the start printed. */
    val printed = ByteArrayOutputStream()
    val start: AppStart = AppStart.launch(PrintStream(printed))
    val activity: MiniAppChildProcessMultiInsInHostStackActivity0 = local.open(start)
    val app: MiniAppContext = MiniAppContextManager.getAppContextByAppId(local.appId)!!

    fun close() = local.close()

    /** The start's `js` line; its answer as it printed it ("callback ...", "result ...", "no callback"). */
    fun js(api: String, params: String = "{}") = start.handle("js $api $params").lines()
        .last { it.startsWith("callback ") || it.startsWith("result ") || it == "no callback" || it.startsWith("failed ") }

    /** The start's line; what the start printed from it on once that holds [text], waiting up to 5 s. */
    fun answer(line: String, text: String): String {
        val from = printed.size()
        start.handle(line)
        repeat(100) {
            val since = String(printed.toByteArray(), from, printed.size() - from)
            if (since.contains(text)) return since
            start.pass()
            Thread.sleep(50)
        }
        return String(printed.toByteArray(), from, printed.size() - from)
    }

    /** The screen on top of the start's. */
    fun top(): android.app.Activity = start.screens().last()

    /** Taps Allow on the authorization dialog shown (the start's `tap`); then the answer JS got once it came. */
    fun allow(): String {
        val before = sentCount()
        start.handle("tap Allow")
        return awaitSent("errMsg", before)
    }

    /** The last line sent to JS that holds text, waiting up to 5 s for it. */
    fun awaitSent(text: String, after: Int = sentCount()): String {
        repeat(100) {
            JsEngine.received().drop(after).lastOrNull { it.contains(text) }?.let { return it }
            start.pass()
            Thread.sleep(50)
        }
        throw AssertionError("nothing sent with $text; last: ${JsEngine.received().lastOrNull()}")
    }

    fun sentCount(): Int = JsEngine.received().size

    /** Lets the start's phone go on until [done] holds ([LocalMiniApp.waitFor]). */
    fun waitUntil(done: () -> Boolean) = local.waitFor(start, done)

    /** Clicks a view of the showing dialog (by id name or text); returns the answer JS then gets. */
    fun click(view: String): String {
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        val id = decor.resources.getIdentifier(view, "id", decor.context.packageName)
        val found = ArrayList<View>()
        if (id != 0) found.add(decor.findViewById(id)) else decor.findViewsWithText(found, view, View.FIND_VIEWS_WITH_TEXT)
        val before = answers().size
        found.first().performClick()
        repeat(60) {
            start.pass()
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

/** The answer holds each part (else the failure shows the answer). */
fun assertHas(answer: String, vararg parts: String) = org.junit.Assert.assertTrue(answer, parts.all { answer.contains(it) })
