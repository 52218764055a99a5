/*
 * Serves DEVICE_ID and IMEI from telephony. getDeviceInfo answers only from DeviceInfoCache after
 * version, permission and privacy-policy checks, while getAndCacheDeviceInfo reads
 * TelephonyManager directly and records the query. The cache is written only through
 * cacheDeviceInfo, which DeviceInfoProxy calls after its delegate returns a value. Reads use -1
 * for an absent slot to choose the slotless getters, but cache keys use slot 0, so a query without
 * a slot and one for slot 0 share an entry.
 */
package com.bytedance.privacy.proxy.deviceinfo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat
import com.bytedance.privacy.proxy.PrivacyContext
import com.bytedance.privacy.proxy.api.DeviceInfoHandler
import com.bytedance.privacy.proxy.cache.DeviceInfoCache
import com.bytedance.privacy.proxy.ipc.getSlotIndex2
import com.bytedance.privacy.proxy.query.QueryAuditor

internal class TelephonyInfoHandler : DeviceInfoHandler<Any?> {
    /**
     * A -1 result, from a null bundle or no slot in it, makes readTelephonyInfo call the getters
     * that take no slot.
     */
    private fun getSlotIndex(slotIndex: Bundle?): Int {
        return slotIndex?.getSlotIndex2() ?: -1
    }

    // Slot used as the cache key; falls back to the first slot
    private fun getSlotIndexOrZero(slotIndex: Bundle?): Int {
        return slotIndex?.getSlotIndex2() ?: 0
    }

    /**
     * The returned name keys the cache together with the slot, so entries depend only on type and
     * slot, not on the handler instance.
     */
    private fun getDeviceMethodName(type: String): String {
        return when (type) {
            "DEVICE_ID" -> {
                "getDeviceId"
            }
            "IMEI" -> {
                "getImeiForSlot"
            }
            else -> {
                ""
            }
        }
    }

    private fun getDeviceInfoValue(type: String, slotIndex: Bundle?) : String? {
        // Returns null when nothing is cached, which sends DeviceInfoProxy on to its delegate.
        return DeviceInfoCache.getCachedValue(getDeviceMethodName(type), getSlotIndexOrZero(slotIndex))
    }

    override fun getDeviceInfo(context: Context, type: String, slotIndex: Bundle?): Any? {
        return getDeviceInfoIfPermitted(context, type, slotIndex)
    }

    override fun getAndCacheDeviceInfo(context: Context, type: String, slotIndex: Bundle?): Any? {
        return getDeviceInfoAndLog(context, type, slotIndex)
    }

    private fun readTelephonyInfo(context: Context, type: String, slotIndex: Bundle?): String? {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val index = getSlotIndex(slotIndex)
        // IMEI is read only on Android O and later; below O it reaches the last branch and yields
        // null. Example: IMEI with a null bundle gives index -1 and calls the slotless imei
        // getter.
        return if ("IMEI" == type && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (index >= 0) {
                telephonyManager.getImei(index)
            } else {
                telephonyManager.imei
            }
        } else if ("DEVICE_ID" == type) {
            if (index >= 0) {
                // The per-slot getDeviceId needs Android M; older versions give null when a slot
                // is given.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    telephonyManager.getDeviceId(index)
                } else {
                    null
                }
            } else {
                telephonyManager.deviceId
            }
        } else {
            null
        }
    }

    fun getDeviceInfoIfPermitted(context: Context, type: String, slotIndex: Bundle?): String? {
        // Each failed check returns an empty string, not null, so DeviceInfoProxy returns it at
        // once and no live read follows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // do not support DEVICE_ID & IMEI
            return ""
        }
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return ""
        }
        if (!PrivacyContext.getConfig().getPrivacyPolicy().isAllowed()) {
            // Limited access to telephony info
            return ""
        }
        return getDeviceInfoValue(type, slotIndex)
    }

    fun getDeviceInfoAndLog(context: Context, type: String, slotIndex: Bundle?): String? {
        // Reads the live value on every call; storing it is left to cacheDeviceInfo.
        val result = readTelephonyInfo(context, type, slotIndex)
        // Record the query only while the value is not cached yet
        if (!DeviceInfoCache.isCached(getDeviceMethodName(type), getSlotIndexOrZero(slotIndex))) {
            QueryAuditor.recordQuery("IMEI", result)
        }
        return result
    }

    override fun cacheDeviceInfo(type: String, slotIndex: Bundle?, value: String) {
        // Empty values are not stored, so later queries still find no cached entry.
        if (value.isNotEmpty()) {
            DeviceInfoCache.cacheValue(getDeviceMethodName(type), value, getSlotIndexOrZero(slotIndex))
        }
    }
}
