/*
 * Holds the reply of a synchronous host-info request, an error message plus a key-value map, and
 * converts it to and from DataWriter and MapWrapper under the keys errMsg and data. Every override
 * first calls PatchProxy.proxy with changeQuickRedirect; if the result reports isSupported, that
 * result is used in place of the field-based code.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.DataWriter
import com.bytedance.unisus.unicorn.MapWrapper

/**
 * 同步获取宿主信息的返回值
 */
data class IndependentHostInfoRes(
    /**
     * 错误信息
     */
    val errMsg: String,
    /**
     * 宿主信息
     */
    val data: Map<String, Any?>
) : DataObject {
    companion object {
        /**
         * A static field that every override passes to PatchProxy.proxy.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * A null or non-String errMsg makes the cast throw; the map cast is unchecked, so the types of
     * its entries are not verified here.
     */
    constructor(deserializer: MapWrapper)
        : this(
            deserializer.get("errMsg") as String,
            deserializer.get("data") as Map<String, Any?>
    )

    override fun serialize(serializer: DataWriter) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(serializer), this, changeQuickRedirect, false, 10260)
        if (proxy.isSupported) return

        serializer.beginKey("errMsg").write(errMsg)
        serializer.beginKey("data").write(data)
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 10257)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else this === other || other is IndependentHostInfoRes &&
                errMsg == other.errMsg &&
                data == other.data
    }

    /**
     * The hash combines both fields in the order errMsg, then data; for errMsg "a" and an empty
     * map this is 31*97 + 0 = 3007.
     */
    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10256)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else 31 * errMsg.hashCode() +
                data.hashCode()
    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10259)
        return if (proxy.isSupported) {
            proxy.result as String
        } else "IndependentHostInfoRes(errMsg=$errMsg, data=$data)"
    }
}
