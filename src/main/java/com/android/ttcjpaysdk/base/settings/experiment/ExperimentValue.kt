/*
 * Wraps one experiment key with two fallbacks and resolves its live value through the A/B
 * provider, using the fallback when the provider is missing, throws, or returns null.
 */
package com.android.ttcjpaysdk.base.settings.experiment

import com.bytedance.dataplatform.config.ExperimentKey

class ExperimentValue<T>(
    val key: String,
    val type: Class<T>,
    val defaultValue1: T?,
    private val defaultValue2: T?
) {
    /**
     * Both fallbacks are read from the settings JSON at construction, so they hold the same value.
     * The settings JSON wins over the passed default whenever it holds the key.
     */
    constructor(key: String, type: Class<T>, defaultValue: T) : this(
        key,
        type,
        ExperimentProvider.getSetting(key, type, defaultValue),
        ExperimentProvider.getSetting(key, type, defaultValue)
    )

    fun getValue(flag: Boolean): T? =
        invokeSafely {
            ExperimentKey(key, type, defaultValue1).setSticky(false).getValue(flag)
        } ?: defaultValue2

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExperimentValue<*>) return false

        // All four fields take part here, matching hashCode so that equal values hash alike.
        return key == other.key &&
                type == other.type &&
                defaultValue1 == other.defaultValue1 &&
                defaultValue2 == other.defaultValue2
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (defaultValue1?.hashCode() ?: 0)
        result = 31 * result + (defaultValue2?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CJPayExperimentValue(key=$key, type=$type, defaultValue1=$defaultValue1, defaultValue2=$defaultValue2)"
    }
}
