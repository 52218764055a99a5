/*
 * Base for a module that supplies its context service fetcher and can react to class preloading
 * and to attaching to or detaching from an app context.
 */
package com.bytedance.bdp.appbase.context.module

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher

abstract class AppBaseModule {
    abstract fun getContextServiceFetcher(): AbsContextServiceFetcher
    open fun preloadClass() {}
    open fun onAttachedToContext(appContext: BdpAppContext) {}
    open fun onDetachedFromContext(appContext: BdpAppContext) {}
}
