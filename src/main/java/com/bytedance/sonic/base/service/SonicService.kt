/*
 * Lifecycle that SonicApp drives for each registered service: onInit at bootstrap, onPause and
 * onResume in registration order, onDestroy in reverse order. Every method has a default body, so
 * implementations override only what they need.
 */
package com.bytedance.sonic.base.service

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sonic.base.SonicApp

interface SonicService {

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    fun onInit(sonicApp: SonicApp) {
        // Makes only the PatchProxy call, with a null receiver, and ignores its result.
        PatchProxy.proxy(arrayOf<Any>(this, sonicApp), null, changeQuickRedirect, true, 39017)
    }

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {}
}
