// Stand-in for the A/B experiment SDK's experiment key (outside code, not served): no experiment
// is running here, so the value is the key's default.
package com.bytedance.dataplatform.config

class ExperimentKey<T>(val key: String, val type: Class<T>, private val defaultValue: T?) {
    private var sticky = false

    fun setSticky(sticky: Boolean): ExperimentKey<T> {
        this.sticky = sticky
        return this
    }

    fun getValue(exposure: Boolean): T? = defaultValue
}
