package com.bytedance.privacy.proxy.api

import android.content.Context
import android.os.Bundle

/**
 * Serves one kind of device information: the cached or blocked answer, a fresh read that is
 * recorded, and caching of a value read elsewhere.
 */
interface DeviceInfoHandler<T> {
    fun getDeviceInfo(context: Context, type: String, slotIndex: Bundle?): T

    fun getAndCacheDeviceInfo(context: Context, type: String, slotIndex: Bundle?): T

    fun cacheDeviceInfo(type: String, slotIndex: Bundle?, value: String)
}
