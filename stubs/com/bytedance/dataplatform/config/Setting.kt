// Stand-in for the A/B experiment SDK's settings (outside code, not served): no experiment is
// running here, so each read answers its default.
package com.bytedance.dataplatform.config

interface SettingInternal {
    val isSticky: Boolean
}

object Setting : SettingInternal {
    override val isSticky: Boolean = false
}

/** The experiment value for the key, which is the default while no experiment runs. */
fun <T> setting(key: String, type: Class<T>, defaultValue: T, sticky: Boolean): T? = defaultValue
