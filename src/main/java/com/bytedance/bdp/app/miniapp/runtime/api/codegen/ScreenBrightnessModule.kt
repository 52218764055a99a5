/*
 * Declares an abstract module for reading and setting screen brightness. Both methods take a
 * callback typed for IndependentScreenBrightnessRes, and that callback may be null. The setter's
 * IndependentSetScreenBrightnessParam may be null too.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen

import com.bytedance.unisus.unimodule.Callback
import com.bytedance.unisus.unimodule.JSMethod
import com.bytedance.unisus.unimodule.JSModule

/**
 * 宿主App提供屏幕亮度设置和获取接口
 */

abstract class ScreenBrightnessModule(o: Any?) : JSModule() {
    companion object {
        const val NAME = "ScreenBrightnessModule"

    }
    /**
     * 获取屏幕亮度
     */
    @JSMethod
    abstract fun getScreenBrightness(callback: Callback<IndependentScreenBrightnessRes?>?)

    /**
     * 设置屏幕亮度
     */
    @JSMethod
    abstract fun setScreenBrightness(param: IndependentSetScreenBrightnessParam?, callback: Callback<IndependentScreenBrightnessRes?>?)
}
