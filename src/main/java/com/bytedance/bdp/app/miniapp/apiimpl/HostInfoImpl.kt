/*
 * Standalone module for getHostInfoSync. It checks PatchProxy for a redirect, gets the app context
 * through UnisusApiProcessor's sync check, and returns the HostInfoHelper data wrapped in
 * IndependentHostInfoRes, the same way as GlobalModuleImpl.getHostInfoSync but without logging.
 */
package com.bytedance.bdp.app.miniapp.apiimpl

import com.bytedance.bdp.app.miniapp.apiimpl.helper.HostInfoHelper
import com.bytedance.bdp.app.miniapp.runtime.api.ApiInvokeInfo
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.HostInfoModule
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.IndependentHostInfoRes
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class HostInfoImpl(val obj: Any?) : HostInfoModule(obj) {
  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  override fun getHostInfoSync(): IndependentHostInfoRes {
    PatchProxy.proxy(
      emptyArray(), this,
      changeQuickRedirect, false, 8844
    ).let { if (it.isSupported) return it.result as IndependentHostInfoRes }
    UnisusApiProcessor.checkAndGetAppContextForSyncApi(
      obj, ApiInvokeInfo("getHostInfoSync", true)
    ).let {
      // The context from checkAndGetAppContextForSyncApi is the only input that HostInfoHelper
      // receives here.
      return IndependentHostInfoRes("", HostInfoHelper.getHostInfo(it))
    }
  }

}
