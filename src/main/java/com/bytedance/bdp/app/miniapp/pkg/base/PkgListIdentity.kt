/*
 * Identity step that returns the package list unchanged; it is passed to asList so the chain
 * treats its value as a list.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppPkgInfo
import com.bytedance.bdp.appbase.chain.Flow

internal object PkgListIdentity : (Flow, List<MiniAppPkgInfo>) -> List<MiniAppPkgInfo> {

  override fun invoke(flow: Flow, list: List<MiniAppPkgInfo>): List<MiniAppPkgInfo> {
    return list
  }
}
