/*
 * Chain step that merges a two-part result into one list: the paths from the first part, followed
 * by the single path from the second.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.chain.MultiResult

internal object LoadAppServicePathCombine : (Flow, MultiResult.Multi2<List<AppServicePath>, AppServicePath>) -> ArrayList<AppServicePath> {
    override fun invoke(p1: Flow, p2: MultiResult.Multi2<List<AppServicePath>, AppServicePath>): ArrayList<AppServicePath> {
        // The ArrayList constructor copies p1, so appending does not change the incoming list.
        val result = ArrayList(p2.p1)
        result.add(p2.p2)
        return result
    }
}
