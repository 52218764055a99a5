/*
 * Checks that the device can pin shortcuts, then reads the requested shortcut's state. It may
 * report that state, stop when an identical shortcut already exists, or hand the next step
 * UPDATE_ONLY or a full install.
 */
package com.bytedance.bdp.appbase.service.shortcut.processer

import com.bytedance.bdp.appbase.R
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.service.shortcut.chain.AbstractProcessChain
import com.bytedance.bdp.appbase.service.shortcut.entity.ResultType
import com.bytedance.bdp.appbase.service.shortcut.supprot.CustomShortcutManagerCompat
import com.bytedance.bdp.bdpbase.util.ToastUtils

class ProcessStatusCheck constructor(chain: AbstractProcessChain, process: AbstractProcess?) :
    AbstractProcess(chain, process) {
    private val sTAG = "ProcessCheck"

    override fun proceed(action: Action?) {
        if (!CustomShortcutManagerCompat.isRequestPinShortcutSupported(chain.context.applicationContext)) {
            BdpLogger.d(sTAG, "device not support shortcut")
            onProcessChainCompleted(ResultType.DEVICE_UNSUPPORTED, null)
            return
        }
        val result = CustomShortcutManagerCompat.getShortcutState(chain.context.applicationContext, chain.request.shortcutEntity)
        // CHECK_STATE only queries: the state object becomes the PROCESS_FINISH payload and
        // nothing is installed or updated.
        if (action == Action.CHECK_STATE) {
            onProcessChainCompleted(ResultType.PROCESS_FINISH, result)
            return
        }
        if (result.exist && !result.needUpdate) {
            BdpLogger.i(sTAG, "update shortcut exist")
            ToastUtils.showToast(
                    chain.context.applicationContext,
                    chain.context.applicationContext.getString(R.string.bdpapp_m_added_desktop),
                    0
            )
            onProcessChainCompleted(ResultType.SAME_SHORTCUT, null)
            return

        } else {
            // A shortcut that exists but needs an update goes on as UPDATE_ONLY; a missing one
            // passes null, which ProcessInstall handles as a full install.
            next(if (result.exist) Action.UPDATE_ONLY else null)
        }
    }

    override fun onRelease() {
    }
}
