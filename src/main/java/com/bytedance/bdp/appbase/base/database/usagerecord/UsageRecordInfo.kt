/*
 * Holds one usage record (app ID, scene, sub-scene, start time and duration), each mutable with an
 * empty or zero default. The three string setters first pass the new value to PatchProxy.proxy;
 * when that reports isSupported, the assignment is skipped and the old value stays.
 */
package com.bytedance.bdp.appbase.base.database.usagerecord

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UsageRecordInfo {

    var appID: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 11001).isSupported) {
                return
            }
            field = value
        }

    var scene: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 11002).isSupported) {
                return
            }
            field = value
        }

    var subScene: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 11000).isSupported) {
                return
            }
            field = value
        }

    /**
     * startTime and duration have plain setters, so assignments to them never go through that
     * check.
     */
    var startTime: Long = 0

    var duration: Long = 0

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }

}
