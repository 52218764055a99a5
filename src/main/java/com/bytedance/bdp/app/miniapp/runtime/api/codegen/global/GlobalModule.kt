/*
 * Declares the functions a JS runtime may call on this module, each marked with JSMethod.
 * getHostInfoSync returns its result directly, while the other three deliver theirs through a
 * Callback typed with the matching result class.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen.global

import com.bytedance.unisus.unimodule.Callback
import com.bytedance.unisus.unimodule.JSMethod
import com.bytedance.unisus.unimodule.JSModule

abstract class GlobalModule(context: Any?) : JSModule() {

    @JSMethod
    abstract fun getHostInfoSync(): HostInfoRes

    @JSMethod
    abstract fun getScreenBrightness(callback: Callback<ScreenBrightnessRes>)

    @JSMethod
    abstract fun makePhoneCall(param: MakePhoneCallParam, callback: Callback<StandardRes>)

    @JSMethod
    abstract fun setScreenBrightness(param: SetScreenBrightnessParam, callback: Callback<ScreenBrightnessRes>)

    companion object {
        const val NAME = "GlobalModule"
    }
}
