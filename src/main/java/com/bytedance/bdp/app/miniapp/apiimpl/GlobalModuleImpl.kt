/*
 * Implements the global mini-app JS module: host info, reading and setting screen brightness, and
 * opening the phone dialer. Each entry point first checks PatchProxy for a redirect, logs, and
 * then hands off to UnisusApiProcessor with the module's obj and an ApiInvokeInfo naming the API.
 * The synchronous host-info call returns its result directly. The three async calls run a lambda
 * that receives an app context, fetch a device service from it, and report back only through the
 * JS callback's resolve or reject. The listener objects created inside those lambdas run their own
 * PatchProxy checks with separate ids.
 */
package com.bytedance.bdp.app.miniapp.apiimpl

import com.bytedance.bdp.app.miniapp.apiimpl.helper.HostInfoHelper
import com.bytedance.bdp.app.miniapp.runtime.api.ApiInvokeInfo
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.global.GlobalModule
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.global.HostInfoRes
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.global.MakePhoneCallParam
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.global.ScreenBrightnessRes
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.global.SetScreenBrightnessParam
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.global.StandardRes
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.appbase.service.protocol.device.ResultCallback
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unimodule.Callback
import com.bytedance.unisus.unimodule.JSCallException

/**
 * obj goes to the generated base class and is passed again to every UnisusApiProcessor call.
 */
class GlobalModuleImpl(val obj: Any?) : GlobalModule(obj) {
  companion object {
    private const val TAG = "GlobalModuleImpl"
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  override fun getHostInfoSync(): HostInfoRes {
    PatchProxy.proxy(
      emptyArray(), this,
      changeQuickRedirect, false, 8840
    ).let { if (it.isSupported) return it.result as HostInfoRes }
    BdpLogger.i(TAG,"getHostInfoSync")
    UnisusApiProcessor.checkAndGetAppContextForSyncApi(
      obj, ApiInvokeInfo("getHostInfoSync", true)
    ).let {
      // Every result this class builds receives an empty string as its first argument.
      return HostInfoRes("", HostInfoHelper.getHostInfo(it))
    }
  }

  override fun getScreenBrightness(callback: Callback<ScreenBrightnessRes>) {
    PatchProxy.proxy(
      arrayOf(callback), this,
      changeQuickRedirect, false, 8842
    ).let { if (it.isSupported) return }
    BdpLogger.i(TAG,"getScreenBrightness")
    // The lambda runs with the app context that the processor supplies;
    // return@checkAndSafeExecuteAsyncApi leaves only the lambda, not getScreenBrightness.
    UnisusApiProcessor.checkAndSafeExecuteAsyncApi(
      obj, ApiInvokeInfo("getScreenBrightness", true), callback
    ) { context ->
      PatchProxy.proxy(
        arrayOf(context), this,
        changeQuickRedirect, false, 8833
      ).let { if (it.isSupported) return@checkAndSafeExecuteAsyncApi }
      context.getService(DeviceService::class.java).run {
        // A null brightness from DeviceService rejects with code 10401 and an empty message;
        // otherwise the Float reading is widened to Double for the result.
        screenBrightness?.also {
          callback.resolve(ScreenBrightnessRes("", it.toDouble()))
        } ?: callback.reject(JSCallException(10401,""))
      }
    }
  }

  override fun makePhoneCall(
    param: MakePhoneCallParam,
    callback: Callback<StandardRes>
  ) {
    PatchProxy.proxy(
      arrayOf(param, callback), this,
      changeQuickRedirect, false, 8841
    ).let { if (it.isSupported) return }
    BdpLogger.i(TAG,"makePhoneCall")
    UnisusApiProcessor.checkAndSafeExecuteAsyncApi(
      obj, ApiInvokeInfo("makePhoneCall", true), callback
    ) { context ->
      PatchProxy.proxy(
        arrayOf(context), this,
        changeQuickRedirect, false, 8836
      ).let { if (it.isSupported) return@checkAndSafeExecuteAsyncApi }
      // The phone number is passed on without checks here; the outcome arrives later through the
      // listener, so makePhoneCall returns before the callback settles.
      context.getService(DeviceServiceCn::class.java).callManager.jumpPhoneCallPage(
        param.phoneNumber,
        object : SimpleOperateListener() {
          override fun onSuccess() {
            PatchProxy.proxy(
              emptyArray(), this,
              changeQuickRedirect, false, 8834
            ).let { if (it.isSupported) return }
            callback.resolve(StandardRes(""))
          }

          override fun onCommonError(result: BaseOperateResult) {
            PatchProxy.proxy(
              arrayOf(result), this,
              changeQuickRedirect, false, 8835
            ).let { if (it.isSupported) return }
            // When the operation result has no netErrorCode, the rejection uses -1 and carries
            // failureDescription as its message.
            callback.reject(JSCallException(result.netErrorCode ?: -1, result.failureDescription)
            )
          }
        }
      )
    }
  }

  override fun setScreenBrightness(
    param: SetScreenBrightnessParam,
    callback: Callback<ScreenBrightnessRes>
  ) {
    PatchProxy.proxy(
      arrayOf(param, callback), this,
      changeQuickRedirect, false, 8843
    ).let { if (it.isSupported) return }
    BdpLogger.i(TAG,"getScreenBrightness", param.value)
    UnisusApiProcessor.checkAndSafeExecuteAsyncApi(
      obj, ApiInvokeInfo("setScreenBrightness", true), callback
    ) { context ->
      PatchProxy.proxy(
        arrayOf(context), this,
        changeQuickRedirect, false, 8839
      ).let { if (it.isSupported) return@checkAndSafeExecuteAsyncApi }
      param.value.also {
        // The bound is inclusive on both ends: 0, 0.5 and 1 go to the service, while 1.2 or -0.1
        // are rejected with code 20000 and the service is never called.
        if (it >= 0 && it <= 1)
          context.getService(DeviceService::class.java).run {
            setScreenBrightness(param.value.toFloat(), object : ResultCallback {
              override fun onSucceed() {
                PatchProxy.proxy(
                  emptyArray(), this,
                  changeQuickRedirect, false, 8838
                ).let { if (it.isSupported) return }
                // The resolved value echoes the requested param.value and is not read back from
                // the device.
                callback.resolve(ScreenBrightnessRes("", param.value))
              }

              override fun onFailed(msg: String) {
                PatchProxy.proxy(
                  arrayOf(msg), this,
                  changeQuickRedirect, false, 8837
                ).let { if (it.isSupported) return }
                // A service failure reuses code 10401, the same code that getScreenBrightness uses
                // for a missing reading, and passes the service's message through.
                callback.reject(JSCallException(10401,msg))
              }
            })
          } else {
          callback.reject(JSCallException(20000,
            "param value is not within expected range 0 to 1"))
        }
      }
    }
  }
}
