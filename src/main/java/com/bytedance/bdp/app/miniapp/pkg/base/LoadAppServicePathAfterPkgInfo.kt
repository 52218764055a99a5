/*
 * Calls getPkgInfo on the held reader and drops its result, then returns the path given at
 * construction, ignoring the incoming value.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.chain.Flow

internal class LoadAppServicePathAfterPkgInfo  (private val pkgReader: PkgReader, private val path: AppServicePath) : (Flow, Any?) -> AppServicePath {
    override fun invoke(flow: Flow, p2: Any?): AppServicePath {
        pkgReader.getPkgInfo()
        return path
    }
}
