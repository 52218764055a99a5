/*
 * Reads the integer "type" from the host-first settings JSON under one fixed key and maps it to a
 * share mode. A value of 1 means direct sharing, 2 means confirm, and 0 means default. Missing
 * settings or a missing "type" count as 0. Each query reads the settings again, and any other
 * value makes all three checks return false.
 */
package com.tt.miniapp.share

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.settings.util.SettingsUtil

object ShareExperiment {
    /**
     * These are the values expected in the settings "type" field. SHARE_DEFAULT is also the
     * fallback when the JSON or the field is absent.
     */
    private const val SHARE_CONFIRM: Int = 2
    private const val SHARE_DEFAULT: Int = 0
    private const val SHARE_DIRECT: Int = 1

    private const val SHARE_EXPERIMENT: String = "bdp_record_screen_share_experiment"

    fun isDirectShare(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 76883)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A null settings object falls through the elvis operator to SHARE_DEFAULT, so this
        // returns false.
        val type = SettingsUtil.getJsonHostFirst(SHARE_EXPERIMENT)?.optInt("type", SHARE_DEFAULT)
            ?: SHARE_DEFAULT
        return type == SHARE_DIRECT
    }

    fun isConfirmShare(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 76884)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val type = SettingsUtil.getJsonHostFirst(SHARE_EXPERIMENT)?.optInt("type", SHARE_DEFAULT)
            ?: SHARE_DEFAULT
        // Confirm mode is chosen only when type is exactly 2.
        return type == SHARE_CONFIRM
    }

    fun isDefaultShare(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 76885)
        if (result.isSupported) {
            return result.result as Boolean
        }
        SettingsUtil.getJsonHostFirst(SHARE_EXPERIMENT)
        val settingsJson = SettingsUtil.getJsonHostFirst(SHARE_EXPERIMENT)
        val type = (settingsJson?.optInt("type", SHARE_DEFAULT) ?: SHARE_DEFAULT)
        // Only 0, or absent settings, counts as default. For example, type 5 makes this and both
        // other checks false.
        return type == SHARE_DEFAULT
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
