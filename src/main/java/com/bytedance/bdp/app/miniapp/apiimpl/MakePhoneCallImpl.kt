/*
 * Standalone module for makePhoneCall that works like GlobalModuleImpl.makePhoneCall but uses the
 * independent parameter and result types. After a PatchProxy check, UnisusApiProcessor runs a
 * lambda with an app context. The lambda asks DeviceServiceCn's call manager to open the dialer
 * page for the given number. The anonymous SimpleOperateListener turns success into resolve with
 * an empty-string result and a common error into reject. The method returns at once, and the
 * callback settles only when the listener fires.
 */
package com.bytedance.bdp.app.miniapp.apiimpl

import com.bytedance.bdp.app.miniapp.runtime.api.ApiInvokeInfo
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.IndependentMakePhoneCallParam
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.IndependentMakePhoneCallRes
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.MakePhoneCallModule
import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unimodule.Callback
import com.bytedance.unisus.unimodule.JSCallException

class MakePhoneCallImpl(val obj: Any?) : MakePhoneCallModule(obj) {
  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  override fun makePhoneCall(
    param: IndependentMakePhoneCallParam,
    callback: Callback<IndependentMakePhoneCallRes>
  ) {
    PatchProxy.proxy(
      arrayOf(param, callback), this,
      changeQuickRedirect, false, 8848
    ).let { if (it.isSupported) return }
    // The ApiInvokeInfo here passes false as its second argument, where GlobalModuleImpl passes
    // true for the same API name.
    UnisusApiProcessor.checkAndSafeExecuteAsyncApi(
      obj, ApiInvokeInfo("makePhoneCall", false), callback
    ) { context ->
      PatchProxy.proxy(
        arrayOf(context), this,
        changeQuickRedirect, false, 8847
      ).let { if (it.isSupported) return@checkAndSafeExecuteAsyncApi }
      // The phone number reaches the call manager without being checked in this class.
      context.getService(DeviceServiceCn::class.java).callManager.jumpPhoneCallPage(
        param.phoneNumber,
        object : SimpleOperateListener() {
          override fun onSuccess() {
            PatchProxy.proxy(
              emptyArray(), this,
              changeQuickRedirect, false, 8845
            ).let { if (it.isSupported) return }
            callback.resolve(IndependentMakePhoneCallRes(""))
          }

          override fun onCommonError(result: BaseOperateResult) {
            PatchProxy.proxy(
              arrayOf(result), this,
              changeQuickRedirect, false, 8846
            ).let { if (it.isSupported) return }
            // A missing netErrorCode becomes -1, and failureDescription is passed through as the
            // rejection message.
            callback.reject(JSCallException(result.netErrorCode ?: -1, result.failureDescription)
            )
          }
        }
      )
    }
  }

}
