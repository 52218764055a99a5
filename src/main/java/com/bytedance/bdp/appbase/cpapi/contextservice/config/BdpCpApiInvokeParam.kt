/*
 * Wraps a SandboxJsonObject as API invoke parameters: the same object is returned as the JSON
 * form, and single values are read from it by key.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.config

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject

class BdpCpApiInvokeParam(val data: SandboxJsonObject) : IApiInvokeParam {

    override fun toJson(): SandboxJsonObject {
        return data
    }

    override fun getParam(key: String, expectClass: Class<*>): Any? {
        // expectClass is not used, so the stored value comes back as it is, or null when the key
        // is absent.
        return data[key]
    }

    companion object {
        @JvmField
        val EMPTY = BdpCpApiInvokeParam(SandboxJsonObject())
    }
}
