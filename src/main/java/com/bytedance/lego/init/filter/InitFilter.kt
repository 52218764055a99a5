package com.bytedance.lego.init.filter

import com.bytedance.lego.init.InitScheduler
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The context the init tasks share: the values the app stores for them, by name (App stores its
 * InitConfig under DEFAULT, the tasks read it under initContext: the same context).
 */
class InitFilter private constructor() {
    private val values = HashMap<String, Any?>()

    /** A property kept in the context's map under the property's name. */
    fun <T> shared(): ReadWriteProperty<InitFilter, T> = object : ReadWriteProperty<InitFilter, T> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: InitFilter, property: KProperty<*>): T = thisRef.values[property.name] as T

        override fun setValue(thisRef: InitFilter, property: KProperty<*>, value: T) {
            thisRef.values[property.name] = value
        }
    }

    companion object {
        @JvmField
        val DEFAULT = InitFilter()

        @JvmField
        val initContext = DEFAULT

        /** Tracking is allowed once privacy is agreed. */
        @JvmStatic
        fun isTrackingAllowed(): Boolean = InitScheduler.isPrivacyAgreed()
    }
}
