/*
 * Container activity that reports it is not in the host stack and informs ProcessNameUtils when it
 * is destroyed.
 */
package com.tt.miniapp.container

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapphost.util.ProcessNameUtils

open class MiniAppContainerActivity : BaseContainerActivity() {
    override fun isInHostStack(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        ProcessNameUtils.onContainerDestroy(mAppContext as BdpAppContext, this)
    }
}
