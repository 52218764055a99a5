/*
 * Asks CustomShortcutManagerCompat to check shortcut permission for the current activity. The
 * check uses the ROM info that ProcessPrepare stored on the chain. The chain continues when
 * permission is granted or uncertain and ends when it is denied.
 */
package com.bytedance.bdp.appbase.service.shortcut.processer

import com.bytedance.bdp.appbase.service.shortcut.chain.AbstractProcessChain
import com.bytedance.bdp.appbase.service.shortcut.entity.ResultType
import com.bytedance.bdp.appbase.service.shortcut.supprot.CustomShortcutManagerCompat

class ProcessPermission constructor(chain: AbstractProcessChain, process: AbstractProcess?) :
    AbstractProcess(chain, process) {
    private val sTAG = "ProcessPermission"
    override fun proceed(action: Action?) {
        CustomShortcutManagerCompat.checkShortcutPermission(chain.context.currentActivity,
                chain.mRomInfo,
                object : CustomShortcutManagerCompat.PermissionResultCallback {
                    override fun onDenied(type: Int) {
                        onProcessChainCompleted(
                                if (type == 0) {
                                    ResultType.PERMISSION_DENY
                                } else {
                                    ResultType.ROM_PERMISSION_DENY
                                }, null
                        )
                    }

                    override fun onGranted() {
                        next(action)
                    }

                    // An uncertain result is treated like a grant, so the later steps still run
                    // and decide the outcome.
                    override fun onUncertain() {
                        next(action)
                    }
                }
        )
    }

    override fun onRelease() {

    }

}
