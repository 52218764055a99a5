/*
 * Chain step that records start timestamps into shared references and then loads the web page JS
 * for a page URL from the mini app file DAO as name and bytes pairs.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import android.os.SystemClock
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppSources
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import kotlin.jvm.internal.Ref

internal class LoadFrameJsPkgFiles(
    private val beginTimeMillis: Ref.LongRef,
    private val beginElapsedTime: Ref.LongRef,
    private val regularPageUrl: String?
) : (Flow, MiniAppFileDao) -> Chain<List<Pair<String, ByteArray>>> {
    override fun invoke(p1: Flow, p2: MiniAppFileDao): Chain<List<Pair<String, ByteArray>>> {
        // Wall-clock time and elapsed time are both taken just before loading, so a later step can
        // report the begin point with this same pair.
        beginTimeMillis.element = System.currentTimeMillis()
        beginElapsedTime.element = SystemClock.elapsedRealtime()
        return MiniAppSources.loadWebPageJsByPageUrl(p2, regularPageUrl)
    }
}
