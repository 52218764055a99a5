/*
 * Backs a Bundle extension property with one Int entry, so callers read and write it by property
 * syntax.
 */
package com.bytedance.privacy.proxy.ipc

import android.os.Bundle
import kotlin.reflect.KProperty

class BundleIntProperty(private val bundledKeyName: String, private val defaultValue: Int) {
    operator fun getValue(thisBundle: Bundle, property: KProperty<*>): Int {
        // A missing key gives defaultValue.
        return thisBundle.getInt(bundledKeyName, defaultValue)
    }
    operator fun setValue(thisBundle: Bundle, property: KProperty<*>, value: Int) {
        thisBundle.putInt(bundledKeyName, value)
    }
}
