package com.bytedance.bdp.appbase.cpapi.contextservice

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime

/** The app context's API service: the runtime that takes API calls by name. */
abstract class CpApiService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun getApiRuntime(): IApiRuntime?
}
