/*
 * Lazily creates one TTCode through SafetyUtil.generateTTCode and caches it in this object, so
 * later calls get the same code whatever context they pass.
 */
package com.bytedance.bdp.bdpbase.util

import android.content.Context

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

object TTCodeHolder {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @Volatile
    private var sCode: TTCode? = null

    @JvmStatic
    fun getCode(context: Context): TTCode {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(context), null, changeQuickRedirect, true, 14889)
        if (result.isSupported) {
            return result.result as TTCode
        }
        // Double-checked locking: the volatile read skips the lock once a code exists, and the
        // second check inside synchronized keeps two threads from both generating one.
        var ttCode = sCode
        if (ttCode != null) {
            return ttCode
        }
        synchronized(this) {
            ttCode = sCode
            if (ttCode == null) {
                ttCode = SafetyUtil.generateTTCode(context)
                sCode = ttCode
            }
        }
        return ttCode!!
    }
}
