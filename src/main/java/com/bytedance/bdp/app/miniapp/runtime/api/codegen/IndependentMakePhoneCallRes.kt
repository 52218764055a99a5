/*
 * Carries only the error message returned by a make-call request, read from and written to the key
 * errMsg. Each method defers to PatchProxy.proxy first; when that result reports isSupported,
 * serialize returns without writing and the other methods return proxy.result cast to their type,
 * otherwise they work on errMsg alone.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.DataWriter
import com.bytedance.unisus.unicorn.MapWrapper

/**
 * 拨打电话的结果
 */
data class IndependentMakePhoneCallRes(
    /**
     * 错误信息
     */
    val errMsg: String
) : DataObject {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * A null or non-String errMsg from the MapWrapper makes the cast throw, so a reply without a
     * message cannot be built here.
     */
    constructor(deserializer: MapWrapper)
            : this(
        deserializer.get("errMsg") as String
    )

    override fun serialize(serializer: DataWriter) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(serializer), this, changeQuickRedirect, false, 10273)
        if (proxy.isSupported) return

        serializer.beginKey("errMsg").write(errMsg)
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 10270)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else this === other || other is IndependentMakePhoneCallRes &&
                errMsg == other.errMsg
    }

    /**
     * Equals errMsg.hashCode(); for errMsg "a" this gives 97.
     */
    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10269)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else errMsg.hashCode()


    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10271)
        return if (proxy.isSupported) {
            proxy.result as String
        } else "IndependentMakePhoneCallRes(errMsg=$errMsg)"
    }


}
