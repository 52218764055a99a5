/*
 * Exposes reading and setting the screen brightness to the JS side as asynchronous module calls.
 * Each call builds an ApiInvokeInfo and hands its work to
 * UnisusApiProcessor.checkAndSafeExecuteAsyncApi. That work runs only once the processor has found
 * an app context and passed its permission check. It then talks to DeviceService and settles the
 * same callback with resolve or reject. Brightness is a value from 0 to 1: a Double toward JS and
 * a Float toward DeviceService.
 */
package com.bytedance.bdp.app.miniapp.apiimpl

import com.bytedance.bdp.app.miniapp.runtime.api.ApiInvokeInfo
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.IndependentScreenBrightnessRes
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.IndependentSetScreenBrightnessParam
import com.bytedance.bdp.app.miniapp.runtime.api.codegen.ScreenBrightnessModule
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.appbase.service.protocol.device.ResultCallback
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unimodule.Callback
import com.bytedance.unisus.unimodule.JSCallException

/**
 * obj is the runtime object given at construction; every call forwards it to the processor, which
 * accepts it only when it is a JsBridge that has not been released.
 */
class ScreenBrightnessImpl(val obj: Any?) : ScreenBrightnessModule(obj) {

    override fun getScreenBrightness(callback: Callback<IndependentScreenBrightnessRes>) {
        // When PatchProxy.proxy reports isSupported, the call returns here and this method leaves
        // the callback untouched.
        if (PatchProxy.proxy(arrayOf<Any>(callback), this, changeQuickRedirect, false, 8853).isSupported) {
            return
        }
        // The API name set here is what the processor writes to its logs when a check fails.
        val apiInvokeInfo = ApiInvokeInfo(
            "getScreenBrightness",
            false
        )
        UnisusApiProcessor.checkAndSafeExecuteAsyncApi(
            obj,
            apiInvokeInfo,
            callback
        ) { appContext ->

            if (PatchProxy.proxy(arrayOf<Any>(appContext), this, changeQuickRedirect, false, 8849).isSupported) {
                return@checkAndSafeExecuteAsyncApi
            }
            val screenBrightness =
                appContext.getService(DeviceService::class.java).screenBrightness
            if (screenBrightness != null) {
                callback.resolve(IndependentScreenBrightnessRes("", screenBrightness.toDouble()))
            } else {
                // A null reading rejects with code 10401 rather than resolving with a default
                // value.
                callback.reject(
                    JSCallException(
                        10401,
                        ""
                    )
                )
            }
        }
    }

    override fun setScreenBrightness(
        param: IndependentSetScreenBrightnessParam,
        callback: Callback<IndependentScreenBrightnessRes>
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any>(param, callback),
                this,
                changeQuickRedirect,
                false,
                8854
            ).isSupported
        ) {
            return
        }

        val apiInvokeInfo = ApiInvokeInfo(
            "setScreenBrightness",
            false
        )

        UnisusApiProcessor.checkAndSafeExecuteAsyncApi(obj, apiInvokeInfo, callback) { appContext ->
            if (PatchProxy.proxy(arrayOf<Any>(appContext), this, changeQuickRedirect, false, 8852)
                    .isSupported
            ) {
                return@checkAndSafeExecuteAsyncApi
            }

            // Both bounds are inclusive, so 0.0 and 1.0 pass. A value such as 1.2 or -0.1 is
            // rejected below with code 20000, and DeviceService is never touched.
            if (param.value >= 0 && param.value <= 1) {
                val deviceService = appContext.getService(
                    DeviceService::class.java
                )
                // The outcome arrives through ResultCallback, so the JS callback is settled in
                // onSucceed or onFailed rather than when this call returns.
                deviceService.setScreenBrightness(
                    param.value.toFloat(),
                    object : ResultCallback {
                        override fun onSucceed() {
                            if (PatchProxy.proxy(
                                    arrayOf(),
                                    this,
                                    changeQuickRedirect,
                                    false,
                                    8851
                                ).isSupported
                            ) {
                                return
                            }
                            // Resolves with the requested value, not with a value read back from
                            // the device.
                            callback.resolve(IndependentScreenBrightnessRes("", param.value))
                        }

                        override fun onFailed(extraMsg: String) {
                            if (PatchProxy.proxy(
                                    arrayOf<Any>(extraMsg),
                                    this,
                                    changeQuickRedirect,
                                    false,
                                    8850
                                ).isSupported
                            ) {
                                return
                            }
                            // The failure text from DeviceService is passed through unchanged as
                            // the rejection message.
                            callback.reject(
                                JSCallException(
                                    10401,
                                    extraMsg
                                )
                            )
                        }
                    })
            } else {
                callback.reject(
                    JSCallException(
                        20000,
                        "param value is not within expected range 0 to 1"
                    )
                )
            }
        }
    }

    companion object {
        /**
         * This field is read by every PatchProxy.proxy check in the class, including those inside
         * the lambdas and the anonymous ResultCallback.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
