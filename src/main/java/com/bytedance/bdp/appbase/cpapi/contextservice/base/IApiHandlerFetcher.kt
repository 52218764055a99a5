/*
 * Looks up the handler for an invocation within a runtime, possibly returning null.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.base

import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo

interface IApiHandlerFetcher {
  fun fetchApiHandler(apiRuntime: IApiRuntime, apiInvokeInfo: ApiInvokeInfo): AbsApiHandler?
}
