/*
 * Serves settings lookups by key for the A/B-test service interface. Unless the patch proxy
 * handles the call, it passes the key to BdpInnerSettingsHelper and returns that helper's JSON
 * object, or null.
 */
package com.bytedance.bdp.appbase.settings

import com.bytedance.bdp.appbase.base.abtest.BdpAbTestService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

class BdpAbTestServiceImpl : BdpAbTestService {
  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  override fun getBdpSettings(key: String): JSONObject? {
    var patchProxyResult =
        PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 13787)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as JSONObject?
    }
    return BdpInnerSettingsHelper.getSettings(key)
  }
}
