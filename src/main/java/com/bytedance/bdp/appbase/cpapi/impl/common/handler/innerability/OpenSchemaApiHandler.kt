package com.bytedance.bdp.appbase.cpapi.impl.common.handler.innerability

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService

/**
 * openSchema / openInnerSchema: hands the schema to the host's router, from the current page when
 * there is one. Fails when the schema is missing or the host can't open it.
 */
class OpenSchemaApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : AbsAsyncApiHandler(apiRuntime, apiInfoEntity) {
    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val schema = apiInvokeInfo.getParam("schema", String::class.java) as? String
        if (schema.isNullOrEmpty()) {
            callbackData(AbsApiHandler.buildParamsIsRequired(apiName, "schema"))
            return
        }
        val router = BdpManager.getInst().getService(BdpRouterService::class.java)
        val activity = context.currentActivity
        val opened = when {
            router == null -> false
            activity != null -> router.openSchema(activity, schema)
            else -> router.openSchema(context.applicationContext, schema)
        }
        if (opened) callbackOk() else callbackInternalError("open schema fail")
    }
}
