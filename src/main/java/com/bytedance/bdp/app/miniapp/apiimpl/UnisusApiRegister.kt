/*
 * Registers four API module implementations with the given Shell, each under a string module name.
 */
package com.bytedance.bdp.app.miniapp.apiimpl

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unimodule.Shell

object UnisusApiRegister {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    private const val TAG = "UnisusApiRegister"

    fun startRegisterApiModule(shell: Shell) {
        // Registration is skipped entirely when PatchProxy.proxy reports the call as supported.
        if (PatchProxy.proxy(arrayOf<Any>(shell), this, changeQuickRedirect, false, 8862).isSupported) {
            return
        }
        // Each name is paired with a class rather than an instance.
        shell.registerModule("MakePhoneCallModule", MakePhoneCallImpl::class.java)
        shell.registerModule("ScreenBrightnessModule", ScreenBrightnessImpl::class.java)
        shell.registerModule("HostInfoModule", HostInfoImpl::class.java)
        shell.registerModule("GlobalModule", GlobalModuleImpl::class.java)
    }
}
