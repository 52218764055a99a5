/*
 * Provides static entry points that turn on a logger, set a custom logger, and open a debug menu
 * screen named by class.
 */
package io.flutter.plugins.webviewflutter.offline

import android.content.Context
import android.content.Intent
import com.bytedance.geckox.g.b_2
import com.bytedance.geckox.g.c_2

object DebugToolManager {

    fun enableLogger() {
        b_2.a()
    }

    fun setCustomLogger(logger: c_2) {
        b_2.a(logger)
    }

    fun startDebugTool(context: Context) {
        val intent = Intent()
        // The activity is looked up by a string name in this app's own package. If startActivity
        // throws, for example because no such activity is declared, the exception is caught and
        // nothing happens.
        intent.setClassName(context.packageName, "com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity")
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
             //ignore
        }
    }
}
