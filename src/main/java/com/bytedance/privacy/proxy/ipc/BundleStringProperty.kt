/*
 * Backs a Bundle extension property with one String entry, keyed by bundledKeyName rather than the
 * property's own name.
 */
package com.bytedance.privacy.proxy.ipc

import android.os.Bundle
import kotlin.reflect.KProperty

class BundleStringProperty(private val bundledKeyName: String) {
    operator fun getValue(thisBundle: Bundle, property: KProperty<*>): String? {
        // Returns null when the key is absent.
        return thisBundle.getString(bundledKeyName)
    }
    operator fun setValue(thisBundle: Bundle, property: KProperty<*>, value: String?) {
        thisBundle.putString(bundledKeyName, value)
    }
}
