/*
 * Carries the brightness wanted by a set-screen-brightness request as one Double stored under the
 * key value. Each override calls PatchProxy.proxy first and uses its result when isSupported is
 * true; otherwise serialization, equality, hashing and text use value alone.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.DataWriter
import com.bytedance.unisus.unicorn.MapWrapper

/**
 * 设置屏幕亮度的参数
 */
data class IndependentSetScreenBrightnessParam(
    /**
     * 屏幕亮度值
     */
    val value: Double
) : DataObject {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Accepts only a Double; null, or a whole number held as an Integer or a Long, makes the cast
     * throw. No range is checked here.
     */
    constructor(deserializer: MapWrapper)
            : this(
        deserializer.get("value") as Double
    )

    override fun serialize(serializer: DataWriter) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(serializer), this, changeQuickRedirect, false, 10284)
        if (proxy.isSupported) return

        serializer.beginKey("value").write(value)
    }

    /**
     * Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which keeps
     * equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 10281)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else this === other || other is IndependentSetScreenBrightnessParam &&
                java.lang.Double.compare(value, other.value) == 0
    }

    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10280)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else value.hashCode()


    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10283)
        return if (proxy.isSupported) {
            proxy.result as String
        } else "IndependentSetScreenBrightnessParam(value=$value)"
    }
}
