/*
 * Carries the reply of a get or set screen-brightness request, an error message and a Double
 * brightness, under the keys errMsg and value. Each override first consults PatchProxy.proxy and
 * uses its result when isSupported is true; otherwise the two fields drive serialization,
 * equality, hashing and text.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.DataWriter
import com.bytedance.unisus.unicorn.MapWrapper

/**
 * 获取/设置屏幕亮度的应答
 */
data class IndependentScreenBrightnessRes(
    /**
     * 错误信息
     */
    val errMsg: String,
    /**
     * 亮度值
     */
    val value: Double
) : DataObject {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The value cast is to Double, so an Integer or a Long from the MapWrapper throws instead of
     * widening, as does null.
     */
    constructor(deserializer: MapWrapper)
            : this(
        deserializer.get("errMsg") as String,
        deserializer.get("value") as Double
    )

    override fun serialize(serializer: DataWriter) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(serializer), this, changeQuickRedirect, false, 10279)
        if (proxy.isSupported) return

        serializer.beginKey("errMsg").write(errMsg)
        serializer.beginKey("value").write(value)
    }

    /**
     * Compares value with Double.compare, so two NaN values count as equal while 0.0 and -0.0 do
     * not, which matches Double.hashCode.
     */
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 10276)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else this === other || other is IndependentScreenBrightnessRes &&
                errMsg == other.errMsg &&
                java.lang.Double.compare(value, other.value) == 0
    }

    /**
     * Int arithmetic wraps on overflow; for errMsg "a" and value 1.0 the result is 31*97 +
     * 1072693248 = 1072696255.
     */
    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10275)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else 31 * errMsg.hashCode() +
                value.hashCode()


    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10278)
        return if (proxy.isSupported) {
            proxy.result as String
        } else "IndependentScreenBrightnessRes(errMsg=$errMsg, value=$value)"
    }

}
