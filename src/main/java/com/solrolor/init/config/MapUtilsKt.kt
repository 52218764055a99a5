package com.solrolor.init.config

@Suppress("UNCHECKED_CAST")
fun <T> Map<String, Any>?.getValueOrDefault(name: String, defaultValue: T): T {
    val value: Any? = this?.get(name)
    // A null map, a missing key or a null value all return defaultValue.
    return if (value != null) value as T else defaultValue
}

/** The same lookup called with the map as its first argument, as App does. */
@Suppress("UNCHECKED_CAST")
@JvmName("getValueOrDefaultOf")
fun <T> getValueOrDefault(map: Map<String, *>?, name: String, defaultValue: T): T =
    (map as Map<String, Any>?).getValueOrDefault(name, defaultValue)
