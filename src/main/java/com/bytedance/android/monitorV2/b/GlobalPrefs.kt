/*
 * Stores and reads values in two Android SharedPreferences files that are opened in multi-process
 * mode. Longs and strings go to a global store, and booleans are read from a separate monitor_sdk
 * store. Every method first passes its arguments and a numeric id to PatchProxy.proxy. When that
 * result reports isSupported, the method returns the proxy's result instead of running its own
 * body. Reads reopen their store on each call and cache the handle, and writes reuse the cached
 * global handle or open it on first use.
 */
package com.bytedance.android.monitorV2.b

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.bytedance.android.monitorV2.HybridMultiMonitor
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object GlobalPrefs {

    /**
     * Passed to each PatchProxy.proxy call and left null here, so any value must be assigned
     * through this public Java field.
     */
    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null

    /**
     * Cached handle to the global store; each read replaces it, and writes reuse it.
     */
    private var globalPrefs: SharedPreferences? = null

    /**
     * Reassigned on every getBoolean call and read nowhere else.
     */
    private var monitorPrefs: SharedPreferences? = null

    /**
     * Resolved once, when GlobalPrefs is first used, from the HybridMultiMonitor instance.
     */
    private val application: Application =
        HybridMultiMonitor.getInstance().application

    @JvmStatic
    fun putLong(key: String, `val`: Long) {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(key, `val`), null, patchRedirect, true, 3796)
        if (patchProxyResult.isSupported) {
            return
        }
        if (application == null) {
            return
        }
        // Open the store if no read has done so yet, so the write is not lost
        if (globalPrefs == null) {
            globalPrefs = application.getSharedPreferences("bd_hybrid_monitor_global_shared_preference", Context.MODE_MULTI_PROCESS)
        }
        // apply() updates the in-memory values at once and writes to disk asynchronously, without
        // reporting failure.
        globalPrefs?.edit()?.putLong(key, `val`)?.apply()
    }

    @JvmStatic
    fun getLong(key: String, default: Long): Long {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(key, java.lang.Long.valueOf(default)),
            null,
            patchRedirect,
            true,
            3800
        )
        // A supported proxy result is unboxed and returned; otherwise a missing key yields
        // default, so getLong("k", 5) gives 5 when "k" was never stored.
        return if (patchProxyResult.isSupported) {
            (patchProxyResult.result as Long).toLong()
        } else application?.let {
            // MODE_MULTI_PROCESS: the store is fetched afresh on every read,
            // replacing the cached handle.
            globalPrefs = it.getSharedPreferences(
                "bd_hybrid_monitor_global_shared_preference",
                Context.MODE_MULTI_PROCESS
            )
            globalPrefs?.getLong(key, default) ?: default
        } ?: default
    }

    @JvmStatic
    fun putString(key: String, value: String) {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(key, value), null, patchRedirect, true, 3799)
        if (patchProxyResult.isSupported) {
            return
        }
        if (application == null) {
            return
        }
        // Open the store if no read has done so yet, so the write is not lost
        if (globalPrefs == null) {
            globalPrefs = application.getSharedPreferences("bd_hybrid_monitor_global_shared_preference", Context.MODE_MULTI_PROCESS)
        }
        globalPrefs?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun getString(key: String, defValue: String): String {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(key, defValue),
            null,
            patchRedirect,
            true,
            3798
        )
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else application?.let {
            globalPrefs = it.getSharedPreferences(
                "bd_hybrid_monitor_global_shared_preference",
                Context.MODE_MULTI_PROCESS
            )
            // getString can return null for a key stored as null elsewhere; the elvis falls back
            // to defValue to keep the return non-null.
            globalPrefs?.getString(key, defValue) ?: defValue
        } ?: defValue
    }

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean {
        // The Boolean default reaches the proxy as a byte, 1 for true and 0 for false.
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(key, (if (default) 1 else 0).toByte()),
            null,
            patchRedirect,
            true,
            3795
        )
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Boolean
        } else application?.let {
            // Booleans come from the monitor_sdk file, so values written by putLong or putString
            // are not visible here.
            monitorPrefs = it.getSharedPreferences("monitor_sdk", Context.MODE_MULTI_PROCESS)
            monitorPrefs?.getBoolean(key, default) ?: default
        } ?: default
    }
}
