/*
 * Chain step that passes the list of package infos through unchanged and ignores the flow
 * argument.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppPkgInfo
import com.bytedance.bdp.appbase.chain.Flow

internal object LoadAppServicePathPassThrough : (Flow, List<MiniAppPkgInfo>) -> List<MiniAppPkgInfo> {
    override fun invoke(p1: Flow, p2: List<MiniAppPkgInfo>): List<MiniAppPkgInfo> {
        return p2
    }
}
