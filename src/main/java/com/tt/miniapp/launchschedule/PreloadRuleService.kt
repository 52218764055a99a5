/*
 * Declares the per-context contract for page-driven package preloading. checkPreloadRule receives
 * the app config and a page URL, while notifyPkgDecodeStart and notifyPkgLoadFinish report, by
 * package root, when decoding starts and when loading ends.
 */
package com.tt.miniapp.launchschedule

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc
import com.tt.miniapp.AppConfig

abstract class PreloadRuleService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    @MethodDoc(desc = "")
    abstract fun checkPreloadRule(
        @ParamDoc(desc = "") appConfig: AppConfig,
        @ParamDoc(desc = "") rawUrl: String
    )

    @MethodDoc(desc = "")
    abstract fun notifyPkgDecodeStart(@ParamDoc(desc = "") root: String)

    @MethodDoc(desc = "")
    abstract fun notifyPkgLoadFinish(@ParamDoc(desc = "") root: String)


}
