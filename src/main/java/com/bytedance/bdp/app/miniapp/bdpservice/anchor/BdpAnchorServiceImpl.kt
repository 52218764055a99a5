/*
 * Anchor service whose config lookup returns null for any context and name.
 */
package com.bytedance.bdp.app.miniapp.bdpservice.anchor

import com.bytedance.bdp.appbase.context.BdpAppContext

class BdpAnchorServiceImpl : BdpAnchorService {

    override fun getAnchorConfig(appContext: BdpAppContext, name: String?): BdpAnchorConfig? {
        return null
    }
}
