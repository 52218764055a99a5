/*
 * Gives subclasses a run-once startup: init() calls onInit() only on its first call, unless
 * PatchProxy reports the call as supported and init returns early.
 */
package com.bytedance.bdp.bdpbase.service.init

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.util.concurrent.atomic.AtomicBoolean

abstract class AbsBdpGlobalInitializerService : BdpGlobalInitializerService {
    // 确保仅启动一次
    private val hasInit = AtomicBoolean(false)

    override fun init() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14709).isSupported) {
            return
        }
        // getAndSet sets the flag and returns its old value in one atomic step, so only one
        // caller, even among concurrent ones, reaches onInit.
        if (hasInit.getAndSet(true)) {
            return;
        }
        onInit()
    }

    abstract fun onInit()

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
