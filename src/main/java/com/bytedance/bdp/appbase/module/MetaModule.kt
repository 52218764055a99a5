/*
 * Supplies the app base with this module's context-service fetcher, built on first request and
 * then reused, and forwards the preload hook to the fetcher's own static preload.
 */
package com.bytedance.bdp.appbase.module

import com.bytedance.bdp.appbase.context.module.AppBaseModule
import com.bytedance.bdp.appbase.context.service.impl.meta.fetcher.MetaContextServiceFetcher
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher

class MetaModule : AppBaseModule() {

  //=======================================COMMON METHOD==============================================

  override fun getContextServiceFetcher(): AbsContextServiceFetcher = contextService

  override fun preloadClass() {
      MetaContextServiceFetcher.preload()
  }

  // -------------------------------------------SERVICE---------------------------------------------
  private val contextService: MetaContextServiceFetcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      // This runs once under a lock, so concurrent first calls to getContextServiceFetcher all get
      // the same fetcher.
      MetaContextServiceFetcher()
  }



}
