/*
 * Holds app and plugin identity values, with defaults for all properties except deviceId and
 * inHouse. It defines equality, hashing and text form by hand over all eight properties. Each of
 * the three overrides defers to PatchProxy.proxy first and returns its result when supported.
 */
package com.quatetix.aurora_bitty.plugin

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class AppInfo2(
    val uaName: String = "normal",
    val pluginVersion: String = "0",
    val deviceId: String,
    val inHouse: Boolean,
    val qqKey: String = "",
    val wxKey: String = "",
    val panelId: String = "3814_mini_1",
    val shareUrl: String = ""

){
    /**
     * The same reference returns true without comparing; otherwise all eight properties must
     * match.
     */
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(other), this, quickRedirect, false, 349)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is AppInfo2) {
            return false
        }
        return uaName == other.uaName &&
            pluginVersion == other.pluginVersion &&
            deviceId == other.deviceId &&
            inHouse == other.inHouse &&
            qqKey == other.qqKey &&
            wxKey == other.wxKey &&
            panelId == other.panelId &&
            shareUrl == other.shareUrl
    }

    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 348)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // Properties fold in declaration order as result * 31 + next, with inHouse counted as 1 or
        // 0, so instances equal under equals hash alike; Int overflow wraps silently.
        var result = uaName.hashCode()
        result = result * 31 + pluginVersion.hashCode()
        result = result * 31 + deviceId.hashCode()
        result = result * 31 + (if (inHouse) 1 else 0)
        result = result * 31 + qqKey.hashCode()
        result = result * 31 + wxKey.hashCode()
        result = result * 31 + panelId.hashCode()
        result = result * 31 + shareUrl.hashCode()
        return result
    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 351)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "AppInfo(uaName=$uaName, pluginVersion=$pluginVersion, deviceId=$deviceId, isInHouse=$inHouse, " +
            "qqKey=$qqKey, wxKey=$wxKey, panelId=$panelId, shareUrl=$shareUrl)"
    }

    /**
     * Consulted by all three overrides through PatchProxy.proxy.
     */
    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
