/*
 * Fetches settings over the network and turns the reply into a SettingsResponse. It builds a GET
 * request from the SettingsRequest's URL with common parameters added, and sends it through the
 * BdpAppNetService obtained from BdpManager. It then parses the JSON body, and fills the data
 * fields only when the body's top-level message equals "success".
 */
package com.bytedance.bdp.appbase.settings

import android.content.Context
import android.text.TextUtils

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.network.BdpAppNetService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

class BdpAppSettingsServiceImpl : BdpAppSettingsService {
  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  private val TAG = "BdpAppSettingsServiceImpl"

  override fun requestBdpSettings(context: Context, request: SettingsRequest): SettingsResponse {
    var patchProxyResult =
        PatchProxy.proxy(arrayOf(context, request), this, changeQuickRedirect, false, 13812)
    if (patchProxyResult.isSupported) {
      return (patchProxyResult.result as SettingsResponse)
    }

    BdpLogger.i(TAG, "Start request settings: $request")

    val bdpRequest = BdpRequest()
    bdpRequest.method = "GET"
    bdpRequest.url = request.toUrl()
    bdpRequest.fromSource = BdpRequest.FromSource.settings
    bdpRequest.setNeedAddCommonParam(true)

    val bdpResponse = BdpManager.getInst().getService(BdpAppNetService::class.java)
        .request(context, bdpRequest)

    val settingsResponse = SettingsResponse()
    settingsResponse.success = false
    // A null response returns the default object: success false, with no code, message or data.
    bdpResponse ?: return settingsResponse
    settingsResponse.code = bdpResponse.code
    settingsResponse.message = bdpResponse.message
    try {
      val bodyStr = bdpResponse.stringBody
      // A body that is not valid JSON throws here. The catch then keeps the code and message but
      // leaves success false.
      val rawData = JSONObject(bodyStr)
      BdpLogger.i(TAG, "Settings are: $bodyStr")
      settingsResponse.rawData = rawData
      settingsResponse.success =
          TextUtils.equals("success", rawData.getString("message"))
      if (settingsResponse.success) {
        // The fields are read in order, with getters that throw on a missing key. Because success
        // is already set, a missing later key leaves success true with only the earlier fields
        // filled.
        settingsResponse.ctxInfo = rawData.getJSONObject("data").getString("ctx_infos")
        settingsResponse.vidInfo = rawData.getJSONObject("data").getJSONObject("vid_info")
        // settings_time is the only optional field here; it becomes 0 when absent.
        settingsResponse.settingsTime = rawData.getJSONObject("data").optLong("settings_time", 0)
        settingsResponse.settings = rawData.getJSONObject("data").getJSONObject("settings")
      }
    } catch (e: Exception) {
      BdpLogger.e(TAG, "Some keys may not found in settings response JSON.", e)
    }
    return settingsResponse
  }
}
