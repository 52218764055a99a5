/*
 * Carries the phone number for a make-call request, read from a MapWrapper under the key
 * phoneNumber and written back to a DataWriter under the same key. Each override asks
 * PatchProxy.proxy first, then either returns early or returns proxy.result when that reports
 * isSupported; otherwise equality, hashing and text depend only on phoneNumber.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.DataWriter
import com.bytedance.unisus.unicorn.MapWrapper

/**
 * 拨打电话的参数
 */
data class IndependentMakePhoneCallParam(
    /**
     * 需要拨打的电话号码
     */
    val phoneNumber: String
) : DataObject {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The cast throws if the map yields null or a non-String for phoneNumber, so a number held as
     * a numeric type is rejected rather than converted.
     */
    constructor(deserializer: MapWrapper)
            : this(
        deserializer.get("phoneNumber") as String
    )

    override fun serialize(serializer: DataWriter) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(serializer), this, changeQuickRedirect, false, 10266)
        if (proxy.isSupported) return

        serializer.beginKey("phoneNumber").write(phoneNumber)
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 10263)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else this === other || other is IndependentMakePhoneCallParam &&
                phoneNumber == other.phoneNumber
    }

    /**
     * Uses only phoneNumber, matching equals, which also compares nothing else.
     */
    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10262)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else phoneNumber.hashCode()

    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10265)
        return if (proxy.isSupported) {
            proxy.result as String
        } else "IndependentMakePhoneCallParam(phoneNumber=$phoneNumber)"
    }
}
