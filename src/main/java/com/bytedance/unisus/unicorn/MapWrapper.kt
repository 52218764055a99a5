/*
 * Casts an object to a string-keyed map once, then reads values by key.
 */
package com.bytedance.unisus.unicorn

@Suppress("UNCHECKED_CAST")
class MapWrapper(map: Any) {
    private val map: Map<String, Any?> = map as Map<String, Any?>

    operator fun get(key: String): Any? {
        return map[key]
    }

}
