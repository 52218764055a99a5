/*
 * Carries a numeric error code and a message and renders them two ways: toString builds
 * JSON-shaped text, and serialize writes through a DataWriter. Both use the keys errNo and errMsg.
 * The companion holds the error code constants, such as the one MethodDescriptor throws for
 * duplicate method names.
 */
package com.bytedance.unisus.unimodule

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.DataWriter

class JSCallException(private val errorCode: Int, private val errorMessage : String): Exception(errorMessage), DataObject{

    override fun toString(): String {
        // A supported proxy call supplies the string instead of the built text.
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 41478)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        // Example: code 10002 with message "dup" gives {"errNo":10002,"errMsg":"dup"}.
        return "{" +
                "\"errNo\":$errorCode," +
                "\"errMsg\":\"$errorMessage\"" +
                "}"
    }

    override fun serialize(serializer: DataWriter) {
        if (PatchProxy.proxy(arrayOf<Any?>(serializer), this, changeQuickRedirect, false, 41479).isSupported) {
            return
        }
        // Writes the same two keys in the same order as toString.
        serializer.beginKey("errNo").value(errorCode)
        serializer.beginKey("errMsg").value(errorMessage)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        @JvmField
        val UNISUS_MODULE_ERROR_CODE_BAD_CONSTRUCT = 10001
        @JvmField
        val UNISUS_MODULE_ERROR_CODE_BAD_METHOD_DESCRIPTOR = 10002
        @JvmField
        val UNISUS_MODULE_ERROR_CODE_BAD_RETURN_TYPE = 10003
        @JvmField
        val UNISUS_MODULE_ERROR_CODE_INVALID_MODULE_NAME = 10004
        @JvmField
        val UNISUS_MODULE_ERROR_CODE_BAD_INVOKE = 10011
        @JvmField
        val UNISUS_MODULE_ERROR_CODE_BAD_ATTRIBUTE_DESCRIPTOR = 10015
    }
}
