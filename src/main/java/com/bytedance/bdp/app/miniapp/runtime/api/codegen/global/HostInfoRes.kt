/*
 * Carries an error message and a map of host details. It reads both from a MapWrapper and writes
 * them to a DataWriter under the same two keys, so a written object can be read back.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen.global

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.DataWriter
import com.bytedance.unisus.unicorn.MapWrapper

data class HostInfoRes(val errMsg: String, val data: Map<String, Any?>) : DataObject {

    /**
     * The map cast checks only that the value is a Map, because the key and value types are
     * erased, so wrong entry types are not caught here.
     */
    constructor(deserializer: MapWrapper) : this(deserializer.get("errMsg") as String, deserializer.get("data") as Map<String, Any?>)

    override fun serialize(serializer: DataWriter) {
        // a hotfix patch may take over serialization
        val proxy = PatchProxy.proxy(arrayOf(serializer), this, changeQuickRedirect, false, 10291)
        if (proxy.isSupported) {
            return
        }
        serializer.beginKey("errMsg").write(errMsg)
        serializer.beginKey("data").write(data)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
