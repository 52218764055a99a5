/*
 * Serves the make-phone-call API by handing the parsed phone number to the device service's call
 * manager, which opens the phone call page. Success is reported to the caller through callbackOk
 * once the listener's onSuccess fires. Only onSuccess is overridden here, so every other outcome
 * is left to SimpleOperateListenerWrapper.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.handler.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleOperateListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.cpapi.handler.MakePhoneCallHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MakePhoneApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : MakePhoneCallHandler(sandboxAppApiRuntime, apiInfoEntity) {
  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  override fun handleApi(paramParser: MakePhoneCallHandler.PhoneCallParams, info: ApiInvokeInfo) {
    if (PatchProxy.proxy(arrayOf(paramParser, info), this, changeQuickRedirect, false, 12296).isSupported) return

    // The number is passed as parsed, with no checks in this method. The anonymous listener is
    // built with this handler so that it can reach the handler's callbacks.
    context.getService(DeviceServiceCn::class.java).callManager.jumpPhoneCallPage(paramParser.phoneNumber, object : SimpleOperateListenerWrapper(this) {
      @JvmField
      var changeQuickRedirect: ChangeQuickRedirect? = null

      override fun onSuccess() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 12295).isSupported) return

        this@MakePhoneApiHandler.callbackOk()
      }
    })
  }
}
