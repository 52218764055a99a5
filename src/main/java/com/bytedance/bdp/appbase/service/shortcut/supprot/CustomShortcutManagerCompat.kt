package com.bytedance.bdp.appbase.service.shortcut.supprot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ShortcutManager
import android.net.Uri
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutEntity
import com.bytedance.bdp.appbase.util.RomUtil

/**
 * Desktop shortcuts through the platform ShortcutManager: pin, update, and read back whether a
 * mini app's shortcut is pinned and still matches its entity.
 */
object CustomShortcutManagerCompat {
    private const val TAG = "CustomShortcutManagerCompat"

    class ShortcutState(val exist: Boolean, val needUpdate: Boolean)

    interface PermissionResultCallback {
        /** [type] 0: the app may not add shortcuts; otherwise the ROM's own setting denies it. */
        fun onDenied(type: Int)

        fun onGranted()

        /** The ROM gives no way to read the permission. */
        fun onUncertain()
    }

    private fun manager(context: Context): ShortcutManager? =
        context.getSystemService(ShortcutManager::class.java)

    @JvmStatic
    fun isRequestPinShortcutSupported(context: Context): Boolean =
        manager(context)?.isRequestPinShortcutSupported ?: false

    @JvmStatic
    fun buildShortcutInfo(context: Context, entity: ShortcutEntity): CustomShortcutInfoCompat {
        val intent = Intent(Intent.ACTION_VIEW)
            .setClassName(context, entity.launchClassName ?: "")
            .setData(Uri.parse(entity.launchScheme ?: ""))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return CustomShortcutInfoCompat(entity.id ?: "", entity.label ?: "", intent)
    }

    @JvmStatic
    fun requestPinShortcut(context: Context, info: CustomShortcutInfoCompat, callback: IntentSender?): Boolean {
        return try {
            manager(context)?.requestPinShortcut(info.toShortcutInfo(context), callback) ?: false
        } catch (e: Exception) {
            BdpLogger.e(TAG, "requestPinShortcut", e)
            false
        }
    }

    @JvmStatic
    fun updateShortcut(context: Context, info: CustomShortcutInfoCompat, launchClassName: String?): Boolean {
        return try {
            manager(context)?.updateShortcuts(listOf(info.toShortcutInfo(context))) ?: false
        } catch (e: Exception) {
            BdpLogger.e(TAG, "updateShortcut", launchClassName, e)
            false
        }
    }

    /** The pinned shortcut of the entity's id, read from the platform (API 26 and up). */
    @JvmStatic
    fun getShortcutStatusOver25(context: Context, entity: ShortcutEntity): ShortcutState {
        val pinned = try {
            manager(context)?.pinnedShortcuts?.firstOrNull { it.id == entity.id }
        } catch (e: Exception) {
            BdpLogger.e(TAG, "getShortcutStatusOver25", e)
            null
        } ?: return ShortcutState(false, false)
        val needUpdate = pinned.shortLabel?.toString() != entity.label ||
            pinned.intent?.data?.toString() != entity.launchScheme
        return ShortcutState(true, needUpdate)
    }

    @JvmStatic
    fun getShortcutState(context: Context, entity: ShortcutEntity): ShortcutState =
        getShortcutStatusOver25(context, entity)

    /** Shortcut permissions are ROM settings with no public reading: without an activity it is denied, else uncertain. */
    @JvmStatic
    fun checkShortcutPermission(activity: Activity?, romInfo: RomUtil.RomEntity?, callback: PermissionResultCallback) {
        if (activity == null) {
            callback.onDenied(0)
        } else {
            callback.onUncertain()
        }
    }
}
