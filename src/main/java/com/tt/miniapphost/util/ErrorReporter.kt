package com.tt.miniapphost.util

import android.util.Log
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.event.Event
import org.json.JSONObject

/**
 * Reports an exception the engine caught as an "mp_exception_report" event of the app it happened
 * for, with the place (scene) and the stack trace.
 */
object ErrorReporter {
    @JvmStatic
    fun report(appContext: BdpAppContext?, schemaInfo: SchemaInfo?, metaInfo: MetaInfo?, scene: String,
               throwable: Throwable?, extra: JSONObject?) {
        BdpLogger.e("ErrorReporter", scene, throwable)
        Event.builder("mp_exception_report", appContext, schemaInfo, metaInfo)
            .kv("scene", scene)
            .kv("error_msg", throwable?.let { Log.getStackTraceString(it) } ?: "")
            .addKVJsonObject(extra)
            .flush()
    }
}
