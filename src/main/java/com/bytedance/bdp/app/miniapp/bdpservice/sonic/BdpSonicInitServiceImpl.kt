/*
 * Registers Sonic services by looking up SonicEnvService in the given app context and calling its
 * registerDefaultService.
 */
package com.bytedance.bdp.app.miniapp.bdpservice.sonic

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.sonic.base.SonicApp
import com.tt.miniapp.component.SonicEnvService

public class BdpSonicInitServiceImpl : BdpSonicInitService {
  override fun registerServices(app: SonicApp, context: BdpAppContext): Unit {
    context.getService<SonicEnvService>(SonicEnvService::class.java).registerDefaultService()
  }
}
