/*
 * Holds the number passed to makePhoneCall. It is built from the incoming map by its phoneNumber
 * key and written back under that same key.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen.global

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.DataWriter
import com.bytedance.unisus.unicorn.MapWrapper

data class MakePhoneCallParam(val phoneNumber: String) : DataObject {

    /**
     * A value that is not a String under phoneNumber makes the cast throw instead of building the
     * object.
     */
    constructor(deserializer: MapWrapper) : this(deserializer.get("phoneNumber") as String)

    override fun serialize(serializer: DataWriter) {
        // a hotfix patch may take over serialization
        val proxy = PatchProxy.proxy(arrayOf(serializer), this, changeQuickRedirect, false, 10297)
        if (proxy.isSupported) {
            return
        }
        serializer.beginKey("phoneNumber").write(phoneNumber)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
