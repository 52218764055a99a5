/*
 * Result holding only an error message, used as the callback type for makePhoneCall. It reads and
 * writes only the errMsg key.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen.global

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.DataWriter
import com.bytedance.unisus.unicorn.MapWrapper

data class StandardRes(val errMsg: String) : DataObject {

    /**
     * A value of another type under errMsg makes the cast throw instead of building the object.
     */
    constructor(deserializer: MapWrapper) : this(deserializer.get("errMsg") as String)

    override fun serialize(serializer: DataWriter) {
        // a hotfix patch may take over serialization
        val proxy = PatchProxy.proxy(arrayOf(serializer), this, changeQuickRedirect, false, 10315)
        if (proxy.isSupported) {
            return
        }
        serializer.beginKey("errMsg").write(errMsg)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
