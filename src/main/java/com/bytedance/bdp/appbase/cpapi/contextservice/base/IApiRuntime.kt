/*
 * Runtime that API calls run against: an optional app context, a destroyed flag, and an invoke
 * entry whose result may be null.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.base

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult

interface IApiRuntime {

  fun getAppContext(): BdpAppContext?

  /**
   * 是否被销毁
   */
  val isDestroyed: Boolean

  fun handleApiInvoke(apiInvokeInfo: ApiInvokeInfo): ApiInvokeResult?
}
