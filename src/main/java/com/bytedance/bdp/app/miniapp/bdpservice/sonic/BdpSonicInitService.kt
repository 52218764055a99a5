package com.bytedance.bdp.app.miniapp.bdpservice.sonic

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.service.IBdpService
import com.bytedance.sonic.base.SonicApp

/** Host service registering the Sonic (canvas engine) services of a host on a SonicApp. */
interface BdpSonicInitService : IBdpService {
    fun registerServices(app: SonicApp, context: BdpAppContext)
}
