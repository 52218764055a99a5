package com.bytedance.privacy.proxy.cache

import java.util.concurrent.ConcurrentHashMap

/** Device information already read, by the reading method's name and the SIM slot. */
object DeviceInfoCache {
    private val values = ConcurrentHashMap<String, String>()

    private fun key(methodName: String, slotIndex: Int) = "$methodName#$slotIndex"

    fun getCachedValue(methodName: String, slotIndex: Int): String? = values[key(methodName, slotIndex)]

    fun isCached(methodName: String, slotIndex: Int): Boolean = values.containsKey(key(methodName, slotIndex))

    fun cacheValue(methodName: String, value: String, slotIndex: Int) {
        values[key(methodName, slotIndex)] = value
    }
}
