package com.bytedance.bdp.appbase.cpapi.contextservice.config

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject

/** The parameters of one API call, as JSON and one by one. */
interface IApiInvokeParam {
    fun toJson(): SandboxJsonObject

    fun getParam(key: String, expectClass: Class<*>): Any?
}
