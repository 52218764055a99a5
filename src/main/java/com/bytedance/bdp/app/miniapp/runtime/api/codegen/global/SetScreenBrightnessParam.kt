/*
 * Wraps the single brightness value passed to setScreenBrightness, which is read from and written
 * under the value key.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen.global

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.DataWriter
import com.bytedance.unisus.unicorn.MapWrapper

data class SetScreenBrightnessParam(val value: Double) : DataObject {

    /**
     * Only a boxed Double passes this cast, so a Long or Integer value throws instead of being
     * converted.
     */
    constructor(deserializer: MapWrapper) : this(deserializer.get("value") as Double)

    override fun serialize(serializer: DataWriter) {
        // a hotfix patch may take over serialization
        val proxy = PatchProxy.proxy(arrayOf(serializer), this, changeQuickRedirect, false, 10309)
        if (proxy.isSupported) {
            return
        }
        serializer.beginKey("value").write(value)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
