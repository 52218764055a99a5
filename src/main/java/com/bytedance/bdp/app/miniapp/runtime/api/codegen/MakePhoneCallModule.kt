/*
 * Declares an abstract module whose makePhoneCall takes an IndependentMakePhoneCallParam and a
 * callback typed for IndependentMakePhoneCallRes, and that callback may be null.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen

import com.bytedance.unisus.unimodule.Callback
import com.bytedance.unisus.unimodule.JSMethod
import com.bytedance.unisus.unimodule.JSModule

/**
 * 宿主App提供拨打电话接口回调
 */

abstract class MakePhoneCallModule(o: Any?) : JSModule() {
    companion object {
        const val NAME = "MakePhoneCallModule"
    }
    @JSMethod
    abstract fun makePhoneCall(param: IndependentMakePhoneCallParam, callback: Callback<IndependentMakePhoneCallRes>?)
}
