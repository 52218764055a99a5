/*
 * Declares the abstract host-info module; implementations supply getHostInfoSync, which returns an
 * IndependentHostInfoRes or null without a callback.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.codegen

import com.bytedance.unisus.unimodule.JSMethod
import com.bytedance.unisus.unimodule.JSModule

/**
 * 宿主信息JSModule
 */
abstract class HostInfoModule(o: Any?) : JSModule() {
    companion object {
        const val NAME = "HostInfoModule"
    }
    /**
     * 同步获取宿主信息
     */
    @JSMethod
    abstract fun getHostInfoSync(): IndependentHostInfoRes?
}
