package com.bytedance.bdp.bdpplatform.pagetimeline

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.schema.SchemaInfo

/**
 * Records how a schema was handled on the platform side: parsed, and how a plugin it needs
 * installed ("start", "success" or "fail", with the time taken).
 */
object SchemaEventReporter {
    private const val TAG = "SchemaEventReporter"

    @JvmStatic
    fun report(schemaInfo: SchemaInfo?, schema: String?) {
        BdpLogger.i(TAG, "schema", schemaInfo?.appId, schema)
    }

    @JvmStatic
    fun report(schemaInfo: SchemaInfo?, status: String, durationMs: Long?) {
        BdpLogger.i(TAG, "plugin install", schemaInfo?.appId, status, durationMs)
    }
}
