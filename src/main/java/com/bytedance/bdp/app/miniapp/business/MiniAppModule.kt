/*
 * Supplies the mini-app's API handler fetcher and context service fetcher to its
 * AppBaseCpApiModule base. Each fetcher is created on its first request and reused after that.
 * preloadClass calls a static hook on the context service fetcher class without creating an
 * instance.
 */
package com.bytedance.bdp.app.miniapp.business

import com.bytedance.bdp.api.dispatch.MiniAppApiHandlerFetcher
import com.bytedance.bdp.appbase.context.module.AppBaseCpApiModule
import com.bytedance.bdp.appbase.context.service.apt.miniapp.fetcher.MiniappContextServiceFetcher
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiHandlerFetcher

public class MiniAppModule : AppBaseCpApiModule() {
  /**
   * SYNCHRONIZED lazy initialization means concurrent first callers all get the same single
   * instance.
   */
  private val mContextServiceFetcher: MiniappContextServiceFetcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED, { MiniappContextServiceFetcher() })
  private val mApiHandlerFetcher: MiniAppApiHandlerFetcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED, { MiniAppApiHandlerFetcher() })

  override fun preloadClass() {
    MiniappContextServiceFetcher.preloadClass()
  }

  override fun getApiHandlerFetcher(): IApiHandlerFetcher = mApiHandlerFetcher

  override fun getContextServiceFetcher(): AbsContextServiceFetcher = mContextServiceFetcher
}
