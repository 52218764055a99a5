/*
 * Brightness result holding an error message and a numeric value. Both are read from and written
 * to the same two keys, errMsg first.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen.global

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.DataWriter
import com.bytedance.unisus.unicorn.MapWrapper

data class ScreenBrightnessRes(val errMsg: String, val value: Double) : DataObject {

    /**
     * The cast does not widen numbers, so a value held as an Integer such as 1 throws here; it has
     * to arrive as a Double such as 1.0.
     */
    constructor(deserializer: MapWrapper) : this(deserializer.get("errMsg") as String, deserializer.get("value") as Double)

    override fun serialize(serializer: DataWriter) {
        // a hotfix patch may take over serialization
        val proxy = PatchProxy.proxy(arrayOf(serializer), this, changeQuickRedirect, false, 10302)
        if (proxy.isSupported) {
            return
        }
        serializer.beginKey("errMsg").write(errMsg)
        serializer.beginKey("value").write(value)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
