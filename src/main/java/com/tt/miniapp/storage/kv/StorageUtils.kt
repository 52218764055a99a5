/*
 * Returns the per-mini-app key-value SharedPreferences, stored either in the host KV storage
 * service or in local platform preferences, as Storage.isUseHostSp() decides. For each prefixed
 * name, a separate tracking file records which store was used last. When the choice differs from
 * that record, entries are copied from the old store into the new one. The new choice is then
 * recorded and an event is logged on an IO thread. Both lazy helpers can be forced early through
 * preload.
 */
package com.tt.miniapp.storage.kv

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.storage.BdpKVStorageService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.mmkv.KVUtil
import com.tt.miniapp.mmkv.NullPointerSafeSP
import com.tt.miniapp.storage.Storage
import com.tt.miniapphost.event.AppEventLogger
import org.json.JSONException
import org.json.JSONObject

object StorageUtils {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Gets the runtime class of an ordinary platform SharedPreferences by opening a dedicated
     * file. isSystemSp compares against this class.
     */
    private val systemSpClassDelegate = lazy {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 76948)
        if (result.isSupported) {
            return@lazy result.result as Class<SharedPreferences>
        }
        BdpBaseApp.getApplication().getSharedPreferences("bdp_system_sp_class", Context.MODE_PRIVATE)
            .javaClass
    }
    /**
     * This tracking file maps each prefixed storage name to true when the host store was used
     * last. It is opened in multi-process mode.
     */
    private val useHostSpDelegate = lazy {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 76949)
        if (result.isSupported) {
            return@lazy result.result as SharedPreferences
        }
        BdpBaseApp.getApplication().getSharedPreferences("bdp_use_host_sp", Context.MODE_MULTI_PROCESS)
    }

    private val systemSpClass: Class<*>
        get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 76954)
            return if (result.isSupported) {
                result.result as Class<*>
            } else {
                systemSpClassDelegate.value
            }
        }
    private val useHostSp: SharedPreferences
        get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 76953)
            return if (result.isSupported) {
                result.result as SharedPreferences
            } else {
                useHostSpDelegate.value
            }
        }

    /**
     * Reading both properties forces their lazy delegates, so the file opens happen here rather
     * than in the first getSharedPreferences call.
     */
    fun preload() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 76956).isSupported) {
            return
        }
        systemSpClass
        useHostSp
    }

    private fun isSystemSp(sp: SharedPreferences): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(sp), this, changeQuickRedirect, false, 76957)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // This is true when the host service returned an object of the same class as plain
        // platform preferences. In that case every migration copy is skipped.
        return systemSpClass == sp.javaClass
    }

    private fun isUseHostSp(fullName: String): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(fullName), this, changeQuickRedirect, false, 76950)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A name that was never recorded reads as false, meaning the local store.
        return useHostSp.getBoolean(fullName, false)
    }

    private fun setUseHostSp(fullName: String, useHostSp: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(fullName, (if (useHostSp) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                76951
            ).isSupported
        ) {
            return
        }
        // Storing false and removing the key read back the same through isUseHostSp. Removing the
        // key keeps the tracking file holding only names that use the host store.
        if (useHostSp) {
            this.useHostSp.edit().putBoolean(fullName, useHostSp).apply()
        } else {
            this.useHostSp.edit().remove(fullName).apply()
        }
    }

    private fun copySp(from: SharedPreferences, to: SharedPreferences) {
        if (PatchProxy.proxy(arrayOf<Any>(from, to), this, changeQuickRedirect, false, 76952).isSupported) {
            return
        }

        // All entries go into one editor and are applied once, asynchronously. Target keys missing
        // from the source are kept, so this merges rather than replaces. Values of other types,
        // such as null, remove that key from the target instead. An exception on one entry skips
        // only that entry.
        from.all.let { all ->
            val editor = to.edit()
            all.forEach { (key, value) ->
                try {
                    when (value) {
                        is Int -> editor.putInt(key, value)
                        is Boolean -> editor.putBoolean(key, value)
                        is String -> editor.putString(key, value)
                        is Long -> editor.putLong(key, value)
                        is Float -> editor.putFloat(key, value)
                        is Set<*> -> editor.putStringSet(key, value as Set<String>)
                        else -> editor.remove(key)
                    }
                } catch (e: Exception) {
                }
            }
            editor.apply()
        }
    }

    /**
     * Worked example: the record says false and the setting is now true. The host store is opened
     * and the local file's entries are copied into it, unless it is plain platform preferences.
     * Then true is recorded and an event with "false->true" is logged. A null context returns a
     * NullPointerSafeSP and touches neither store.
     */
    fun getSharedPreferences(context: Context?, name: String, appId: String): SharedPreferences {
        val result = PatchProxy.proxy(arrayOf<Any?>(context, name, appId), this, changeQuickRedirect, false, 76955)
        if (result.isSupported) {
            return result.result as SharedPreferences
        }
        if (context == null) {
            return NullPointerSafeSP()
        }
        // The same prefixed name is the preferences file name, the host storage key and the
        // tracking key.
        val fullName = KVUtil.appendPrefix(name)

        val useHostSpLast = isUseHostSp(fullName)
        val useHostSp = Storage.isUseHostSp()
        val storageService = BdpManager.getInst().getService(BdpKVStorageService::class.java)
        // When the storage backend changed since the last use, migrate the data to the new one
        return if (useHostSp) {
            val hostSp = storageService.getKVStorage(context, fullName)
            // Migration happens only when the backend choice changed and the host store is not
            // plain platform preferences.
            if (useHostSp != useHostSpLast && !isSystemSp(hostSp)) {
                val localSp =
                    context.getSharedPreferences(fullName, Context.MODE_MULTI_PROCESS)
                copySp(localSp, hostSp) // local -> host
            }
            hostSp
        } else {
            val localSp =
                context.getSharedPreferences(fullName, Context.MODE_MULTI_PROCESS)
            if (useHostSp != useHostSpLast) {
                val hostSp = storageService.getKVStorage(context, fullName)
                if (!isSystemSp(hostSp)) {
                    copySp(hostSp, localSp) // host -> local
                }
            }
            localSp
        }.apply {
            // The change is recorded only after the copy was queued. Later calls with the same
            // setting then skip migration and logging.
            if (useHostSp != useHostSpLast) {
                setUseHostSp(fullName, useHostSp)
                // The event is built and sent on an IO pool thread, off the caller's thread.
                BdpPool.execute(BdpTask.TaskType.IO, Runnable {
                    if (PatchProxy.proxy(
                            arrayOf<Any>(),
                            this@StorageUtils,
                            changeQuickRedirect,
                            false,
                            76947
                        ).isSupported
                    ) {
                        return@Runnable
                    }
                    val appContext: BdpAppContext =
                        MiniAppContextManager.getAppContextByAppId(appId) as BdpAppContext
                    val extra = JSONObject().apply {
                        try {
                            // The recorded value shows the transition as old->new booleans, for
                            // example "true->false".
                            put("changed", "$useHostSpLast->$useHostSp")
                        } catch (e: JSONException) {
                        }
                    }
                    AppEventLogger.sendEvent(
                        appContext,
                        null,
                        null,
                        "bdp_storage_type_changed",
                        extra,
                        null,
                        null
                    )
                })
            }
        }
    }
}
