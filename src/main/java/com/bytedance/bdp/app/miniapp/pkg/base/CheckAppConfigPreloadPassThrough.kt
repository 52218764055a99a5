/*
 * Chain step that returns the given reader list unchanged and ignores the flow argument.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.chain.Flow

object CheckAppConfigPreloadPassThrough : (Flow, List<PkgReader>) -> List<PkgReader> {
    override fun invoke(p1: Flow, p2: List<PkgReader>): List<PkgReader> {
        return p2
    }
}
