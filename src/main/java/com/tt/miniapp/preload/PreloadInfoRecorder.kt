/*
 * Keeps one record per app id of when an app was preloaded and with which schema, and reports each
 * record as an "mp_preload_record" event saying whether an open followed. recordPreloadInfo writes
 * the records, first reporting any earlier record for the same app as not opened.
 * updatePreloadRecord reports the stored record as opened on launch and removes it.
 * flushRecordWhenSdkInit reports every leftover as not opened and empties the store. All store
 * work runs on IO chains, gated by enableRecord.
 */
package com.tt.miniapp.preload

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchTaskOptimizer
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.utils.BdpAppKVService
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.core.preload.BdpAppPreloadEntity
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.event.Event
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import org.json.JSONObject

object PreloadInfoRecorder {
    private const val SP_NAME = "preload_info_record"
    private const val TAG = "PreloadInfoRecorder"
    /**
     * Null until enableRecord first reads the setting; afterwards it holds that result.
     */
    private var mRecordEnable: Boolean? = null

    // Reports records left over from earlier sessions as not opened, then clears them.
    @JvmStatic
    fun flushRecordWhenSdkInit(context: Context) {
        if (!enableRecord(context)) {
            return
        }
        Chain
            .create()
            .runOnIO()
            .asList<PreloadRecord> {
                val preloadRecordList = mutableListOf<PreloadRecord>()
                // Only entries with a non-empty key and a String value are kept, and each is
                // parsed again through getPreloadRecord by its key.
                getSp(context).all.forEach {
                    if (!TextUtils.isEmpty(it.key) && it.value is String) {
                        getPreloadRecord(context, it.key)?.let { preloadRecord ->
                            preloadRecordList.add(preloadRecord)
                        }
                    }
                }
                preloadRecordList
            }
            .each { record: PreloadRecord ->
                reportPreloadRecordEvent(null, System.currentTimeMillis(), record, false)
            }
            .map {
                // Clearing comes after the reporting step in the chain, so each leftover is
                // reported and then dropped from the store.
                clearPreloadRecord(context)
            }
            .start()
    }

    @JvmStatic
    fun recordPreloadInfo(context: Context, appList: List<BdpAppPreloadEntity>) {
        if (!enableRecord(context)) {
            return
        }
        Chain
            .create()
            .runOnIO()
            .asList { appList }
            .each { app ->
                val lastRecord = getPreloadRecord(context, app.appId)
                lastRecord?.let {
                    reportPreloadRecordEvent(null, System.currentTimeMillis(), lastRecord, false)
                }
                // The new record's timestamp is the time of this write, not the time the preload
                // itself ran.
                setPreloadRecord(context, app.appId, app.schemaInfo.toSchema())
            }
            .start()
    }

    @JvmStatic
    fun updatePreloadRecord(appContext: BdpAppContext, openTimestamp: Long) {
        if (!enableRecord(appContext.applicationContext)) {
            return
        }
        // The lookup and report are handed to LaunchTaskOptimizer under the name
        // "updatePreloadRecord" instead of running inline.
        appContext.getService(LaunchTaskOptimizer::class.java).delayTask("updatePreloadRecord") {
            Chain
                    .create()
                    .runOnIO()
                    .map {
                        val app = appContext.applicationContext
                        // A missing app id falls back to an empty key.
                        val appId = appContext.appInfo.appId ?: ""
                        val lastRecord = getPreloadRecord(app, appId)
                        if (lastRecord != null) {
                            // The record is reported and then removed, so the same preload is not
                            // reported again or later flushed as not opened.
                            reportPreloadRecordEvent(appContext, openTimestamp, lastRecord, true)
                            removePreloadRecord(app, appId)
                        }
                    }
                    .start()
        }
    }

    // The setting is read once and cached for the process lifetime.
    fun enableRecord(context: Context): Boolean {
        var enableRecord = mRecordEnable
        if (enableRecord != null) {
            return enableRecord
        }
        // Only a stored value of exactly 1 turns recording on. A missing value falls back to the
        // default 0, which leaves it off.
        val settings = SettingsDAO.getInt(context, 0, Settings.BDP_CLIENT_AI_CONFIG, Settings.BdpClientAIConfig.ENABLE_PRELOAD_RECORD) == 1
        enableRecord = settings
        mRecordEnable = enableRecord
        return enableRecord
    }

    internal fun reportPreloadRecordEvent(context: BdpAppContext?, timestamp: Long, record: PreloadRecord, isOpen: Boolean) {
        val scheme = record.scheme
        val schemeInfo = SchemaInfo.parse(scheme)
        var info = schemeInfo
        // The event's schema comes from the running app when a context is given. The preload_*
        // fields below always use the scheme parsed from the record.
        context?.appInfo?.schemeInfo?.let {
            info = it
        }
        Event.builder("mp_preload_record", context, info, null)
            .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                override fun lazyParams() {
                    // For example, a record stored at 1000 ms and an open at 4500 ms give a
                    // preload_duration of 3500 ms.
                    kv("preload_duration", timestamp - record.timestamp)
                    kv("preload_is_open", if (isOpen) 1 else 0)
                    kv("preload_scene", schemeInfo?.scene ?: 0)
                    kv("preload_launch_from", schemeInfo?.launchFrom ?: "")
                    kv("preload_location", schemeInfo?.location ?: "")
                    kv("preload_scheme", record.scheme)
                    kv("preload_start_page_path", schemeInfo?.startPagePath ?: "")
                    if (isOpen) {
                        // launch_schema is only added for open events. It is empty when there is
                        // no context or no schema.
                        kv("launch_schema", context?.appInfo?.schemeInfo?.toSchema() ?: "")
                    }
                }
            })
            .flush()
    }

    private fun getSp(context: Context): SharedPreferences {
        return BdpManager.getInst().getService(BdpAppKVService::class.java)
            .getProcessSafeSp(context, SP_NAME)
    }

    private fun setPreloadRecord(context: Context, appId: String, scheme: String) {
        // Each value is a JSON string keyed by app id, holding "scheme" and "timestamp", the two
        // fields that getPreloadRecord reads back.
        getSp(context).edit().putString(appId, JSONObject().apply {
            put("scheme", scheme)
            put("timestamp", System.currentTimeMillis())
        }.toString()).apply()
    }

    private fun getPreloadRecord(context: Context, appId: String): PreloadRecord? {
        // A missing key yields an empty string, so this method returns null.
        val recordString = getSp(context).getString(appId, "")
        if (TextUtils.isEmpty(recordString)) {
            return null
        }
        return try {
            val jsonObject = JSONObject(recordString)
            val scheme = jsonObject.optString("scheme")
            val timestamp = jsonObject.optLong("timestamp")
            if (TextUtils.isEmpty(scheme) || timestamp <= 0) {
                null
            }
            PreloadRecord(scheme, timestamp)
        } catch (t: Throwable) {
            BdpLogger.d(TAG, t)
            null
        }
    }

    private fun removePreloadRecord(context: Context, appId: String) {
        getSp(context).edit().remove(appId).apply()
    }

    private fun clearPreloadRecord(context: Context) {
        getSp(context).edit().clear().apply()
    }

    /**
     * Holds one stored entry: the preload schema and the wall-clock time, in milliseconds, when it
     * was written.
     */
    class PreloadRecord(@JvmField val scheme: String, @JvmField val timestamp: Long)
}
