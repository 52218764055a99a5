package com.tt.miniapphost.util

import android.util.Log
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import org.json.JSONObject

/**
 * Reports a caught error of the runtime (where it happened, the throwable and extra data) to the monitor, with the
 * app it concerns.
 */
object ErrorReporter {
    @JvmStatic
    fun report(appContext: BdpAppContext?, schemaInfo: SchemaInfo?, metaInfo: MetaInfo?, type: String, throwable: Throwable?, extra: JSONObject?) {
        val appInfo = appContext?.appInfo ?: AppInfo().apply {
            this.schemeInfo = schemaInfo
            this.metaInfo = metaInfo
        }
        val message = listOfNotNull(throwable?.toString(), extra?.toString()).joinToString(" ")
        BdpAppMonitor.reportError(appInfo, type, message, throwable?.let { Log.getStackTraceString(it) })
    }
}
