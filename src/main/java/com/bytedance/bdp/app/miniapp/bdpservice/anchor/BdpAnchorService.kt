package com.bytedance.bdp.app.miniapp.bdpservice.anchor

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.service.IBdpService

/**
 * Host service giving the anchor (a mini-program link added to a short video) config for a page;
 * null means the page shows no anchor button.
 */
interface BdpAnchorService : IBdpService {
    fun getAnchorConfig(appContext: BdpAppContext, name: String?): BdpAnchorConfig?
}
