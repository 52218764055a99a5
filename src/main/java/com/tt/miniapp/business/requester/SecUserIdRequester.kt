/*
 * Exposes SecUserIdRequester2 in this package as SecUserIdRequester, adding nothing.
 */
package com.tt.miniapp.business.requester

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.network.request.SecUserIdRequester2

class SecUserIdRequester(appContext: BdpAppContext) : SecUserIdRequester2(appContext)
