/*
 * Replaces mini-app initialisation with one step: when the current process is not the main
 * process, the network layer is marked as running in a sub-process.
 */
package com.quatetix.aurora_bitty.hostimpl

import com.quatetix.aurora_bitty.BittyManager
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.bdpservice.impl.BdpMiniAppServiceImpl
import com.bytedance.frameworks.baselib.network.http.NetworkConfig
import com.tt.miniapphost.util.ProcessNameUtils

class MiniAppService : BdpMiniAppServiceImpl() {
    /**
     * The parent initMiniApp is not called here, and initCompleteListener is never invoked.
     */
    override fun initMiniApp(initCompleteListener: BdpMiniAppService.InitCompleteListener?) {
        if (!ProcessNameUtils.isMainProcess(BittyManager.application)) {
            NetworkConfig.setSubProcess(true)
        }
    }
}
