/*
 * Gates the chain on ShortcutService support. When the service is supported, this step stores the
 * ROM entity on the chain and continues with the same action; otherwise the run ends with
 * FEATURE_UNSUPPORTED.
 */
package com.bytedance.bdp.appbase.service.shortcut.processer

import com.bytedance.bdp.appbase.service.protocol.shortcut.ShortcutService
import com.bytedance.bdp.appbase.service.shortcut.chain.AbstractProcessChain
import com.bytedance.bdp.appbase.service.shortcut.entity.ResultType
import com.bytedance.bdp.appbase.util.RomUtil

class ProcessPrepare constructor(chain: AbstractProcessChain, process: AbstractProcess?) :
    AbstractProcess(chain, process) {
    override fun onRelease() {

    }

    override fun proceed(action: Action?) {
        if (chain.context.getService(ShortcutService::class.java).isSupported()) {
            // This has to run before ProcessPermission, which passes chain.mRomInfo into its
            // permission check.
            chain.mRomInfo = RomUtil.getRomEntity()
            next(action)
        } else {
            onProcessChainCompleted(ResultType.FEATURE_UNSUPPORTED, null)
        }
    }

}
