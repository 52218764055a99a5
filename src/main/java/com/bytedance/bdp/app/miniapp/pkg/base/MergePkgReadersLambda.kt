/*
 * Merges a two-part chain result into one list of package readers.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.chain.MultiResult
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal object MergePkgReadersLambda : (Flow, MultiResult.Multi2<List<PkgReader>, PkgReader>) -> ArrayList<PkgReader> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(flow: Flow, multi: MultiResult.Multi2<List<PkgReader>, PkgReader>): ArrayList<PkgReader> {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(flow, multi), this, changeQuickRedirect, false, 9954)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ArrayList<PkgReader>
        }
        // Copies p1 into a new list so the input list is left unchanged, then appends p2 last; for
        // p1 [a, b] and p2 c the result is [a, b, c].
        val arr = ArrayList<PkgReader>(multi.p1)
        arr.add(multi.p2)
        return arr
    }
}
