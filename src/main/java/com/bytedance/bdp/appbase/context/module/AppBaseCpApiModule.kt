package com.bytedance.bdp.appbase.context.module

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiHandlerFetcher

/** A module that also serves API handlers; CpApiRuntime asks these modules in order. */
abstract class AppBaseCpApiModule : AppBaseModule() {
    abstract fun getApiHandlerFetcher(): IApiHandlerFetcher
}
